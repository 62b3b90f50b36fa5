/*
 * Lists the bound devices and unbinds one through AccountDeviceController, reading the results as
 * AccountSafeEvents from the default EventBus. The test registers itself as the subscriber, and
 * onEvent collects each event in arrival order. The server answers /v2/protect with one device,
 * model Pixel with openudid u-1. The test waits for the first event and checks its device list. It
 * then unbinds u-1, waits for a second event, and checks that the second request carried that id.
 */
package com.velnenex.account.safe.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velnenex.account.AccountTests;
import com.velnenex.account.LoopbackServer;
import com.velnenex.account.safe.event.AccountSafeEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bound-device list is fetched and handed to the screen as an event; unbinding one
 * is confirmed the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoundDevicesTest {

    /**
     * Synchronized because events are added on the delivering thread while waitFor's lambda reads
     * the size.
     */
    private final List<AccountSafeEvent> events = Collections.synchronizedList(new ArrayList<AccountSafeEvent>());

    /**
     * This EventBus finds subscriber methods by the name onEvent, which is why this method needs
     * no annotation.
     */
    public void onEvent(AccountSafeEvent event) {
        events.add(event);
    }

    @Test
    public void devicesAreListedAndUnbound() throws Exception {
        AccountTests.start();
        EventBus.getDefault().register(this);
        try (LoopbackServer server = new LoopbackServer()) {
            server.answer("/v2/protect", "{\"code\":0,\"data\":[{\"model\":\"Pixel\",\"openudid\":\"u-1\"}]}");
            AccountDeviceController controller = new AccountDeviceController();
            controller.loadBoundDevices();
            assertTrue(AccountTests.waitFor(() -> events.size() == 1));
            // Events are indexed by arrival: 0 is the list answer and 1 is the unbind answer.
            assertEquals(0, events.get(0).what);
            assertEquals("Pixel", events.get(0).accountBindingDeviceModelList.get(0).getModel());

            controller.unbindDevice("u-1");
            assertTrue(AccountTests.waitFor(() -> events.size() == 2));
            assertEquals(4, events.get(1).what);
            // The id may travel in the query or in the body, so both are searched; on failure the
            // request line is shown.
            assertTrue(server.requests.get(1), (server.requests.get(1) + server.bodies.get(1)).contains("u-1"));
        } finally {
            // Unregistering in finally keeps the shared default bus from delivering to this
            // instance in later tests.
            EventBus.getDefault().unregister(this);
        }
    }
}
