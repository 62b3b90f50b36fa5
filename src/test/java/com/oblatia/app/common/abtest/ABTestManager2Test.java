/*
 * Robolectric tests of ABTestManager2's experiment cache. The first test saves an experiment JSON
 * and checks lookup by alias, the status of each experiment, the JSON kept in ABTestPref, and the
 * merging of local experiment lists. The second test checks that the framework's ABTestManager2,
 * used by the request headers, reports the same experiment ids and isolation id. Each test
 * initialises AppContext before calling the managers.
 */
package com.oblatia.app.common.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.oblatia.framework.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ABTestManager2Test {

    @Test
    public void cachesTheExperimentsAndTheirIsolation() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());

        ABTestManager2.saveBean(context, "{\"home_exp\":{\"exp_id\":7,\"isol_type\":\"1\",\"isol_id\":\"i1\"},\"feed_exp\":{\"exp_id\":8}}");

        assertEquals(7, ABTestManager2.getAlias(context, "home_exp").getExp_id());
        assertNull(ABTestManager2.getAlias(context, "missing"));
        // Three cases are fixed here: home_exp with isol_type "1" gives 1, feed_exp with only
        // exp_id gives 2, and an unknown alias gives 0.
        assertEquals(1, ABTestManager2.getExpStatus(context, "home_exp"));
        assertEquals(2, ABTestManager2.getExpStatus(context, "feed_exp"));
        assertEquals(0, ABTestManager2.getExpStatus(context, "missing"));
        assertEquals("the JSON is kept for the next start",
                "{\"home_exp\":{\"exp_id\":7,\"isol_type\":\"1\",\"isol_id\":\"i1\"},\"feed_exp\":{\"exp_id\":8}}",
                ABTestPref.getInstance(context).getBeanJson());

        // The two lists overlap at "b", and the merge must hold it once. Comparing sets checks the
        // members but not their order.
        ABTestManager2.addLocalExp("a,b");
        ABTestManager2.addLocalExp("b,c");
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")),
                new HashSet<>(Arrays.asList(ABTestManager2.getLocalExp().split(","))));
        assertTrue(ABTestPref.getInstance(context).getLocalExpSet().contains("c"));
    }

    @Test
    public void theRequestHeadersReadTheCachedExperimentsThroughTheFrameworkForwarder() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        ABTestManager2.saveBean(context, "{\"home_exp\":{\"exp_id\":7,\"isol_id\":\"i1\"},\"feed_exp\":{\"exp_id\":8}}");
        ABTestManager2.addLocalExp("a");

        // HeaderInterceptor, RequestParams and GaBean ask the framework's copy (IABTestFunction).
        com.oblatia.framework.abtest.ABTestManager2 headers = com.oblatia.framework.abtest.ABTestManager2.getInstance();
        // The framework copy must list exp ids 7 and 8 from the saved JSON plus the local "a".
        // containsAll allows extra entries and any order, and String.valueOf turns a null into
        // "null" instead of throwing.
        assertTrue(String.valueOf(headers.getExp()), Arrays.asList(String.valueOf(headers.getExp()).split(","))
                .containsAll(Arrays.asList("7", "8", "a")));
        // The isolation id comes from home_exp's isol_id even though this JSON has no isol_type.
        assertEquals("i1", headers.getIsol());
    }
}
