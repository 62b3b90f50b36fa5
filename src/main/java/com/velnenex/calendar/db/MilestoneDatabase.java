/*
 * Reads milestone rows from a SQLite database that SQLiteAssetHelper opens under the given name,
 * turning each row of a caller-named table into a MilestoneModel.
 */
package com.velnenex.calendar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.model.MilestoneModel;
import com.velnenex.calendar.util.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

public class MilestoneDatabase extends SQLiteAssetHelper{
	
	public final static String TABLE_NAME = "milestone";	
	private static final int VERSION = 1;
	
	public MilestoneDatabase(Context context, String dbname) {
		super(context, dbname, null, VERSION);
	}
	
	/**
	 * 读取sqlite里面的里程碑
	 */
	public List<MilestoneModel> loadMilestones(String tableName){		
		List<MilestoneModel> objs = new ArrayList<MilestoneModel>();    
		
		SQLiteDatabase db = getReadableDatabase();
	    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    // The table comes from the argument rather than TABLE_NAME. A query with only nulls
	    // selects every column and every row, in storage order.
	    qb.setTables(tableName);
	    Cursor cursor = qb.query(db, null, null, null, null, null, null);
	    try {
	    // looping through all rows and adding to list
	    if (cursor.moveToFirst()) {
	        do {
	        	MilestoneModel obj = new MilestoneModel();
	        	// An empty timeline_id becomes 0. Any other text must parse as an integer, or
	        	// parseInt throws and the read stops.
	        	obj.setTimeline_id(StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("timeline_id")))?0:Integer.parseInt(cursor.getString(cursor.getColumnIndex("timeline_id"))));
	        	obj.setContent(cursor.getString(cursor.getColumnIndex("content")));
	        	// level has no empty check, so an empty value here makes parseInt throw.
	        	obj.setLevel(Integer.parseInt(cursor.getString(cursor.getColumnIndex("level"))));
	        	
	        	objs.add(obj);
	        } while (cursor.moveToNext());
	    }
	    } finally {
	        cursor.close();
	    }
	    // The helper is closed after each read, so every call reopens the database through
	    // getReadableDatabase.
	    close();

	    return objs;
	}	

}
