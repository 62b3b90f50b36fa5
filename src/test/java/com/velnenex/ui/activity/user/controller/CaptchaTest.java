/*
 * Checks ImageVerifyController's image captcha. A GET to "/v2/image" carries the phone number, and
 * the reply's auth_guid and auth_img fill an ImageVerificationDialog. Clicking OK sends the typed
 * characters as verify_code. The listener then gets the auth_guid and the dialog closes.
 */
package com.velnenex.ui.activity.user.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.oblatia.framework.ui.listener.ObjectListener;
import com.velnenex.account.AccountTests;
import com.velnenex.account.LoopbackServer;
import com.velnenex.account.R;
import com.velnenex.ui.dialog.ImageVerificationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The image captcha is fetched and shown; the typed characters are checked by the server
 * and the captcha's id is handed on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptchaTest {

    @Test
    public void typedCaptchaIsCheckedAndItsIdHandedOn() throws Exception {
        // Only the side effects of start are needed here, so its returned Application is dropped.
        AccountTests.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> passed = new ArrayList<>();
        try (LoopbackServer server = new LoopbackServer()) {
            // auth_img is empty, so the dialog opens with no picture data.
            server.answer("/v2/image", "{\"code\":0,\"data\":{\"auth_guid\":\"g-1\",\"auth_img\":\"\"}}");
            // The second argument is null. Only the listener's object is asserted.
            ImageVerifyController.getInstance().requestImageVerify(activity, null, "13800000000", new ObjectListener() {
                @Override
                public void onObject(Object o) {
                    passed.add(o);
                }
            });
            assertTrue(AccountTests.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImageVerificationDialog));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Request 0 must be a GET to "/v2/image" whose line includes the phone query
            // parameter.
            assertTrue(server.requests.get(0), server.requests.get(0).startsWith("GET /v2/image") && server.requests.get(0).contains("phone=13800000000"));

            ((EditText) dialog.findViewById(R.id.et_phone_code)).setText("ab12");
            dialog.findViewById(R.id.btnOK).performClick();
            // The guid is handed on only after the server check, so the test waits for the
            // listener.
            assertTrue(AccountTests.waitFor(() -> passed.size() == 1));
            assertEquals("g-1", passed.get(0));
            // Request 1 is the check, and its JSON body carries the typed characters.
            assertTrue(server.bodies.get(1).contains("\"verify_code\":\"ab12\""));
            // The dialog is dismissed once the check passes.
            assertFalse(dialog.isShowing());
        }
    }
}
