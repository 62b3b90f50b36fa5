/*
 * Builds a new one-entry map that pairs the key McApplicationInit with a fully qualified class
 * name string.
 */
package com.oblatia.usopp.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Usopp模块
 */
public class UsoppDataFileMcApplicationInit {
    public static Map<String, String> getUsoppData() {
        Map<String, String> map = new HashMap<>();
        map.put("McApplicationInit","com.velnenex.menstrualcycle.application.McApplicationInit");

        return map;
    }

}
