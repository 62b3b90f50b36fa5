/*
 * Holds one read feed item: its id, type and update time. The three-argument constructor sets them
 * through updateInfo, so a loaded record can be refreshed in place the same way.
 */
package com.velnenex.period.base.model;

import com.oblatia.sdk.common.database.BaseDO;

/**
 * One read feed item; the field names are the columns FeedsReadHistoryDao queries.
 */
public class FeedsReadHistoryDO extends BaseDO {

    private int id;
    private int type;
    private long updateTimestamp;

    /**
     * Leaves every field at 0 until updateInfo runs.
     */
    public FeedsReadHistoryDO() {
    }

    public FeedsReadHistoryDO(int id, int type, long updateTimestamp) {
        updateInfo(id, type, updateTimestamp);
    }

    public void updateInfo(int id, int type, long updateTimestamp) {
        this.id = id;
        this.type = type;
        this.updateTimestamp = updateTimestamp;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }
}
