/*
 * Entries live in an in-memory map that every method guards with the instance lock. Subclasses
 * supply name, path, context and the save, restore and delete steps. The protected write and read
 * move the whole map to and from a file with Java object serialization, all entries at once.
 */
package com.quavolix.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A key/value cache that a subclass saves to and restores from a file; values must be
 * Serializable.
 */
public abstract class AbstractQuavolixCache {
    protected Context mContext;
    protected String mName;
    protected String mPath;
    /**
     * Every read and write of this map, including write and read below, holds the instance lock.
     */
    private final Map<String, Object> values = new HashMap<String, Object>();

    public abstract String getName();

    public abstract String getPath();

    protected abstract void setName(String name);

    protected abstract void setPath(String path);

    protected abstract void setContext(Context context);

    public abstract boolean save();

    public abstract boolean restore();

    public abstract boolean delete();

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    /** The value under key when it is of the type (boxed for a primitive), else null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key, Class<T> type) {
        Object value = values.get(key);
        // A stored value is always an object, so a primitive class is mapped to its wrapper:
        // asking for int.class on a stored 5 checks Integer and returns 5, while a missing key or
        // a stored Long gives null.
        Class<?> boxed = box(type);
        return boxed.isInstance(value) ? (T) value : null;
    }

    public synchronized String getString(String key, String defaultValue) {
        Object value = values.get(key);
        // A value of another type under the key also gives the default.
        return value instanceof String ? (String) value : defaultValue;
    }

    public synchronized void clear() {
        values.clear();
    }

    /** Records the current time under the key. */
    protected synchronized void processInfoCache(String key) {
        // Stored as a boxed Long of epoch milliseconds.
        values.put(key, System.currentTimeMillis());
    }

    protected synchronized void write(File file) throws Exception {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            // A copy of the map is written, so the file holds a plain HashMap; any value that
            // isn't Serializable makes writeObject throw.
            out.writeObject(new HashMap<String, Object>(values));
        } finally {
            // Closing the object stream closes the file stream under it.
            out.close();
        }
    }

    @SuppressWarnings("unchecked")
    protected synchronized void read(File file) throws Exception {
        FileInputStream fileIn = new FileInputStream(file);
        ObjectInputStream in;
        try {
            in = new ObjectInputStream(fileIn);
        } catch (Exception e) {
            // If the stream header can't be read there is no object stream yet, so the file stream
            // is closed here before the error goes on.
            fileIn.close();
            throw e;
        }
        try {
            Map<String, Object> stored = (Map<String, Object>) in.readObject();
            // Clearing comes only after the read and cast succeed, so a failed read leaves the
            // entries in memory as they were.
            values.clear();
            values.putAll(stored);
        } finally {
            in.close();
        }
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        // char is the one primitive left after the checks above.
        return Character.class;
    }
}
