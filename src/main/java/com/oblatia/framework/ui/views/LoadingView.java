/*
 * Shows a loading or result state chosen by an integer code in which each decimal digit controls
 * one part of the view. The digits index 16-entry slot arrays that initResources fills. setCode
 * and setResultCode put a caller's text or string resource into a free result slot and rewrite the
 * result digit to point at it. applyCode decodes the code, updates the visibility and content of
 * each child, and reports statistics. fadeOut animates alpha to zero and then calls hide, which
 * stops the frame animation and notifies the StateListener. Clicks go to a separately stored
 * listener that the view wraps with its own handler.
 */
package com.oblatia.framework.ui.views;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.common.AppPackageChecker;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.StatisticsRecorder;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

/**
 * @className LoadingView
 * @description 载入界面，用于显示获取数据状态，隐藏时可渐隐
 */
public class LoadingView extends LinearLayout {
    private static final int UNSET = -1;

    /**
     * Each constant is a packed code meant for applyCode.
     */
    public static final int STATE_EMPTY = 50500001;
    public static final int STATE_FAILED = 30300001;
    public static final int STATE_NO_NETWORK = 40400001;
    /**
     * Traced through applyCode: result slot 2, image slot 2, no animation, no loading text, no
     * retry button, and the view is shown.
     */
    public static final int STATE_NO_RECORD = 20200001;
    public static final int STATE_ERROR = 7070001;
    public static final int STATE_OTHER = 80400011;
    //显示进度圈、播放动画并显示正在加载文字
    public static final int STATE_HIDDEN = 111101;
    //用于隐藏LoadingView
    public static final int STATE_NONE = 0;


    /**
     * UNSET means the skinned loadingview_bg color is used during measurement.
     */
    protected int bgColor = UNSET;

    /**
     * Image slots indexed by the hundred-thousands digit. A value of 0 means the slot has no
     * image.
     */
    protected Integer[] imageResIds = new Integer[16];
    /**
     * Result text slots indexed by the ten-millions digit. Slots 6 and up start empty and are
     * filled on demand by setCode and setResultCode.
     */
    protected ResultContent[] resultContents = new ResultContent[16];
    /**
     * Loading text slots indexed by the hundreds digit. Only slot 1 holds a string.
     */
    protected Integer[] resultTextIds = new Integer[16];

    private Context context;

    /**
     * 主要显示区
     */
    private ImageView imageView;

    /**
     * 正在加载
     */
    private TextView loadingTextView;

    /**
     * 显示结果区
     */
    private TextView resultTextView;

    private Button retryButton;

    public TextView getLoadingTextView() {
        return loadingTextView;
    }

    public Button getRetryButton() {
        return retryButton;
    }

    public TextView getResultTextView() {
        return resultTextView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public interface StateListener {
        public void onShown();

        public void onHidden();
    }

    private StateListener stateListener = null;

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Holds either a string resource id or a literal text. Each setter also switches type to
     * match, so the most recent setter decides what resolveText returns.
     */
    public static class ResultContent {
        public static final int TYPE_RESOURCE = 0;
        public static final int TYPE_TEXT = 1;
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
            this.type = TYPE_RESOURCE;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
            this.type = TYPE_TEXT;
        }

        private String text;
        private int resId;

        public ResultContent(int type, String text, int resId) {
            this.type = type;
            this.text = text;
            this.resId = resId;
        }

        public String resolveText(Context context) {
            String text;
            switch (type) {

                case TYPE_RESOURCE:
                    text = context.getResources().getString(resId);
                    break;
                case TYPE_TEXT:
                    text = this.text;
                    break;
                // Any type other than the two known ones falls back to the resource id.
                default:
                    text = context.getResources().getString(resId);
            }

            return text;
        }
    }


