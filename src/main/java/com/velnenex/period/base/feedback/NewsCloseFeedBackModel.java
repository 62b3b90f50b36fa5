/*
 * Holds one feedback reason read from JSON, where missing keys become 0 or an empty string, plus
 * an isSelect flag toggled only by the dialog.
 */
package com.velnenex.period.base.feedback;

import java.io.Serializable;

import org.json.JSONObject;

public class NewsCloseFeedBackModel implements Serializable {
    public int id;
    public String val;
    public int type;
    public boolean isSelect;

    public NewsCloseFeedBackModel() {
    }

    public NewsCloseFeedBackModel(JSONObject object) {
        id = object.optInt("id");
        val = object.optString("val");
        type = object.optInt("type");
    }
}
