package com.oblatia.usopp.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Task table for FrameworkApplicationTest, in the form the app's generated tables take.
 */
public class UsoppDataFileFrameworkAppTestTask {
    public static Map<String, String> getUsoppData() {
        Map<String, String> map = new HashMap<>();
        map.put("FrameworkAppTestTask", "com.oblatia.framework.base.FrameworkApplicationTest$RecordingTask");
        return map;
    }
}
