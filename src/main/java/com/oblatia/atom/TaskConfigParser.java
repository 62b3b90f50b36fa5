/*
 * Turns a semicolon-separated config string into a TaskConfig by scanning its tokens and, for each
 * recognised key (delay, taskName, mode), taking the following token as its value.
 */
package com.oblatia.atom;

import android.text.TextUtils;

public class TaskConfigParser {
    // 写法：delay;1000;taskName;delay_2000;mode;Concurrent
    public static TaskConfig parse(String config) {
        TaskConfig result = null;
        // A null or empty config returns null rather than an empty TaskConfig. For
        // "delay;1000;mode;Concurrent" the result has delay 1000, mode "Concurrent" and taskName
        // unset.
        if (!TextUtils.isEmpty(config)) {
            result = new TaskConfig();
            String[] configs = config.split(";");
            for (int i = 0; i < configs.length; i++) {
                String str = configs[i];
                if (!TextUtils.isEmpty(str)) {
                    if (str.trim().equals("delay")) {
                        result.delay = Long.valueOf(configs[i + 1]);
                        // Skips the value token so that it is not read as a key.
                        i++;
                    } else if (str.trim().equals("taskName")) {
                        result.taskName = configs[i + 1];
                        i++;
                    } else if (str.trim().equals("mode")) {
                        result.mode = configs[i + 1];
                        i++;
                    }
                }
            }
        }
        return result;
    }
}
