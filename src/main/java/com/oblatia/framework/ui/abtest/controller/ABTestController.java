/*
 * A singleton facade that forwards A/B test calls to ABTestManager. The init request reads the
 * stored timestamp from ABTestPref and passes it, along with the caller's parameters, to
 * ABTestManager.
 */
package com.oblatia.framework.ui.abtest.controller;

import android.content.Context;

import com.oblatia.app.common.abtest.ABTestPref;
import com.oblatia.app.common.abtest.bean.ABTestPostBean;
import com.oblatia.framework.ui.abtest.ABTestManager;
import com.oblatia.sdk.common.http.HttpResult;

import java.util.HashMap;

/**
 * [请求ABTestConfig]
 */

public class ABTestController {
    private static ABTestController instance = null;
    /**
     * Static, but assigned only in the constructor, so it holds the context from the first
     * getInstance call.
     */
    private static Context context;


    private ABTestManager mABTestManager = null;

    private ABTestController(Context context) {
        this.context = context;
        mABTestManager = ABTestManager.getInstance(context);
    }

    public static ABTestController getInstance(Context context) {
        if (instance == null) {
            synchronized (ABTestController.class) {
                if (instance == null) {
                    instance = new ABTestController(context);
                }
            }
        }
        return instance;

    }
    
    
    /**
     * Whether or not the stored timestamp is the default, it is read from ABTestPref and sent
     * unchanged.
     */
    public HttpResult requestABTestInit(HashMap<String, String> params) {
        if (ABTestPref.getInstance(context).isDefaultTimestamp()) {
            // the stored timestamp is sent either way
        }
        return mABTestManager.handleABTestInit(ABTestPref.getInstance(context).getTimestamp(), params);
    }
    
    public void postABTestData(ABTestPostBean abTestPostBean) {
        mABTestManager.postABTestData(abTestPostBean);
    }
    
}
