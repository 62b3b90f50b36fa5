/*
 * Keeps three parallel string lists of keys, values and extras, which
 * CalendarDbHelper.queryRecords reads as column/ascending pairs for ordering. Each add and remove
 * changes all three lists together, so one index always means one entry.
 */
package com.velnenex.calendar.db;

import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** 表示3個String序列
 */
public class ParallelStringList {

	private List<String> keys;
	private List<String> values;
    private List<String> extras;
	
	public ParallelStringList(){
		keys = new ArrayList<String>();
		values = new ArrayList<String>();
        extras = new ArrayList<String>();
	}
	
	public void add(String key, String value){
        // A pair with an empty key or value is dropped silently. The extra is stored as "" so the
        // three lists stay aligned.
        if(StringUtils.isEmpty(key)||StringUtils.isEmpty(value)){
            return;
        }
		keys.add(key);
		values.add(value);
		extras.add("");
	}

    /**
     * Unlike add, this makes no emptiness check.
     */
    public void addWithExtra(String key, String value, String extra) {
        keys.add(key);
        values.add(value);
        extras.add(extra);
    }

	public void remove(String key){
		// Only the first entry with this key is removed.
		int index = keys.indexOf(key);
		if(index != -1){
			removeAt(index);
		}
	}
	
	public void removeAt(int index){
		if(index >= 0 && index < keys.size()){
			keys.remove(index);
			values.remove(index);
            extras.remove(index);
		}
	}

	/**
	 * An out-of-range index returns "" instead of throwing.
	 */
	public String getKey(int index) {
		if(index >= 0 && index < keys.size()){
			return keys.get(index);
		}
		return "";
	}

	public String getValue(int index) {
		if(index >= 0 && index < values.size()){
			return values.get(index);
		}
		return "";
	}

    public String getExtra(int index) {
        if(index >= 0 && index < extras.size()){
            return extras.get(index);
        }
        return "";
    }

	public int size() {
		return keys.size();
	}

    /**
     * Goes through add, so extras are not copied and pairs with an empty key or value are skipped.
     */
    public void addAll(ParallelStringList list) {
        for(int i = 0; i < list.size(); i++) {
            add(list.getKey(i), list.getValue(i));
        }
    }

    public void clear(){
        keys.clear();
        values.clear();
        extras.clear();
    }
}
