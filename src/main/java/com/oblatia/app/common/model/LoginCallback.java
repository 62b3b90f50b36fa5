package com.oblatia.app.common.model;

/**
 * The login listener under the name the share login presenter uses.
 */
public abstract class LoginCallback extends LoginListener {
}
