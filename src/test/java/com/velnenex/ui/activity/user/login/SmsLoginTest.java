/*
 * Drives VerificationCodeActivity against a LoopbackServer that answers "/v2/logins" with a token
 * and user 7. The login button must stay disabled until six digits are typed. Clicking it must
 * send the code and store the returned user, nickname and "phone" login type. No @Config
 * application is given, so Robolectric creates the application declared in the manifest.
 */
package com.velnenex.ui.activity.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.velnenex.account.AccountTests;
import com.velnenex.account.LoopbackServer;
import com.velnenex.account.R;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.ui.activity.my.binding.BindUiConfig;
import com.velnenex.ui.activity.user.controller.UserController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * On the code screen the six-digit code enables login, and the server's answer becomes
 * the stored session.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    @Test
    public void codeLoginStoresTheSession() throws Exception {
        Application app = AccountTests.start();
        try (LoopbackServer server = new LoopbackServer()) {
            server.answer("/v2/logins", "{\"code\":0,\"data\":{\"authentication_token\":\"tok-7\","
                    + "\"user\":{\"id\":7,\"screen_name\":\"Amy\",\"phone_number\":\"13800000000\"}}}");
            BindUiConfig config = new BindUiConfig();
            // The config's from field is set to 7 before it goes into the intent.
            config.from = 7;
            // The screen reads the country code, the phone number and the config from these
            // extras.
            Intent intent = new Intent(app, VerificationCodeActivity.class)
                    .putExtra("countryCode", "86").putExtra("phoneCode", "13800000000").putExtra("config", config);
            VerificationCodeActivity activity = Robolectric.buildActivity(VerificationCodeActivity.class, intent).setup().get();
            EditText code = (EditText) activity.findViewById(R.id.et_vercode_code);
            Button login = (Button) activity.findViewById(R.id.btn_vercode_login);
            // Five digits leave the button disabled, and the sixth enables it.
            code.setText("12345");
            assertFalse(login.isEnabled());
            code.setText("123456");
            assertTrue(login.isEnabled());

            login.performClick();
            // The session is stored after the server answers, so the test waits for the nickname.
            assertTrue(AccountTests.waitFor(() -> "Amy".equals(UserController.getInstance().getNickname(app))));
            assertEquals(7, UserController.getInstance().getUserId(app));
            // The typed code must be in the body of the POST to "/v2/logins", found by its index
            // in requests.
            assertTrue(server.bodies.get(AccountTests.indexOf(server.requests, "POST /v2/logins")).contains("123456"));
            assertEquals("Amy", UserController.getInstance().getNickname(app));
            // The login type is stored as "phone" for a login by code.
            assertEquals("phone", AccountPrefs.getInstance(app).getUserLoginType());
        }
    }
}
