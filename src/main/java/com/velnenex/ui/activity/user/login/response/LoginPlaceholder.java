/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.velnenex.ui.activity.user.login.response;

public class LoginPlaceholder {
}
