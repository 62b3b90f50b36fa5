package com.velnenex.ui.activity.my.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.sdk.common.http.HttpResult;
import com.velnenex.account.AccountTests;
import com.velnenex.account.LoopbackServer;
import com.velnenex.account.http.client.AccountApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Job 40: the feedback screen's history and topics come from the server, and a new entry is sent
 * with its topic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackTest {

    @Test
    public void historyIsLoadedAndEntrySent() throws Exception {
        Application app = AccountTests.start();
        try (LoopbackServer server = new LoopbackServer()) {
            server.answer("/question_report", "{\"qq\":\"10001\",\"data\":[{\"idx\":\"1\",\"content\":\"App crashes\",\"type\":0}],"
                    + "\"ftags\":[{\"id\":3,\"name\":\"Bug\",\"tips\":\"Describe it\"}]}");
            server.answer("/question_report/", "{\"idx\":\"2\",\"content\":\"Still crashes\"}");
            FeedBackAllModel all = FeedBackController.getInstance(app).fetchFeedback("", "", true);
            assertEquals("10001", all.strQQ);
            assertEquals("App crashes", all.feedBackModels.get(0).content);
            assertEquals(3, all.feedBackTagsModels.get(0).id);

            HttpResult result = AccountApi.getInstance().submitFeedback(app, "Still crashes", "10001", "", 3, 0,
                    Collections.<String>emptyList());
            assertTrue(result.isSuccess());
            assertTrue(server.requests.get(1), server.requests.get(1).startsWith("POST /question_report/?type=0"));
            assertTrue(server.bodies.get(1).contains("\"tag_id\":\"3\""));
        }
    }
}
