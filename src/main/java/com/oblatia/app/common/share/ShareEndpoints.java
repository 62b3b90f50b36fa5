package com.oblatia.app.common.share;

import com.oblatia.app.common.door.ApiConfig;

/**
 * The host of the share report calls.
 */
public class ShareEndpoints {
    public static ApiConfig current = new ApiConfig("http://data.tracker.example", "", 1);
}
