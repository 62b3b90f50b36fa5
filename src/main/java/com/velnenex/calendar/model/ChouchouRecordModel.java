/*
 * Wraps a list of ChouchouModel entries that starts empty, so getChouchouList returns a usable
 * list unless the public field is reassigned.
 */
package com.velnenex.calendar.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页抽抽记录
 */
public class ChouchouRecordModel {

    public List<ChouchouModel> chouchouList = new ArrayList<ChouchouModel>();


    /**
     * 获取
     * @return chouchouList
     */
    public List<ChouchouModel> getChouchouList() {
        return chouchouList;
    }
}
