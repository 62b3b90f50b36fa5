/*
 * Reads provinces and cities from the bundled region list and hospitals from a StandInServer.
 * Hospitals for two cities are registered, and only the chosen city's must come back. The server
 * starts only after the region lookups, so those lookups are shown not to depend on it. After
 * stop, the same fetch must return an empty list and not throw.
 */
package com.velnenex.ui.activity.my.myprofile.myhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velnenex.account.AccountTests;
import com.velnenex.account.StandInSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.server.StandInServer;

/**
 * Province and city come from the bundled list, the hospitals of the chosen city from
 * the server (the stand-in, through the host switch); a failed request gives an empty list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HospitalTest {

    @Test
    public void provinceCityThenHospitals() throws Exception {
        Application app = AccountTests.start();
        HospitalRepository repository = HospitalRepository.getInstance();
        List<HospitalArea> provinces = repository.getProvinces(app);
        // Indexes 2 and 1 depend on the order of the bundled list, so reordering it breaks these
        // checks.
        assertEquals("广东省", provinces.get(2).name);
        List<HospitalArea> cities = repository.getChildRegions(app, provinces.get(2).id);
        assertEquals("深圳市", cities.get(1).name);

        StandInServer server = StandInServer.start(0);
        server.addHospital(cities.get(1).id, "市人民医院");
        // A hospital in a neighbouring city must be filtered out, and that is why the size below
        // is exactly 1.
        server.addHospital(cities.get(0).id, "Other city hospital");
        // Pointing the app at the server is what routes the hospital request to it.
        StandInSignIn.pointAt(server.url());
        try {
            List<HospitalArea> hospitals = repository.fetchHospitals(app, cities.get(1).id);
            assertEquals(1, hospitals.size());
            assertEquals("市人民医院", hospitals.get(0).name);
        } finally {
            server.stop();
        }
        // This runs after stop(), so the request fails and fetchHospitals is expected to return an
        // empty list.
        assertTrue(repository.fetchHospitals(app, cities.get(1).id).isEmpty());
    }
}
