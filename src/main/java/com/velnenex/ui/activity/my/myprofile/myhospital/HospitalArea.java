/*
 * One area record from JSON; optInt gives 0 when a key is missing, so a record without parent_id
 * counts as top-level.
 */
package com.velnenex.ui.activity.my.myprofile.myhospital;

import org.json.JSONObject;

public class HospitalArea {
    int id;
    String name;
    int parentId;
    public HospitalArea(JSONObject o) {
        id = o.optInt("id");
        name = o.optString("name");
        parentId = o.optInt("parent_id");
    }
}
