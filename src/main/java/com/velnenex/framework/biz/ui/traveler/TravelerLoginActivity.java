/*
 * Asks whether to sign in with a found account and, on OK, signs in with it. enterActivity parks
 * the account and callback in static fields and starts the screen. onCreate reads them back and
 * shows a TravelerDialog for that account. OK hands both to TravelerLoginBiz.startLoginTask, and
 * cancel closes the screen, so enterActivity must run before the screen is created.
 */
package com.velnenex.framework.biz.ui.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Asks, over the current screen, whether to sign in with an account found from a sibling app or
 * the last login, and signs in on OK.
 */
public class TravelerLoginActivity extends Activity {

    /**
     * Static so enterActivity can pass objects the intent does not carry; each call overwrites the
     * previous pair, and nothing here clears them.
     */
    private static TravelerInfo pendingInfo;
    private static LoginCallback pendingCallback;

    public static void enterActivity(Context context, TravelerInfo info, LoginCallback callback) {
        pendingInfo = info;
        pendingCallback = callback;
        Intent intent = new Intent(context, TravelerLoginActivity.class);
        // NEW_TASK lets the caller start this screen from any Context, including a non-activity
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TravelerInfo info = pendingInfo;
        final LoginCallback callback = pendingCallback;
        // Reached when the screen starts without a prior enterActivity; it closes at once instead
        // of showing an empty dialog.
        if (info == null) {
            finish();
            return;
        }
        TravelerDialog dialog = new TravelerDialog(this, info);
        dialog.setListener(new TravelerDialog.TravelerDialogListener() {
            @Override
            public void onConfirm() {
                new TravelerLoginBiz(getApplicationContext()).startLoginTask(TravelerLoginActivity.this, info, true, callback);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show();
    }
}
