/*
 * Drives NicknameActivity against a LoopbackServer that answers "/me". An invalid name must
 * produce no request at all. A valid one must be sent once, stored locally and close the screen.
 */
package com.velnenex.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.velnenex.account.AccountTests;
import com.velnenex.account.LoopbackServer;
import com.velnenex.account.R;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.ui.activity.user.controller.UserController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A name that breaks the rules is refused on the phone; a valid one is pushed to the
 * server and kept once the server takes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NicknameTest {

    @Test
    public void validNameIsPushedAndKept() throws Exception {
        Application app = AccountTests.start();
        // Signs in user 3 with its token, so the save is attempted as that user.
        AccountPrefs.getInstance(app).saveUser(3, "tok-3");
        try (LoopbackServer server = new LoopbackServer()) {
            server.answer("/me", "{\"screen_name\":\"Cici\"}");
            NicknameActivity activity = Robolectric.buildActivity(NicknameActivity.class).setup().get();
            EditText edit = (EditText) activity.findViewById(R.id.editNickname);
            // "a b" is expected to be refused without any request being sent.
            edit.setText("a b");
            activity.findViewById(R.id.btnSave).performClick();
            // There is no event to wait for when nothing should happen, so a fixed pause gives a
            // wrongly sent request time to arrive.
            Thread.sleep(200);
            assertTrue(server.requests.isEmpty());

            edit.setText("Cici");
            activity.findViewById(R.id.btnSave).performClick();
            // The nickname is stored only after the server answers, so the test waits on the
            // stored value.
            assertTrue(AccountTests.waitFor(() -> "Cici".equals(UserController.getInstance().getNickname(app))));
            // The refused attempt sent nothing, so body 0 belongs to the valid save.
            assertTrue(server.bodies.get(0).contains("Cici"));
            assertEquals(1, server.requests.size());
            // A successful save finishes the activity.
            assertTrue(activity.isFinishing());
        }
    }
}
