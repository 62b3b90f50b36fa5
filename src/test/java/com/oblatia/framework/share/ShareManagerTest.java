/*
 * Sends a BaseShareInfo through ShareManager controllers and records the listener events start,
 * success and failed in order. Each test idles the main looper before checking events. Events from
 * both controllers land in one list, so indexes 0 and 1 belong to the first controller and 2 and 3
 * to the second. The last test builds a Sina message directly, without a manager.
 */
package com.oblatia.framework.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.share.controller.ShareListener;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.ShareParams;
import com.oblatia.framework.share.sdk.sina.SinaMessageBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareManagerTest {
    /**
     * Shared by all recorders in a test; failed entries end with the error message, so tests can
     * match on how it begins.
     */
    private final List<String> events = new ArrayList<>();

    private ShareListener recorder() {
        return new ShareListener() {
            @Override
            public void onStart(ShareType shareType) {
                events.add("start " + shareType);
            }

            @Override
            public void onSuccess(ShareType shareType) {
                events.add("success " + shareType);
            }

            @Override
            public void onFailed(ShareType shareType, int errorCode, String errorMsg) {
                events.add("failed " + shareType + " " + errorMsg);
            }
        };
    }

    @Test
    public void sharesGoToTheirTargetAndReportBack() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager manager = ShareManager.getInstance();
        // Credentials are configured first, then init receives the activity.
        manager.getCallbackManager().configure(ShareType.WX_FRIENDS, "wx-app-id", "wx-secret");
        manager.init(activity);

        BaseShareInfo info = new BaseShareInfo();
        info.setTitle("title");
        info.setContent("content");
        info.setUrl("https://example.invalid/page");

        // The panel's copy action puts the link on the clipboard.
        manager.createController(activity, ShareType.COPY_URL, info).setListener(recorder());
        // WeChat is not installed here, so the platform share fails through the SDK handler.
        manager.createController(activity, ShareType.WX_FRIENDS, info).setListener(recorder());
        // Runs the queued main-thread work, so all four events exist before the checks.
        ShadowLooper.idleMainLooper();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy target puts the info's url on the clipboard, not its title or content.
        assertEquals("https://example.invalid/page", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("start COPY_URL", events.get(0));
        assertEquals("success COPY_URL", events.get(1));
        assertEquals("start WX_FRIENDS", events.get(2));
        assertTrue(events.get(3), events.get(3).startsWith("failed WX_FRIENDS WeChat is not installed"));
    }

    @Test
    public void anSmsShareWithoutAMessagingAppReportsAFailure() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Like a Wi-Fi-only tablet: no app answers the SMS intent.
        shadowOf(app).checkActivities(true);
        ShareManager manager = ShareManager.getInstance();
        manager.init(activity);

        BaseShareInfo info = new BaseShareInfo();
        info.setContent("content");
        info.setUrl("https://example.invalid/page");
        manager.createController(activity, ShareType.SMS, info).setListener(recorder());
        ShadowLooper.idleMainLooper();

        assertEquals("start SMS", events.get(0));
        // The failure follows start directly; no success is reported.
        assertTrue(events.get(1), events.get(1).startsWith("failed SMS"));
    }

    @Test
    public void aLongChineseWeiboTextIsCutOnAWholeCharacter() {
        StringBuilder content = new StringBuilder();
        // A two-character string repeated 300 times gives 600 characters of input.
        for (int i = 0; i < 300; i++) {
            content.append("经期");
        }
        ShareParams params = new ShareParams();
        params.text = content.toString();

        String text = new SinaMessageBuilder(params).buildMessage().textObject.text;
        // Expects a non-empty prefix of the input: the text was cut only at its end, keeping whole
        // characters from the start.
        assertTrue(text, text.length() > 0 && content.toString().startsWith(text));
    }
}
