/*
 * Base class for symptom models. It keeps the custom-symptom list and supplies final helpers that
 * subclasses apply to their own flag arrays. The helpers convert a flag array to and from a long
 * bitmask (bit i is index i) and a comma string of true/false values. They also build a name
 * string from a string-array resource. clear and hasRecord are left to subclasses.
 */
package com.velnenex.calendar.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 文件说明：经期症状统一接口
 */
public abstract class SymptomCommonModel implements Serializable {
    // 自定义的症状
    public ArrayList<String> sympCustomList = new ArrayList<>();

    public void setSympCustom(String custom) {
        if(!TextUtils.isEmpty(custom)) {
            // A JSON string array such as ["a","b"] replaces the whole list.
            sympCustomList = (ArrayList<String>) JSON.parseArray(custom, String.class);
            // Restores an empty list when parsing yields null.
            if (sympCustomList == null) sympCustomList = new ArrayList<>();
        }
    }

    public String getSympCustom() {
        return JSON.toJSONString(sympCustomList);
    }

    boolean hasRecordCustom() {
        // The list is public and can be assigned null directly.
        return sympCustomList != null && sympCustomList.size() > 0;
    }

    boolean isEqualCustom(SymptomCommonModel model) {
        // The lists are compared through toString, so order matters: [a, b] and [b, a] are
        // unequal.
        return sympCustomList.toString().equals(model.sympCustomList.toString());
    }

    // 根据symptom的integer值，设置部位或痛经对应的取值
    final void setSympInt(long level1, boolean[] array) {
        for (int i = 0; i < array.length; i++) {
            // 1L keeps shifts of 31 and above correct; for example level1 = 6 sets indices 1 and
            // 2.
            array[i] = (level1 & (1L << i)) > 0;
        }
    }

    // 根据symptom的string值，设置部位或痛经对应的取值
    final void setSympStr(String level2, boolean[] array) {
        try {
            if (level2 != null && !level2.equals("")) {
                // split drops trailing empty fields, so "true,false," gives two tokens. Extra
                // tokens overrun the array and throw, which is caught after the earlier elements
                // have been set. Missing tokens leave later elements unchanged.
                String level2Split[] = level2.split(",");
                for (int i = 0, len = level2Split.length; i < len; i++) {
                    array[i] = StringUtils.toBoolean(level2Split[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final boolean hasRecordSymp(boolean[] array) {
        boolean hasRecord = false;
        for (boolean item : array) {
            if (item) {
                hasRecord = true;
                break;
            }
        }
        return hasRecord;
    }

    // 获得整型取值
    final long getSympInt(boolean[] array) {
        // For example [true, false, true] gives 5.
        long reValue = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i]) {
                reValue |= (1L << i);
            }
        }
        return reValue;
    }

    // 获得字符串取值
    final String getSympStr(boolean[] array) {
        // The result keeps a trailing comma, for example "true,false,", which setSympStr accepts.
        String value = "";
        for (boolean b : array) {
            value += b + ",";
        }
        return value;
    }

    // 获取字符串描述
    final String getSympCat(Context context, int sympArrayId, boolean[] array) {
        // The resource array needs an entry for every set index. The trailing comma is left for
        // callers to strip.
        String[] strs = context.getResources().getStringArray(sympArrayId);
        String cat = "";
        for (int i = 0; i < array.length; i++) {
            if (array[i]) {
                cat += strs[i] + ",";
            }
        }
        return cat;
    }

    // 判断两个数组是否相等
    final boolean isArrayEqual(boolean[] array1, boolean[] array2) {
        // Arrays of different lengths count as unequal.
        boolean equal = false;
        if(array1.length == array2.length) {
            equal = true;
            for(int i=0; i<array1.length; i++) {
                if(array1[i] != array2[i]) {
                    equal = false;
                    break;
                }
            }
        }
        return equal;
    }

    public abstract void clear();

    public abstract boolean hasRecord();
}
