/*
 * Enum of upload endpoints whose URLs are resolved lazily. The first getUrl or getMethod call on a
 * constant runs init, which asks the config manager whether the app is on a test setup. init then
 * stores the test or production base URL in a map shared by all constants, under the key the
 * constant holds. getUrl appends the constant's path to that base.
 */
package com.oblatia.app.common.behaviorstatistics;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.global.AppContext;

import java.util.HashMap;
import java.util.Map;

public enum BehaviorAPI{
	UPLOAD_BEHAVIOR(BehaviorConstants.BEHAVIOR_SERVER_KEY, "/statistic_session_page", 1);
	private static Map<String, String> serverUrls = new HashMap<String, String>();
	private String serverKey;
	/**
	 * This flag is per constant, but serverUrls is static, so each constant's first call rewrites
	 * the same shared entry.
	 */
	private boolean initialized = false;
	private String path;
	private ConfigManager configManager;
	private int method;

	public int getMethod()
	{
		init();
		return method;
	}
	public String getUrl()
	{
		init();
		return serverUrls.get(serverKey) + path;
	}

	private BehaviorAPI(String serverKey,String path,int method)
	{
		this.serverKey = serverKey;
		this.path = path;
		this.method = method;
	}

	public Map<String, String> init() {
		if(initialized){
			return serverUrls;
		}
		initialized = true;
		configManager = ConfigManager.getInstance(AppContext.getContext());
		if(configManager.isTest()){ // 测试服
			serverUrls.put(BehaviorConstants.BEHAVIOR_SERVER_KEY, "http://staging.analytics.example");
		}else{
			serverUrls.put(BehaviorConstants.BEHAVIOR_SERVER_KEY, "http://analytics.example");
		}

		return serverUrls;
	}
}
