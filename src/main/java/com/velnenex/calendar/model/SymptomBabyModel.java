/*
 * Records a baby's symptoms as 25 boolean flags plus free-text custom entries. The helpers of
 * SymptomCommonModel convert the flags to and from a bitmask and a comma string, and convert the
 * custom list to and from JSON. Equality and hasRecord combine the flag array with the custom
 * list. getRecordReal maps each set flag to a name from SymptomDescManager's baby descriptions and
 * joins these with the custom entries.
 */
package com.velnenex.calendar.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velnenex.calendar.mananger.analysis.SymptomDescManager;

import java.util.ArrayList;

/**
 * 宝宝症状模型类
 */
public class SymptomBabyModel extends SymptomCommonModel {
    private static final String TAG = SymptomBabyModel.class.getSimpleName();
    public final static int SYM_COUNT_BABY = 25; // 宝宝症状数量

    // 宝宝的症状取值，有true/false两种
    public boolean[] babyArray = new boolean[SYM_COUNT_BABY];

    public SymptomBabyModel() {
    }

    @Override
    public void setSympCustom(String custom) {
        // Null or empty input leaves the current custom list untouched.
        if(!TextUtils.isEmpty(custom)) {
            sympCustomList = (ArrayList<String>) JSON.parseArray(custom, String.class);
        }
    }

    @Override
    public String getSympCustom() {
        return JSON.toJSONString(sympCustomList);
    }

    public void setSympBaby(int baby) {
        // Bit i of the mask sets babyArray[i]; for example 5 (binary 101) sets indices 0 and 2,
        // and bits above 24 are ignored.
        setSympInt(baby,babyArray);
    }

    public void setSympBaby(String pregnancy){
        if (!TextUtils.isEmpty(pregnancy)) {
            setSympStr(pregnancy,babyArray);
        }
    }

    @Override
    public void clear() {
        // A new array is assigned rather than the old one being zeroed, so another reference to
        // the old array keeps its values.
        babyArray = new boolean[SYM_COUNT_BABY];
        sympCustomList.clear();
    }

    public boolean isEqual(SymptomBabyModel model) {
        return isEqualBaby(model) && isEqualCustom(model);
    }

    public boolean isEqualBaby(SymptomBabyModel model) {
        return isArrayEqual(babyArray, model.babyArray);
    }

    public boolean hasRecord() {
        return hasRecordBaby() || hasRecordCustom();
    }

    public boolean hasRecordBaby() {
        return hasRecordSymp(babyArray);
    }

    public long getIntBaby() {
        return getSympInt(babyArray);
    }

    public String getStrBaby() {
        return getSympStr(babyArray);
    }

    /**
     * 获取实际记录的症状信息
     */
    public String getRecordReal() {
        String recordReal = "";
        // get(i) needs an entry for every set index; a shorter description list throws
        // IndexOutOfBoundsException.
        ArrayList<SympDescModel> sympDescs =SymptomDescManager.getInstance().babySymptomDescs;
        for (int i = 0; i < babyArray.length; i++) {
            if (babyArray[i]) {
                recordReal += sympDescs.get(i).name + ",";
            }
        }
        for(String str : sympCustomList) {
            recordReal += str + ",";
        }
        // Removes the trailing comma.
        return recordReal.length() > 0 ? recordReal.substring(0, recordReal.length() - 1) : recordReal;
    }

}
