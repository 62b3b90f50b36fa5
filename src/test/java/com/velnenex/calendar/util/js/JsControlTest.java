package com.velnenex.calendar.util.js;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.velnenex.calendar.mananger.js.jsevaluator.interfaces.JsResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The algorithm scripts run in Rhino: the function's return value and what the script hands to
 * android_mc both come back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsControlTest {

    @Test
    public void scriptResultAndCallbackComeBack() {
        String script = "function averageCycle(json) {"
                + " var cycles = JSON.parse(json); var sum = 0;"
                + " for (var i = 0; i < cycles.length; i++) { sum += cycles[i]; }"
                + " var avg = Math.round(sum / cycles.length);"
                + " android_mc.callback(avg);"
                + " return '' + avg; }";
        final List<String> results = new ArrayList<String>();
        String returned = new JsControl().runScript(new JsResultCallback() {
            @Override
            public void onResult(String result) {
                results.add(result);
            }
        }, script, "averageCycle", new Object[]{"[28, 30, 29]"});
        assertEquals("29", returned);
        assertEquals(1, results.size());
        assertEquals("29", results.get(0));
    }
}
