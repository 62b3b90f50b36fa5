/*
 * Builds a modal confirm dialog with an optional title, message, logo and close button plus OK and
 * cancel buttons, and reports the user's choice through a ButtonClickListener. Every constructor
 * stores the title, content and layout choice first and then calls initView, which inflates the
 * layout, hides empty texts and wires all three buttons to onClick. onClick dismisses the dialog
 * before it calls onConfirm or onCancel. A back press or outside-touch cancel reaches onCancel
 * through the OnCancelListener. The fluent setters change views that initView creates, so they
 * work only after construction, and show and showSingleButton print and swallow any exception from
 * displaying.
 */
package com.velnenex.period.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.base.BaseDialog;
import com.oblatia.sdk.core.ViewSkinUtils;
import com.velnenex.period.base.R;

public class PinkAlertDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Optional; every dispatch checks it for null, so a dialog with no listener simply closes.
     */
    protected ButtonClickListener listener;
    protected TextView titleView;
    protected TextView contentView;
    protected String title;
    protected String content;
    protected Button okButton;
    protected Button cancelButton;
    /**
     * Only the Context constructor sets this, and only the Activity constructors set activity;
     * resolveContext picks whichever one is non-null.
     */
    protected Context context;
    protected View rootView;
    protected Activity activity;
    protected LinearLayout topLayout;
    protected View centerLine;
    /**
     * getLayoutId reads this inside initView, so it must be assigned before initView runs, as the
     * four-argument constructor does.
     */
    private boolean contrary = false;
    private ImageButton closeButton;
    protected ImageView logoView;

    /**
     * onCancel is the one callback for the cancel button, the close button and a dialog cancel
     * such as a back press.
     */
    public interface ButtonClickListener {
        void onCancel();

        /**
         * OK was tapped. Listeners override this or its other name, onOk.
         */
        default void onConfirm() {
            onOk();
        }

        default void onOk() {
        }
    }

    /**
     * Prefers the activity. For a dialog built with the Context constructor, activity is null, so
     * the plain context is used for string and skin lookups.
     */
    public Context resolveContext() {
        return this.activity != null ? this.activity : this.context;
    }

    /**
     * Inflates the layout and binds the views, so title, content and contrary must already be set.
     * A null title hides the title row and sets the message to 16sp; a null content hides the
     * message.
     */
    protected void initView() {
        requestWindowFeature(1);
        setContentView(getLayoutId());
        this.rootView = findViewById(R.id.rootView);
        this.rootView.setBackgroundDrawable(new ColorDrawable(65280));
        this.topLayout = (LinearLayout) findViewById(R.id.dialog_top);
        this.titleView = (TextView) findViewById(R.id.tvTitle);
        this.contentView = (TextView) findViewById(R.id.tvContent);
        if (this.title == null) {
            this.titleView.setVisibility(View.GONE);
            this.contentView.setTextSize(16.0f);
        } else {
            this.titleView.setText(this.title);
        }
        this.centerLine = findViewById(R.id.center_line);
        if (this.content == null) {
            this.contentView.setVisibility(View.GONE);
        } else {
            this.contentView.setText(this.content);
        }
        this.okButton = (Button) findViewById(R.id.btnOK);
        this.okButton.setOnClickListener(this);
        this.cancelButton = (Button) findViewById(R.id.btnCancle);
        this.cancelButton.setOnClickListener(this);
        this.logoView = (ImageView) findViewById(R.id.ivLogo);
        this.closeButton = (ImageButton) findViewById(R.id.close_btn);
        this.closeButton.setOnClickListener(this);
        // Handles cancels that don't pass through onClick, such as a back press. Button taps call
        // dismiss rather than cancel, so this listener doesn't fire a second onCancel for them.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override // android.content.DialogInterface.OnCancelListener
            public void onCancel(DialogInterface dialogInterface) {
                if (PinkAlertDialog.this.listener != null) {
                    PinkAlertDialog.this.listener.onCancel();
                }
            }
        });
        Window window = getWindow();
        window.setWindowAnimations(R.style.alertDialogWindowAnimation);
        window.setBackgroundDrawable(new ColorDrawable(65280));
    }

    /**
     * Picks the contrary layout when contrary is true. Both layouts must contain every id that
     * initView looks up, or the casts and listener calls fail.
     */
    protected int getLayoutId() {
        return this.contrary ? R.layout.layout_dialog_alert_pink_contrary : R.layout.layout_dialog_alert_pink;
    }

    /**
     * Both colours go unchanged to ViewSkinUtils.setSkinBackground, one for the top section and
     * one for the view with id dialog_bottom.
     */
    public void applySkin(int topBackground, int bottomBackground) {
        ViewSkinUtils.setSkinBackground(resolveContext(), this.topLayout, topBackground);
        ViewSkinUtils.setSkinBackground(resolveContext(), findViewById(R.id.dialog_bottom), bottomBackground);
    }

    public PinkAlertDialog(Context context, String title, String content) {
        super(context);
        // Only this constructor raises the window type to a system alert, for callers that have a
        // Context but no Activity.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        this.context = context;
        this.title = title;
        this.content = content;
        initView();
    }

    /**
     * A resource id of -1 means that text is absent, so the field stays null and initView hides
     * its view. For example, (activity, -1, R.string.x) shows a message with no title.
     */
    public PinkAlertDialog(Activity activity, int titleRes, int contentRes) {
        super(activity);
        this.activity = activity;
        if (titleRes != -1) {
            this.title = activity.getString(titleRes);
        }
        if (contentRes != -1) {
            this.content = activity.getString(contentRes);
        }
        initView();
    }

    public PinkAlertDialog(Activity activity, String title) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.content = null;
        initView();
    }

    public PinkAlertDialog(Activity activity, String title, String content) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.content = content;
        initView();
    }

    public PinkAlertDialog(Activity activity, boolean contrary, String title, String content) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.contrary = contrary;
        initView();
    }

    public PinkAlertDialog setListener(ButtonClickListener buttonClickListener) {
        this.listener = buttonClickListener;
        return this;
    }

    /**
     * dismiss can throw; any exception is printed and ignored.
     */
    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        dismissSafely();
        int id = view.getId();
        if (id == R.id.btnOK) {
            if (this.listener != null) {
                this.listener.onConfirm();
            }
        } else if ((id == R.id.btnCancle || id == R.id.close_btn) && this.listener != null) {
            this.listener.onCancel();
        }
    }

    /**
     * -1 hides the logo; any other id is loaded into the logo view and made visible.
     */
    public void setLogo(int resId) {
        if (resId != -1) {
            this.logoView.setImageResource(resId);
            this.logoView.setVisibility(View.VISIBLE);
            return;
        }
        this.logoView.setVisibility(View.GONE);
    }

    public void showCloseButton() {
        this.closeButton.setVisibility(View.VISIBLE);
    }

    public PinkAlertDialog setOkText(String text) {
        this.okButton.setText(text);
        return this;
    }

    /**
     * Resolves the string through resolveContext, so it works for both Context and Activity
     * dialogs.
     */
    public PinkAlertDialog setOkTextRes(int resId) {
        this.okButton.setText(resolveContext().getString(resId));
        return this;
    }

    public PinkAlertDialog setCancelBackgroundRes(int resId) {
        this.cancelButton.setBackgroundResource(resId);
        return this;
    }

    public PinkAlertDialog setOkBackgroundRes(int resId) {
        this.okButton.setBackgroundResource(resId);
        return this;
    }

    public PinkAlertDialog setCancelText(String text) {
        this.cancelButton.setText(text);
        return this;
    }

    public PinkAlertDialog setCancelTextRes(int resId) {
        this.cancelButton.setText(resolveContext().getString(resId));
        return this;
    }

    public PinkAlertDialog setCancelTextColor(int color) {
        this.cancelButton.setTextColor(color);
        return this;
    }

    public PinkAlertDialog setContentLineSpacing(float add, float mult) {
        this.contentView.setLineSpacing(add, mult);
        return this;
    }

    public void setTopVisible(boolean visible) {
        if (visible) {
            this.topLayout.setVisibility(View.VISIBLE);
        } else {
            this.topLayout.setVisibility(View.GONE);
        }
    }

    public void setContentGravity(int gravity) {
        this.contentView.setGravity(gravity);
    }

    public TextView getContentView() {
        return this.contentView;
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        this.contentView.setPadding(left, top, right, bottom);
    }

    /**
     * Assumes the message sits in a LinearLayout. The 5 is in raw pixels, not dp.
     */
    public void adjustContentMargins() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.contentView.getLayoutParams();
        layoutParams.topMargin = 5;
        layoutParams.bottomMargin = 5;
        this.contentView.requestLayout();
    }

    /**
     * Hides the cancel button and the center line, gives OK the rectangle_bottom_corners_selector
     * background, then shows the dialog.
     */
    public PinkAlertDialog showSingleButton() {
        try {
            this.cancelButton.setVisibility(View.GONE);
            this.centerLine.setVisibility(View.GONE);
            this.okButton.setBackgroundResource(R.drawable.rectangle_bottom_corners_selector);
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override // android.app.Dialog
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showCommunityTip(Activity activity) {
        // The message comes from R.string.community_most_circle. No listener is set, so closing
        // the dialog notifies nobody.
        new PinkAlertDialog(activity, "提示", activity.getResources().getString(R.string.community_most_circle)).showSingleButton();
    }
}
