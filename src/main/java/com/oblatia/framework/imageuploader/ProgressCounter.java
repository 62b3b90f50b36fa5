/*
 * A plain mutable holder with no logic. id, paths and progressMap are set and read independently,
 * and nothing here keeps the map's keys in step with the path list or checks the 0 to 100 range.
 */
package com.oblatia.framework.imageuploader;

import java.util.HashMap;
import java.util.List;

/**
 * Per-file progress (0 to 100) of one batch.
 */
public class ProgressCounter {
    private int id;
    private List<String> paths;
    private HashMap<String, Integer> progressMap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public HashMap<String, Integer> getProgressMap() {
        return progressMap;
    }

    public void setProgressMap(HashMap<String, Integer> progressMap) {
        this.progressMap = progressMap;
    }
}
