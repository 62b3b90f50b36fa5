/*
 * Holds one stored statistics record and turns it into the shape sent to the server. createBean
 * fills session id, network type, user id and mode, source, main tab, page history and experiment
 * values from shared providers at the moment of creation. The caller sets path and attributes
 * afterwards. convertRemote copies every field into a GaRemote, renames sessionId and _order, and
 * parses the attributes JSON text into an object.
 */
package com.oblatia.framework.statistics.batch.db;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.PageTracker;
import com.oblatia.framework.abtest.ABTestManager2;
import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.framework.statistics.apm.session.ApmSession;
import com.oblatia.framework.user.UserInfoProvider;
import com.oblatia.framework.util.AppUtil;
import com.oblatia.sdk.common.database.BaseDO;
import com.oblatia.sdk.core.NetworkUtils;

import java.io.Serializable;

/**
 *     ga数据对象
 *  在进行转换的时候，直接生成 ga 的 remote bean
 */
public class GaBean extends BaseDO {

	public int uid;
	public int apn;
	public String attributes;
	public String path;

	public String sessionId;

	/**
	 * Stays 0 unless set. createBean sets it from its time argument, which the one-argument form
	 * takes from System.currentTimeMillis.
	 */
	public long timestamp = 0;

	public String source;

	public String _order;


	public int mode;

	public String maintab;

	public String history;

	public String exp;

	public String isol;

	/**
	 * 创建ga数据对象，填充会话、网络、用户等信息
	 * @param context
	 */
	public static GaBean createBean(Context context) {
		return createBean(context, System.currentTimeMillis());
	}

	public static GaBean createBean(Context context, long time) {
		GaBean b = new GaBean();
		b.sessionId = ApmSession.getInstance().getSessionId();
		b.timestamp = time;
		b.apn = NetworkUtils.getApnType(context);
		// The long user id is narrowed to int for storage.
		b.uid = (int) UserInfoProvider.getInstance().getUserId();
		b.source = AppUtil.getSource();
		b.mode = UserInfoProvider.getInstance().getMode();
		b.maintab = ActivityStackHolder.getInstance().getState().getMainTab();
		b.history = PageTracker.getPageStackPath();
		String exp  = ABTestManager2.getInstance().getExp();
		String isol = ABTestManager2.getInstance().getIsol();
		// Empty or null strings leave exp and isol null rather than storing an empty value.
		if(!TextUtils.isEmpty(exp)){
			b.exp = exp;
		}
		if(!TextUtils.isEmpty(isol)){
			b.isol = isol;
		}
		return b;
	}

	public GaRemote convertRemote(){
		GaRemote remote = new GaRemote();
		// Attributes are parsed with fastjson, so the remote holds a parsed JSON structure instead
		// of the raw text.
		remote.attributes = JSON.parse(attributes);
		remote.timestamp = timestamp;
		remote.uid = uid;
		remote.apn = apn;
		remote.path = path;
		remote.session_id = sessionId;
		remote.source = source;
		remote.order = _order;
		remote.mode = mode;
		remote.maintab = maintab;
		remote.history = history;
		remote.exp = exp;
		remote.isol = isol;
		return remote;
	}

	/**
	 * Non-static inner class, so each instance keeps a reference to the GaBean that created it.
	 */
	public class GaRemote implements Serializable {
		public int uid;
		public int apn;
		public String path;
		public Object attributes;
		public String session_id;
		public long timestamp = 0;
		public String source;
		public String order;
		public int mode;
		public String maintab;
		public String history;
		public String exp;
		public String isol;
	}
}
