/*
 * Builds and sends the door config request that DoorSync uses. The constructor creates a
 * BizHttpManager whose client createProtocol reuses to build the base request params, and
 * getHttpBizProtocol returns those same params. requestDoor puts the caller's timestamp in a
 * header and sends the request to the DoorApi endpoint without parsing the body. When the response
 * has headers, it saves their timestamp value in preferences and also through DoorConfig.
 */
package com.oblatia.app.common.door.sync;

import android.content.Context;

import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.http.HttpRequestHelper;
import com.oblatia.framework.http.RequestParams;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.MapRequestParams;

import java.util.Map;

/**
 * Manager request for fetching door configs
 */

public class DoorRequestManager extends FrameworkManager {

  private Context context;
  private com.oblatia.app.common.http.BizHttpManager protocolFactory;

  public DoorRequestManager(Context context) {
    this.context = context;
    this.protocolFactory = new com.oblatia.app.common.http.BizHttpManager(context);
  }

  @Override public HttpBizProtocol getHttpBizProtocol() {
    return createProtocol();
  }

  public RequestParams createProtocol() {
    RequestParams hp =
        com.oblatia.app.common.http.BizHttpManager.createParams(context, protocolFactory.getClient());
    return hp;
  }

  /**
   * Exceptions are printed and swallowed. The caller then gets either the empty HttpResult created
   * first or whatever requestWithoutParse returned, which may be null.
   */
  public HttpResult requestDoor(String timestamp) {
    HttpResult result = new HttpResult();
    try {
      RequestParams params = createProtocol();
      params.putHeader("timestamp", timestamp);
      String url = com.oblatia.app.common.door.DoorApi.endpoint.getUrl();
      int method = com.oblatia.app.common.door.DoorApi.endpoint.getMethod();

      MapRequestParams newparams = HttpRequestHelper.buildParams(url, null, params);
      HttpBizProtocol hp = HttpRequestHelper.buildProtocol(newparams, params, method);
      result = requestWithoutParse(new HttpClient(), url, method, hp, newparams);
      if (result != null && result.getEntry() != null) {
        Map<String, String> headers = result.getEntry().responseHeaders;
        // Only a non-empty header map triggers the save, and the saved value is whatever the
        // server sent under the timestamp key.
        if (headers.size() > 0) {
          String time = headers.get("timestamp");
          PreferenceUtils.saveString("timestamp", time, context);
          com.oblatia.app.common.door.DoorConfig config = com.oblatia.app.common.door.DoorConfig.getInstance();
          config.writeTimestamp(context, time);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
}
