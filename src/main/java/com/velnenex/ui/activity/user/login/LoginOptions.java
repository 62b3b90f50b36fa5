package com.velnenex.ui.activity.user.login;

import android.os.Bundle;

public class LoginOptions {
	public boolean checked = false;
	public boolean secondary =false;
	public boolean forced = false;
	public boolean enabled = true;
	public String title="";
	public Bundle extras = new Bundle();
	public boolean finished = false;
	/**
	 * Whether the login screen slides in and out.
	 */
	public boolean withAnimation = true;
	/**
	 * Whether this login started a new account.
	 */
	public boolean newLogin = false;

	public LoginOptions(){
		super();
	}

	public LoginOptions(boolean enabled){
		super();
		this.enabled = enabled;
	}

	public LoginOptions(boolean enabled, boolean checked){
		super();
		this.enabled = enabled;
		this.checked = checked;
	}
}
