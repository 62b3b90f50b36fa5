/*
 * A full-width comment dialog anchored to the bottom, holding an edit box, an emoji panel toggle
 * and a submit button. Callers open it through showWithKeyboard or showWithEmojiPanel, which set
 * the soft-input mode and the night mask before show(). Between onShow and onDismiss it registers
 * application lifecycle callbacks, so pausing the host activity closes it. A layout listener
 * follows the input container's screen Y through updateKeyboardOffset and dismisses when the
 * container moves down (keyboard closing), except right after the emoji toggle is tapped
 * (skipDismiss). onDismiss resets lastScreenY to -1, so each showing measures from a new baseline.
 */
package com.velnenex.period.base.widget.inputbar;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblatia.app.common.manager.AccountManager;
import com.oblatia.framework.ui.base.BaseDialog;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.velnenex.period.base.R;

/**
 * 评论输入弹窗，底部弹出键盘/表情面板
 */
public class CommentInputDialog extends BaseDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    /** 表情切换按钮 */
    private ImageView emojiToggleImage;
    /** 表情面板 */
    private EmojiLayout emojiLayout;
    /** 操作按钮区域（表情按钮 + 发送按钮） */
    private LinearLayout actionLayout;
    /** 提交按钮 */
    private Button submitButton;
    /** 输入框 */
    private EditText editText;
    /** 面板容器（键盘/表情面板切换区域） */
    private FrameLayout panelLayout;
    /** 关联的宿主 Activity */
    private Activity hostActivity;
    /** 夜间模式遮罩层 */
    private View nightMaskView;
    /** 弹窗锚定区域上一次的屏幕Y坐标，用于计算键盘偏移量 */
    private int lastScreenY = -1;
    /** Activity 生命周期回调 */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override
        public void onActivityStarted(Activity activity) {}
        @Override
        public void onActivityResumed(Activity activity) {}
        @Override
        public void onActivityPaused(Activity activity) {
            /** Activity 暂停时自动关闭弹窗 */
            if (activity == hostActivity) {
                CommentInputDialog.this.dismiss();
            }
        }
        @Override
        public void onActivityStopped(Activity activity) {}
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override
        public void onActivityDestroyed(Activity activity) {}
    };
    /** 是否跳过下一次自动关闭（如点击表情按钮触发的布局变化不应关闭弹窗） */
    private boolean skipDismiss = false;

    /**
     * The context must be an Activity, because the cast below otherwise throws ClassCastException.
     * requestWindowFeature has to come before setContentView, and bindViews after it, since
     * findViewById needs the inflated content.
     */
    public CommentInputDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hostActivity = (Activity) context;
        setContentView(R.layout.layout_common_edit_dialog);
        setOnDismissListener(this);
        setOnShowListener(this);
        applyWindowStyle();
        bindViews();
    }

    /** 设置弹窗窗口样式：全屏宽、底部锚定、白色背景 */
    private void applyWindowStyle() {
        Window window = getWindow();
        if (null == window) {
            return;
        }
        // This is only a default; showInternal sets the mode again on every showing.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            window.setElevation(0.0f);
        }
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        window.setDimAmount(0.0f);
        Drawable background = new ColorDrawable(Color.WHITE);
        window.setBackgroundDrawable(background);
        window.setGravity(Gravity.BOTTOM);

        /** 宽度设为全屏宽 */
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is the display width in pixels, taken once at construction.
        params.width = display.getWidth();
        window.setAttributes(params);

        setCanceledOnTouchOutside(true);
    }

    /** 绑定内部视图控件并初始化表情面板 */
    private void bindViews() {
        actionLayout = (LinearLayout) findViewById(R.id.common_edit_dialog_panel_action_layout);
        panelLayout = (FrameLayout) findViewById(R.id.common_edit_dialog_panel_layout);
        editText = (EditText) findViewById(R.id.common_edit_dialog_edit_text);
        submitButton = (Button) findViewById(R.id.common_edit_dialog_submit_btn);
        emojiLayout = (EmojiLayout) findViewById(R.id.common_edit_dialog_emoji_layout);
        emojiToggleImage = (ImageView) findViewById(R.id.common_edit_dialog_emoji_toggle_imv);

        /** 绑定输入框 */
        emojiLayout.bindEditText(editText);
        emojiLayout.setActivity(hostActivity);
        emojiLayout.setExtraTabVisible(false);
        emojiLayout.setPanelVisibleOnInit(false);
        emojiLayout.setEmojiToggleView(emojiToggleImage);
        /** 点击表情按钮时阻止布局变化引发的自动关闭 */
        emojiToggleImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    skipDismiss = true;
                }
                return false;
            }
        });

        nightMaskView = findViewById(R.id.common_edit_dialog_night_mask_view);
        /** 监听编辑区域布局变化，区域下移（键盘收起）时关闭弹窗，点击表情按钮引起的变化除外 */
        final View containerLayout = findViewById(R.id.common_input_bar_container_layout);
        // The array is reused on every layout pass instead of being allocated each time.
        final int[] location = new int[2];
        containerLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                containerLayout.getLocationOnScreen(location);
                // Example: the first pass after showing records a baseline of 1200 with offset 0,
                // so nothing happens. The keyboard opening moves the container to 700 (offset 500,
                // kept). The keyboard closing moves it back to 1200 (offset -500), which dismisses
                // unless skipDismiss is set.
                int offset = updateKeyboardOffset(location[1]);
                /** 键盘弹出时（坐标上移），不关闭弹窗 */
                if (offset >= 0 || skipDismiss) {
                    // The flag is cleared on every layout change, so a single tap on the emoji
                    // toggle excuses only one change.
                    skipDismiss = false;
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * 根据锚定区域的屏幕Y坐标计算键盘偏移量
     *
     * @param screenY 当前屏幕Y坐标
     * @return 正数表示键盘弹起（坐标上移），负数表示键盘收起
     */
    private int updateKeyboardOffset(int screenY) {
        int offset = 0;
        // A negative Y is ignored and yields 0. The -1 sentinel in lastScreenY means no baseline
        // has been recorded yet.
        if (screenY >= 0) {
            if (lastScreenY < 0) {
                lastScreenY = screenY;
            } else {
                offset = lastScreenY - screenY;
                lastScreenY = screenY;
            }
        }
        return offset;
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getEmojiToggleImage() {
        return emojiToggleImage;
    }

    public EmojiLayout getEmojiLayout() {
        return emojiLayout;
    }

    public Button getSubmitButton() {
        return submitButton;
    }

    /** 显示表情面板 */
    public void showEmojiPanel() {
        emojiLayout.showEmojiPanel();
    }

    /** 显示弹窗并弹出键盘 */
    public void showWithKeyboard(String hint) {
        editText.setHint(hint);
        // The edit box takes focus before show(), so the visible soft input goes to it.
        editText.requestFocus();
        showInternal(true);
    }

    /** 显示弹窗并弹出表情面板 */
    public void showWithEmojiPanel(String hint) {
        editText.setHint(hint);
        // The panel is opened before showing, and the soft input is hidden so the keyboard does
        // not cover it.
        emojiLayout.showEmojiPanel();
        showInternal(false);
    }

    /** 内部显示方法，根据样式设置软键盘模式 */
    private void showInternal(boolean isKeyboard) {
        Window window = getWindow();
        if (null != window) {
            if (isKeyboard) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } else {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
        // The night mode setting is read on every showing, so a change takes effect the next time
        // the dialog opens.
        if (AccountManager.getInstance().getIsNightMode(getContext())) {
            nightMaskView.setVisibility(View.VISIBLE);
        } else {
            nightMaskView.setVisibility(View.GONE);
        }
        show();
    }

    public FrameLayout getPanelLayout() {
        return panelLayout;
    }

    public LinearLayout getActionLayout() {
        return actionLayout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The panel is hidden so a later showWithKeyboard does not open with it still up. The -1
        // reset makes the next layout pass record a fresh baseline.
        emojiLayout.hideEmojiPanel();
        lastScreenY = -1;
        ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void onBackPressed() {
        // Dialog's own handling cancels only when the dialog is cancelable, so the explicit
        // dismiss closes it in either case.
        super.onBackPressed();
        dismiss();
    }
}
