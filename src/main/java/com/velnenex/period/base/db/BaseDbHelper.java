/*
 * Passes a Context up to AppCommonDaoManager, whose dao field the DAO subclasses use.
 */
package com.velnenex.period.base.db;

import android.content.Context;

import com.oblatia.app.common.storage.AppCommonDaoManager;

public class BaseDbHelper extends AppCommonDaoManager {

	public BaseDbHelper(Context context) {
		super(context);
	}

}
