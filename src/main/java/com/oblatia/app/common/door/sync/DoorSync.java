/*
 * Runs the door config sync and hands the result to registered listeners. syncDoor reads the
 * stored timestamp from DoorConfig, resets ConfigSwitchManager when it is "0", and passes it to
 * DoorRequestManager. FetchTask runs that sync on the AsyncTask thread pool. The start callback
 * fires on the UI thread first. The worker step then parses the returned JSON array, saves each
 * typed config in DoorStore and notifies the ConfigSwitchManager listeners. Finally the finish
 * step runs the end callback and dispatches a completion event.
 */
package com.oblatia.app.common.door.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.oblatia.app.common.door.ConfigSwitchManager;
import com.oblatia.app.common.door.DoorStore;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manager to sync door configs
 */
public class DoorSync {
    private static DoorSync instance;
    private static Context appContext;
    private DoorRequestManager requestManager;
    private DoorSync(Context context) {
        appContext = context;
        requestManager = new DoorRequestManager(context);
    }

    /**
     * Later calls ignore their context argument and return the instance built on the first call.
     */
    public static DoorSync getInstance(Context context) {
        if (instance == null) {
            instance = new DoorSync(context);
        }
        return instance;
    }

    /**
     * sync the config data
     */
    public HttpResult syncDoor() {
        com.oblatia.app.common.door.DoorConfig config = com.oblatia.app.common.door.DoorConfig.getInstance();
        String timestamp = config.readTimestamp(this.appContext);
        // The reset happens before the request, and the same "0" is still sent as the timestamp
        // header.
        if ("0".equals(timestamp)) {
            // reset
            ConfigSwitchManager.reset(appContext);
        }
        return this.requestManager.requestDoor(timestamp);
    }
    
    /**
     * Starts an asynchronous sync without callbacks
     */
    public void startSync() {
        syncAsync(null, null);
    }

    public void syncAsync(DoorCallback onStart, DoorCallback onFinish) {

        FetchTask task = new FetchTask(onStart, onFinish);
        
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting
        // behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class FetchTask extends AsyncTask<Void, Object, Void> {
        
        private final DoorCallback startCallback;

        private final DoorCallback finishCallback;

        public FetchTask(DoorCallback onStart, DoorCallback onFinish) {
            startCallback = onStart;
            finishCallback = onFinish;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (startCallback != null)
                startCallback.onDone();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return doSync(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishSync(aVoid);
        }

        /**
         * Runs on the worker thread. Only a non-null result with a non-null body is parsed, so a
         * failed request leaves stored configs untouched and still reaches the finish step.
         */
        protected Void doSync(Void... params) {
            DoorSync doorSync = DoorSync.getInstance(appContext);
            HttpResult result = doorSync.syncDoor();
            if (result != null && result.getResult() != null) {
                parseAndSave(appContext, result.getResult().toString());
            }
            return null;
        }
        
        /**
         * Runs on the UI thread whether or not anything was parsed. The finish callback runs
         * before the completion event is dispatched.
         */
        protected void finishSync(Void result) {
            super.onPostExecute(result);
            if (finishCallback != null)
                finishCallback.onDone();
            // notify that the door sync has finished
            EventDispatcher.getInstance().dispatch(-4082, "");
        }
    }

    /**
     * Each array element must be a JSON object. Every element with a non-blank type is saved under
     * that type, and a later duplicate type replaces the earlier one in the map. For example,
     * [{"type":"a"},{"type":""}] saves only "a". A non-object element or a malformed string ends
     * the loop: configs saved before it stay saved, but no listener is notified.
     */
    public void parseAndSave(Context context, String dataString) {
        HashMap<String, JSONObject> configs = new HashMap<String, JSONObject>();
        try {
            JSONArray array = new JSONArray(dataString);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject config = array.getJSONObject(i);
                String type = config.optString("type");

                if (!StringUtils.isBlank(type)) {
                    configs.put(type, config);
                    DoorStore.save(type, config.toString(), context);
                }
            }

            dispatchToListeners(configs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the registered listeners rather than the parsed configs. A type with no listener is
     * therefore only stored, and each listener is called at most once per sync.
     */
    private void dispatchToListeners(HashMap<String, JSONObject> configs) {
        Map<String, com.oblatia.app.common.door.DoorListener> map = ConfigSwitchManager.listeners;
        
        for (Map.Entry<String, com.oblatia.app.common.door.DoorListener> entry: map.entrySet()) {
            String type = entry.getKey();
            com.oblatia.app.common.door.DoorListener listener = entry.getValue();
            if (configs.containsKey(type)) {
                listener.onConfigChanged(configs.get(type));
            }
        }
    }
}
