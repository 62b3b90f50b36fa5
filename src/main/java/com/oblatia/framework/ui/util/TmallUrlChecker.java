/*
 * String checks on a URL: whether it contains the domain markers, and whether the part before the
 * first '?' looks like a detail page. Null or empty input gives false in each method.
 */
package com.oblatia.framework.ui.util;

import android.text.TextUtils;

public class TmallUrlChecker {
    /**
     * 是否为天猫地址
     *
     * @param url
     * @return
     */
    public static boolean isTmallUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.contains(".tmall.com") || url.contains(""));
    }

    public static boolean isDetailUrl(String url) {
        boolean isDetailUrl = false;
        if (!TextUtils.isEmpty(url) && url.contains("")) {
            // Only URLs with a query qualify: index must exceed 0, so a URL without '?' (index -1)
            // or one starting with '?' gives false. A URL whose host begins with "detail." has a
            // prefix containing "/detail." through its "//", so it passes.
            int index = url.indexOf('?');
            if (index > 0 && (url.substring(0, index).contains("/detail.") || url.substring(0, index).contains("http://detail."))) {
                isDetailUrl = true;
            }
        }
        return isDetailUrl;
    }

    public static boolean isTmallDetailUrl(String url) {
        boolean isDetailUrl = false;
        // Same path test as isDetailUrl, but the URL must also contain the .tmall.com fragment.
        if (!TextUtils.isEmpty(url) && url.contains(".tmall.com")) {
            int index = url.indexOf('?');
            if (index > 0 && (url.substring(0, index).contains("/detail.") || url.substring(0, index).contains("http://detail."))) {
                isDetailUrl = true;
            }
        }
        return isDetailUrl;
    }
}
