package com.oblatia.framework.ui.pay;

import android.app.Activity;

/**
 * Stand-in for the payment channels (1: Alipay, 2: WeChat Pay): no payment service is linked into
 * this build, so every order comes back unpaid with an error code.
 */
public class PayManager {
    public static final int ERROR_NOT_AVAILABLE = -1;
    private static final PayManager INSTANCE = new PayManager();

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, int channel, SubmitOrderModel order, PayCallback callback) {
        if (order != null) {
            order.out_trade_no = ERROR_NOT_AVAILABLE;
            order.pay_result = "payment unavailable";
        }
        if (callback != null) {
            callback.onResult(order);
        }
    }
}
