/*
 * Stores feed read-history records through the inherited dao and queries them by id and type or by
 * updateTimestamp. The before and since queries split the records at one timestamp, and
 * deleteReadHistoryBefore removes exactly the before set.
 */
package com.velnenex.period.base.db;

import android.content.Context;

import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.velnenex.period.base.model.FeedsReadHistoryDO;

import java.util.List;

public class FeedsReadHistoryDao extends BaseDbHelper {

    public FeedsReadHistoryDao(Context context) {
        super(context);
    }

    public void saveReadHistory(FeedsReadHistoryDO frhdo) {
        dao.insertOrUpdate(frhdo);
    }

    public FeedsReadHistoryDO findReadHistory(int id, int type) {
        // Both id and type must match, so the same id under two types gives two separate records.
        return dao.queryEntity(FeedsReadHistoryDO.class,Selector.from(FeedsReadHistoryDO.class).where("id", "=", id).and("type","=" , type));
    }

    public List<FeedsReadHistoryDO> getAllReadHistory() {
       return dao.queryAll(FeedsReadHistoryDO.class);
    }

    public List<FeedsReadHistoryDO> findReadHistoryBefore(long timestamp){
        // Uses strict less-than: with timestamp 1000, a record at 999 is returned and one at 1000
        // is not.
        return dao.query(FeedsReadHistoryDO.class,Selector.from(FeedsReadHistoryDO.class).where("updateTimestamp","<",timestamp));
    }

    /**
     * At or after timestamp: the records deleteReadHistoryBefore keeps.
     */
    public List<FeedsReadHistoryDO> findReadHistorySince(long timestamp){
        return dao.query(FeedsReadHistoryDO.class,Selector.from(FeedsReadHistoryDO.class).where("updateTimestamp",">=",timestamp));
    }

    public void deleteReadHistoryBefore(long timestamp){
        dao.delete(FeedsReadHistoryDO.class,WhereBuilder.build("updateTimestamp","<",timestamp));
    }
}
