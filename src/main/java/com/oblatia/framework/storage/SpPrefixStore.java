/*
 * Scopes typed values to a user by prefixing keys with "sp_<userid>_", for example "sp_42_" for
 * user 42. Every write goes through ExpiringKvStore as a string, with int, long and boolean values
 * turned into text. getString reads back from ExpiringKvStore, while the int, long and boolean
 * getters read from LegacySpStore with the same prefix. The getters take userid first and the
 * putters take it last.
 */
package com.oblatia.framework.storage;

class SpPrefixStore {

	public static boolean putString(String key, String value, long userid) {
		return ExpiringKvStore.getInstance().putString(key, value, buildPrefix(userid));
	}

	public static boolean putInt(String key, int value, long userid) {
		return ExpiringKvStore.getInstance().putString(key, value + "", buildPrefix(userid));
	}

	public static boolean putLong(String key, long value, long userid) {
		return ExpiringKvStore.getInstance().putString(key, value + "", buildPrefix(userid));
	}

	public static boolean putBoolean(String key, boolean value, long userid) {
		return ExpiringKvStore.getInstance().putString(key, value + "", buildPrefix(userid));
	}

	public static String getString(String key, String defVal, long userid) {
		return ExpiringKvStore.getInstance().getString(key, defVal, buildPrefix(userid));
	}

	public static int getInt(long userid, String key, int def) {
		return LegacySpStore.getInt(key,buildPrefix(userid), def);
	}

	public static long getLong(long userid, String key, long def) {
		return LegacySpStore.getLong(key, buildPrefix(userid), def);
	}

	public static boolean getBoolean(long userid, String key, boolean def) {
		return LegacySpStore.getBoolean(key, buildPrefix(userid), def);
	}

	private static String buildPrefix(long userid) {
		return "sp_" + userid + "_";
	}
}
