/*
 * Reads the "auto_tracker" remote switch and its configuration through IDoor and answers tracking
 * questions from them. The on/off status is read once and cached in autoTrackState, and the JSON
 * value is parsed into a TraceDoorDataModel on the first successful load and kept. Page tracking
 * uses a whitelist in which a missing model or an empty list means every page is tracked. Binding
 * events are looked up by page name, view path and event type.
 */
package com.quavolix.wukong;

import com.alibaba.fastjson.JSON;
import com.quavolix.anna.plugin.AntiAnna;
import com.quavolix.wukong.model.BindingEventItem;
import com.quavolix.wukong.model.TraceDoorDataModel;
import com.quavolix.wukong.model.TrackPageWhiteItem;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.summer.IDoor;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

@AntiAnna
public class TraceDoorReader {
    private static TraceDoorReader instance;
    private int autoTrackState = 0;
    /**
     * Stays null, and is fetched again on each call, while the value is missing or fails to parse.
     */
    private TraceDoorDataModel model;

    /**
     * Creates the shared instance on first use, locking on the class only while the instance is
     * still null.
     */
    public static TraceDoorReader getInstance() {
        if (instance == null) {
            synchronized (TraceDoorReader.class) {
                if (instance == null)
                    instance = new TraceDoorReader();
            }
        }

        return instance;
    }

    public boolean isPageTracked(String pageClassName) {
        TraceDoorDataModel model = loadModel();
        // Without a configuration every page is tracked; only a non-empty whitelist can leave a
        // page out.
        if (model == null) {
            return true;
        }

        ArrayList<TrackPageWhiteItem> trackPageWhiteList = model.getTrackPageWhiteList();
        if (trackPageWhiteList == null || trackPageWhiteList.size() == 0) {
            return true;
        }

        for (TrackPageWhiteItem i : trackPageWhiteList) {
            if (StringUtils.isEqual(pageClassName, i.getPageName()))
                return true;
        }

        return false;
    }

    /**
     * autoTrackState: 0 not read yet, 1 on, 2 off. The state is set to 1 before the read; if
     * getStatus throws, it goes back to 0 and later calls read again.
     */
    public boolean isAutoTrackEnabled() {
        if (autoTrackState != 0) {
            return autoTrackState == 1;
        }

        try {
            autoTrackState = 1;
            boolean isAuto = ProtocolInterpreter.getDefault().create(IDoor.class).getStatus(AppContext.getContext(), "auto_tracker", true);
            if (!isAuto) {
                autoTrackState = 2;
            }

            return isAuto;
        } catch (Exception e) {
            autoTrackState = 0;
            e.printStackTrace();
        }

        // Reached only after an exception; tracking is then reported as on, and the status is read
        // again on the next call.
        return true;
    }

    public TraceDoorDataModel loadModel() {
        try {
            if (model == null) {
                JSONObject data = ProtocolInterpreter.getDefault().create(IDoor.class).getValue(AppContext.getContext(), "auto_tracker");
                if (data != null) {
                    model = JSON.parseObject(data.toString(), TraceDoorDataModel.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    public BindingEventItem findBindingEvent(String pageName, String viewId, String event) {
        TraceDoorDataModel model = loadModel();
        if (model == null) {
            return null;
        }

        ArrayList<BindingEventItem> bindingEvents = model.getBindingEvents();
        if (bindingEvents == null) {
            return null;
        }

        // The first item that matches all three fields is returned; with no model, no list or no
        // match, the result is null.
        for (BindingEventItem i : bindingEvents) {
            if (StringUtils.isEqual(pageName, i.getPageName())
                    && StringUtils.isEqual(viewId, i.getViewPath())
                    && StringUtils.isEqual(event, i.getEventType())) {
                return i;
            }
        }

        return null;
    }
}
