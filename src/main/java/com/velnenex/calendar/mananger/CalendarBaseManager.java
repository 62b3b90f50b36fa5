/*
 * Base class for the calendar managers. It supplies the HTTP helper on first use and a request
 * protocol built from that helper's config. It also sorts analysis models and hands out a database
 * helper that is reopened whenever the current user id changes.
 */
package com.velnenex.calendar.mananger;

import android.content.Context;

import com.oblatia.app.common.http.BizHttpManager;
import com.oblatia.framework.ui.base.BaseFrameworkManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.db.CalendarDbHelper;
import com.velnenex.calendar.db.RecordDatabase;
import com.velnenex.calendar.model.AnalysisModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CalendarBaseManager extends BaseFrameworkManager {
	/**
	 * Starts at -1 so the first getDbHelper call treats the user as changed.
	 */
	private int cachedUserId = -1;
	private CalendarDbHelper dbHelper;
	protected BizHttpManager commonHelper;
	public Context context;

	public CalendarBaseManager(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 网络请求（基础 ）
	 *
	 * @return
	 */
	public synchronized BizHttpManager getCommonHelper() {
		// synchronized stops two threads from each creating a helper; a helper passed to
		// setCommonHelper is used instead when set.
		if (commonHelper == null) {
			commonHelper = new BizHttpManager(context);
		}
		return commonHelper;
	}

	public void setCommonHelper(BizHttpManager commonHelper) {
		this.commonHelper = commonHelper;
	}

	@Override
	public HttpBizProtocol getHttpBizProtocol() {
		getCommonHelper();
		return BizHttpManager.createProtocol(context, getCommonHelper().getProtocolConfig());
	}
	/**
	 * 待排序的model
	 * @param models
	 * @return
	 */
	public static List<AnalysisModel> sortAnalysisModels(List<AnalysisModel> models) {
		// Sorts the caller's list in place by each model's icon and returns that same list. icon
		// is dereferenced, so every model needs a non-null icon.
		Collections.sort(models, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				AnalysisModel p1 = (AnalysisModel) o1;
				AnalysisModel p2 = (AnalysisModel) o2;
				return p1.icon.compareTo(p2.icon);
			}
		});
		return models;

	} 
	public CalendarDbHelper getDbHelper() {
		// Example: the cached id is 5 and the current user is 7. The old helper is closed if open,
		// a new RecordDatabase supplies a helper, and 7 is cached.
		if (cachedUserId != CalendarController.getUserId(context) || dbHelper == null) {
			//如果用户切换了就要重现打开新用户下的数据库
			if (this.dbHelper != null && this.dbHelper.isOpen()) {
				this.dbHelper.close();
				this.dbHelper = null;
			}
			RecordDatabase m_helper = new RecordDatabase(context, null);
			this.dbHelper = ((RecordDatabase.DbHelperFactory) m_helper.getFactory()).getDbHelper();
			cachedUserId = CalendarController.getUserId(context);
		}
		return this.dbHelper;
	}
}
