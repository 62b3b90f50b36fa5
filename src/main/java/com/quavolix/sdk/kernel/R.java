package com.quavolix.sdk.kernel;

public final class R {

	public static final class string {
		public static final int web_user_agent = 0x7f0d03e3;
		public static final int app_name = 0x7f0d003b;
	}
}
