/*
 * Supplies the database settings for the shared content-provider base: name menstrual.db, schema
 * version 4 and the provider authority.
 */
package com.velnenex.menstrualcycle.application;

import com.oblatia.sdk.common.database.BaseContentProvider;
import com.oblatia.sdk.common.database.DaoConfig;
import com.oblatia.sdk.common.database.DatabaseManager;
import com.oblatia.sdk.common.database.DatabaseUtils;

/**
 * 数据库ContentProvider实现类
 */
public class McContentProvider extends BaseContentProvider {
    public final static String AUTHORITY = "com.velnenex.menstrualcycle";

    @Override
    protected DaoConfig genDaoConfig() {
        DaoConfig daoConfig = new DaoConfig(getContext()) {
            @Override
            public void onUpgrade(DatabaseManager db, int oldVersion, int newVersion) {
                // Every upgrade, whatever the old and new versions, only calls createTables; no
                // per-version migration steps run here.
                DatabaseUtils.createTables(db);
            }

            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public Class<?>[] getTableClasses() {
                return new Class<?>[0];
            }
        };
        daoConfig.setDbName("menstrual.db");
        //此处表示数据库版本号
        daoConfig.setVersion(4);
        return daoConfig;
    }
}
