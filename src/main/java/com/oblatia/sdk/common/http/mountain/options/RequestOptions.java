package com.oblatia.sdk.common.http.mountain.options;

import java.util.HashMap;
import java.util.Map;

/** Headers every request of one MountainClient carries. */
public class RequestOptions {
    public final Map<String, String> headers = new HashMap<String, String>();
}
