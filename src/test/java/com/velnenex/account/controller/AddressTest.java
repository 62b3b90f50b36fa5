package com.velnenex.account.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.framework.ui.model.RegionModel;
import com.velnenex.account.AccountTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Job 38: the address picker's regions come from the bundled region database, copied out on
 * first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressTest {

    @Test
    public void regionsAreReadAfterTheCopy() throws Exception {
        Application app = AccountTests.start();
        AddressController controller = AddressController.getInstance();
        controller.openAddressDatabase(app);
        assertTrue(AccountTests.waitFor(() -> !controller.getProvinces().isEmpty()));
        List<RegionModel> provinces = controller.getProvinces();
        assertEquals("北京市", provinces.get(0).name);
        List<RegionModel> cities = controller.getChildRegions(440000);
        assertEquals("广州市", cities.get(0).name);
        assertEquals("天河区", controller.getRegionNameByCode(440106));
    }
}
