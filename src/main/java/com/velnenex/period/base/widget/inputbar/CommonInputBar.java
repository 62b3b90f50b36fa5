/*
 * A bottom bar with a write-comment entry, a comment icon with a review count, a collect button
 * and a share icon. In initView it creates its own CommentInputDialog and takes that dialog's edit
 * text, submit button and emoji toggle as its own. Every text and submit method here therefore
 * acts on the dialog. Tapping the write-comment entry opens the dialog with the keyboard unless a
 * writeCommentListener is set. Emoji panel show and hide events first swap the toggle's icon and
 * then go to the optional emojiListener. Once hideActions has run, the actions stay hidden and
 * setReviewCount does nothing.
 */
package com.velnenex.period.base.widget.inputbar;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.sdk.core.DeviceUtils;
import com.velnenex.period.base.R;

/**
 * 通用底部输入栏控件
 */
public class CommonInputBar extends LinearLayout implements View.OnClickListener {

    /** 写评论按钮 */
    private TextView writeCommentView;
    /** 操作按钮区域（评论、收藏、分享） */
    private LinearLayout actionLayout;
    /** 评论按钮 */
    private ImageView commentImage;
    /** 评论弹窗 */
    private CommentInputDialog commentDialog;
    /** 表情切换按钮 */
    private ImageView emojiToggleImage;
    /** 分享按钮 */
    private ImageView shareImage;
    /** 收藏按钮 */
    private CollectButton collectButton;
    /** 评论数量显示 */
    private TextView reviewCountView;
    /** 顶部分隔线 */
    private View topDivider;
    /** 评论编辑区域 */
    private EditText editText;
    /** 提交按钮 */
    private Button submitButton;
    /** 写评论点击监听器（设置后不再弹出评论弹窗） */
    private View.OnClickListener writeCommentListener;
    /** 表情面板切换监听器 */
    private EmojiLayout.OnEmojiPanelListener emojiListener;
    /** 是否隐藏了操作按钮（评论+分享+收藏） */
    private boolean actionsHidden = false;
    /** 写评论提示文本 */
    private String commentHint = "";
    /** 评论数上限，超过则显示 999+ */
    private int maxReviewCount = 1000;
    /** 为 false 时拦截全部触摸事件，不再传给子控件 */
    private boolean interceptTouch = true;

    public CommonInputBar(Context context) {
        super(context);
        initView(context);
    }

    public CommonInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonInputBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The context is passed to CommentInputDialog, which casts it to Activity, so this bar has to
     * be created from an Activity context.
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // The bar's background is set through the skin manager, so it follows skin changes.
        SkinManager.getInstance().setDrawable(this, R.drawable.trans);

        /** 加载布局 */
        SkinHelper.getInstance(context).getLayoutInflater().inflate(
                R.layout.layout_common_input_bar, this, true);

        /** 初始化操作按钮区域 */
        actionLayout = (LinearLayout) findViewById(R.id.common_input_bar_action_layout);

        /** 初始化写评论按钮 */
        writeCommentView = (TextView) findViewById(R.id.common_input_bar_write_comment_tv);
        writeCommentView.setOnClickListener(this);

        /** 初始化评论数量 */
        reviewCountView = (TextView) findViewById(R.id.common_input_bar_review_count_tv);
        reviewCountView.setVisibility(View.GONE);
        commentImage = (ImageView) findViewById(R.id.common_input_bar_comment_imv);
        collectButton = (CollectButton) findViewById(R.id.common_input_bar_collect_btn);
        shareImage = (ImageView) findViewById(R.id.common_input_bar_share_imv);
        topDivider = findViewById(R.id.common_input_bar_top_divider);

        /** 初始化评论编辑框弹出窗口 */
        commentDialog = new CommentInputDialog(context);
        /** 初始化内部控件 */
        editText = commentDialog.getEditText();
        EmojiLayout emojiLayout = commentDialog.getEmojiLayout();
        emojiToggleImage = commentDialog.getEmojiToggleImage();
        submitButton = commentDialog.getSubmitButton();

