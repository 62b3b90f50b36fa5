/*
 * Records page-visit sessions in a local database and uploads them, driven by event bus callbacks.
 * Foreground and login events start a new record through addBehavior. Activity and fragment
 * visibility changes extend the open record through updateBehavior, which finds it by lastSysId.
 * Going to the background uploads every stored record for the current user and resets lastSysId,
 * so the next visibility change opens a fresh record. Database and network work run as tasks
 * passed to submitLocalTask, which all share one BehaviorManager. After a user id is set, records
 * stored under uid 0 are moved to the current user.
 */
package com.oblatia.app.common.behaviorstatistics;

import android.content.Context;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.app.common.event.EventParams;
import com.oblatia.app.common.event.UserIdEvent;
import com.oblatia.app.common.protocol.IGa;
import com.oblatia.framework.base.FrameworkController;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForegroundEvent;
import com.oblatia.framework.event.AppVisibleEvent;
import com.oblatia.framework.event.FragmentVisibleEvent;
import com.oblatia.framework.global.AppContext;
import com.oblatia.framework.global.UserInfoProvider;
import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 用户行为记录统计 
 * 登录、打开时上传用户页面访问数据
 */
public class BehaviorController extends FrameworkController
{

	private static final String TAG = "BehaviorController";	
	private static BehaviorController instance;
	/**
	 * Maps view id to view name, filled by initPageNames and searched by findPageId.
	 */
	private HashMap<Integer, String> pageNames = new HashMap<Integer,String> ();
	/**
	 * Ids of key pages seen in the current session: cleared by addBehavior and extended without
	 * duplicates by updateBehavior.
	 */
	public List<Integer> keyPageIds = new ArrayList<Integer>();
	private boolean firstLaunch = true;
	private boolean visible = true;
	/**
	 * Pages visited in the current session: reset to 1 when a record is created and incremented on
	 * each update.
	 */
	private int pageCount = 0;
	private boolean loggedIn = false;
	private BehaviorManager manager;
	/**
	 * sysId (creation time in ms) of the open record, or 0 when none is open. It is written from
	 * the insert task and read on the main thread, hence volatile.
	 */
	private volatile long lastSysId;
	/**
	 * Creating the single instance also registers it on the event bus, so the first call starts
	 * event handling.
	 */
	public synchronized static BehaviorController getInstance() {
		if (instance == null) {
			synchronized (BehaviorController.class) {
				if (instance == null) {
					instance = new BehaviorController();
				}
			}
		}
		return instance;
	}
	
	public BehaviorController() {
		manager = new BehaviorManager(AppContext.getContext());
		EventBus.getDefault().register(this);
	}
	
	public void unregister() {
		EventBus.getDefault().unregister(this);
	}
	
	
	public void onEventMainThread(AppBackgroundEvent event) {
		Logger2.debug(TAG, "onEventMainThread uploadBehavior");
		// Reset before uploading so that a later visibility event opens a new record instead of
		// updating one that is uploaded and deleted.
		lastSysId = 0;
		uploadBehavior(getCurrentUserId(), true);
	}
	
	//登录事件
	public void onEventMainThread(EventParams event) {
		Logger2.debug(TAG, "onEventMainThread loginEvent uploadBehavior");
		if (event.getExtras() != null) {
			uploadBehavior(event.getExtras().getLong(LAST_USER_ID_KEY),true);
			addBehavior();
			ProtocolInterpreter.getDefault().create(IGa.class).onEventDau();
		}
	}
	
