package com.oblatia.framework.ui.pay;

/** Receives the order with its pay result. */
public interface PayCallback {
    void onResult(SubmitOrderModel submitOrderModel);
}
