package com.velnenex.ui.activity.my.myprofile.myhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velnenex.account.AccountTests;
import com.velnenex.account.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Job 39: province and city come from the bundled list, the hospitals of the chosen city from
 * the server; a failed request gives an empty list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HospitalTest {

    @Test
    public void provinceCityThenHospitals() throws Exception {
        Application app = AccountTests.start();
        HospitalRepository repository = HospitalRepository.getInstance();
        List<HospitalArea> provinces = repository.getProvinces(app);
        assertEquals("广东省", provinces.get(2).name);
        List<HospitalArea> cities = repository.getChildRegions(app, provinces.get(2).id);
        assertEquals("深圳市", cities.get(1).name);

        try (LoopbackServer server = new LoopbackServer()) {
            server.answer("/gethospitals", "[{\"id\":9001,\"name\":\"市人民医院\",\"parent_id\":302}]");
            List<HospitalArea> hospitals = repository.fetchHospitals(app, cities.get(1).id);
            assertEquals("市人民医院", hospitals.get(0).name);
            assertTrue(server.requests.get(0), server.requests.get(0).startsWith("GET /gethospitals") && server.requests.get(0).contains("cityid=302"));
        }
        try (LoopbackServer refusing = new LoopbackServer()) {
            assertTrue(repository.fetchHospitals(app, 302).isEmpty());
        }
    }
}
