/*
 * Tests that DetectorManager's signed JSON carries the battery voltage and a matching "sign"
 * field. The test sends a sticky battery broadcast with a voltage of 3850, builds the record,
 * takes "sign" out of it, and signs the remaining JSON text again with the security SDK singleton
 * to compare the two.
 */
package com.oblatia.detector;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.lingan.securitysdk.SecuritySDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetectorManagerTest {

    @Test
    public void deviceRecordCarriesTheBatteryVoltageAndItsSignature() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 3850);
        // Sticky, so the broadcast can still be read after it was sent.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);

        JSONObject record = new JSONObject(DetectorManager.getInstance(RuntimeEnvironment.getApplication()).toSignedJson());
        assertEquals(3850, record.getInt("voltage"));
        // remove returns the signature and leaves the JSON without it, so the signature is checked
        // against the record minus its "sign" field.
        String sign = (String) record.remove("sign");
        assertEquals(SecuritySDK.getInstance().sign(record.toString()), sign);
    }
}
