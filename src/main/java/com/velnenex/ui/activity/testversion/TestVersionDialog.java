/*
 * Builds a modal prompt with a title, content, and OK and cancel buttons from the
 * layout_dialog_version_update layout, and reports the choice through a ConfirmListener. Both
 * constructors fill in the title and content, then initViews inflates the layout, binds the views
 * and wires clicks and cancellation to the listener. The setters adjust those bound views, so they
 * work only after construction, and most of them return the dialog for chaining. A button press
 * dismisses the dialog before the listener is notified.
 */
package com.velnenex.ui.activity.testversion;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.ViewUtils;
import com.velnenex.account.R;
import com.velnenex.period.base.LgDialog;

/**
 * 测试版本更新提示对话框
 */
public class TestVersionDialog extends LgDialog implements View.OnClickListener {

    protected LinearLayout topLayout;
    protected TextView titleView;
    protected TextView contentView;
    protected Button okButton;
    protected ImageView logoView;
    protected Button cancelButton;
    protected String title;
    protected String content;
    protected ConfirmListener listener;
    protected View rootView;
    /**
     * Used for string lookups and margins; the controller nulls it when it releases the dialog.
     */
    protected Activity activity;

    /**
     * onCancel is reached both from the cancel button and from the dialog being cancelled, for
     * example by a back press.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public TestVersionDialog(Activity activity, String title, String content) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.content = content;
        initViews();
    }

    public TestVersionDialog(Activity activity, int title, int content) {
        super(activity);
        this.activity = activity;
        // -1 means no resource, which leaves the title or content null.
        if (title != -1) {
            this.title = activity.getString(title);
        }
        if (content != -1) {
            this.content = activity.getString(content);
        }
        initViews();
    }

    protected void initViews() {
        /** setting the title row invisible */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature request must come before setContentView, because Android rejects
        // window features once content has been set.
        setContentView(R.layout.layout_dialog_version_update);
        rootView = findViewById(R.id.rootView);
        // This colour int has a zero alpha byte, so this background and the window background set
        // at the end are fully transparent, and only the layout's own drawing shows.
        rootView.setBackgroundDrawable(new ColorDrawable(0x00ff00));
        topLayout = (LinearLayout) findViewById(R.id.dialog_top);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(title);
        contentView = (TextView) findViewById(R.id.tvContent);
        contentView.setText(content);
        okButton = (Button) findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btnCancle);
        cancelButton.setOnClickListener(this);
        logoView = (ImageView) findViewById(R.id.ivLogo);
        // This fires on cancel, not on dismiss. The cancel button path in onClick therefore calls
        // onCancel itself, and the listener hears it once either way.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00ff00));
    }

    /**
     * 限制内容的高度，不能超过300DP,超出部分内容的可滚动
     */
    public void limitContentHeight() {
        final View scrollView = findViewById(R.id.id_scroll);
        final View view = findViewById(R.id.ll_version_update_content);
        // The height is read inside post so it is taken after the view has been laid out; read
        // earlier, it would be 0. If the content is taller than 300 dp, both the content container
        // and the scroll view are set to exactly that height so the rest scrolls. Shorter content
        // is left as it is.
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                int maxHeight = DeviceUtils.dpToPx(getContext(), 300.0F);
                Logger2.e("TestDev", "view.getHeight() === " + view.getHeight());
                if (view.getHeight() > maxHeight) {
                    params.height = maxHeight;
                    view.setLayoutParams(params);
                    params = scrollView.getLayoutParams();
                    params.height = maxHeight;
                    scrollView.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * 分别设置顶部区域和底部区域
     *
     * @param topMargin    顶部区域的值
     * @param bottomMargin 底部区域的值
     */
    public void setSectionMargins(int topMargin, int bottomMargin) {
        ViewUtils.setSectionMargin(activity, topLayout, topMargin);
        ViewUtils.setSectionMargin(activity, findViewById(R.id.dialog_bottom), bottomMargin);
    }

    public TestVersionDialog setListener(ConfirmListener l) {
        listener = l;
        return this;
    }

    /**
     * 关闭窗口
     */
    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {
        // Dismissing first means the dialog is already closing when the listener runs. Because
        // dismiss does not trigger the OnCancelListener, cancel is reported only by the branch
        // below.
        dismissSafely();
        int id = v.getId();
        if (id == R.id.btnOK) {
            if (listener != null) {
                listener.onConfirm();
            }

        } else if (id == R.id.btnCancle) {
            if (listener != null) {
                listener.onCancel();
            }
        }

    }

    public void setLogo(int logoResId) {
        // -1 hides the logo instead of loading a resource.
        if (logoResId != -1) {
            logoView.setImageResource(logoResId);
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }
    }


    public TestVersionDialog setOkText(String okTxt) {
        okButton.setText(okTxt);
        return this;
    }

    public TestVersionDialog setOkTextRes(int resId) {
        okButton.setText(activity.getString(resId));
        return this;
    }

    public TestVersionDialog setCancelBackgroundRes(int resId) {
        cancelButton.setBackgroundResource(resId);
        return this;
    }

    public TestVersionDialog setOkBackgroundRes(int resId) {
        okButton.setBackgroundResource(resId);
        return this;
    }


    public TestVersionDialog setCancelText(String cancelText) {
        cancelButton.setText(cancelText);
        return this;
    }

    public TestVersionDialog setCancelTextRes(int cancelText) {
        cancelButton.setText(activity.getString(cancelText));
        return this;
    }

    public TestVersionDialog setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
        return this;
    }

    /**
     * 设置行间距，
     *
     * @param add  新增的行间距
     * @param mult 乘以现有行间距的系数
     */
    public TestVersionDialog setContentLineSpacing(float add, float mult) {
        contentView.setLineSpacing(add, mult);
        return this;
    }

    /**
     * 控制顶部区域
     *
     * @param isVisible true 顶部区域可见
     */
    public void setTopVisible(boolean isVisible) {
        if (isVisible) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }

    }

    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        contentView.setPadding(left, top, right, bottom);
    }

    public void setContentMargins() {
        LinearLayout.LayoutParams contentParam = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // These margins are in pixels. The params object is changed in place, so requestLayout is
        // needed for the change to take effect.
        contentParam.topMargin = 5;
        contentParam.bottomMargin = 5;
        contentView.requestLayout();
    }

    public TestVersionDialog showOkOnly() {
        try {
            // Hides cancel and gives OK 80 px side margins, then shows the dialog. Any exception
            // is printed, and the dialog is still returned.
            cancelButton.setVisibility(View.GONE);

            LinearLayout.LayoutParams parambutton = (LinearLayout.LayoutParams) okButton.getLayoutParams();
            parambutton.leftMargin = 80;
            parambutton.rightMargin = 80;
            okButton.requestLayout();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public void show() {
        try {
            // A failure to add the window, for example when the activity is finishing, is printed
            // rather than thrown.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showCommunityDialog(Activity activity) {
        // No listener is set, so OK only dismisses the dialog.
        new TestVersionDialog(activity,
                "提示", activity.getResources().getString(R.string.community_most_circle))
                .showOkOnly();
    }

}
