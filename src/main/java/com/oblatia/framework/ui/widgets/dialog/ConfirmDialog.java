/*
 * Builds a confirmation dialog in code: a vertical white panel holding a centred title, the
 * message and a row with cancel then OK buttons of equal width. Each button dismisses the dialog
 * before notifying the listener, which may be set at any time before a click. Further methods
 * change button labels, message padding and gravity after construction.
 */
package com.oblatia.framework.ui.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message and OK and cancel buttons; the listener hears which was
 * pressed. A button whose text is set empty is hidden.
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final TextView okButton;
    private final TextView cancelButton;
    private RationaleDialogListener listener;

    public interface RationaleDialogListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context, String title, String content) {
        super(context);
        // This must run before setContentView, since window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Keeps the panel at least 280 dp wide even for a short message.
        root.setMinimumWidth(dp(context, 280));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, 0);
        contentView = new TextView(context);
        contentView.setTextColor(0xFF666666);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(padding, padding, padding, padding);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = button(context, context.getString(android.R.string.cancel), 0xFF999999);
        okButton = button(context, context.getString(android.R.string.ok), 0xFFFF5073);
        // Width 0 with weight 1 splits the row evenly between the two buttons.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, dp(context, 48), 1));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, dp(context, 48), 1));
        root.addView(titleView);
        root.addView(contentView);
        root.addView(buttons);
        setContentView(root);
        // An empty or null title hides the title view instead of leaving a blank padded line.
        setTitleText(title);
        contentView.setText(content);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback closes the dialog even if the listener throws.
                dismiss();
                // Without a listener a click only dismisses the dialog.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    private static TextView button(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels by density and truncates; at density 2.75, 16 dp becomes 44 px.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    private void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    private static void setButton(TextView button, CharSequence text) {
        button.setText(text);
        // An empty label hides the button, so setting cancel text to an empty string leaves only
        // OK, which then takes the full row because gone views get no share of the weight.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setOnClickListener(RationaleDialogListener listener) {
        this.listener = listener;
    }

    public void setButtonOkText(String text) {
        setButton(okButton, text);
    }

    public void setButtonOkText(int resId) {
        setButton(okButton, getContext().getString(resId));
    }

    public void setButtonCancelText(String text) {
        setButton(cancelButton, text);
    }

    public void setButtonCancelText(int resId) {
        setButton(cancelButton, getContext().getString(resId));
    }

    /** Padding of the message, in dp. */
    public void setContentPadding(int left, int top, int right, int bottom) {
        Context context = getContext();
        // Each side goes through dp, so at density 2 a value of 8 becomes 16 px.
        contentView.setPadding(dp(context, left), dp(context, top), dp(context, right), dp(context, bottom));
    }

    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    public TextView getContentView() {
        return contentView;
    }
}
