/*
 * Fetches A/B test grouping data from the backend and reports A/B test events to statistics, as a
 * lazily created singleton. handleABTestInit builds the common request parameters, adds the
 * caller's timestamp as a header and sends the request without parsing. It stores any timestamp
 * the response returns, and on success hands the raw result to ABTestManager2 for saving.
 * postABTestData turns an ABTestPostBean into a map and uploads it through GaManager under
 * "/abtest".
 */
package com.oblatia.framework.ui.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.common.abtest.ABTestConfig;
import com.oblatia.app.common.abtest.ABTestManager2;
import com.oblatia.app.common.abtest.ABTestPref;
import com.oblatia.app.common.abtest.bean.ABTestPostBean;
import com.oblatia.app.common.http.BizHttpManager;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.http.HttpRequestHelper;
import com.oblatia.framework.http.RequestParams;
import com.oblatia.framework.statistics.GaManager;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.MapRequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * ABTestManager 从后台取分组信息列表
 *
 */
public class ABTestManager extends FrameworkManager {
  private static ABTestManager mInstance = null;
  private Context mContext;

  private BizHttpManager httpProtocolHelper;

  /**
   * Double-checked creation: only the first caller's context is kept, and the context passed by
   * any later call is ignored.
   */
  public static ABTestManager getInstance(Context context) {
    if (null == mInstance) {
      synchronized (ABTestManager.class) {
        if (null == mInstance) {
          mInstance = new ABTestManager(context);
        }
      }
    }
    return mInstance;
  }

  private ABTestManager(Context context) {
    this.mContext = context;
    httpProtocolHelper = new BizHttpManager(mContext);
  }



  @Override
  public RequestParams getHttpBizProtocol() {
        // Common parameters are built from the client of this manager's own BizHttpManager, so
        // every request shares that helper.
        return BizHttpManager.buildBizProtocol(mContext, httpProtocolHelper.getClient());
  }


  /**
   * 请求ABTest分组信息，并保存返回的时间戳
   *
   */

  public HttpResult handleABTestInit(String timestamp, HashMap<String, String> params) {
    HttpResult result = new HttpResult();
    try {
      // 公共参数
      RequestParams b = getHttpBizProtocol();
      // The timestamp goes in as a header on the common parameters before they are merged into the
      // request parameters, so the built protocol carries it.
      b.putHeader("timestamp", timestamp);
      String url = ABTestConfig.INIT.getUrl();
      int method = ABTestConfig.INIT.getMethod();

      MapRequestParams p = new MapRequestParams(params);
      p = HttpRequestHelper.buildRequestParams(url, p, b);

      HttpBizProtocol protocol = HttpRequestHelper.buildHttpBizProtocol(p, b, method);
      // This replaces the empty HttpResult created above; if anything here throws, the catch still
      // returns that empty result.
      result = requestWithoutParse(new HttpClient(), url, method, protocol, p);
      if (null != result && null != result.getEntry()) {

        Map<String, String> headers = result.getEntry().responseHeaders;
        // The timestamp is saved whenever the response has headers, even when the request did not
        // succeed; a missing or empty "timestamp" header is replaced by the current time in
        // milliseconds.
        if (headers.size() > 0) {
          String newTimestamp = headers.get("timestamp");
          if (TextUtils.isEmpty(newTimestamp)) {
            newTimestamp = System.currentTimeMillis() + "";
          }
          // The same value goes to both PreferenceUtils and ABTestPref, so readers of either store
          // see the latest timestamp.
          PreferenceUtils.put("timestamp", newTimestamp, mContext);
          
          ABTestPref.getInstance(mContext).saveTimestamp(newTimestamp);
        }
      }
      if (HttpResult.isSuccess(result)) {
        // Only a successful result's body is saved, as its string form.
        ABTestManager2.saveBean(mContext, String.valueOf(result.getResult()));
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Payload for the optional "event" entry; fields left unset stay null.
   */
  class Event{
    public Integer floor;
    public String value;
    public String name;
  }
  
  /**
   * A null bean is ignored; a floor of -1 counts as "not set".
   */
  public void postABTestData(ABTestPostBean abTestPostBean) {
    if (null != abTestPostBean) {
      HashMap<String, Object> m = new HashMap<>();
      Event event = new Event();
      boolean isSetEvent = false;
      if (abTestPostBean.floor != -1) {
        event.floor = abTestPostBean.floor;
        isSetEvent = true;
      }
      if (!TextUtils.isEmpty(abTestPostBean.value)) {
        event.value = abTestPostBean.value;
        isSetEvent = true;
      }
      if (!TextUtils.isEmpty(abTestPostBean.name)) {
        event.name = abTestPostBean.name;
        isSetEvent = true;
      }
      m.put("action", abTestPostBean.action);
      m.put("ab", abTestPostBean.experiment);
      // "event" is added only if at least one of floor, value or name was set; for example, floor
      // -1, empty value and null name leave no "event" key.
      if (isSetEvent) {
        m.put("event", event);
      }
      // "params" is always put, even when it is null.
      m.put("params", abTestPostBean.params);
      GaManager.getInstance(AppContext.getInstance()).uploadEvent("/abtest", m);
    }
  }
}
