package com.oblatia.app.common.storage;

import android.content.Context;

import com.oblatia.framework.common.DatabaseHolder;
import com.oblatia.sdk.common.database.BaseDAO;

/**
 * Base of the DAOs of app_common.db: gives them the dao of that database.
 */
public class AppCommonDaoManager {
    protected BaseDAO dao;

    public AppCommonDaoManager(Context context) {
        dao = new DatabaseHolder(context.getApplicationContext(), "app_common.db", 1).createDao();
    }
}
