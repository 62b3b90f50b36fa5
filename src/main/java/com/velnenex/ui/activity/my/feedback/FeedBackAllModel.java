/*
 * Parses a feedback response into two contact values and two lists: each object in data becomes a
 * FeedBackModel and each in ftags a FeedBackTagsModel, in array order.
 */
package com.velnenex.ui.activity.my.feedback;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackAllModel implements Serializable
{
    static final long serialVersionUID = 66931234560L;
    public String strQQ;
    public String strTelephone;
    public List<FeedBackModel> feedBackModels = new ArrayList<FeedBackModel>();
    public List<FeedBackTagsModel> feedBackTagsModels = new ArrayList<FeedBackTagsModel>();

    public FeedBackAllModel(JSONObject strJson, Context context) {
        // One catch covers the whole constructor. A failure such as a non-array value or a
        // non-object element keeps the entries parsed before it and skips the rest, including all
        // tags when it happens inside data.
        try {

            // optString gives an empty string when qq or telephone is missing.
            strQQ = strJson.optString("qq");
            strTelephone = strJson.optString("telephone");

            if (strJson.has("data")) {
                JSONArray feedbacklist = strJson.optJSONArray("data");
                int iFeedbackLoop = feedbacklist.length();
                for (int i = 0; i < iFeedbackLoop; ++i) {
                    JSONObject forumJson = feedbacklist.getJSONObject(i);
                    FeedBackModel model = new FeedBackModel(forumJson);
                    feedBackModels.add(model);
                }
            }

            if (strJson.has("ftags")) {
                JSONArray feedbacklist = strJson.optJSONArray("ftags");
                int iFeedbackLoop = feedbacklist.length();
                for (int i = 0; i < iFeedbackLoop; ++i) {
                    JSONObject tagsJson = feedbacklist.getJSONObject(i);
                    FeedBackTagsModel model = new FeedBackTagsModel(tagsJson);
                    feedBackTagsModels.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
