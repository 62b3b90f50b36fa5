package com.oblatia.framework.share;

import java.util.Map;

/**
 * Progress and result of a platform user-info request.
 */
public interface ShareActionListener {
    void onStart();

    void onComplete(int action, Map<String, String> data);

    void onError(int action, String message);

    void onCancel();
}
