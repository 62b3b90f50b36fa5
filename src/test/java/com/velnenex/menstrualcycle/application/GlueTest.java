/*
 * Drives small pieces that tie the app together, each through its public entry, and checks only
 * the visible result. Covered are the rating dialog after HomeActivity starts, McContentProvider
 * creating the database at version 4, and WXEntryActivity finishing on a WeChat request. The
 * account router and icon font are obtained as ProtocolInterpreter proxies, and IntentCache is
 * checked handing a stored intent out once. Settings are written through AppSettings before the
 * screen that reads them is built.
 */
package com.velnenex.menstrualcycle.application;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.TextView;

import com.oblatia.framework.summer.ProtocolInterpreter;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.velnenex.account.protocol.AccountRouterStub;
import com.velnenex.calendar.procotol.IconfontProtocal;
import com.velnenex.menstrualcycle.iconfont.AppSettings;
import com.velnenex.menstrualcycle.iconfont.DayTextHelper;
import com.velnenex.menstrualcycle.iconfont.IntentCache;
import com.velnenex.menstrualcycle.ui.HomeActivity;
import com.velnenex.menstrualcycle.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.velnenex.menstrualcycle.AppProcessRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rating prompt, content provider, WeChat callback, protocol bridge, icon font, pending intent store. */
@RunWith(AppProcessRunner.class)
public class GlueTest {

    /**
     * Taken once per test instance; every test here uses this object for shadows, the database
     * path and new views.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeAsksForARatingOnAListedLaunchCount() {
        // The prompt is switched on, its list of trigger counts is "[3]", and the count is set to
        // 3, so the current count matches the one listed entry.
        AppSettings.setOpen(true);
        AppSettings.setTipShowText("[3]");
        AppSettings.setGoodCommentCount(3);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Moves the main looper's clock six seconds ahead, so a prompt posted with a delay during
        // setup has come due; a plain idle would run only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void contentProviderOpensTheAppDatabaseAtVersion4() {
        McContentProvider provider = Robolectric.setupContentProvider(McContentProvider.class, McContentProvider.AUTHORITY);
        // Any query makes the provider open its database; the cursor is closed at once because
        // only that side effect is needed.
        provider.query(android.net.Uri.parse("content://" + McContentProvider.AUTHORITY + "/sqlite_master"), null, null, null, null).close();
        // Opened read-only by file path, so the version read is the one the provider's open left
        // in the file.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("menstrual.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(4, db.getVersion());
        db.close();
    }

    @Test
    public void weChatMessageWithAnyExtTextClosesTheCallbackScreen() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        // The ext text is not a valid URI, and the screen must still finish rather than fail on
        // it.
        req.message.messageExt = "::not a uri::";
        entry.onReq(req);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void protocolBridgeRoutesTheAccountModuleToTheAppScreens() {
        // ProtocolInterpreter builds an object for the account module's router interface; the
        // calls below go through it to the app's screens and settings.
        AccountRouterStub router = ProtocolInterpreter.getDefault().create(AccountRouterStub.class);
        assertTrue(router.isAppFistStart());
        AppSettings.setFirstStartDone();
        // The same proxy flips its answer once AppSettings records the first start, so it reads
        // the setting on each call rather than once.
        assertFalse(router.isAppFistStart());
        router.jumpToHomeActivity();
        // Popping the next started intent shows that jumpToHomeActivity launched HomeActivity
        // through the application.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void iconFontDrawsGlyphsWithTheBundledTypeface() {
        IconfontProtocal iconfont = ProtocolInterpreter.getDefault().create(IconfontProtocal.class);
        Drawable icon = iconfont.getIconfont("✓");
        // A positive bound width shows the drawable was sized for the glyph instead of left empty.
        assertTrue(icon.getBounds().width() > 0);
        TextView text = new TextView(app);
        iconfont.setIconfontByString(text);
        // assertSame requires the very typeface instance DayTextHelper holds, not just an equal
        // one.
        assertSame(DayTextHelper.getInstance(app).getIconTypeface(), text.getTypeface());
    }

    @Test
    public void pendingIntentIsHandedOutOnce() {
        IntentCache.getInstance().setPendingIntent(new Intent("open"));
        // takePendingIntent returns the stored intent and clears it, which is why the second call
        // returns null.
        assertEquals("open", IntentCache.getInstance().takePendingIntent().getAction());
        assertNull(IntentCache.getInstance().takePendingIntent());
    }
}
