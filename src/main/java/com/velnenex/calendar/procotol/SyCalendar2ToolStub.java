/*
 * Declares, under the shadow name Sy2Tool, one method returning an Intent for a knowledge search,
 * taking a key, heat, page name and pregnancy flag.
 */
package com.velnenex.calendar.procotol;

import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.summer.ProtocolShadow;

@ProtocolShadow("Sy2Tool")
public interface SyCalendar2ToolStub {

	public Intent getKnowledgeSearchIntent(Context mContext, int heat,String searchKey, String activityPageName, boolean mIsPregnancy);

}
