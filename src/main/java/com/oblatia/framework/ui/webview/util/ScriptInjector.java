/*
 * Builds a self-invoking JavaScript snippet that puts a single statistics script tag with a given
 * src at the front of the page head.
 */
package com.oblatia.framework.ui.webview.util;

import android.text.TextUtils;

/**
 * 脚本注入统计
 */
public class ScriptInjector {

    /**
     * Returns "" for a null or empty url. The url is pasted unescaped into a double-quoted
     * JavaScript string, so it must not contain quotes or backslashes. The fixed id makes
     * re-running the snippet a no-op once the tag exists. Placing the tag before the first head
     * style, script or link lets it load ahead of them; a head with none of these gets it
     * appended.
     */
    public static String buildInsertScriptJs(String url) {

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        return "(function () {\n" +
                "  var id = 'native_stat_script';\n" +
                "  var script = document.createElement('script');\n" +
                "  var headItems = document.querySelectorAll('head style, head script, head link');\n" +
                "  var inserted = document.querySelector('#' + id);\n" +
                "\n" +
                "  if (inserted) {\n" +
                "    return;\n" +
                "  }\n" +
                "\n" +
                "  script.src=\"" + url + "\";\n" +
                "  script.id = id;\n" +
                "\n" +
                "  if (headItems.length) {\n" +
                "    document.head.insertBefore(script, headItems[0]);\n" +
                "  } else {\n" +
                "    document.head.appendChild(script);\n" +
                "  }\n" +
                "})()\n";
    }

}