	//设置完用户id后记录
	public void onEventMainThread(UserIdEvent event) {
		Logger2.debug(TAG, "onEventMainThread VirtualIdEvent ");
		//更新所有为0的uid
		transferZeroUserBehaviors();
		try {
			Object uid = event.getData().get("");
			if(uid != null){
				// A uid of 0 reports app creation, and any other uid reports a daily active event.
				// A value that is not a Long throws and is caught below.
				if((Long)uid == 0){
					ProtocolInterpreter.getDefault().create(IGa.class).onAppCreate();
				}else{
					ProtocolInterpreter.getDefault().create(IGa.class).onEventDau();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	//App前台可见事件 
	public void onEventMainThread(AppForegroundEvent event) {
		Logger2.info(TAG,"添加behavior becasuse of AppForgroundEvent");
		addBehavior();
	}
	
	//App可见性变化事件
	public void onEventMainThread(AppVisibleEvent event){
		try{
			// Name of the activity at index 0 of the stack; any failure is caught and logged.
			String currentPageName = ActivityStackHolder.getInstance().getActivityStack().getName(0);  
			Logger2.info(TAG,"AppVisibleEvent update currentPageName:"+currentPageName);
			updateBehavior(currentPageName);//Ui页面
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	//Fragment可见性变化事件
	public void onEventMainThread(FragmentVisibleEvent event){
		Logger2.info(TAG,"FragmentVisibleEvent update fragment name:"+event.getFragmentName());
		updateBehavior(event.getFragmentName());
	}
	
	/**
	 * Replaces the whole id-to-name map. A null list leaves it empty, a duplicate id keeps the
	 * later name, and an exception partway keeps the entries added so far.
	 */
	public void initPageNames(List<BehaviorPageModel> pages){
		if(pageNames == null)pageNames = new HashMap<Integer, String>();
		pageNames.clear();

		if(pages != null) {
			try {		
				for (BehaviorPageModel page : pages) {
					pageNames.put(page.getView_id(), page.getView_name());
					Logger2.debug(TAG,"page id:"+page.getView_id()+"<----->page name:"+page.getView_name());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger2.debug(TAG,"init "+"uploadBehavior");
	}

	public static final String LAST_USER_ID_KEY = "last_userid_for_behavior";

	/**
	 * Opens a new session record. Start and end page are both the current activity, start and end
	 * time are both now, and the count is 1. After a successful insert it sets lastSysId and
	 * uploads older records. Example: at now = 1000 with three stored rows, the row with sysId
	 * 1000 is inserted, and the upload sends the first two rows the query returns.
	 */
	private void addBehavior(){
		pageCount = 1;
		keyPageIds.clear();
		String pageName = "";
		try{
			pageName = ActivityStackHolder.getInstance().getActivityStack().getName(0); 
		}catch(Exception e){
			e.printStackTrace();
		}
		final long now = System.currentTimeMillis();
		final BehaviorDO behavior = new BehaviorDO();
		behavior.setSysId(now);
		Context c = AppContext.getContext();
		long uid = UserInfoProvider.getInstance().getUserId();
		// The user id is narrowed to int, as in getCurrentUserId.
		behavior.setUid((int) uid);
		behavior.setMode(AccountManager.getInstance().getUserIdentify(c));//用户状态值
		behavior.setStartTime("" + now);
		behavior.setStartPage(pageName);
		behavior.setEndPage(pageName);
		behavior.setEndTime("" + now);
		behavior.setPageCount(pageCount);
		
		// An empty page name is skipped because findPageId matches by contains, and every name
		// contains the empty string, so the first map entry would be taken.
		if(pageNames != null && pageNames.size() > 0 && !"".equals(pageName)){
			int keyPageId = findPageId(pageName);
			if(keyPageId > 0){
				keyPageIds.add(keyPageId);
				behavior.setKeyPage(keyPageIds);
			}
		}		
		final String pageName2 = pageName;//内部类访问需要省成局部变量
		submitLocalTask("behavior_"+System.currentTimeMillis(), new Runnable() {
			@Override
			public void run() {
				if(manager.insertBehavior(behavior)) {
					lastSysId = now;
					Logger2.info(TAG,"添加behavior成功："+pageName2+"--currentSysTime:"+lastSysId+"-->content:"+behavior.toString());
					// lastOne is false, so the last row the query returns is left out of this
					// upload.
					uploadBehavior(getCurrentUserId(),false);
				}else{
					Logger2.info(TAG,"添加behavior失败："+pageName2+"-->content:"+behavior.toString());
				}
			}
		});
	
	
	}

	private int getCurrentUserId(){
		Context c = AppContext.getContext();
		return (int) UserInfoProvider.getInstance().getUserId();
	}

	/**
	 * With no open record this starts one. Otherwise it rewrites the end page, end time, page
	 * count, key pages and mode of the row whose sysId is lastSysId. Example: a session opened on
	 * A, then B, then C ends with count 3, start page A and end page C.
	 */
	private void updateBehavior(String pageName){
		if (lastSysId == 0){
			Logger2.info(TAG,"添加behavior becasuse of 0");
			addBehavior();
		}else {
			pageCount++;
			Logger2.info(TAG,"------->updateBehavior mPageCount:"+pageCount);
			final long now = System.currentTimeMillis();
			final BehaviorDO behavior = new BehaviorDO();
			Context c = AppContext.getContext();
			behavior.setMode(AccountManager.getInstance().getUserIdentify(c));
			behavior.setSysId(lastSysId);
			behavior.setEndPage(pageName);
			behavior.setEndTime("" + now);
			behavior.setPageCount(pageCount);
	
			if(pageNames != null && pageNames.size() > 0){
				int keyPageId = findPageId(pageName);
				if(keyPageId > 0){
					if(!keyPageIds.contains(keyPageId)){
						keyPageIds.add(keyPageId);
					}
				}
				// The whole session list is written each time, so ids 3 and then 7 give the stored
				// string "3,7".
				behavior.setKeyPage(keyPageIds);
			}
			final String pageName2 = pageName;//内部类访问需要省成局部变量
			submitLocalTask("behavior_"+pageName, new Runnable() {
				@Override
				public void run() {
					if(manager.updateBehavior(behavior)){
						Logger2.info(TAG,"更新behavior成功："+pageName2+"--currentSysTime:"+lastSysId+"-->content:"+behavior.toString());
					}else{
						Logger2.info(TAG,"更新behavior失败："+pageName2+"--currentSysTime:"+lastSysId+"-->content:"+behavior.toString());
					}
				}
			});
		}

	}
	
	//更新所欲为0的uid
	private void transferZeroUserBehaviors(){
		// Rewrites only the mUid column of every row stored under uid 0, setting it to the user id
		// read when the task runs.
		submitLocalTask("behavior_"+System.currentTimeMillis(), new Runnable() {
			@Override
			public void run() {
				try{
					List<BehaviorDO> behaviors = manager.queryByUserId(0);
					if(behaviors != null && behaviors.size() != 0){
						Logger2.info(TAG,"0 USERID behavior size:"+behaviors.size());
						for (BehaviorDO behaviorDO : behaviors) {
							behaviorDO.setUid(getCurrentUserId());
						}
						if(manager.updateAllUids(behaviors)){
							Logger2.info(TAG,"更新behavior list 成功");
						}else{
							Logger2.info(TAG,"更新behavior list 失败");
						}
					}else{
						Logger2.info(TAG,"NO 0 USERID behavior");
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});


	
	}

	/**
	 * In a background task, loads the rows stored for userId and posts them. On success each
	 * posted row is deleted by sysId; on failure the rows stay for a later attempt.
	 */
	public void uploadBehavior(final long userId, final boolean lastOne) {
		Logger2.info(TAG , "uploadBehavior ");
		submitLocalTask("behavior_"+System.currentTimeMillis(), new Runnable() {
			@Override
			public void run() {
				List<BehaviorDO> behaviors = manager.queryByUserId(userId);

				if(behaviors != null){
					Logger2.info(TAG , "behavior list 大小为：" + behaviors.size() + "-->userId:"+ userId + "-->currentUserId:" + getCurrentUserId());
				}
				if(behaviors != null && behaviors.size() > 0){
					//不上传最后一条时，去掉最后一条
					if(!lastOne){
						// Example: three rows become the first two. If one row gives an empty
						// list, the method returns without a request.
						behaviors = behaviors.subList(0, behaviors.size()-1);
						if(behaviors.size() == 0) return;
					}
					HttpClient httpClient = new HttpClient();
					HttpResult hr = manager.uploadBehaviors(httpClient, behaviors);
					if(hr.isSuccess()){
						//上传成功后删除本地数据
						for (BehaviorDO behaviorDO : behaviors) {
							boolean result = manager.deleteBySysId(behaviorDO.getSysId());
							if(result){
								Logger2.info(TAG,"删除成功："+behaviorDO.getSysId()+"->content:"+behaviorDO.toString());
							}
						}
					}
				}
			}
		});
	}

	private String getPageName(String pageName) {
		String result = "";
		try{
			result = pageNames.get(pageName);
		}catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns the id of the first entry whose name contains pageName, or 0 if none. HashMap order
	 * decides which entry wins when several match, e.g. "Home" matches both "HomeActivity" and
	 * "HomeFragment".
	 */
	private int findPageId(String pageName){
		for (Map.Entry<Integer, String> page : pageNames.entrySet()) {
			int k = page.getKey();
			String v = page.getValue();
			if(v != null){
				if(v.contains(pageName)){
					return k;
				}
			}
		}
		return 0;
	}
}
