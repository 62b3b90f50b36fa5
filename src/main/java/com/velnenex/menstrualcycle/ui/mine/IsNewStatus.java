/*
 * Keeps one badge record per tab key, as Gson JSON under the prefix plus the key. Reads go through
 * MinePrefs.getPrefObject, and writes go through saveToPref. The setters change only the in-memory
 * object, so a caller reads, changes and then saves again. Gson writes every field, including
 * avatar, which is set here but has no getter.
 */
package com.velnenex.menstrualcycle.ui.mine;

import android.content.Context;

import com.google.gson.Gson;

/**
 * The "new" badge state of one tab key, kept per user as JSON in MinePrefs.
 */
public class IsNewStatus {
    /**
     * Example: tab key 3 is stored under "mine_isnew_3".
     */
    private static final String KEY_PREFIX = "mine_isnew_";
    private int tabKey;
    private long time;
    private boolean click;
    private boolean showRedDot;
    private int count;
    private boolean upNew;
    private String avatar;

    public IsNewStatus(int tabKey, long time, boolean click, boolean showRedDot, int count, boolean upNew) {
        this.tabKey = tabKey;
        this.time = time;
        this.click = click;
        this.showRedDot = showRedDot;
        this.count = count;
        this.upNew = upNew;
    }

    public static IsNewStatus getIsNewStatus(Context context, int tabKey) {
        return MinePrefs.getPrefObject(context, KEY_PREFIX + tabKey, IsNewStatus.class);
    }

    /**
     * With upNewOnly set, a record that is not marked up-new reads as missing.
     */
    public static IsNewStatus getIsNewStatus(Context context, int tabKey, boolean upNewOnly) {
        IsNewStatus status = getIsNewStatus(context, tabKey);
        // Traced: a stored record with upNew false reads as null when upNewOnly is true, and as
        // stored when it is false; a missing record passes through unchanged.
        return status != null && upNewOnly && !status.upNew ? null : status;
    }

    public void saveToPref(Context context) {
        // The whole object replaces any earlier record under the same tab key.
        MinePrefs.savePrefString(KEY_PREFIX + tabKey, new Gson().toJson(this), context);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public boolean isUpNew() {
        return upNew;
    }

    public void setUpNew(boolean upNew) {
        this.upNew = upNew;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
