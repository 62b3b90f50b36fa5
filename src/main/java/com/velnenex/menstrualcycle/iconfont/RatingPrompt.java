/*
 * Decides from values kept in AppSettings whether to show a rating prompt and, if so, shows a
 * single-button dialog after a delay. The stored show text is read as a JSON array of counts, and
 * the prompt appears only when the current good-comment count is one of them. Confirming opens the
 * stored jump address, or the app's store page when no address is stored.
 */
package com.velnenex.menstrualcycle.iconfont;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RatingPrompt {

    /**
     * 检查是否需要弹出好评提示，如果需要则弹出
     */
    public void showRatingPromptIfNeeded(final Activity activity) {
        if (AppSettings.isOpen()) {
            try {
                String tipShowString = AppSettings.getTipShowText();
                // Any parse problem, such as an unset value or a non-numeric element, lands in the
                // catch and shows nothing.
                JSONArray jsonString = new JSONArray(tipShowString);
                int lenth = jsonString.length();
                if (lenth > 0) {
                    final List<Integer> tipShowArray = new ArrayList<Integer>();
                    for (int i = 0; i < lenth; i++) {
                        tipShowArray.add(Integer.valueOf(jsonString.get(i).toString()));
                    }
                    //包括数值才弹框
                    if (tipShowArray.contains(AppSettings.getGoodCommentCount())) {
                        // Posts to a Handler on the calling thread's looper and waits 5000 ms,
                        // then skips the dialog if the activity is finishing by that time.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!activity.isFinishing()) {
                                    showRatingDialog(activity);
                                }
                            }
                        }, 5000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 进入跳转到应用市场的对话框
     */
    private void showRatingDialog(final Activity activity){
        String content = AppSettings.getTipContent();
        String tipButton = AppSettings.getTipButton();
        // Empty stored texts fall back to built-in wording for the message and the button.
        if (TextUtils.isEmpty(content)) {
            content = "五星好评继续体验无广告无推荐无社交的经期管理~";
        }
        if (TextUtils.isEmpty(tipButton)) {
            tipButton = "去五星好评";
        }
        final PinkAlertDialog pd = new PinkAlertDialog(activity, null, content);
        pd.setListener(new PinkAlertDialog.ButtonClickListener() {
            @Override
            public void onConfirm(){
                String jumpUrl = AppSettings.getTipJump();
                if (TextUtils.isEmpty(jumpUrl)) {
                    openMarketPage(activity);
                }else {
                    //跳转跳转地址
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(jumpUrl));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(activity,"请安装浏览器");
                    }
                }
            }
            @Override
            public void onCancel(){
            }
        });
        pd.setOkText(tipButton);
        // Back press and outside taps are turned off for this dialog.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.showSingleButton();
        pd.show();
    }

    /**
     * Opens the store listing through a market scheme address; when no app handles it, a toast is
     * shown instead.
     */
    private void openMarketPage(Activity activity) {
        Uri uri = Uri.parse("market://details?id=com.velnenex.menstrualcycle");
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(goMarket);
        } catch (Exception e) {
            ToastUtils.show(activity,"没有找到市场相关应用");
        }
    }
}
