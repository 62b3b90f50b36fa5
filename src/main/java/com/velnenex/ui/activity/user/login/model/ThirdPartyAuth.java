/*
 * Plain holder of a third-party token, user id and name, exposed as public fields.
 */
package com.velnenex.ui.activity.user.login.model;

public class ThirdPartyAuth {
    public String token;
    public String uid;
    public String name;

}
