package com.velnenex.ui.activity.my.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.sdk.common.http.HttpResult;
import com.velnenex.account.StandInSignIn;
import com.velnenex.account.http.client.AccountApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import standin.server.StandInServer;

/**
 * Feedback: an entry sent from the feedback screen (with its topic and contact) is kept by the
 * server, and the screen's history then shows it with the topics the server holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackTest {

    @Test
    public void aSentEntryComesBackInTheHistory() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            Application app = StandInSignIn.pointAt(server.url());
            StandInSignIn.signIn(app, "13800000002");
            server.addFeedbackTag("Suggestion", "");
            server.addFeedbackTag("Problem", "");

            HttpResult sent = AccountApi.getInstance().submitFeedback(app, "App crashes", "10001", "", 2, 0,
                    Collections.<String>emptyList());
            assertTrue(String.valueOf(sent.getResult()), sent.isSuccess());

            FeedBackAllModel all = FeedBackController.getInstance(app).fetchFeedback("", "", false);
            assertEquals("10001", all.strQQ);
            assertEquals(1, all.feedBackModels.size());
            assertEquals("App crashes", all.feedBackModels.get(0).content);
            assertEquals(2, all.feedBackTagsModels.get(1).id);
        } finally {
            server.stop();
        }
    }
}
