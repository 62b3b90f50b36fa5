package com.velnenex.calendar.procotol;

import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * Implementation is looked up by the name "ToolRed"; methods handle the red dot and the pregnancy
 * notice string.
 */
@ProtocolShadow("ToolRed")
public interface ToolRedProtocal {

	/**
	 * 获取 孕期告知弹窗string
	 * @param context
	 * @return String
	 */
	public String getPregnanyTaostString(Context context);
	
	/**
	 * @param context activity
	 * @return 是否有红点
	 */
	public  boolean isHaveRed(Context context);
	
	/**
	 * 点击事件
	 * @param context
	 */
	public  void clickRed(Context context);
	

	public boolean isPressCalendarHot(Context context);

	public void setPressCalendarHot(Context context);
}
