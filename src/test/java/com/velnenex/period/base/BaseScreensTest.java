/*
 * Checks the shared base screens under a plain Application, with AccountTests.start() doing the
 * setup. The first test opens WebActivity through its static entry, builds it from the intent it
 * queued, and checks the loaded URL and where the web view sits. It then sends one listener
 * through the pink dialog twice, once via DymAlertDialogActivity and once shown directly, and
 * records callbacks in a list whose order is asserted. The second test serves a picture from a
 * LoopbackServer, checks that the preview screen asks for it, and shuts Fresco down in finally.
 */
package com.velnenex.period.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.sdk.common.image.ImageLoader;
import com.velnenex.account.AccountTests;
import com.velnenex.account.LoopbackServer;
import com.velnenex.period.base.activity.DymAlertDialogActivity;
import com.velnenex.period.base.activity.PreviewImageWithDragCloseActivity;
import com.velnenex.period.base.activity.WebActivity;
import com.velnenex.period.base.view.PinkAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The base screens: a page shown under the shared title bar, and the pink dialog whose
 * buttons reach the caller, also when opened as its own screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseScreensTest {

    @Test
    public void webPageOpensUnderTitleBarAndDialogButtonsReachCaller() {
        Application app = AccountTests.start();
        // The entry takes no context; the page is built from the intent the application queued, so
        // the URL extra reaches it.
        WebActivity.entryActivity("Agreement", "file:///android_asset/protocol.html");
        Intent started = shadowOf(app).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webView);
        assertEquals("file:///android_asset/protocol.html", shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView keeps no frame, so the placement rule is checked, not the pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        assertEquals(R.id.head_common_layout, params.getRule(RelativeLayout.BELOW));
        // The shared title bar include must hold head_layout, the bar the web view is placed
        // below.
        assertTrue(page.findViewById(R.id.head_common_layout).findViewById(R.id.head_layout) != null);

        // Index 0 must come from the dialog screen's OK, and index 1 from the plain dialog's
        // cancel.
        final List<String> clicks = new ArrayList<>();
        PinkAlertDialog.ButtonClickListener listener = new PinkAlertDialog.ButtonClickListener() {
            @Override
            public void onOk() {
                clicks.add("ok");
            }

            @Override
            public void onCancel() {
                clicks.add("cancel");
            }
        };
        // showDialog starts DymAlertDialogActivity from the page; building that screen from the
        // queued intent shows the PinkAlertDialog, which is then the latest dialog.
        DymAlertDialogActivity.showDialog(page, "Title", "Really?", listener);
        Intent dialogScreen = shadowOf(page).getNextStartedActivity();
        Activity host = Robolectric.buildActivity(DymAlertDialogActivity.class, dialogScreen).setup().get();
        PinkAlertDialog dialog = (PinkAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Really?", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals("ok", clicks.get(0));
        // OK must both reach the caller's listener and finish the host screen.
        assertTrue(host.isFinishing());

        PinkAlertDialog plain = new PinkAlertDialog(page, "Title", "Content");
        plain.setListener(listener);
        plain.show();
        // Shown directly, the same dialog calls onCancel for btnCancle and dismisses itself.
        plain.findViewById(R.id.btnCancle).performClick();
        assertEquals("cancel", clicks.get(1));
        assertFalse(plain.isShowing());
    }

    /** The drag-to-close preview fetches a picture that is only on the web. */
    @Test
    public void previewFetchesAPictureThatIsOnlyOnTheWeb() throws Exception {
        Application app = AccountTests.start();
        // A device gives every app a native library folder; SoLoader (in Fresco's init) needs it.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        ImageLoader.init(app, false);
        // Try-with-resources closes the server; answer registers the body served for "/a.png".
        try (LoopbackServer server = new LoopbackServer().answer("/a.png", "picture")) {
            PreviewImageModel picture = new PreviewImageModel();
            picture.url = server.url() + "/a.png";
            Intent intent = new Intent(app, PreviewImageWithDragCloseActivity.class)
                    .putExtra(PreviewImageWithDragCloseActivity.EXTRA_CONFIG, new PreviewUiConfig(Collections.singletonList(picture), 0));
            Robolectric.buildActivity(PreviewImageWithDragCloseActivity.class, intent).setup();
            // Whether this host can decode it or not, the picture is asked of its server.
            assertTrue(AccountTests.waitFor(() -> server.requests.contains("GET /a.png")));
        } finally {
            Fresco.shutDown();
        }
    }
}
