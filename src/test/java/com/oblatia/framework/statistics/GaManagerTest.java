/*
 * Checks GaManager and the batch sync against the local GaDAO table. The user is supplied by
 * naming SignedInUser in IFrameworkFunction.value, a static setting that each test overwrites and
 * restore puts back. The first test only stores events. The second lets GaSyncManager send them to
 * a StandInServer and watches the table shrink.
 */
package com.oblatia.framework.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.statistics.batch.a.GaConfig;
import com.oblatia.framework.statistics.batch.a.GaHelper;
import com.oblatia.framework.statistics.batch.b.GaSyncManager;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDAO;
import com.oblatia.framework.summer.data.IFrameworkFunction;
import com.velnenex.account.AccountTests;
import com.velnenex.account.StandInSignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GaManagerTest {
    /**
     * The value before the test changed it, read when the test instance is created.
     */
    private final String registered = IFrameworkFunction.value;

    /** The signed-in user, as the app's framework protocol answers it. */
    public static class SignedInUser {
        /**
         * The tests expect stored beans to carry this id, 7, and the mode 2 below.
         */
        public long getRealUserId() {
            return 7;
        }

        public int getMode() {
            return 2;
        }
    }

    @After
    public void restore() {
        IFrameworkFunction.value = registered;
    }

    @Test
    public void eventsAreStoredForTheBatchWithUserAndAttributes() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        IFrameworkFunction.value = SignedInUser.class.getName();
        GaManager ga = GaManager.getInstance(app);
        ga.setConfig(new StatisticsConfig());
        // Storage only: the batch upload is switched off so nothing leaves this machine.
        GaConfig storeOnly = new GaConfig();
        // With upload off, uploadEvent only writes the bean.
        storeOnly.enableUpload = false;
        GaHelper.getInstance().setConfig(storeOnly);

        HashMap<String, Object> params = new HashMap<>();
        params.put("k", "v");
        ga.uploadEvent("/event-test", params);

        List<GaBean> beans = GaDAO.getInstance(app).getAllBeans();
        // Beans already in the table are not deleted here, so the newest one, last in getAllBeans,
        // is taken.
        GaBean bean = beans.get(beans.size() - 1);
        assertEquals("/event-test", bean.path);
        assertEquals(7, bean.uid);
        assertEquals(2, bean.mode);
        // Attributes are stored as JSON text, so the pair appears as "k":"v".
        assertTrue(bean.attributes, bean.attributes.contains("\"k\":\"v\""));
    }

    @Test
    public void aSyncOfMoreThan5000EventsKeepsTheOnesItDidNotSend() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            Application app = StandInSignIn.pointAt(server.url());
            IFrameworkFunction.value = SignedInUser.class.getName();
            GaHelper.getInstance().setConfig(new GaConfig());
            GaDAO dao = GaDAO.getInstance(app);
            // Starts from an empty table so the counts below are exact.
            dao.deleteAllBeans();
            List<GaBean> stored = new ArrayList<>();
            // 5001 events, one more than the 5000 the server is expected to receive.
            for (int i = 0; i < 5001; i++) {
                GaBean bean = new GaBean();
                bean.path = "/ga-" + i;
                stored.add(bean);
            }
            dao.insertBeans(stored);

            GaSyncManager.getInstance().uploadIfEnabled(app);

            // Waits until at most one bean is left.
            assertTrue(AccountTests.waitFor(() -> dao.getAllBeans().size() <= 1));
            assertEquals(5000, server.gaEvents().size());
            // The bean left over is the first one inserted, /ga-0.
            assertEquals("/ga-0", dao.getAllBeans().get(0).path);
        } finally {
            server.stop();
        }
    }
}
