package com.velnenex.account.controller;

/**
 * The account module's manager as other modules name it; the work is done by AccountController.
 */
public class AccountManager {

    public static AccountController getInstance() {
        return AccountController.getInstance();
    }
}
