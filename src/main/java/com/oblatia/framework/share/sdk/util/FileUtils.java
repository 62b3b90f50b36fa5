/*
 * Small helpers for the share SDK: reading a whole file into memory, and flattening a Bundle or a
 * JSON object into a map of strings. Bad input comes back as null rather than an exception. The
 * exception is bundleToMap, which returns an empty map for a null bundle.
 */
package com.oblatia.framework.share.sdk.util;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reading files and turning platform answers into maps.
 */
public class FileUtils {
    /**
     * A null path, a missing file or any read failure gives null; the stream is closed in finally
     * either way.
     */
    public static byte[] readBytes(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // the bytes are already read or the result is already null
                }
            }
        }
    }

    /**
     * Each value becomes its toString text; a key whose value is null is kept with a null value.
     */
    public static Map<String, String> bundleToMap(Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                map.put(key, value == null ? null : value.toString());
            }
        }
        return map;
    }

    /**
     * The top-level fields of a JSON object as text; null for null or invalid input.
     */
    public static Map<String, String> jsonToMap(String json) {
        if (json == null) {
            return null;
        }
        try {
            // Input that is not a JSON object, such as an array, throws here and ends as null.
            JSONObject obj = new JSONObject(json);
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Nested objects and arrays come back as their JSON text.
                map.put(key, obj.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
}
