/*
 * Records user events into a per-user list file and forwards tagged statistics to an analytics
 * helper. The record methods skip all work when the last upload time, kept per app version code in
 * the eventsSaver preferences, falls on today. Otherwise each starts a thread that builds a JSON
 * event stamped with formatIsoTime and appends it through saveEvent. saveEvent, loadEvents and
 * clearEvents share the recorder's lock and a file name made from events_file plus the current
 * user id. toJsonArray joins the stored strings into one JSON array string. recordStatistic and
 * recordEventByType turn key types into attribute maps for the analytics helper.
 */
package com.oblatia.app.common.event;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.app.UserInfoProvider;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.framework.util.DateUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class EventRecorder {
    /**
     * Read once when the singleton is created. Its versionCode scopes every preference key below,
     * so after an app update there is no upload flag and no last upload time.
     */
    private PackageInfo packageInfo = PackageUtil.getPackageInfo(AppContext.getInstance());
    private static EventRecorder instance;
    /**
     * The negative KEY_* and ACTION_TRACK values choose a branch in recordStatistic. CATEGORY_NAIL
     * is one of the type values that recordEventByType accepts.
     */
    public final static int KEY_LOGIN = -321;
    public final static int KEY_IDENTITY = -322;
    public final static int KEY_SOURCE = -323;
    public final static int KEY_CATEGORY = -333;
    public final static int ACTION_TRACK = -334;
    public final static int KEY_TYPE = -335;
    public final static int KEY_PAGE = -336;
    public final static int KEY_WORK = -337;
    public final static int CATEGORY_NAIL = 10001;
    public final static int CODE_10002 = 10002;
    public final static int CODE_10003 = 10003;
    public final static int CODE_10007 = 10007;
    public final static int CODE_10008 = 10008;
    public final static int CODE_10009 = 10009;
    public final static int CODE_10010 = 10010;
    public final static int CODE_10011 = 10011;
    public final static int CODE_10012 = 10012;
    public final static int CODE_10013 = 10013;
    public final static int CODE_10014 = 10014;
    public final static int CODE_10015 = 10015;
    public final static int CODE_10016 = 10016;
    public final static int CODE_10017 = 10017;
    public final static int CODE_10018 = 10018;
    public final static int CODE_10019 = 10019;
    public final static int CODE_10020 = 10020;
    /**
     * Prefix of the event list file name. The current user id is appended on every read and write.
     */
    private static final String SAVE_FILE_NAME = "events_file";

    public static EventRecorder getInstance() {
        if (instance == null) {
            instance = new EventRecorder();
        }
        return instance;
    }

    /**
     * Returns false until setUploaded stores true for this version code.
     */
    public boolean isUploaded(Context context) {
        return context
                .getSharedPreferences("eventsSaver", Context.MODE_PRIVATE).getBoolean("is_events_upload_" + packageInfo.versionCode, false);
    }

    /**
     * commit() writes synchronously on the calling thread and returns only after the value is
     * persisted.
     */
    public void setUploaded(boolean isEventUpload, Context context) {
        context
                .getSharedPreferences("eventsSaver", Context.MODE_PRIVATE).edit()
                .putBoolean("is_events_upload_" + packageInfo.versionCode, isEventUpload).commit();
    }


    /**
     * Returns milliseconds since the epoch, or 0 when nothing has been set for this version code.
     */
    public Long getLastUploadTime(Context context) {
        return context
                .getSharedPreferences("eventsSaver", Context.MODE_PRIVATE).getLong("is_events_time_" + packageInfo.versionCode, 0);
    }

    public void setLastUploadTime(long uploadTime, Context context) {
        context
                .getSharedPreferences("eventsSaver", Context.MODE_PRIVATE).edit().putLong("is_events_time_" + packageInfo.versionCode, uploadTime)
                .commit();
    }

    // 判断是否一天的，true表示一天的
    public boolean isSameDayAsLast(Context context) {
        // A stored time of 0 means no upload yet, so the result is false and recording proceeds.
        // If the last upload was earlier today, the result is true and the record methods return
        // without saving.
        boolean isUpload = false;
        long time = getLastUploadTime(context);
        if (time > 0) {
            Calendar lastUploadCalendar = Calendar.getInstance();
            lastUploadCalendar.setTimeInMillis(time);
            Calendar now = Calendar.getInstance();
            isUpload = DateUtil.isSameDay(lastUploadCalendar, now);

        }
        return isUpload;
    }

    // 记录用户操作事件
    public void recordEvent(final Context context, final int category, final Object data) {
        // While the last upload is from today, events are dropped, not queued.
        if (isSameDayAsLast(context)) {
            return;
        }
        // Each event gets its own thread. saveEvent's lock serializes the file read and write, but
        // threads may append events in a different order than the calls were made.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    Calendar calendar = Calendar.getInstance();
                    // formatIsoTime returns an empty string on failure, in which case the event is
                    // still saved with a blank datetime.
                    json.put("datetime", formatIsoTime(calendar.getTimeInMillis()));
                    json.put("category", category);
                    // JSONObject.put with a null value removes the key, so a null data leaves the
                    // event with only datetime and category.
                    json.put("data", data);
                    saveEvent(context, json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    // 记录用户操作事件
    public void recordCategory(final Context context, final int category) {
        // Same gating and threading as recordEvent, but the saved event has no data key.
        if (isSameDayAsLast(context)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    Calendar calendar = Calendar.getInstance();
                    json.put("datetime", formatIsoTime(calendar.getTimeInMillis()));
                    json.put("category", category);
                    saveEvent(context, json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    // 记录经期数据事件
    public void recordMenstrualInfo(final Context context, final String latest_menstruation, final int duration_of_menstruation,
                                    final int menstrual_cycle, final String edc, final String baby_birthday) {
        if (isSameDayAsLast(context)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    Calendar calendar = Calendar.getInstance();
                    json.put("datetime", formatIsoTime(calendar.getTimeInMillis()));
                    // Category is fixed at 2 here, whereas recordEvent and recordCategory take it
                    // from the caller.
                    json.put("category", 2);
                    JSONObject data = new JSONObject();
                    // Only non-empty strings and positive counts are added, so zero or empty
                    // values are left out rather than sent. With every argument empty, data is {}.
                    if (!StringUtils.isEmpty(latest_menstruation)) {
                        data.put("latest_menstruation", latest_menstruation);
                    }
                    if (duration_of_menstruation > 0) {
                        data.put("duration_of_menstruation", duration_of_menstruation);
                    }
                    if (menstrual_cycle > 0) {
                        data.put("menstrual_cycle", menstrual_cycle);
                    }
                    if (!StringUtils.isEmpty(edc)) {
                        data.put("edc", edc);
                    }
                    if (!StringUtils.isEmpty(baby_birthday)) {
                        data.put("baby_birthday", baby_birthday);
                    }
                    json.put("data", data);
                    saveEvent(context, json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Each entry must itself be a JSON object string. One malformed entry makes the whole method
     * return an empty string, and so does a null or empty list.
     */
    public String toJsonArray(List<String> list) {
        try {
            if (list != null && list.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (String str : list) {
                    jsonArray.put(new JSONObject(str));
                }
                return jsonArray.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Overwrites only the current user's file with an empty list; other users' files keep their
     * events.
     */
    public synchronized void clearEvents(Context context) {
        FileUtils.writeObject(context, new ArrayList<String>(), SAVE_FILE_NAME + UserInfoProvider.getInstance()
                .getUserId());

    }

    public synchronized ArrayList<String> loadEvents(Context context) {
        // The unchecked cast assumes the file holds an ArrayList<String>. saveEvent treats a null
        // result as no events yet.
        return (ArrayList<String>) FileUtils.readObject(context, SAVE_FILE_NAME + UserInfoProvider.getInstance()
                .getUserId());

    }

    /**
     * Reads the whole list, appends one event and writes the whole list back. The record methods
     * call it from threads of their own; holding the recorder's lock keeps two of them from
     * reading the file while the other writes it, which lost events.
     */
    public synchronized void saveEvent(Context context, String event) {
        // Calling the synchronized loadEvents while holding the lock works because Java intrinsic
        // locks are reentrant for the owning thread.
        ArrayList<String> events = loadEvents(context);
        // A null from loadEvents starts a fresh list that holds just this event.
        if (events == null) {
            events = new ArrayList<String>();
        }
        events.add(event);

        FileUtils.writeObject(context, events, SAVE_FILE_NAME + UserInfoProvider.getInstance().getUserId());

    }

    /**
     * 数据统计
     */
    public void recordStatistic(Context context, String statisticsId, int keyType, String value) {
        try {
            UserInfoProvider info = UserInfoProvider.getInstance();
            Map<String, String> map = new HashMap<>();
            // Each case adds one attribute for the analytics helper. An unknown key type leaves
            // the map empty, but the event is still sent by its id.
            switch (keyType) {
                case KEY_IDENTITY: // 身份
                    map.put("shenfen", (info.getMode()) + "");
                    break;
                case KEY_LOGIN: // 是否登录
                    // The user counts as logged in when the user id is positive.
                    map.put("denglu", (info.getUserId() > 0) ? "是" : "否");
                    break;
                case KEY_SOURCE: // 内容来源
                    map.put("laiyuan", value);
                    break;
                case KEY_CATEGORY: // 内容分类
                    map.put("leibie", value);
                    break;
                // ACTION_TRACK sends a plain event with no attributes, and the check below keeps
                // it out of the map-based send.
                case ACTION_TRACK:
                    UmengAnalytics.recordEvent(context.getApplicationContext(), statisticsId);
                    break;
                case KEY_TYPE:
                    map.put("leixing", value);
                    break;
                case KEY_PAGE:
                    map.put("jiemian", value);
                    break;
                case KEY_WORK:
                    map.put("zuopin", value);
                    break;
                default:
                    break;
            }
            if (keyType != ACTION_TRACK) {
                UmengAnalytics.recordEventWithMap(context.getApplicationContext(), statisticsId, map);
            }
        } catch (Exception e) {
            // Any failure, including a null context, is only logged with a fixed message.
            Logger2.log("zhixing");
        }
    }

    /**
     * 数据统计
     */
    public void recordEventByType(Context context, String statisticsId, int type) {
        // Only CATEGORY_NAIL and the two other listed type values produce a statistic, each sent
        // as a KEY_TYPE value. Any other type records nothing.
        switch (type) {
            case CATEGORY_NAIL:
                recordStatistic(context, statisticsId, KEY_TYPE, "美甲");
                break;
            case 10090:
                recordStatistic(context, statisticsId, KEY_TYPE, "美发");
                break;
            case 10096:
                recordStatistic(context, statisticsId, KEY_TYPE, "美妆");
                break;
            default:
                break;
        }
    }

    /**
     * Parses a local time with the pattern below, moves it back by the zone and DST offsets in
     * force at that instant, and formats it with the same pattern. For example, 10:00:00 in a
     * UTC+8 zone without DST comes back as 02:00:00 on the same day. A parse failure returns an
     * empty string.
     */
    public static String formatLocalDate(String time) {

        String formatTime = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            Date date = format.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // 减去时区偏移和夏令时偏移
            calendar.add(Calendar.MILLISECOND,
                    -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)));
            formatTime = format.format(new Date(calendar.getTimeInMillis()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatTime;
    }

    public static String formatIsoTime(long timeInMillis) {
        String formatTime = "";
        try {
            // Month and day are not zero-padded, and both the time and its offset use the device's
            // default zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d'T'HH:mm:ss.SSSZZZZZ");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
            formatTime = format.format(new Date(calendar.getTimeInMillis()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatTime;
    }
}
