/*
 * A process-wide singleton keeps, for each batch id, an insertion-ordered map from path to result,
 * and every method is synchronized on it. Callers register the paths first and report each result
 * with updateStatus. They then query isAllFinished, isAllSuccess and getFailedPaths, and call
 * remove when done.
 */
package com.oblatia.framework.imageuploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-file outcome of each batch (null while the file is still uploading), keyed like
 * {@link UploadProgressManager}.
 */
public class UploadStatusManager {
    private static UploadStatusManager instance;
    private final HashMap<Integer, LinkedHashMap<String, Boolean>> batches = new HashMap<Integer, LinkedHashMap<String, Boolean>>();

    public static synchronized UploadStatusManager getInstance() {
        if (instance == null) {
            instance = new UploadStatusManager();
        }
        return instance;
    }

    /**
     * Registering an id again replaces its old states. Duplicate paths collapse into one entry,
     * which keeps the first position.
     */
    public synchronized void register(int id, List<String> paths) {
        LinkedHashMap<String, Boolean> states = new LinkedHashMap<String, Boolean>();
        for (String path : paths) {
            states.put(path, null);
        }
        batches.put(id, states);
    }

    public synchronized void updateStatus(int id, String path, boolean success) {
        Map<String, Boolean> states = batches.get(id);
        // Unknown ids and paths not registered for the id are ignored, so a result that arrives
        // after remove changes nothing.
        if (states != null && states.containsKey(path)) {
            states.put(path, success);
        }
    }

    public synchronized boolean isAllFinished(int id) {
        Map<String, Boolean> states = batches.get(id);
        // An unknown id gives false, but an empty batch gives true, because it holds no null.
        return states != null && !states.containsValue(null);
    }

    public synchronized boolean isAllSuccess(int id) {
        Map<String, Boolean> states = batches.get(id);
        // Unlike isAllFinished, this treats an empty batch as not successful.
        if (states == null || states.isEmpty()) {
            return false;
        }
        for (Boolean s : states.values()) {
            if (!Boolean.TRUE.equals(s)) {
                return false;
            }
        }
        return true;
    }

    public synchronized List<String> getFailedPaths(int id) {
        List<String> failed = new ArrayList<String>();
        Map<String, Boolean> states = batches.get(id);
        if (states != null) {
            for (Map.Entry<String, Boolean> e : states.entrySet()) {
                if (Boolean.FALSE.equals(e.getValue())) {
                    failed.add(e.getKey());
                }
            }
        }
        return failed;
    }

    public synchronized void remove(int id) {
        batches.remove(id);
    }
}
