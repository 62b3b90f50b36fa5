package com.oblatia.framework.requester;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.http.RequestParams;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request headers written in a fixed order: 0 as built, any other value sorted by name.
 */
public class OrderedBizProtocol extends RequestParams {
    private final int order;

    public OrderedBizProtocol(int order) {
        super(AppContext.getContext());
        this.order = order;
    }

    @Override
    public Map<String, String> buildHeaders() {
        Map<String, String> headers = super.buildHeaders();
        return order == 0 ? headers : new TreeMap<String, String>(headers);
    }
}
