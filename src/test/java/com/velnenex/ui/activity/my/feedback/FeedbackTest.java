/*
 * Runs feedback end to end against a StandInServer: the app is pointed at it and signed in, and
 * two feedback topics are registered. The feedback screen is then driven for its topic prompt, its
 * no-topic toast and its help button, and an encrypt and decrypt round trip is checked. Next an
 * entry is sent through AccountApi and read back through FeedBackController. The server is stopped
 * in finally, so a failed assertion still releases it.
 */
package com.velnenex.ui.activity.my.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.framework.crypto.CryptoManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.header.HostConfig;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoader;
import com.velnenex.account.R;
import com.velnenex.account.StandInSignIn;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.protocol.SyToAccountStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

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
        // Port 0 starts the server on a free port, and its address is read back through url().
        StandInServer server = StandInServer.start(0);
        try {
            // The Application returned here is the one pointed at the server, and every later call
            // uses it.
            Application app = StandInSignIn.pointAt(server.url());
            StandInSignIn.signIn(app, "13800000002");
            // Topics are added in order, and the second ("Problem") is expected to come back at
            // index 1 with id 2, the topic id sent at 253.
            server.addFeedbackTag("Suggestion", "");
            server.addFeedbackTag("Problem", "");
            // On the screen the topic row shows its prompt, and sending without a topic asks for one.
            app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getPath();
            ImageLoader.init(app, false);
            FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
            TextView topic = (TextView) screen.findViewById(R.id.tvTags);
            assertEquals(app.getString(R.string.selectfankui), topic.getText().toString());
            assertEquals(topic.getParent(), screen.findViewById(R.id.rl_tags));
            ((EditText) screen.findViewById(R.id.editPhone)).setText("13922223333");
            ((EditText) screen.findViewById(R.id.editContent)).setText("No topic");
            screen.findViewById(R.id.btnFankui).performClick();
            // Runs posted main-thread work, so the toast exists before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The toast uses a custom view, so its text is read from the tvToast child and not
            // from the toast itself.
            assertEquals("请选择您要反馈的问题类型哦~", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString());
            // "帮助" opens the help page in the app's web screen; encrypted answers are read back.
            screen.getTitleBar().getRightTextButton().performClick();
            // Takes the intent the help button started and checks that it targets WebViewActivity
            // with the help URL.
            Intent help = shadowOf(app).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
            assertEquals(HostConfig.getHelpUrl(), help.getStringExtra("url"));
            // Text encrypted by CryptoManager must decrypt back unchanged through the
            // SyToAccountStub protocol that ProtocolInterpreter creates.
            assertEquals("{\"mode\":0}", ProtocolInterpreter.getDefault().create(SyToAccountStub.class)
                    .decrypt(CryptoManager.getInstance().encrypt("{\"mode\":0}")));

            // Sends content "App crashes", contact "10001" (read back as strQQ), an empty string,
            // topic id 2, 0 and an empty picture list. The call is made directly, so its
            // HttpResult can be asserted.
            HttpResult sent = AccountApi.getInstance().submitFeedback(app, "App crashes", "10001", "", 2, 0,
                    Collections.<String>emptyList());
            assertTrue(String.valueOf(sent.getResult()), sent.isSuccess());

            // Reads the server's history, with one entry, the stored contact and the topic list.
            FeedBackAllModel all = FeedBackController.getInstance(app).fetchFeedback("", "", false);
            assertEquals("10001", all.strQQ);
            assertEquals(1, all.feedBackModels.size());
            assertEquals("App crashes", all.feedBackModels.get(0).content);
            // This index relies on the order of the addFeedbackTag calls.
            assertEquals(2, all.feedBackTagsModels.get(1).id);
        } finally {
            server.stop();
        }
    }
}
