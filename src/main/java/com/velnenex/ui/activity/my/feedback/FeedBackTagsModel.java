/*
 * Holds one feedback tag, with its id, name and tips read from a JSON object; missing keys become
 * 0 or empty strings.
 */
package com.velnenex.ui.activity.my.feedback;

import java.io.Serializable;

import org.json.JSONObject;

public class FeedBackTagsModel implements Serializable
{
    static final long serialVersionUID = 669396325870L;
    public int id;
    public String name;
    public String tips;

    public FeedBackTagsModel(JSONObject joForumForum) {
        try {
            id = joForumForum.optInt("id");
            name = joForumForum.optString("name");
            tips = joForumForum.optString("tips");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
