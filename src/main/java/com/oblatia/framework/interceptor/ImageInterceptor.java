/*
 * Adapts an HttpInterceptor into the image loader's URL hook. The image's width, height,
 * placeholder and no-modify flag are packed into request params, and the interceptor returns a
 * rewritten URL. The placeholder value it hands back is written into the load options. At most one
 * interceptor is held, and setConfig replaces it.
 */
package com.oblatia.framework.interceptor;

import com.oblatia.sdk.common.http.MapRequestParams;
import com.oblatia.sdk.common.http.interceptor.HttpInterceptor;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.UrlProcessor;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ImageInterceptor implements UrlProcessor {

    private static final String TAG = "ImageInterceptor";
    private List<HttpInterceptor> requests;

    /**
     * A null config leaves the current interceptor in place.
     */
    public void setConfig(HttpInterceptor config) {
        if (requests != null && config != null) {
            requests.clear();
            requests.add(config);
        }
    }

    public ImageInterceptor() {
        if (requests == null) {
            requests = new ArrayList<>();
        } else {
            requests.clear();
        }
    }

    @Override
    public String processUrl(String url, ImageLoadParams options) {
        try {
            // With no interceptor configured, the URL is returned as given.
            if (requests == null || requests.size() == 0) {
                return url;
            }
            for (HttpInterceptor request : requests) {
                HashMap<String, String> map = new HashMap<>();
                map.put("width", String.valueOf(options.width));
                map.put("height", String.valueOf(options.height));
                map.put("defalutholder", String.valueOf(options.defaultHolder));
                map.put("forbidenModifyUrl", String.valueOf(options.forbidModifyUrl));
                MapRequestParams mapRequestParams = new MapRequestParams(map);
                HttpInterceptor.InterceptorData result = request.beforeExecute(new HttpInterceptor.InterceptorData(url, 0, null, mapRequestParams));
                Map<?, ?> imageParams = result.params.getMap();
                // The interceptor may change the placeholder param, so its value is parsed back
                // into the options used for this load.
                String defalutholder = (String) imageParams.get("defalutholder");
                options.defaultHolder = StringUtils.toInt(defalutholder);
                Logger2.log(TAG, "图片替换前url:" + url + "\n" + "图片替换后url:" + result.url);
                url = result.url;
                break;//只取第一个
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

}
