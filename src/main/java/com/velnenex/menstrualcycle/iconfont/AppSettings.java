/*
 * Static accessors for launch, version and rating-prompt settings, all stored through
 * SharedPrefHelper. That helper's boolean reads default to true, so isFirstStart and isOpen report
 * true until something is written. Version tracking compares the code saved by saveCurrentVersion
 * with the running package's code, and incrementGoodComment uses that comparison to restart its
 * count.
 */
package com.velnenex.menstrualcycle.iconfont;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.util.PackageUtil;

public class AppSettings {

    // 首次启动
    private static final String firstStartKey = "APPFISTSTART_KEY";

    // 版本记录
    private static final String versionCodeKey = "VERSIONCODE_KEY";
    // 好评统计
    private static final String goodCommentKey = "GOODCOMMENT_KEY";
    // 好评控制显隐
    private static final String tipShowKey = "TIPSHOW_KEY";
    // 好评控制提示内容
    private static final String tipContentKey = "tipcontent_key";
    // 好评控制按钮内容
    private static final String tipButtonKey = "TIPBUTTON_KEY";
    // 好评控制跳转地址
    private static final String tipJumpKey = "TIPJUMP_KEY";
    // 控制开关
    private static final String isOpenKey = "ISOPEN_KEY";

    // 老版本号
    private static final String oldVersionCodeKey = "OLD_VERSIONCODE_KEY";

    /**
     * Writes false; the stored flag reads true until this runs.
     */
    public static void setFirstStartDone() {
        SharedPrefHelper.putBoolean(firstStartKey, false);
    }

    public static boolean isFirstStart() {
        return SharedPrefHelper.getBoolean(firstStartKey);
    }

    /**
     * A code that was never saved reads as 0, so any positive current code counts as changed. Each
     * call also records the stored code as the old version, and the result stays true until
     * saveCurrentVersion writes the current code.
     */
    public static boolean isVersionChanged() {
        boolean changed = false;
        int preCode = SharedPrefHelper.getInt(versionCodeKey);
        saveOldVersionCode(preCode);
        int currentCode = PackageUtil.getVersionCode(AppContext.getContext());
        if (preCode < currentCode) {
            changed = true;
        }
        return changed;
    }

    public static void saveCurrentVersion() {
        int currentCode = PackageUtil.getVersionCode(AppContext.getContext());
        SharedPrefHelper.putInt(versionCodeKey, currentCode);
    }

    /**
     * Zero or negative codes are stored as 1, which matches the default that getOldVersionCode
     * uses.
     */
    public static void saveOldVersionCode(int versionCode) {
        SharedPrefHelper.putInt(oldVersionCodeKey, versionCode <= 0 ? 1 : versionCode);
    }

    public static int getOldVersionCode() {
        return SharedPrefHelper.getIntOrDefault(oldVersionCodeKey, 1);
    }

    public static void setGoodCommentCount(int count) {
        SharedPrefHelper.putInt(goodCommentKey, count);
    }

    /**
     * Restarts from zero on a version change: a stored count of 3 becomes 1 with a newer package
     * and 4 otherwise.
     */
    public static void incrementGoodComment() {
        int preCount = getGoodCommentCount();
        if (AppSettings.isVersionChanged()) {
            //如果是新版本，要从0重新计数
            preCount = 0;
        }
        preCount++;
        setGoodCommentCount(preCount);
    }

    public static int getGoodCommentCount() {
        return SharedPrefHelper.getInt(goodCommentKey);
    }

    public static void setOpen(boolean isOpen) {
        SharedPrefHelper.putBoolean(isOpenKey, isOpen);
    }

    public static boolean isOpen() {
        return SharedPrefHelper.getBoolean(isOpenKey);
    }

    /**
     * Holds raw text that RatingPrompt parses as a JSON array of counts.
     */
    public static void setTipShowText(String value) {
        SharedPrefHelper.putString(tipShowKey, value);
    }

    public static String getTipShowText() {
        return SharedPrefHelper.getString(tipShowKey);
    }

    public static void setTipContent(String value) {
        SharedPrefHelper.putString(tipContentKey, value);
    }

    public static String getTipContent() {
        return SharedPrefHelper.getString(tipContentKey);
    }

    public static void setTipButton(String value) {
        SharedPrefHelper.putString(tipButtonKey, value);
    }

    public static String getTipButton() {
        return SharedPrefHelper.getString(tipButtonKey);
    }

    public static void setTipJump(String value) {
        SharedPrefHelper.putString(tipJumpKey, value);
    }

    public static String getTipJump() {
        return SharedPrefHelper.getString(tipJumpKey);
    }
}