        /** 表情面板切换时更新表情按钮图标 */
        emojiLayout.setOnEmojiPanelListener(new EmojiLayout.OnEmojiPanelListener() {
            @Override
            public void onEmojiPanelShow() {
                SkinManager.getInstance().setDrawable(emojiToggleImage, R.drawable.sel_common_keyboard_btn);
                if (emojiListener != null) {
                    emojiListener.onEmojiPanelShow();
                }
            }

            @Override
            public void onEmojiPanelHide() {
                SkinManager.getInstance().setDrawable(emojiToggleImage, R.drawable.sel_common_emoji_btn);
                if (emojiListener != null) {
                    emojiListener.onEmojiPanelHide();
                }
            }
        });
    }

    /** 设置评论按钮点击监听 */
    public void setCommentClickListener(OnClickListener onClickListener) {
        commentImage.setOnClickListener(onClickListener);
    }

    /** 设置分享按钮点击监听 */
    public void setShareClickListener(OnClickListener onClickListener) {
        shareImage.setOnClickListener(onClickListener);
    }

    /** 设置收藏按钮监听 */
    public void setCollectListener(CollectButton.OnCollectListener collectListener) {
        collectButton.setOnCollectListener(collectListener);
    }

    /** 设置提交回调 */
    public void setSubmitListener(final OnSubmitListener listener) {
        // The listener is called without a null check, so a non-null listener is required.
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The EditText's own Editable is passed, not a copy. A later clearText therefore
                // empties what the listener received, so call toString on it to keep the text.
                Editable message = editText.getText();
                listener.onSubmit(message);
            }
        });
    }

    /** 设置写评论点击监听 */
    public void setWriteCommentListener(OnClickListener listener) {
        this.writeCommentListener = listener;
    }

    /** 设置输入框提示语 */
    public void setCommentHint(String hint) {
        this.commentHint = hint;
    }

    /** 设置评论数量 */
    public void setReviewCount(int reviewCount) {
        // Counts are ignored while the actions are hidden or the comment icon is GONE.
        if (actionsHidden || commentImage.getVisibility() == View.GONE) {
            return;
        }
        // With the default limit of 1000: 5 shows "5", 1000 or more shows "999+", and 0 or a
        // negative count hides the view. With a limit of 100, 250 shows "99+".
        if (reviewCount > 0) {
            reviewCountView.setVisibility(View.VISIBLE);
            if (reviewCount < maxReviewCount) {
                reviewCountView.setText(String.valueOf(reviewCount));
            } else {
                reviewCountView.setText((maxReviewCount - 1) + "+");
            }
        } else {
            reviewCountView.setVisibility(View.GONE);
        }
    }

    /** 评论数量显示上限 */
    public void setMaxReviewCount(int maxReviewCount) {
        // The new limit applies only from the next setReviewCount call; the text already shown is
        // unchanged.
        this.maxReviewCount = maxReviewCount;
    }

    /** 隐藏操作按钮（评论+分享+收藏） */
    public void hideActions() {
        // This class has no method that clears actionsHidden, so hiding is permanent for this bar.
        this.actionsHidden = true;
        commentImage.setVisibility(GONE);
        reviewCountView.setVisibility(GONE);
        shareImage.setVisibility(GONE);
        collectButton.setVisibility(GONE);
        /** 调整写评论控件边距，右边边距和左边一致 */
        LayoutParams lp = (LayoutParams) writeCommentView.getLayoutParams();
        lp.rightMargin = lp.leftMargin;
        writeCommentView.setLayoutParams(lp);
    }

    /** 隐藏顶部分隔线 */
    public void hideTopDivider() {
        topDivider.setVisibility(GONE);
    }

    /** 设置收藏按钮的两张状态图标 */
    public void setCollectImages(@DrawableRes int noCollectRes, @DrawableRes int collectRes) {
        collectButton.setImageResources(noCollectRes, collectRes);
    }

    /** 设置评论按钮图标资源 */
    public void setCommentImageResource(@DrawableRes int resId) {
        commentImage.setImageResource(resId);
    }

    /** 设置分享按钮图标资源 */
    public void setShareImageResource(@DrawableRes int resId) {
        shareImage.setImageResource(resId);
    }

    /** 设置分享按钮是否可见 */
    public void setShareVisible(boolean visible) {
        if (visible) {
            shareImage.setVisibility(View.VISIBLE);
        } else {
            shareImage.setVisibility(View.GONE);
        }
    }

    /** 设置写评论背景资源 */
    public void setWriteCommentBackground(int resId) {
        writeCommentView.setBackgroundResource(resId);
    }

    /** 设置写评论文字颜色 */
    public void setWriteCommentTextColor(int color) {
        writeCommentView.setTextColor(color);
    }

    /**
     * This delegates to CollectButton.setCollected: the icons swap without animation and the
     * collect listener is not called.
     */
    public void setCollected(boolean collected) {
        collectButton.setCollected(collected);
    }

    public boolean isCollected() {
        return collectButton.isCollected();
    }

    /**
     * This runs whatever listener setCommentClickListener installed on the comment icon, if any.
     */
    public void performCommentClick() {
        commentImage.performClick();
    }

    @Override
    public void onClick(View v) {
        // Of this bar's views, only the write-comment view is given this class as its click
        // listener.
        if (v == writeCommentView) {
            if (writeCommentListener != null) {
                writeCommentListener.onClick(v);
            } else {
                // With no hint set, commentHint is the empty string.
                commentDialog.showWithKeyboard(commentHint);
            }
        }
    }

    public void setWriteCommentText(String text) {
        writeCommentView.setText(text);
    }

    public void showKeyboardDialog(String hint) {
        commentDialog.showWithKeyboard(hint);
    }

    public void showEmojiDialog(String hint) {
        commentDialog.showWithEmojiPanel(hint);
    }

    public void dismissDialog() {
        commentDialog.dismiss();
    }

    public void clearText() {
        // The content is cleared in place, keeping the same Editable instance.
        editText.getText().clear();
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setEditText(String text) {
        editText.setText(text);
    }

    public Editable getEditText() {
        return editText.getText();
    }

    /**
     * EditText throws IndexOutOfBoundsException if the index is outside the current text length.
     */
    public void setEditSelection(int index) {
        editText.setSelection(index);
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public void setEmojiListener(EmojiLayout.OnEmojiPanelListener emojiListener) {
        this.emojiListener = emojiListener;
    }

    public ImageView getShareImage() {
        return shareImage;
    }

    public ImageView getEmojiToggleImage() {
        return emojiToggleImage;
    }

    public CollectButton getCollectButton() {
        return collectButton;
    }

    public Button getSubmitButton() {
        return submitButton;
    }

    public CommentInputDialog getCommentDialog() {
        return commentDialog;
    }

    public EditText getEditTextView() {
        return editText;
    }

    public ImageView getCommentImage() {
        return commentImage;
    }

    public TextView getReviewCountView() {
        return reviewCountView;
    }

    public TextView getWriteCommentView() {
        return writeCommentView;
    }

    public View getTopDivider() {
        return topDivider;
    }

    public LinearLayout getActionLayout() {
        return actionLayout;
    }

    public LinearLayout getDialogActionLayout() {
        return commentDialog.getActionLayout();
    }

    public FrameLayout getDialogPanelLayout() {
        return commentDialog.getPanelLayout();
    }

    /** 创建默认操作按钮的布局参数 */
    public static LinearLayout.LayoutParams createDefaultLayoutParams(Context context) {
        // The buttons are 48 dp square in pixels; for example, at density 3 that is 144 px on each
        // side.
        int width = DeviceUtils.dpToPx(context, 48.0F);
        int height = DeviceUtils.dpToPx(context, 48.0F);
        return new LayoutParams(width, height);
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When interceptTouch is false this returns true for every event, so the gesture goes to
        // this bar and its children stop receiving it. When it is true, LinearLayout's default
        // decides.
        return !interceptTouch || super.onInterceptTouchEvent(ev);
    }

    public interface OnSubmitListener {
        /**
         * 提交回调
         *
         * @param message 输入框内容
         */
        void onSubmit(Editable message);
    }
}
