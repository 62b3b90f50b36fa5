/*
 * Loads the panel configuration on a background task. It reads the full catalogue from the
 * panel_item.json asset, then takes a grouping JSON from preferences, or from the panel.json asset
 * when nothing is stored, and splits it into one PanelBean list per group key. It then asks the
 * server for a grouping newer than the stored timestamp, and a successful reply is saved under
 * ORDER_KEY and applied over the same lists. The public list fields are replaced as whole objects
 * on the background thread, so readers see the previous lists until the new ones are assigned.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.MapRequestParams;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.AsyncRunnable;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.mananger.CalendarBaseManager;
import com.velnenex.calendar.util.AssetFileUtils;
import com.velnenex.calendar.util.panel.model.PanelBean;
import com.velnenex.period.base.api.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanelManager extends CalendarBaseManager {
    public static final String TIMESTAMP_KEY = "panel_timestamp";
    public static final String ORDER_KEY = "panel_order";
    private static final String TAG = "PanelManager";
    public List<PanelBean> basePanels = new ArrayList<>();
    public List<PanelBean> extraPanels = new ArrayList<>();
    public List<PanelBean> toolPanels = new ArrayList<>();
    public List<PanelBean> healthPanels = new ArrayList<>();
    public List<PanelBean> momPanels = new ArrayList<>();
    public List<PanelBean> babyPanels = new ArrayList<>();
    public List<PanelBean> articlePanels = new ArrayList<>();
    public List<PanelBean> allPanels = new ArrayList<>();
    public List<PanelBean> vipPanels = new ArrayList<>();
    private static PanelManager instance;

    /**
     * Created on the first call with the application context from CalendarApp.
     */
    public static PanelManager getInstance() {
        if (instance == null) {
            Context context = CalendarApp.getContext();
            instance = new PanelManager(context);
        }
        return instance;
    }


    public PanelManager(Context context) {
        super(context);
    }

    public void reload() {
        loadPanels();
    }

    /**
     * All steps run in order on one background task: catalogue, local grouping, then the server
     * update. The blocking network request therefore stays off the caller's thread, and the local
     * lists are in place before the server reply overrides them.
     */
    public void loadPanels() {
        TaskManager.getInstance().postRunnableDefault("calendar", new AsyncRunnable() {
            @Override
            public void run() {
                //加载面板配置
                String panelJson = AssetFileUtils.readAsset(AppContext.getContext(), "panel_item.json");
                allPanels = JSON.parseArray(panelJson, PanelBean.class);
                String orderJson = loadOrderJson();
                applyPanelJson(orderJson);
                updatePanelConfig();
            }
        });


    }

    /**
     * A grouping saved from an earlier server reply wins, and an empty or missing preference falls
     * back to the bundled asset.
     */
    private String loadOrderJson() {
        String orderJson = PreferenceUtils.getString(ORDER_KEY, context);
        if (StringUtils.isEmpty(orderJson)) {
            return AssetFileUtils.readAsset(context, "panel.json");
        } else {
            return orderJson;
        }
    }

    /**
     * Group keys "0", "2", "11", "12", "13", "3", "4" and "110" each fill their own list. Any
     * exception stops partway, so the lists assigned before the failure are replaced, while the
     * later lists and the timestamp keep their old values.
     */
    private void applyPanelJson(String json) {
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            basePanels = parsePanelList(jsonObject, "0");
            extraPanels = parsePanelList(jsonObject, "2");
            toolPanels = parsePanelList(jsonObject, "11");
            healthPanels = parsePanelList(jsonObject, "12");
            momPanels = parsePanelList(jsonObject, "13");
            babyPanels = parsePanelList(jsonObject, "3");
            articlePanels = parsePanelList(jsonObject, "4");
            vipPanels = parsePanelList(jsonObject, "110");
            // The timestamp saved here is sent with the next server request, so only a newer
            // configuration is returned.
            PreferenceUtils.putLong(TIMESTAMP_KEY, context, StringUtils.toLong(jsonObject.getString("timestamp")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for a panel order newer than the stored timestamp. A newer one is kept under
     * ORDER_KEY and applied, so the next load starts from it.
     */
    private void updatePanelConfig() {
        // On the first run the stored timestamp defaults to 0.
        HttpResult<ApiResponse> result = fetchPanelConfig(PreferenceUtils.getLong(TIMESTAMP_KEY, context, 0));
        if (result != null && result.isSuccess() && result.getResult() != null && result.getResult().isSuccess()
                && result.getResult().getData() != null) {
            // The reply data is turned back into a JSON string, so the same string is stored and
            // read back through loadOrderJson on later loads.
            String orderJson = JSON.toJSONString(result.getResult().getData());
            PreferenceUtils.putString(ORDER_KEY, orderJson, context);
            applyPanelJson(orderJson);
        }
    }

    /**
     * Returns the result directly and returns null when the request throws, and updatePanelConfig
     * treats null as no update.
     */
    private HttpResult<ApiResponse> fetchPanelConfig(long timestamp) {
        Map<String, String> maps = new HashMap<>();
        maps.put("timestamp", timestamp + "");
        try {
            HttpClient httpClient = new HttpClient();
            return requestWithinParseJson(httpClient, ApiEndpoint.diaryPanel.getUrl(), ApiEndpoint.diaryPanel.getMethod(), new MapRequestParams(maps), ApiResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private List<PanelBean> parsePanelList(JSONObject jsonObject, String key) {
        List<PanelBean> panelBeanList = new ArrayList<>();
        // Each parsed bean gets init() before the list is returned to the caller.
        panelBeanList = JSON.parseArray(jsonObject.getString(key), PanelBean.class);
        for (PanelBean panelBean : panelBeanList) {
            panelBean.init();
        }

        return panelBeanList;
    }
}
