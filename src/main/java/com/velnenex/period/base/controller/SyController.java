/*
 * Base controller that runs background work through the framework's task machinery. It also offers
 * static helpers that read the code, data and message fields of a JSON response body. The first
 * submitNetworkTask wraps the task with a progress dialog that shows when the task starts and
 * closes when it finishes. The second posts the work to TaskManager with no UI.
 */
package com.velnenex.period.base.controller;

import android.app.Activity;
import android.app.ProgressDialog;

import com.oblatia.framework.ui.base.BaseFrameworkController;
import com.oblatia.framework.ui.widgets.dialog.ProgressDialogHelper;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.core.Task;
import com.oblatia.sdk.common.task.core.TaskBuilder;
import com.oblatia.sdk.common.task.core.TaskListener;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.AsyncRunnable;

import org.json.JSONObject;

public class SyController extends BaseFrameworkController  {

	public void submitNetworkTask(final Activity activity, String title,
			String cfg, String url,AsyncRunnable asyncTask) {
		final ProgressDialog progressDialog = ProgressDialogHelper.create(activity, title);

		TaskListener callback = new TaskListener() {

			@Override
			public void onTaskStart(Task task) {
				// Touches outside the dialog do not close it, so it stays up until the task
				// finishes.
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}

			@Override
			public void onTaskFinish(Task task) {
				progressDialog.dismiss();
			}
		};
		Task task = new TaskBuilder(cfg, url,asyncTask)
				.setListener(callback).build();
		super.submitTask(task);
	}

	/**
	 * Runs the work off the main thread in the task manager's pool for the given group.
	 */
	public void submitNetworkTask(String group, AsyncRunnable asyncTask) {
		TaskManager.getInstance().postRunnable(group, group, asyncTask);
	}
	
	public HttpClient getHttpHelper() {
		// Returns a new client on every call, so nothing is shared between callers.
		return new HttpClient();
	}
	
	/**
	 * 获取v2格式中的code值
	 */
	public static int getV2Code(String data) {
		// Stays -1 when data is empty, is not valid JSON or has no code key; parse errors are
		// printed and swallowed.
		int code = -1;
		try {
			if (!StringUtils.isEmpty(data)) {
				JSONObject obj = new JSONObject(data);
				if (obj.has("code")) {
					// Fully qualified because the imported StringUtils, used for isEmpty, comes
					// from a different package.
					code = com.oblatia.app.common.util.StringUtils.getInt(obj, "code");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * 按照V2格式来解析
	 * 成功的code为0
	 */
	@Deprecated
	public static boolean isV2Success(String data) {
		int code = getV2Code(data);
		// Only code 0 counts as success, so the -1 fallback reads as failure.
		return code == 0 ? true : false;
	}
	
	/**
	 * 获取v2格式的data
	 */
	@Deprecated
	public static String getV2Data(String data) {
		// Stays null unless data parses and contains a data key; errors are printed and swallowed
		// as in getV2Code.
		String result = null;
		try {
			if (!StringUtils.isEmpty(data)) {
				JSONObject obj = new JSONObject(data);
				if (obj.has("data")) {
					result = com.oblatia.app.common.util.StringUtils.getString(obj, "data");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取v2格式的message
	 */
	@Deprecated
	public static String getV2Message(String data) {
		String message = null;
		try {
			if (!StringUtils.isEmpty(data)) {
				JSONObject obj = new JSONObject(data);
				if (obj.has("message")) {
					message = com.oblatia.app.common.util.StringUtils.getString(obj, "message");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}
}
