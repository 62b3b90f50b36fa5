/*
 * Reads and writes single string fields of a JSON object held as text, for the storage classes in
 * this package.
 */
package com.oblatia.framework.storage;

import com.oblatia.sdk.core.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

class JsonStoreFormat {
    static String getJsonValue(String jsonString, String key) {
        JSONObject jsonObject;
        String data = null;
        try {
            jsonObject = new JSONObject(jsonString);
            // A missing key or malformed text is logged and gives null.
            data = jsonObject.getString(key);
        } catch (JSONException e) {
            Logger2.log("StoreFormat#formatJsonGet()#access data failed");
            e.printStackTrace();
        }
        return data;
    }

    static String putJsonValue(String jsonString, String key, String value) {
        if (value == null || key == null) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            // A null document starts a new object. putOpt replaces any existing value, so putting
            // "b" = "2" into {"a":"1"} yields {"a":"1","b":"2"}. Malformed text leaves jsonObject
            // null, so the result is null.
            if (jsonString == null) {
                jsonObject = new JSONObject();
            } else {

                jsonObject = new JSONObject(jsonString);
            }
            jsonObject.putOpt(key, value);

        } catch (JSONException e) {
            Logger2.log("StoreFormat#formatJsonSet()#access data failed");
            e.printStackTrace();
        }

        return jsonObject == null ? null : jsonObject.toString();
    }

}