    /**
     * Builds the children in a fixed order: image, result text, loading text, then retry button.
     * The image and the retry button start out GONE, and the loading text starts out INVISIBLE.
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        imageView.setVisibility(GONE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setBackgroundResource(R.drawable.loading_frame);
        addView(imageView, iconParams);

        resultTextView = new TextView(context);
        SkinManager.getInstance().setTextColor(resultTextView, R.color.black_d);
        resultTextView.setPadding(10, 10, 10, 10);
        resultTextView.setTextSize(14);
        resultTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DeviceUtils.dpToPx(getContext(), 12);
        textParams.gravity = Gravity.CENTER;
        addView(resultTextView, textParams);

        loadingTextView = new TextView(context);
        loadingTextView.setText(getResources().getString(R.string.loading));
        SkinManager.getInstance().setTextColor(loadingTextView, R.color.black_d);
        loadingTextView.setPadding(10, 10, 10, 10);
        loadingTextView.setTextSize(14);
        loadingTextView.setGravity(Gravity.CENTER);
        loadingTextView.setVisibility(INVISIBLE);
        iconParams.topMargin = DeviceUtils.dpToPx(getContext(), 12);
        addView(loadingTextView, iconParams);

        retryButton = new Button(context);
        retryButton.setText(getResources().getString(R.string.favorites_shop_no_data));
        SkinManager.getInstance().setDrawable(retryButton, R.drawable.btn_red_selector);
        retryButton.setPadding(DeviceUtils.dpToPx(context, 20), DeviceUtils.dpToPx(context, 10), DeviceUtils.dpToPx(context, 20), DeviceUtils.dpToPx(context, 10));
        retryButton.setTextSize(16);
        SkinManager.getInstance().setTextColor(retryButton, R.color.white_a);
        retryButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = DeviceUtils.dpToPx(context, 20);
        addView(retryButton, buttonParams);
        retryButton.setVisibility(View.GONE);

        // Attributes are read after the children exist. The slot tables must be filled before any
        // applyCode call.
        readAttributes(attrs);
        initResources();

        bindClickListener();
    }

    /**
     * 从xml中加载属性
     *
     * @param attrs
     * @return void
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.LoadingView, 0, 0);
        // Recycles the TypedArray even if reading the attribute throws.
        try {
            bgColor = a.getInteger(R.styleable.LoadingView_bgColor, bgColor);
        } finally {
            a.recycle();
        }
    }

    private void applyMeasureBackground(int widthMeasureSpec,
                                        int heightMeasureSpec) {
        // Only in the host app: sets the background on every measure pass. When the parent offers
        // AT_MOST in both dimensions, it switches the view to MATCH_PARENT; setLayoutParams then
        // requests a new layout in which the view fills the parent.
        if (AppPackageChecker.isHostApp()) {
            if (bgColor == UNSET) {
                setBackgroundColor(SkinManager.getInstance()
                        .getColor(R.color.loadingview_bg));
            } else {
                setBackgroundColor(bgColor);
            }

            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            if (widthSpecMode == MeasureSpec.AT_MOST
                    && heightSpecMode == MeasureSpec.AT_MOST) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = LayoutParams.MATCH_PARENT;
                params.height = LayoutParams.MATCH_PARENT;
                setLayoutParams(params);
            }

        }
    }
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * 强制计算背景
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The background and layout params are adjusted before super measures the children.
        applyMeasureBackground(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private OnClickListener clickListener;

    private void bindClickListener() {
        // Registers one internal handler with the base class. The public setOnClickListener below
        // only stores the caller's listener, which this handler calls before reporting the click.
        // With no listener stored, a click does nothing and nothing is reported.
        super.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                    reportClick();
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    /**
     * 统计错误信息的展示
     *
     * @param type
     */
    private void reportStatistics(int type) {
        // Only result slots 2 and 3 record an event. Both attach the hosting context's simple
        // class name.
        if (type == 2 || type == 3) {
            HashMap<String, String> mapStat = new HashMap<String, String>();
            if (type == 2) {
                mapStat.put("", "");
                mapStat.put("", context.getClass().getSimpleName());
            } else {
                mapStat.put("", "");
                mapStat.put("", context.getClass().getSimpleName());
            }

            StatisticsRecorder.recordEventWithMap(context,
                    "", mapStat);
        }
    }


