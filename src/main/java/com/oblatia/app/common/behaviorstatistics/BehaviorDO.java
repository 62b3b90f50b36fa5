/*
 * One page-visit session row as stored by BehaviorDao, whose queries name the fields directly as
 * columns (mUid, mSysId). Key pages are kept as a comma-joined string: setKeyPage writes it and
 * getKeyPageStrArray expands it for the upload JSON.
 */
package com.oblatia.app.common.behaviorstatistics;

import com.oblatia.sdk.common.database.BaseDO;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

import org.json.JSONArray;

public class BehaviorDO extends BaseDO {	

	/**
	 * Creation time in ms; the DAO matches on it for updates and deletes, and the controller holds
	 * it as lastSysId.
	 */
	public long mSysId;   //创建时的系统时间，作为记录标识
	public int mUid;//用户id
	public String mStartPage;//起始页
	/**
	 * Times are stored as the decimal string of a millisecond timestamp.
	 */
	public String mStartTime;//起始时间
	public String mEndPage;//结束页
	public String mEndTime;//结束时间
	/**
	 * Example: ids [3, 7] are stored as "3,7".
	 */
	public String mKeyPageStr;//重要页面列表String
	public int mPageCount;//总页面数
	public int mMode;//用户状态值

	public int getMode() {
		return mMode;
	}

	public void setMode(int mode) {
		this.mMode = mode;
	}

	public long getSysId() {
		return mSysId;
	}
	public void setSysId(long sysId) {
		this.mSysId = sysId;
	}

	public int getUid() {
		return mUid;
	}
	public void setUid(int uid) {
		this.mUid = uid;
	}
	public String getStartPage() {
		return mStartPage;
	}
	public void setStartPage(String startPage) {
		this.mStartPage = startPage;
	}
	public String getStartTime() {
		return mStartTime;
	}
	public void setStartTime(String startTime) {
		this.mStartTime = startTime;
	}
	public String getEndPage() {
		return mEndPage;
	}
	public void setEndPage(String endPage) {
		this.mEndPage = endPage;
	}
	public String getEndTime() {
		return mEndTime;
	}
	public void setEndTime(String endTime) {
		this.mEndTime = endTime;
	}

	public String getKeyPageStr() {
		return mKeyPageStr;
	}

	public void setKeyPageStr(String keyPageStr) {
		this.mKeyPageStr = keyPageStr;
	}

	public int getPageCount() {
		return mPageCount;
	}
	public void setPageCount(int pageCount) {
		this.mPageCount = pageCount;
	}
	
	/**
	 * If joining throws, the previous string is kept.
	 */
	public void setKeyPage(List<Integer> list){
		try {
			mKeyPageStr = StringUtils.join(list, ",");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Items stay strings: "3,7" gives ["3","7"], and a null or empty string gives an empty array.
	 */
	public JSONArray getKeyPageStrArray(){
		JSONArray array = new JSONArray();
		try {
			if (mKeyPageStr != null && mKeyPageStr.length() != 0) {
				String[] itemList = mKeyPageStr.split(",");
				if (itemList != null && itemList.length != 0) {
					for (String item : itemList) {
							array.put(item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}
	

	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n").append("mSysId:").append(mSysId)
		.append("\n").append("mUid:").append(mUid)
		.append("\n").append("mModel:").append(mMode)
		.append("\n").append("mStartPage:").append(mStartPage)
		.append("\n").append("mStartTime:").append(mStartTime)
		.append("\n").append("mEndPage:").append(mEndPage)
		.append("\n").append("mEndTime:").append(mEndTime)
		.append("\n").append("mKeyPageStr:").append(getKeyPageStr())
		.append("\n").append("keypage:").append(getKeyPageStrArray().toString())
		.append("\n").append("mPageCount:").append(mPageCount);
		sb.append("\n");
		return sb.toString();
	}
}
