package com.oblatia.framework.ui.pay;

import org.json.JSONObject;

import java.io.Serializable;

/** An order handed to {@link PayManager} and, filled with the outcome, back to the caller. */
public class SubmitOrderModel implements Serializable {
    public String order_info;
    public String html;
    public int out_trade_no;
    public String pay_result;

    public SubmitOrderModel() {
    }

    public SubmitOrderModel(JSONObject json) {
        if (json != null) {
            order_info = json.optString("order_info", json.toString());
            html = json.optString("html", null);
        }
    }
}