    private void reportClick() {
        // Reads the result digit from the current code with the same arithmetic as applyCode; for
        // example, 30300001 gives 3.
        int type = (code % 100000000) / 10000000;
        if (type == 2 || type == 3) {
            HashMap<String, String> mapStat = new HashMap<>();
            if (type == 2) {
                mapStat.put("", "");
            } else {
                mapStat.put("", "");
            }

            StatisticsRecorder.recordEventWithMap(context,
                    "", mapStat);
        }
    }

    private void initResources() {
        // Every slot starts empty, with 0 or a resource content holding id 0, before the fixed
        // slots are filled.
        for (int i = 0; i < resultTextIds.length; i++) {
            resultTextIds[i] = 0;
        }

        for (int i = 0; i < resultContents.length; i++) {
            resultContents[i] = new ResultContent(ResultContent.TYPE_RESOURCE,
                    null, 0);
        }

        for (int i = 0; i < imageResIds.length; i++) {
            imageResIds[i] = 0;
        }

        resultTextIds[1] = R.string.loading;

        // Slots 3 to 5 hold fixed resources, so the free-slot searches in setCode and
        // setResultCode start past them.
        resultContents[2] = new ResultContent(ResultContent.TYPE_RESOURCE, null, R.string.no_record);
        resultContents[3] = new ResultContent(ResultContent.TYPE_RESOURCE, null, R.string.no_internet_for_loading);
        resultContents[4] = new ResultContent(ResultContent.TYPE_RESOURCE, null, R.string.no_internet_for_loading);
        resultContents[5] = new ResultContent(ResultContent.TYPE_RESOURCE, null, R.string.failed_to_retry);

        imageResIds[1] = R.drawable.loading_frame;
        imageResIds[2] = R.drawable.apk_girlone;
        imageResIds[3] = R.drawable.apk_girlone;
        imageResIds[4] = R.drawable.apk_girltwo;

        imageResIds[5] = R.drawable.apk_girlone;

    }

    /*
     * 结果码各位含义:
     *
     * 千万位: 结果文字索引(0-不显示)
     * 十万位: 主显示区图片索引(0-不显示,1-显示进度圈,>=2-显示自定义图片)
     * 千位: icon动画是否播放(1-播放动画;0-不播放动画)
     * 百位: 正在加载文字索引(0-不显示,1-显示)
     * 十位: 重试按钮是否显示(0-不显示,1-显示)
     * 个位: 整个控件是否显示(0-不显示)
     */

    private int code;

    public int getCode() {
        return this.code;
    }

    /*
     * 根据结果码，显示结果区域
     */
    public int applyCode(Activity activity, int code, String result) {
        return setCode(code, result);
    }

    public int setCode(int code, String result) {
        // The search skips slots holding a resource and slots holding different text, and stops at
        // an empty slot or one with equal text. Starting from initResources, a text "A" lands in
        // slot 6, then "B" in 7, and "A" again reuses 6. The code then has its ten-millions digit
        // replaced: setCode(30300001, "A") returns 60300001.
        int index = 3;
        // The code holds the slot in one digit, so once slots 3 to 8 are taken, slot 9 takes the text.
        while (index < 9
                && (resultContents[index].getResId() != 0 || (!StringUtils.isNull(resultContents[index]
                .getText()) && !StringUtils.isEqual(
                resultContents[index].getText(), result)))) {
            index++;
        }

        if (index < resultContents.length) {
            resultContents[index].setText(result);
        }

        code = index * 10000000 + (code % 10000000);

        applyCode(code);

        return code;
    }

    public int setResultCode(int code, int resId) {
        // The search skips slots holding text and slots holding a different non-zero resource.
        // Passing no_internet_for_loading therefore stops at slot 3 and reuses it, while a new
        // resource goes to the first empty slot from 6 on.
        int index = 3;
        while (index < 9
                && (!StringUtils.isNull(resultContents[index]
                .getText()) || (resultContents[index].getResId() != resId && resultContents[index]
                .getResId() != 0))) {
            index++;
        }

        if (index < resultContents.length) {
            resultContents[index].setResId(resId);
        }

        code = index * 10000000 + (code % 10000000);

        applyCode(code);

        return code;
    }

