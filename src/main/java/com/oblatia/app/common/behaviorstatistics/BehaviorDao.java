/*
 * Table access for BehaviorDO rows in app_common.db through the framework's BaseDAO. Each method
 * wraps one query, insert, delete or update and turns the returned id or row count into a boolean,
 * where a positive value means success. Rows are identified by their mSysId.
 */
package com.oblatia.app.common.behaviorstatistics;

import com.oblatia.framework.common.DatabaseHolder;
import com.oblatia.framework.global.AppContext;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;

import java.util.List;

public class BehaviorDao {

    private BaseDAO dao;

    public BehaviorDao(){
    	dao = new DatabaseHolder(AppContext.getContext(), "app_common.db", 1).createDao();
    }
    
    public List<BehaviorDO> queryByUserId(long userId) {
        // Returns every row whose mUid equals userId.
        return dao.query(BehaviorDO.class, Selector.from(BehaviorDO.class).where("mUid", "=", userId));
    }

    public boolean insertBehavior(BehaviorDO behaviorDO) {
        long id = dao.insert(behaviorDO);
        return id > 0;
    }
    
    public boolean deleteBySysId(long id){
    	int result_id = dao.delete(BehaviorDO.class, WhereBuilder.create("mSysId","=", id));
        return result_id > 0;
    }
    
    
    public boolean updateBehavior(BehaviorDO page){
    	// Only the listed columns are written, so start page, start time and uid keep their
    	// inserted values even though the controller leaves them unset here.
    	int id = dao.update(page, WhereBuilder.create("mSysId","=", page.getSysId()),"mEndPage","mEndTime","mKeyPageStr","mPageCount","mMode");
		return id > 0;
    }

	public boolean updateAllUids(List<BehaviorDO> behaviors) {
		// Writes only the mUid column of each given row.
		int id = dao.updateAll(behaviors,"mUid");
		return id > 0;
	}
}
