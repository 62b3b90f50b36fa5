package com.oblatia.framework.share;

/**
 * A failed platform sign-in: the request kind and the platform's message.
 */
public class AuthException extends Exception {
    private final int action;

    public AuthException(int action, String message) {
        super(message);
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
