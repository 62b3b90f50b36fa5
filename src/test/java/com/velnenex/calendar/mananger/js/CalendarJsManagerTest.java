package com.velnenex.calendar.mananger.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.velnenex.period.base.api.HostConfig;
import com.velnenex.account.LoopbackServer;
import com.velnenex.calendar.TestSettings;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.MenstrualManager;
import com.velnenex.calendar.message.ExtendedCodedMessage;
import com.velnenex.calendar.procotol.router.stub.CalendarRouterMainStub;
import com.velnenex.menstrualcycle.AppProcessRunner;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.sdk.core.FileCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * At the app's delayed start the calendar asks the server which algorithm scripts to use
 * and downloads the average-cycle one; once a period is marked it runs that script in Rhino over
 * the user's periods. It runs in the app (McApplication), whose start-up sets up the downloader.
 */
@RunWith(AppProcessRunner.class)
public class CalendarJsManagerTest {

    private static final String AVERAGE_SCRIPT = "function avgPeroid(user, diaries) {"
            + " var days = JSON.parse(diaries), starts = [];"
            + " for (var i = 0; i < days.length; i++) { if (days[i].is_menstruation_began) {"
            + "  var p = days[i].date.split('-'); starts.push(new Date(p[0], p[1] - 1, p[2]).getTime()); } }"
            + " starts.sort(function (a, b) { return a - b; });"
            + " var gap = (starts[starts.length - 1] - starts[0]) / (starts.length - 1);"
            + " android_mc.callback('' + Math.round(gap / 86400000)); }";

    @Test
    public void theDownloadedAverageScriptRunsOverTheRecordedPeriods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Android binds the downloader's service for the app; Robolectric needs it handed over.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
        CalendarRouterMainStub calendar = TestSettings.startCalendar(app);
        try (LoopbackServer server = new LoopbackServer()) {
            HostConfig.hosts.put("SERVER_CALENDAR", server.url());
            server.answer("/avg.js", AVERAGE_SCRIPT);
            server.answer("/diary_arithmetic", "{\"avgPeroid\":{\"url\":\"" + server.url() + "/avg.js\","
                    + "\"is_disuse\":false,\"is_user_disuse\":false},"
                    + "\"pregnancyOdds\":{\"url\":\"\",\"is_disuse\":true},"
                    + "\"temp_optimize\":{\"url\":\"\",\"is_disuse\":true}}");

            calendar.initCalendarJsManager();
            for (int i = 0; i < 400 && !server.requests.contains("GET /avg.js"); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            assertTrue(server.requests.get(0), server.requests.get(0).startsWith("GET /diary_arithmetic"));
            assertTrue(server.requests.toString(), server.requests.contains("GET /avg.js"));
            // The downloader's completion reaches the app through its service process, which
            // Robolectric does not run: the file is stored where the download's receiver records it.
            File script = new File(app.getFilesDir(), "avg.js");
            Files.write(script.toPath(), AVERAGE_SCRIPT.getBytes(StandardCharsets.UTF_8));
            PreferenceUtils.putString(CalendarJsManager.AVERAGE_LOCAL_KEY, script.getAbsolutePath(), app);

            MenstrualManager periods = CalendarController.getInstance().getCycleManager();
            periods.addMenstrual(TestSettings.daysAgo(90), TestSettings.daysAgo(86));
            periods.addMenstrual(TestSettings.daysAgo(60), TestSettings.daysAgo(56));
            periods.addMenstrual(TestSettings.daysAgo(30), TestSettings.daysAgo(26));
            // What the period panel posts once a period is marked.
            EventBus.getDefault().post(new ExtendedCodedMessage<>(1005));
            for (int i = 0; i < 200 && CalendarJsManager.getInstance(app).getAveragePeriod() == 0; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(25);
            }
            assertEquals(30, CalendarJsManager.getInstance(app).getAveragePeriod());
        }
    }

    /** While the server offers no script, the bundled one averages the gaps between period starts. */
    @Test
    public void theBundledAverageScriptRunsWhileTheServerOffersNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSettings.startCalendar(app);
        CalendarJsManager js = CalendarJsManager.getInstance(app);
        js.registerEventBus();
        // The user's "predict from my average cycle" switch, on.
        js.setUserDisuse(true);
        MenstrualManager periods = CalendarController.getInstance().getCycleManager();
        periods.addMenstrual(TestSettings.daysAgo(86), TestSettings.daysAgo(82));
        periods.addMenstrual(TestSettings.daysAgo(58), TestSettings.daysAgo(54));
        periods.addMenstrual(TestSettings.daysAgo(30), TestSettings.daysAgo(26));
        EventBus.getDefault().post(new ExtendedCodedMessage<>(1005));
        for (int i = 0; i < 200 && js.getAveragePeriod() == 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertEquals(28, js.getAveragePeriod());
    }

    /** A script file cut short in its download reads back as nothing, not as part of the script. */
    @Test
    public void aCutShortEncryptedScriptReadsBackAsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File plain = new File(app.getFilesDir(), "avg.js");
        File encrypted = new File(app.getFilesDir(), "avg.js.enc");
        Files.write(plain.toPath(), AVERAGE_SCRIPT.getBytes(StandardCharsets.UTF_8));
        FileCipher.encryptFile(plain, encrypted, "YOUR_JS_DECRYPT_KEY");
        CalendarJsManager js = CalendarJsManager.getInstance(app);
        assertEquals(AVERAGE_SCRIPT, js.readDecodedFile(encrypted));

        byte[] whole = Files.readAllBytes(encrypted.toPath());
        Files.write(encrypted.toPath(), Arrays.copyOf(whole, whole.length - 5));
        assertEquals("", js.readDecodedFile(encrypted));
    }
}
