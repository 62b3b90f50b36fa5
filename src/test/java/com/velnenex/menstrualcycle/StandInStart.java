package com.velnenex.menstrualcycle;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.oblatia.framework.storage.PreferenceUtil;
import com.oblatia.framework.storage.PreferenceUtils;
import com.velnenex.menstrualcycle.application.McApplication;
import com.velnenex.period.base.api.HostConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;

import standin.server.StandInServer;

/**
 * The app started as on a phone whose host switch points at the stand-in server: the server is
 * started and saved in the switch before McApplication.onCreate, so that the start's own requests
 * (the virtual id among them) reach it, and not a host that a test points at later.
 */
@Implements(McApplication.class)
public class StandInStart extends ShadowApplication {
    private static StandInServer server;

    @RealObject
    protected McApplication real;

    @Implementation
    public void onCreate() {
        try {
            server = StandInServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        PreferenceUtils.putBoolean(real, "host_switch_status", true);
        PreferenceUtil.saveObject(real, server.hostSwitch(), HostConfig.HOST_SWITCH_FILE_KEY);
        System.out.println("The app's servers are the stand-in server at " + server.url());
        reflector(McApplicationReflector.class, real).onCreate();
    }

    /** The server that this start pointed the app at. */
    public static StandInServer server() {
        return server;
    }

    @ForType(McApplication.class)
    interface McApplicationReflector {
        @Direct
        void onCreate();
    }
}
