package com.velnenex.framework.biz.ui.traveler;

import com.velnenex.period.base.api.ApiBase;
import com.velnenex.period.base.api.HostUrls;

/**
 * The users server's endpoint that signs in with another app's account token.
 */
public class TravelerLoginAPI extends ApiBase {

    public static final TravelerLoginAPI LOGIN_APP = new TravelerLoginAPI(HostUrls.USERS_HOST, "/v2/app_login", 1);

    public TravelerLoginAPI(String hostKey, String path, int method) {
        super(hostKey, path, method);
    }
}