    public void applyCode(int code) {
        this.code = code;
        // For example, 60300001 decodes to result 6, image 3, animation 0, loading 0, retry 0 and
        // display 1.
        int resultIndex = (code % 100000000) / 10000000;
        int imgIndex = (code % 1000000) / 100000;
        int imgAnimationDisplay = (code % 10000) / 1000;
        int loadingIndex = (code % 1000) / 100;
        int retryIndex = (code % 100) / 10;

        int display = code % 10;

        // Runs on every call, even when the code hides the view.
        reportStatistics(resultIndex);

        // Display 0 only sets GONE and does not call onHidden; only hide does. A visible state
        // resets alpha to 1, which undoes a fadeOut that has started or finished.
        if (display == 0) {
            setVisibility(View.GONE);
        } else {
            setAlpha(1.0f);
            setVisibility(View.VISIBLE);
            if(stateListener != null){
                stateListener.onShown();
            }
        }

        if (imgIndex > imageResIds.length) {
            Logger2.log("imag index  > imageResIds.length!!!!!!!!");
            imgIndex = 1;
        }

        if (imgIndex == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // Image slots with no image hold 0, which clears the background.
            imageView.setBackgroundResource(imageResIds[imgIndex]);

        }

        // This also runs when the image was just hidden, because the previous background stays
        // set. The thousands digit then starts or stops that leftover animation.
        if (imageView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable frameAnimation = (AnimationDrawable) imageView
                    .getBackground();
            if (imgAnimationDisplay == 0) {
                frameAnimation.stop();
            } else {
                frameAnimation.start();
            }
        }

        if (resultIndex > resultContents.length) {
            Logger2.log("result index  > resultContentIds.length!!!!!!!!");
            resultIndex = 1;
        }

        if (resultIndex == 0) {
            resultTextView.setVisibility(View.GONE);
        } else {
            resultTextView.setVisibility(View.VISIBLE);
            resultTextView.setText(resultContents[resultIndex]
                    .resolveText(getContext()));
        }

        if (loadingIndex > resultTextIds.length) {
            Logger2.log("result index  > resultContentIds.length!!!!!!!!");
            loadingIndex = 1;
        }
        // result和正在加载提示冲突,如果有result,就不再显示loading
        if (loadingIndex == 0) {
            loadingTextView.setVisibility(View.GONE);
        } else if (resultTextView.getVisibility() != VISIBLE) {
            loadingTextView.setVisibility(View.VISIBLE);
            loadingTextView.setText(resultTextIds[loadingIndex]);
        }

        // Any non-zero tens digit shows the retry button.
        if (retryIndex == 0) {
            retryButton.setVisibility(View.GONE);
        } else {
            retryButton.setVisibility(View.VISIBLE);
        }

    }

    public Button getRetry() {
        return retryButton;
    }

    @Deprecated
    public void applyCode(Activity activity, int code) {
        applyCode(code);
    }

    // 停止动画并隐藏
    public void hide() {
        if (imageView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable frameAnimation = (AnimationDrawable) imageView
                    .getBackground();
            // Stops the frame animation so it does not keep running while the view is gone.
            frameAnimation.stop();
        }
        clearAnimation();
        setVisibility(View.GONE);

        if(stateListener != null){
            stateListener.onHidden();
        }
    }

    /**
     * Takes a color resource id. setResultTextColorValue, further down, takes a color value
     * instead.
     */
    public void setLoadingTextColor(int color) {
        if (loadingTextView != null) {
            this.loadingTextView.setTextColor(getResources().getColor(color));
        }
    }

    public void setResultTextColor(int color) {
        if (resultTextView != null) {
            this.resultTextView.setTextColor(getResources().getColor(color));
        }
    }

    public void setResultTextColorValue(int color) {
        if (resultTextView != null) {
            this.resultTextView.setTextColor(color);
        }
    }

    /**
     * 渐隐消失
     */
    public void fadeOut() {
        // Fades the view over 300ms and then calls hide. If the fade is cancelled, the view stays
        // visible at a partial alpha until applyCode resets it.
        animate().alpha(0.0f).setDuration(300)
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        hide();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }
                }).start();
    }


}
