/*
 * Holds one feedback entry read from JSON and turns its created_at text into a Calendar, which the
 * controller uses to sort entries by time.
 */
package com.velnenex.ui.activity.my.feedback;

import android.annotation.SuppressLint;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackModel implements Serializable
{
    static final long serialVersionUID = 6693445170L;
    public String idx;
    public String content;
    public String created_at;
    public int type;
    public List<String> images = new ArrayList<String>();

    public FeedBackModel(JSONObject joForumForum) {
        // Missing fields become empty strings or 0. When images is present each element is added
        // in order; a failure partway, such as images not being an array, keeps the images read so
        // far.
        try {
            idx = joForumForum.optString("idx");
            content = joForumForum.optString("content");
            created_at = joForumForum.optString("created_at");
            type = joForumForum.optInt("type");
            // images数组
            if (joForumForum.has("images")) {
                JSONArray ja = joForumForum.optJSONArray("images");
                int loop = ja.length();
                for (int j = 0; j < loop; j++) {
                    String image = ja.getString(j);
                    images.add(image);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取created_at对应的日历
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public Calendar getCalendar() {
        Calendar rightTime = null;
        try {
            if (StringUtils.isEmpty(created_at)) {
                rightTime = Calendar.getInstance();
            } else {
                // The single-letter M and d accept one- or two-digit months and days, and parsing
                // uses the device's default time zone.
                String pattern = "yyyy-M-d HH:mm:ss";
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                Date date = sdf.parse(created_at);
                rightTime = Calendar.getInstance();
                rightTime.setTime(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Empty or unparsable text falls back to the current time, and every branch sets
            // rightTime, so the method never returns null.
            rightTime = Calendar.getInstance();
        }

        return rightTime;
    }
}
