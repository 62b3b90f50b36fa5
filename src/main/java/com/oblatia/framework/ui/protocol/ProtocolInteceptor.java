package com.oblatia.framework.ui.protocol;

import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.ui.webview.WebViewDO;

import java.util.ArrayList;
import java.util.List;

/**
 * Hooks the app registers around two bridge calls: the share a page asks for (it may replace what
 * is shared) and the title bar's right button a page sets up.
 */
public class ProtocolInteceptor {
    private static final List<ProtocolShareInteceptor> shareInterceptors = new ArrayList<>();
    private static final List<ProtocolRightBtnInterceptor> rightBtnInterceptors = new ArrayList<>();

    public interface ProtocolShareInteceptor {
        /** The data to share instead, or null to share the page's own. */
        WebViewDO beforeShare(WebViewDO data);
    }

    public interface ProtocolRightBtnInterceptor {
        void before(TextView tvRight, ImageView ivRight, String image, String title, String selected, String callbackId);

        void aftrer(TextView tvRight, ImageView ivRight);
    }

    public static synchronized void addShareInterceptor(ProtocolShareInteceptor interceptor) {
        shareInterceptors.add(interceptor);
    }

    public static synchronized void addRightBtnInterceptor(ProtocolRightBtnInterceptor interceptor) {
        rightBtnInterceptors.add(interceptor);
    }

    public static synchronized List<ProtocolShareInteceptor> getShareInterceptorList() {
        return new ArrayList<>(shareInterceptors);
    }

    public static synchronized List<ProtocolRightBtnInterceptor> getRightBtnInterceptors() {
        return new ArrayList<>(rightBtnInterceptors);
    }
}
