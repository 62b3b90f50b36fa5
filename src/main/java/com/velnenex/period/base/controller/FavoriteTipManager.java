/*
 * Shows a one-time hint dialog that tells the user where saved favorites can be found. A boolean
 * preference defaults to true and is cleared the first time the hint is shown. Callers share a
 * single instance and may call from any thread, because the dialog is posted to the activity's UI
 * thread.
 */
package com.velnenex.period.base.controller;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.storage.PreferenceUtils;
import com.velnenex.period.base.view.PinkAlertDialog;

public class FavoriteTipManager {
    private static final String FIRST_FAVORITE_KEY = "first_favorite_sp_key";
    private static FavoriteTipManager instance;

    public static FavoriteTipManager getInstance() {
        if (instance == null) {
            synchronized (FavoriteTipManager.class) {// 保证一个类加载器加载一次
                if (instance == null) {
                    instance = new FavoriteTipManager();
                }
            }
        }
        return instance;
    }

    /**
     * 返回false代表未弹窗
     * 
     * @return 是否弹窗
     */
    public boolean showTipIfFirst(final Activity activity) {
        boolean isFirstTime = isFirstTime(activity);
        boolean showResult = false;
        if (isFirstTime) {
            showResult = true;
            // The flag is cleared before the dialog is posted, so a repeat call arriving before
            // the dialog appears already returns false.
            markShown(activity);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PinkAlertDialog dialog = new PinkAlertDialog(activity, "如何查看收藏", "在 “我” - “收藏” 中\n" + "你可以查看收藏的内容");
                    dialog.setOkText("知道了");
                    dialog.showSingleButton();
                }
            });
        }
        return showResult;
    }

    private boolean isFirstTime(Context context) {
        return PreferenceUtils.getBoolean(context, FIRST_FAVORITE_KEY, true);
    }

    private void markShown(Context context) {
        PreferenceUtils.putBoolean(context, FIRST_FAVORITE_KEY, false);
    }
}
