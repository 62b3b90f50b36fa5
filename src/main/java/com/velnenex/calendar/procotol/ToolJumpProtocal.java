package com.velnenex.calendar.procotol;

import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * Implementation is looked up by the name "ToolJump"; type selects how url is opened.
 */
@ProtocolShadow("ToolJump")
public interface ToolJumpProtocal {

	/**
	 *
	 * @param context
	 * @param type 跳转类型
	 * @param url 跳转地址
	 * @param title 标题
	 * @param source 渠道名称
	 */
	public void doJump(Context context, String type, String url, String title, String source);
}
