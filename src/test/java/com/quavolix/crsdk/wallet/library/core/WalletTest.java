/*
 * Checks that ViewHelper uses the wallet class named by an activity's RequiresWallet annotation,
 * creates that wallet in onCreate and links it to the activity. A new helper given the wallet's id
 * in a saved bundle must return the same object. A helper for an activity without the annotation
 * has no wallet. ScreenWallet records the bundle its own onCreate received, so the test can see
 * that it ran.
 */
package com.quavolix.crsdk.wallet.library.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalletTest {

    public static class ScreenWallet extends ActivityWallet {
        Bundle created;

        @Override
        protected void onCreate(Activity view, Bundle savedInstanceState) {
            // A null saved state is replaced by an empty bundle, so a non-null created shows that
            // onCreate ran even on a first start.
            created = savedInstanceState == null ? new Bundle() : savedInstanceState;
        }
    }

    @RequiresWallet(ScreenWallet.class)
    public static class Screen extends Activity {
    }

    @Test
    public void aScreenGetsItsWalletAndFindsItAgainAfterRecreation() {
        Screen screen = Robolectric.buildActivity(Screen.class).get();
        ViewHelper<ScreenWallet> helper = new ViewHelper<ScreenWallet>(screen);
        helper.onCreate(null);
        ScreenWallet wallet = helper.getWallet();
        assertNotNull(wallet.created);
        assertSame(screen, wallet.getView());

        Bundle saved = new Bundle();
        // The wallet's id under WALLET_ID is what a saved instance state would carry. The
        // recreated helper must return the existing wallet instead of building a new one.
        saved.putString(ViewHelper.WALLET_ID, wallet.id);
        ViewHelper<ScreenWallet> recreated = new ViewHelper<ScreenWallet>(screen);
        recreated.onCreate(saved);
        assertSame(wallet, recreated.getWallet());

        // A plain Activity has no RequiresWallet annotation, so its helper creates no wallet and
        // getWallet gives null.
        ViewHelper<BaseWallet> plain = new ViewHelper<BaseWallet>(Robolectric.buildActivity(Activity.class).get());
        plain.onCreate(null);
        assertNull(plain.getWallet());
    }
}
