package com.oblatia.sdk.common.database;

/**
 * 描述：数据库版本升级监听接口，对特定的版本升级自行实现
 */
public interface OnUpgradeListener {
    /**
     * 数据库版本更新
     *
     * @param sdb        数据库操作实例
     * @param oldVersion 更新前的版本
     * @param newVersion 更新后的版本
     */
    void onUpgrade(DatabaseManager sdb, int oldVersion, int newVersion);
}
