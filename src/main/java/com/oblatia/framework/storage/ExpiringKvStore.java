/*
 * Stores text values wrapped in a JSON record under the field "value" inside the named
 * LegacySpStore file, and unwraps them on read.
 */
package com.oblatia.framework.storage;

/**
 * Text values kept as small JSON records in the {@link LegacySpStore} file of a prefix.
 */
class ExpiringKvStore {
    private static final String VALUE = "value";
    private static ExpiringKvStore instance;

    static synchronized ExpiringKvStore getInstance() {
        if (instance == null) {
            instance = new ExpiringKvStore();
        }
        return instance;
    }

    boolean putString(String key, String value, String name) {
        String record = JsonStoreFormat.putJsonValue(null, VALUE, value);
        // Returns false without writing when the record could not be built.
        return record != null && LegacySpStore.saveString(key, record, name);
    }

    String getString(String key, String defVal, String name) {
        String record = LegacySpStore.getString(key, name);
        String value = record == null ? null : JsonStoreFormat.getJsonValue(record, VALUE);
        // A missing key, or a record whose value field comes back null, gives defVal.
        return value == null ? defVal : value;
    }
}
