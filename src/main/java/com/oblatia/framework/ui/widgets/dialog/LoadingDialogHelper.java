/*
 * Keeps at most one loading dialog per activity in a static map, so every show first closes the
 * dialog already recorded for that activity before it builds a new one. All public show methods
 * lead to showInternal, which builds the views in code, records the dialog and shows it. dismiss
 * and isShowing look the dialog up by the same activity key. Activities are held weakly as keys
 * and dialogs through weak references, so neither keeps a dropped activity or dialog alive.
 */
package com.oblatia.framework.ui.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One loading dialog per activity: a spinner (or an icon) with a short text. Showing it again
 * replaces the text; dismiss closes it.
 */
public class LoadingDialogHelper {
    /**
     * A value whose dialog has been collected reads as null, and dismiss and isShowing treat that
     * as no dialog.
     */
    private static final Map<Activity, WeakReference<Dialog>> DIALOGS = new WeakHashMap<>();

    public static void show(Activity activity, String text, DialogInterface.OnCancelListener cancelListener) {
        // An icon resource of 0 makes showInternal use the spinner.
        showInternal(activity, text, 0, cancelListener);
    }

    /** Same as {@link #show}. */
    public static void showDialog(Activity activity, String text, DialogInterface.OnCancelListener cancelListener) {
        show(activity, text, cancelListener);
    }

    /** Shows an icon instead of the spinner. */
    public static void showWithIcon(Activity activity, String text, int iconRes, DialogInterface.OnCancelListener cancelListener) {
        showInternal(activity, text, iconRes, cancelListener);
    }

    public static void dismiss(Activity activity) {
        // Removing the entry instead of reading it clears it even when the dialog is already gone,
        // so a later isShowing returns false.
        WeakReference<Dialog> ref = DIALOGS.remove(activity);
        Dialog dialog = ref != null ? ref.get() : null;
        if (dialog != null && dialog.isShowing()) {
            // Any exception from dismiss is printed and swallowed, so callers never see it.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Same as {@link #dismiss}. */
    public static void dismissDialog(Activity activity) {
        dismiss(activity);
    }

    public static boolean isShowing(Activity activity) {
        WeakReference<Dialog> ref = DIALOGS.get(activity);
        Dialog dialog = ref != null ? ref.get() : null;
        return dialog != null && dialog.isShowing();
    }

    private static void showInternal(Activity activity, String text, int iconRes, DialogInterface.OnCancelListener cancelListener) {
        // A finishing activity gets no dialog and no map entry.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // This step keeps the one-dialog rule: an older dialog for the same activity is closed
        // before the new one replaces it in the map.
        dismiss(activity);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // This is 20 density-independent pixels, so at density 2.0 it gives 40 pixels on each
        // side.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(0xCC000000);
        if (iconRes != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(iconRes);
            root.addView(icon);
        } else {
            root.addView(new ProgressBar(activity));
        }
        // Null or empty text adds no text view, which leaves only the spinner or icon.
        if (!TextUtils.isEmpty(text)) {
            TextView textView = new TextView(activity);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            root.addView(textView);
        }
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);
        // Cancelling with back is allowed only when a cancel listener is given, and a touch
        // outside never cancels.
        dialog.setCancelable(cancelListener != null);
        dialog.setOnCancelListener(cancelListener);
        // The dialog is recorded before show, so isShowing and dismiss can find it as soon as it
        // is visible.
        DIALOGS.put(activity, new WeakReference<>(dialog));
        dialog.show();
    }
}
