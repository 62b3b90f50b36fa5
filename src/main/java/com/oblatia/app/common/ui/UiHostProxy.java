/*
 * Process-wide relay between calling code and the application's UiHost. setHost installs the host.
 * Each forwarding method passes its arguments through unchanged when a host is set and does
 * nothing otherwise, so calls made before setHost, or after it is given null, are dropped. The
 * four Activity-based methods also catch and print any Exception the host throws, while the
 * Context-based ones let it reach the caller. getInstance is synchronized; setHost and the
 * forwarders are not.
 */
package com.oblatia.app.common.ui;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.ui.listener.ProgressListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;

/**
 * Manager to show work about UI, the UI logic is implemented by application itself
 */
@Deprecated
public class UiHostProxy {
    /**
     * Null until setHost is called, and every forwarder checks it before calling.
     */
    private UiHost host;

    private static UiHostProxy instance;

    public static synchronized UiHostProxy getInstance() {
        if (instance == null) {
            instance = new UiHostProxy();
        }
        return instance;
    }

    /**
     * Replaces any previous host. Passing null turns every forwarder into a no-op.
     */
    public void setHost(UiHost host) {
        this.host = host;
    }

    public void onFlag(Context context, final boolean isShow) {
        if (host != null) {
            host.onFlag(context, isShow);
        }

    }

    public void onStart(Context context) {
        if (host != null) {
            host.onStart(context);
        }
    }

    public void onText(Context context, String text) {
        if (host != null) {
            host.onText(context, text);
        }
    }

    public void onTag(Context context, String tag) {
        if (host != null) {
            host.onTag(context, tag);
        }
    }

    public void onStop(Context context) {
        if (host != null) {
            host.onStop(context);
        }
    }

    /**
     * Catching Exception keeps the host's failures here from reaching the caller, but Errors still
     * propagate.
     */
    public void onActivityStartFlag(Activity activity, boolean isShow) {
        try {
            if (host != null) {
                host.onActivityStartFlag(activity, isShow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityStart(Activity activity) {
        try {
            if (host != null) {
                host.onActivityStart(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityStop(Activity activity) {
        try {
            if (host != null) {
                host.onActivityStop(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityPause(Activity activity) {
        try {
            if (host != null) {
                host.onActivityPause(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter names differ from UiHost's v2, v3 and v4, but the values are passed in the
     * same order.
     */
    public void onFlagWithValues(Context context, boolean isShow, int central, int data, int closeint) {
        if (host != null) {
            host.onFlagWithValues(context, isShow, central, data, closeint);
        }

    }

    public void onCode(Context context, int code) {
        if (host != null) {
            host.onCode(context, code);
        }
    }

    /**
     * The arguments map by position to UiHost's leftText, rightText and rightVisible, whatever
     * they are named here.
     */
    public void onTextWithListener(Context context, String rightString, String centerText, boolean centerRigth,
            ProgressListener listener) {
        if (host != null) {
            host.onTextWithListener(context, rightString, centerText, centerRigth, listener);
        }
    }

    public void onTextCode(Context context, String text, int code) {
        if (host != null) {
            host.onTextCode(context, text, code);
        }
    }

    /**
     * pregnant is passed to the host as its countNew parameter.
     */
    public void onIndex(Context context, int pregnant) {
        if (host != null) {
            host.onIndex(context, pregnant);
        }
    }

    public void onPause(Context context) {
        if (host != null) {
            host.onPause(context);
        }
    }

    /**
     * Same null check, written without braces. banner and from are forwarded as given, including
     * null.
     */
    public void onBanner(Context context, CommunityBannerModel banner, String from) {
        if (host != null)
            host.onBanner(context, banner, from);
    }

    public void onDestroy(Context context) {
        if (host != null) {
            host.onDestroy(context);
        }
    }

    public void onCodeText(Context context, int code, String text) {
        if (host != null) {
            host.onCodeText(context, code, text);
        }
    }

    public void onRefresh(Context context) {
        if (host != null) {
            host.onRefresh(context);
        }
    }

    public void onReload(Context context) {
        if (host != null) {
            host.onReload(context);
        }

    }

    /**
     * type arrives at the host as its value parameter.
     */
    public void onCodes(Context context, int code, int type) {
        if (host != null) {
            host.onCodes(context, code, type);
        }
    }

    /**
     * pregnant becomes the host's countNew, as in onIndex.
     */
    public void onPauseIndex(Context context, int pregnant) {
        if (host != null) {
            host.onPauseIndex(context, pregnant);
        }
    }

    /**
     * pregnant becomes the host's countNew, as in onIndex.
     */
    public void onDestroyIndex(Context context, int pregnant) {
        if (host != null) {
            host.onDestroyIndex(context, pregnant);
        }
    }

    /**
     * category is forwarded to the host as its tag parameter.
     */
    public void onPauseTag(Context context, String category) {
        if (host != null) {
            host.onPauseTag(context, category);
        }
    }
}
