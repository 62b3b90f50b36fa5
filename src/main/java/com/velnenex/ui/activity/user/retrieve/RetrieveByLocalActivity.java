/*
 * Fetches a list of accounts from AccountApi and shows each as a row; the loading view stands in
 * for the list while loading, offline, empty or failed. fixOrientation binds the adapter to the
 * accounts list, then either shows the offline state or starts LoadAccountsTask. That task shows
 * the loading state and fetches in the background. On the main thread it parses the JSON array
 * into RetrieveResult items appended to the same list the adapter reads, so notifyDataSetChanged
 * picks them up. isTranslucentOrFloating then shows the list or an empty message.
 */
package com.velnenex.ui.activity.user.retrieve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.views.ListViewEx;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.ui.activity.user.request.ExecutorTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找本地帐号
 *
 */
public class RetrieveByLocalActivity extends MenstrualBaseActivity {
	private List<RetrieveResult> accounts;
	private LocalAccountAdapter adapter;
	private LoadingView loadingView;
	private ScrollView scrollView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitleRes(R.string.look_local_account);
		fixOrientation();
	}
	@Override
	public int getLayoutId() {
		return R.layout.local_account;
	}

	private void fixOrientation(){
		// This exact list instance is shared with the adapter and is only appended to, never
		// replaced, so change notifications reach the view.
		accounts = new ArrayList<RetrieveResult>();
		loadingView = (LoadingView)findViewById(R.id.loadingview);
		scrollView = (ScrollView)findViewById(R.id.scrollview);
		ListViewEx mListView = (ListViewEx)findViewById(R.id.listview);
		View bottom = findViewById(R.id.bottom);

		adapter = new LocalAccountAdapter(RetrieveByLocalActivity.this,accounts);
		mListView.setAdapter(adapter);
		// Without a network the request never starts, and the same code used for a failed fetch is
		// shown.
		if(!NetworkUtils.isNetworkAvailable(this)){
			loadingView.applyCode(this, 30300001);
		}else{
			LoadAccountsTask requestTask = new LoadAccountsTask();
			requestTask.executeTask(new Void[0]);
		}
	}
	/**
	 * Runs after a successful fetch. Any parsed rows show the scroll view and hide the loading
	 * view; a body that yields no rows shows the empty message instead.
	 */
	private void isTranslucentOrFloating(){
		if(accounts != null){
			if(accounts.size()>0){
				scrollView.setVisibility(View.VISIBLE);
				loadingView.hide();
				adapter.notifyDataSetChanged();
			}else{
				scrollView.setVisibility(View.GONE);
				loadingView.applyCode(this, 20200001,"该设备未注册过账号");
			}
		}
	}

	class LoadAccountsTask extends ExecutorTask{
		@Override
		protected Object doInBackground(Object... params) {
			return requestAccounts((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((HttpResult)result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			loadingView.applyCode(RetrieveByLocalActivity.this,111101);
		}
		
		protected HttpResult requestAccounts(Void...params){
			// Any exception yields null. handleResult treats null as failure and shows an error
			// in place of the loading state from onPreExecute.
			HttpResult result=null;
			try {
				result= AccountApi.getInstance().fetchMobileAccounts(RetrieveByLocalActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		protected void handleResult(HttpResult result){
			// The base onPostExecute is called here, because the override above hands off straight
			// to this method.
			super.onPostExecute(result);
			try {
				if(result!=null &&result.isSuccess()){
					String json = result.getResult().toString();
					if (!StringUtils.isEmpty(json)) {
						// A JSON error stops parsing at the bad element. Rows added before it are
						// kept and still shown by the call below.
						try {
							JSONArray jsonArray = new JSONArray(json);
							if(jsonArray != null && jsonArray.length()>0){
								for (int i=0;i<jsonArray.length();i++) {
									JSONObject accountObj = jsonArray.getJSONObject(i);
									RetrieveResult ra = new RetrieveResult(accountObj);
									accounts.add(ra);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					isTranslucentOrFloating();
				}else{
					// The failure state is shown first. A failed body that is a JSON object with a
					// "message" field replaces it with that message; otherwise it stays.
					loadingView.applyCode(RetrieveByLocalActivity.this, 30300001);
					if(result != null && result.getResult()!= null){
						String json = result.getResult().toString();
						if (!StringUtils.isEmpty(json)) {
							JSONObject resultObj = new JSONObject(json);
							loadingView.applyCode(RetrieveByLocalActivity.this, 20200001,resultObj.getString("message"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	class LocalAccountAdapter extends BaseAdapter{
		List<RetrieveResult> items;
		LayoutInflater inflater;
		Context context;
		public LocalAccountAdapter(Context context,List<RetrieveResult> items){
			this.context = context;
			this.items = items;
			inflater = SkinHelper.getInstance(context).getLayoutInflater();
		}
		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return items == null?0:items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			RetrieveResult item = (RetrieveResult)this.getItem(position);
			// A recycled row arrives with its ViewHolder in the tag, so the view lookups happen
			// only when a row is first inflated. Recycled rows keep their old text, so the text is
			// cleared below before each fill.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_local_account,null);
				holder = new ViewHolder();
				holder.text = (TextView)convertView.findViewById(R.id.tv);
				holder.layout = (RelativeLayout)convertView.findViewById(R.id.item_container);
				holder.divider = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Platform 1 is QQ, 2 is Weibo, 3 is email and 4 is phone. Any other value leaves
			// the row text empty.
			holder.text.setText("");
			if (item.platform == 1){
				if(item.username != null && !item.username.equals("")){
					holder.text.setText("QQ账号 "+"\""+item.username+"\"");
				}else{
					holder.text.setText("通过QQ账号登录");
				}
			}else if(item.platform == 2){
				if(item.username != null && !item.username.equals("")){
					holder.text.setText("微博账号 "+"\""+item.username+"\"");
				}else{
					holder.text.setText("通过微博账号登录");
				}
			}
			if(item.platform == 3){
				if(item.username != null && !item.username.equals("")){
					holder.text.setText(item.username);
				}else{
					holder.text.setText("通过邮箱登录");
				}
			}else if(item.platform == 4){
				if(item.username != null && !item.username.equals("")){
					// 号码不足11位时无法打码，直接显示
					if(item.username.length() >= 11){
						// Keeps the first three characters and those at positions 7 to 10, so
						// 12345678901 becomes 123****8901; anything past the eleventh character is
						// dropped.
						String left = item.username.substring(0,3);
						String right = item.username.substring(7,11);
						holder.text.setText(left+"****"+right);
					}else{
						holder.text.setText(item.username);
					}
				}else{
					holder.text.setText("通过手机登录");
				}
			}
			return convertView;
		}
		class ViewHolder{
			TextView text;
			RelativeLayout layout;
			View divider;
		}
	}

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK, the same flag the phone code screen's launcher uses.
	 */
	public static void enterActivity(Activity activity){
		Intent intent = new Intent();
		intent.setClass(activity, RetrieveByLocalActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
