package com.oblatia.app.common.account;

/**
 * The account manager under the name the pregnancy manager uses.
 */
public class UserInfoController extends AccountManager {
    private UserInfoController() {
    }
}
