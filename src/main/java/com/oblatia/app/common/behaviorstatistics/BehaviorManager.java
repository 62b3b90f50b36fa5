/*
 * Business layer between BehaviorController and BehaviorDao. Storage methods pass straight through
 * to the DAO. uploadBehaviors turns records into a JSON array and posts it to the UPLOAD_BEHAVIOR
 * endpoint through requestWithoutParse. The HTTP protocol it uses is built from this manager's
 * BizHttpManager parameters.
 */
package com.oblatia.app.common.behaviorstatistics;

import android.content.Context;

import com.oblatia.app.common.http.BizHttpManager;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestBody;
import com.oblatia.sdk.core.Logger2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BehaviorManager extends FrameworkManager {

    private Context context;
    private BehaviorDao dao;
    protected BizHttpManager httpManager;
    
    public BehaviorManager(Context context) {
        this.context = context;
        httpManager = new BizHttpManager(context);
        dao = new BehaviorDao();
    }
    
    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        // Builds the protocol from the parameters held by this manager's BizHttpManager.
        return BizHttpManager.createHttpBizProtocol(context, httpManager.getProtocolParams());
    }
    
    public boolean insertBehavior(BehaviorDO behaviorDO){
    	return dao.insertBehavior(behaviorDO);
    }
    
    public boolean updateBehavior(BehaviorDO page){
    	return dao.updateBehavior(page);
    }
    
    public List<BehaviorDO> queryByUserId(long userId){
        return dao.queryByUserId(userId);
    }
    
    public boolean updateAllUids(List<BehaviorDO> behaviors){
    	return dao.updateAllUids(behaviors);
    }
	public boolean deleteBySysId(long id){
		return dao.deleteBySysId(id);
	}
    
    /**
     * Each record becomes an object with uid, mode, start and end page and time, page count and a
     * keypage array; sysId is not sent. Any exception is caught, and the method then returns the
     * HttpResult created at the top unchanged.
     */
    public HttpResult uploadBehaviors(HttpClient httpClient,List<BehaviorDO> behaviors){
		HttpResult result = new HttpResult();
		try {
			JSONArray array = new JSONArray();
			for (BehaviorDO behaviorDO : behaviors) {
				JSONObject obj = new JSONObject();
				obj.put("uid", behaviorDO.getUid());
				obj.put("mode", behaviorDO.getMode());
				obj.put("startpage", behaviorDO.getStartPage());
				obj.put("starttime", behaviorDO.getStartTime());
				obj.put("endpage", behaviorDO.getEndPage());
				obj.put("endtime", behaviorDO.getEndTime());
				obj.put("pagecount", behaviorDO.getPageCount());
				obj.put("keypage", behaviorDO.getKeyPageStrArray());
				array.put(obj);
			}

			// An empty input gives a success result without any request.
			if(array.length() ==0){
				Logger2.info("Behavior","json array len is 0,no need to request!!!");
				result.setSuccess(true);
			}else{
				// URL and method come from the enum constant, which resolves its base URL on first
				// use.
				result = requestWithoutParse(httpClient, BehaviorAPI.UPLOAD_BEHAVIOR.getUrl(), BehaviorAPI.UPLOAD_BEHAVIOR.getMethod(), new JsonRequestBody(array.toString(), null));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		
    }
}
