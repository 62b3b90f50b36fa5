package com.velnenex.account.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.framework.ui.model.RegionModel;
import com.velnenex.account.AccountTests;
import com.velnenex.account.StandInSignIn;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.ui.activity.user.controller.UserProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.server.StandInServer;

/**
 * The address picker's regions come from the bundled region database, copied out on
 * first use; the address is saved to the server and loaded back from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressTest {

    @Test
    public void regionsAreReadAfterTheCopy() throws Exception {
        Application app = AccountTests.start();
        AddressController controller = AddressController.getInstance();
        // Provinces stay empty until the copy finishes, which is why the next line polls instead
        // of reading at once.
        controller.openAddressDatabase(app);
        assertTrue(AccountTests.waitFor(() -> !controller.getProvinces().isEmpty()));
        List<RegionModel> provinces = controller.getProvinces();
        assertEquals("北京市", provinces.get(0).name);
        // Children are looked up by the parent's code; 440000's first child is expected to be 广州市.
        List<RegionModel> cities = controller.getChildRegions(440000);
        assertEquals("广州市", cities.get(0).name);
        assertEquals("天河区", controller.getRegionNameByCode(440106));
    }

    @Test
    public void aSavedAddressIsLoadedBackFromTheServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            Application app = StandInSignIn.pointAt(server.url());
            StandInSignIn.signIn(app, "13800000003");
            AccountPrefs prefs = AccountPrefs.getInstance(app);
            // A one-element array lets the anonymous callback set a flag, since only effectively
            // final locals can be captured.
            final boolean[] saved = {false};
            // As the contact screen saves it: a new address (no id yet) with its region codes.
            UserProfileManager.getInstance().saveAddress(app, prefs.getUserAddressAid(), "Amy", "1 Tianhe Road",
                    "510000", "13800000003", 440000, 440100, 440106, new UserProfileManager.AddressCallback() {
                        @Override
                        public void onSuccess() {
                            saved[0] = true;
                        }

                        @Override
                        public void onError(String message) {
                        }
                    });
            // The callback alone is not enough; a non-empty address id shows the id from the
            // server was stored.
            assertTrue(AccountTests.waitFor(() -> saved[0] && !prefs.getUserAddressAid().isEmpty()));

            // Nothing kept on this device: the contact screen loads it from the server.
            prefs.setUserAddressAid("");
            // The address and the district code are cleared too, so the values checked after
            // loading can only come from the server.
            prefs.setUserAddress("");
            prefs.setUserQuId(0);
            final boolean[] loaded = {false};
            UserProfileManager.getInstance().loadAddress(app, () -> loaded[0] = true);
            assertTrue(AccountTests.waitFor(() -> loaded[0]));
            assertEquals("1 Tianhe Road", prefs.getUserAddress());
            assertEquals(440106, prefs.getUserQuId());
            assertTrue(!prefs.getUserAddressAid().isEmpty());
        } finally {
            // Stopping in finally shuts the server down even when an assertion above fails.
            server.stop();
        }
    }
}
