package com.velnenex.ui.event;

/**
 * Posted on the EventBus when a login, binding or logout step ends; type tells which, data
 * carries what the step produced (a Token, a sync type).
 */
public class LoginEvent {

    public int type;
    public Object data;

    public LoginEvent(int type) {
        this.type = type;
    }

    public LoginEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
