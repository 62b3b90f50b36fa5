/*
 * Declares the icon font operations reachable under the shadow name IconfontCalendar. They apply
 * an icon to a TextView, or return a Drawable from a name string, optionally with a
 * ColorStateList, a size and an extra moreSize value.
 */
package com.velnenex.calendar.procotol;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.oblatia.framework.summer.ProtocolShadow;

@ProtocolShadow("IconfontCalendar")
public interface IconfontProtocal {
	/**
	 * 为文字内容设置字体
	 */
	void setIconfont(TextView textView, int unicode);
	/**
	 * 获取字体类型
	 */
	Drawable getIconfont(String drawable);
	/**
	 * 获取字体类型
	 */
	Drawable getIconfont(ColorStateList color, float size, String drawable);

	Drawable getIconfont(ColorStateList color, float size, String drawable,int moreSize);

	/**
	 * 根据Unicode编码设置字体
	 */
	void setIconfontByString(TextView textView);

	Drawable getIconfont(ColorStateList color, String drawable);
}
