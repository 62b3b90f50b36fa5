/*
 * Keeps the device's record of the account's bound sign-in platforms and phone number in step with
 * the server. requestBindingInfo fetches the binding data on an IO task. When the result arrives,
 * it saves or clears each platform's token, stores the phone, main account and login display name,
 * resets the caller's listener and posts the raw JSON on the EventBus. A single lazily created
 * instance holds the application context, which showSoftInput and setUploadedContact also use.
 */
package com.velnenex.ui.activity.my.binding;

import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import com.oblatia.app.common.event.EventWrapper;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.ui.common.Resettable;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.ui.activity.my.binding.model.UserBo;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.model.Token;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingController {
  
	private Context context;
	private static BindingController instance;
	private final String phoneFileName = "collect_phone_file_name";
	private static final String TAG = "BindingController";
	
	public BindingController(Context context){
		// Keeps the application context rather than the passed one, so the shared instance does
		// not hold a screen alive.
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Creates the instance on the first call only; later calls ignore their context argument and
	 * return the same object.
	 */
	public static BindingController getInstance(Context context){
		if (instance==null) {
			instance = new BindingController(context.getApplicationContext());
		}
		return instance;
	}
	
	public void showSoftInput(){
		// After 500 ms, toggleSoftInput shows the keyboard if it is hidden and hides it if it is
		// shown. The Handler binds to the calling thread's Looper, so call this from a thread that
		// has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);	
			}
		}, 500);
	}

	/**
	 * Platform numbers matching those passed to UserBo.transToken and UserConfig.getToken below: 1
	 * for sina, 2 for wechat.
	 */
	public static final int TYPE_SINA = 1;
	public static final int TYPE_WECHAT = 2;
	@Deprecated
	public static final int TYPE_PHONE = 3;	
	
    /**
     * Fetches the binding info off the main thread and applies it in onFinish. A null result
     * returns silently. A failed result changes nothing and neither resets the listener nor posts
     * an event.
     */
    public void requestBindingInfo(final Context context,final Resettable listener) {
		AsyncTaskManager.addOtherIoTask(context, false, "", new AsyncTaskManager.TaskCallback() {

			@Override
			public Object onExcute() {

				return AccountApi.getInstance().fetchBindingInfo(BindingController.this.context);
			}

			@Override
			public void onFinish(Object object) {

                HttpResult result = (HttpResult) object;
				if(result == null){
					return ;
				}

				UserConfig config = UserConfig.getInstance(BindingController.this.context);
				if (result.isSuccess()) {
					String str = result.getResult().toString();
					LogUtils.i(TAG, "binding info received");
					try {
						JSONObject o = new JSONObject(str);
						Token qqData = new Token();
						Token sinaToken = new Token();
						Token wechatToken = new Token();
						AccountPrefs prefs = AccountPrefs.getInstance(BindingController.this.context);
						UserConfig userConfig = UserConfig.getInstance(BindingController.this.context);
						userConfig.setMyId(o.optString("myid"));

						// platform types: 4 = qq, 1 = sina, 2 = wechat
						if (o.has("qq")) {
							// The qq token is saved only when the qq value is an object;
							// optJSONObject returns null for any other value.
							JSONObject obj = o.optJSONObject("qq");
							if (obj != null) {
								qqData = UserBo.transToken(obj, 4);
								qqData.save(context);
							}
						} else {
							// The server omitted this platform, so any locally stored token for it
							// is cleared; sina and wechat below follow the same pattern.
							Token token = config.getToken(4);
							if (token.hasData()) {
								token.clear(BindingController.this.context);
							}
						}
						if (o.has("sina")) {
							// getJSONObject throws when sina is not an object, which jumps to the
							// catch and skips every later step. The token is saved only if the
							// entry carries an id.
							JSONObject obj = o.getJSONObject("sina");
							if (obj.has("id")) {
								sinaToken = UserBo.transToken(obj, 1);
								sinaToken.save(context);
							}
						} else {
							Token token = config.getToken(1);
							if (token.hasData()) {
								token.clear(BindingController.this.context);
							}
						}
						if (o.has("wechat")) {
							JSONObject obj = o.getJSONObject("wechat");
							// Unlike qq and sina, the wechat entry is saved without checking its
							// content.
							wechatToken = UserBo.transToken(obj, 2);
							wechatToken.save(context);
						} else {
							Token token = config.getToken(2);
							if (token.hasData()) {
								token.clear(BindingController.this.context);
							}
						}

						// Stays empty when the response has no phone, so a phone main account or a
						// phone login then records an empty name.
						String phoneNumber = "";
						if (o.has("phone")) {
							phoneNumber = o.optString("phone");
							String nationCode = o.optString("nation_code");
							userConfig.setPhoneBinding(phoneNumber);
							userConfig.setPhoneBindingNationCode(nationCode);
						}
						if (o.has("main")) {
							// A string main names the platform whose name becomes the main account
							// name. That name comes from the token built above, or from the fresh
							// Token made at the top when that platform was absent.
							String main = o.optString("main");
							if(main.equals("qq")){
								userConfig.setMainAccount("qq");
								userConfig.setMainAccountName(qqData.name);
							}else if(main.equals("wechat")){
								userConfig.setMainAccount("wechat");
								userConfig.setMainAccountName(wechatToken.name);
							}else if(main.equals("sina")){
								userConfig.setMainAccount("sina");
								userConfig.setMainAccountName(sinaToken.name);
							}else if(main.equals("phone")){
								userConfig.setMainAccount("phone");
								userConfig.setMainAccountName(phoneNumber);
							}else{
								// Any other main value is read as an object; for an object,
								// optString returned its JSON text, which matches none of the
								// names. A username containing @ is stored as the email account;
								// without @ nothing changes.
								JSONObject mainObj = o.getJSONObject("main");
								String username = mainObj.optString("username");
								if(username.contains("@")){
									userConfig.setNameEmail(username);
									userConfig.setMainAccountName(username);
									userConfig.setMainAccount("email");
								}
							}
						}

						// Maps the stored login type to that platform's display name; an
						// unrecognised type stores an empty name.
						String loginType = prefs.getUserLoginType();
						switch (loginType) {
							case "qq":
								loginType = qqData.name;
								break;
							case "sina":
								loginType = sinaToken.name;
								break;
							case "wechat":
								loginType = wechatToken.name;
								break;
							case "email":
								loginType = userConfig.getNameEmail();
								break;
							case "phone":
								loginType = phoneNumber;
								break;
							default:
								loginType = "";
						}
						prefs.setUserLoginName(loginType);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if(listener!=null){
						listener.reset();
					}
					// Subscribers receive the raw response text under the name getUserBindingInfo.
					EventBus.getDefault().post(new EventWrapper("getUserBindingInfo",str));
				}
			}

		});
	}
    
    public void setUploadedContact(boolean isUploaded) {
    	// The flag is stored per user, under a key made of isuploadcontact_ plus the current
    	// user's identity.
    	String key = "isuploadcontact_"+UserController.getInstance().getUserIdentity(context);
    	LogUtils.d(TAG, "setUploadedContact:"+isUploaded+"        key:"+key);
		PreferenceUtils.saveBoolean(context, key, isUploaded);
	}
    
}
