/*
 * Saves a logged-in user's id, token and login type through AccountPrefs and UserConfig, then
 * starts UnionLoginController. It waits until TravelerManager can load this app's own traveler and
 * checks the token and account type stored there.
 */
package com.velnenex.framework.biz.ui.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velnenex.account.AccountTests;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.ui.activity.user.login.share.UnionLoginController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * After a login the account is written for the apps that share the login, and read back
 * as this app's last login, which the guide screen offers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnionLoginTest {

    @Test
    public void loggedInAccountIsSavedAndReadBack() throws Exception {
        Application app = AccountTests.start();
        AccountPrefs prefs = AccountPrefs.getInstance(app);
        prefs.saveUser(42, "tok-42");
        prefs.setUserLoginType("wechat");
        UserConfig.getInstance(app).setUserIdToken("tok-42");

        UnionLoginController.getInstance().init(app);
        TravelerManager manager = TravelerManager.getInstance();
        // The condition is polled until loadOwnTraveler returns a traveler; only then is it loaded
        // again for the checks.
        assertTrue(AccountTests.waitFor(() -> manager.loadOwnTraveler() != null));
        TravelerInfo info = manager.loadOwnTraveler();
        assertEquals("tok-42", info.getToken());
        // The login type "wechat" set above must come back as AccountType.WEIXIN, which isNormal
        // rejects, and getUserBoType must map it back to "wechat".
        assertEquals(AccountType.WEIXIN.value(), info.getAccountType());
        assertFalse(AccountType.isNormal(info));
        assertEquals("wechat", TravelerInfo.getUserBoType(info.getAccountType()));
    }
}
