/*
 * Hooks WebViews to gather page-load timing when the web performance feature is on. Before any
 * setWebViewClient call on a system or tencent WebView, it registers an ApmJsInterface under the
 * name ApmJs. After onPageFinished runs in either named client class, it loads a script that reads
 * the browser's performance data and hands JSON to ApmJs.onApm. The script can reach Java only if
 * the first advice already registered the interface on that view. Both advices catch every
 * exception and print it, so the hooked WebView calls go on.
 */
package com.oblatia.common.apm.aspect;

import com.oblatia.common.apm.app.ApmConfig;
import com.oblatia.common.apm.db.tcp.ApmJsInterface;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

import java.lang.reflect.Method;

@Aspect
public class WebViewJsAspect {

    private final static String quavolixClientClass = "com.oblatia.framework.ui.webview.QuavolixWebViewClient";
    private final static String demoClientClass = "com.android.okhttpsample.webview.MyWebViewClient";

    /**
     * This is a call pointcut, so getTarget is the WebView receiving the client.
     * addJavascriptInterface is found by getMethod on its runtime class, which serves either
     * WebView type.
     */
    @Before("call(* com.tencent.smtt.sdk.WebView.setWebViewClient(..)) || call(* android.webkit.WebView.setWebViewClient(..))")
    public void beforeSetWebViewClient(JoinPoint joinPoint) throws Throwable {

        try {
            // 是否开启
            if (ApmConfig.getInstance().isWebperfEnabled()) {

                Object target = joinPoint.getTarget();

                Class targetClass = target.getClass();

                Method method = targetClass.getMethod("addJavascriptInterface", Object.class, String.class);
                method.invoke(target, new ApmJsInterface(), "ApmJs");
            }

        } catch (Exception e) {
            // The exception is only printed, so setWebViewClient still runs.
            e.printStackTrace();
        }
    }

    /**
     * Only onPageFinished bodies inside the two named client classes are advised: the system
     * client for MyWebViewClient and the tencent client for QuavolixWebViewClient.
     */
    @After("(execution(* android.webkit.WebViewClient.onPageFinished(..)) && within(com.android.okhttpsample.webview.MyWebViewClient)) || (execution(* com.tencent.smtt.sdk.WebViewClient.onPageFinished(..)) && within(com.oblatia.framework.ui.webview.QuavolixWebViewClient)) ")
    public void afterPageFinished(JoinPoint joinPoint) throws Throwable {

        try {
            // 是否开启
            if (ApmConfig.getInstance().isWebperfEnabled()) {

                Object[] parames = joinPoint.getArgs();

                // onPageFinished takes (view, url), so index 1 is the URL and index 0 the view;
                // contains matches anywhere, so about:blank#top is skipped too.
                String url = (String) parames[1];
                // 跳过空白页
                if (url.contains("about:blank")) {
                    return;
                }

                final Object view = joinPoint.getArgs()[0];

                Class targetClass = view.getClass();

                // The script quits with false when the Performance API is missing. For each
                // resource whose initiatorType is script, it records the name cut to 100
                // characters, fetchStart, duration, time to first byte, DNS, connect and TLS
                // times, initiatorType and transferSize. Page timings are set to 0 unless both
                // ends are positive and the end is later. For example, fetchStart 1000 and
                // responseEnd 1450 give totalMills 450, while responseEnd 0 gives 0. Errors inside
                // the script only log to the console.
                String script = "javascript:((function () {\n" +
                        "    if (!window.performance || !window.performance.getEntries) {\n" +
                        "        return false;\n" +
                        "    }\n" +
                        "    var resource = [];\n" +
                        "    try {\n" +
                        "        window.performance.getEntriesByType(\"resource\").forEach(function (perf) {\n" +
                        "            if (\"script\" == perf.initiatorType) {" +
                        "                resource.push([\n" +
                        "                    perf.name.substr(0, 100),\n" +
                        "                    perf.fetchStart,\n" +
                        "                    perf.duration,\n" +
                        "                    perf.responseStart == 0 ? 0 : (perf.responseStart - perf.fetchStart),\n" +
                        "                    (perf.domainLookupEnd - perf.domainLookupStart),\n" +
                        "                    (perf.connectEnd - perf.connectStart),\n" +
                        "                    perf.secureConnectionStart == 0 ? 0 : (perf.connectEnd - perf.secureConnectionStart),\n" +
                        "                    perf.initiatorType,\n" +
                        "                    perf.transferSize == null ? 0 : perf.transferSize\n" +
                        "                ]);\n" +
                        "            }\n" +
                        "        });\n" +
                        "        var perf = window.performance.timing;\n" +
                        "        var entry = {\n" +
                        "            'url': window.location.href,\n" +
                        "            'startTime': perf.fetchStart,\n" +
                        "            'totalMills': (perf.responseEnd > 0 && perf.fetchStart > 0 && perf.responseEnd > perf.fetchStart) ? perf.responseEnd - perf.fetchStart : 0,\n" +
                        "            'firstPkg': (perf.responseStart > 0 && perf.fetchStart > 0 && perf.responseStart > perf.fetchStart) ? perf.responseStart - perf.fetchStart : 0,\n" +
                        "            'dns': (perf.domainLookupEnd > 0 && perf.domainLookupStart > 0 && perf.domainLookupEnd > perf.domainLookupStart) > 0 ? perf.domainLookupEnd - perf.domainLookupStart : 0,\n" +
                        "            'tcp': (perf.connectEnd > 0 && perf.connectStart > 0 && perf.connectEnd > perf.connectStart) ? perf.connectEnd - perf.connectStart : 0,\n" +
                        "            'ssl': (perf.connectEnd > 0 && perf.secureConnectionStart > 0 && perf.connectEnd > perf.secureConnectionStart) ? perf.connectEnd - perf.secureConnectionStart : 0,\n" +
                        "            'blankTime': (perf.domComplete > 0 && perf.navigationStart > 0 && perf.domComplete > perf.navigationStart) ? perf.domComplete - perf.navigationStart : 0\n" +
                        "        };\n" +
                        "        var result = {\n" +
                        "            \"entry\": entry,\n" +
                        "            \"resource\": resource\n" +
                        "        };\n" +
                        "        ApmJs.onApm(JSON.stringify(result));\n" +
                        "    } catch (e) {\n" +
                        "        console.log(\"apm monitor fail\")\n" +
                        "    }\n" +
                        "}()))";

                // A javascript: URL runs the script in the loaded page instead of navigating;
                // since this is after advice, the client's own onPageFinished has already
                // returned.
                Method method = targetClass.getMethod("loadUrl", String.class);
                method.invoke(view, script);
            }

        } catch (Exception e) {
            // Catches reflection failures and a null or non-String URL; the page is left
            // untouched.
            e.printStackTrace();
        }
    }

}
