/*
 * Holds one symptom's type index, occurrence count, name, icon and category flag, and offers
 * static lookups that turn a type index plus flag into a description name or a drawable resource
 * id. Both lookups go through getSympDescModel. It loads descriptions through SymptomDescManager,
 * picks a list by flag (and by pregnancy mode for FLAG_PART), and indexes that list by type. A
 * miss or a failure yields a newly built SympDescModel instead of an exception. toString
 * serializes the instance to JSON with fastjson.
 */
package com.velnenex.calendar.model;

import android.content.Context;
import android.support.annotation.IntDef;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.analysis.SymptomDescManager;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 *
 * 症状数据模型
 */
public class SymptomAnalysisModel implements Serializable {
    // 症状类型标示
    public static final int FLAG_PART = 0; // 普通症状
    public static final int FLAG_TONGJING = 1; // 痛经症状
    public static final int FLAG_CUSTOM = 2; // 自定义症状
    public static final int FLAG_PREGNANCY = 3;//孕期症状
    public static final int FLAG_BABY = 4;//宝宝症状
    public static final int FLAG_BABY_CUSTOM = 5;//宝宝自定义症状

    /**
     * Lint limits ints annotated with FLAG_SYMPTOM to these six constants; SOURCE retention keeps
     * the annotation out of class files.
     */
    @IntDef({FLAG_PART, FLAG_TONGJING, FLAG_CUSTOM, FLAG_PREGNANCY,FLAG_BABY,FLAG_BABY_CUSTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FLAG_SYMPTOM {
    }

    /**
     * -1 marks an unset value on the fields themselves; the constructor sets the type and resets
     * the count to 0.
     */
    public int mType = -1;//种类
    public int mCount = -1;//总数
    public String name;   //描述
    public int icon;//图标
    /**
     * One of the FLAG_ constants; it decides which description list getSympDescModel reads.
     */
    public int flag;//标签类型

    public SymptomAnalysisModel(int type,int flag) {
        mType = type;
        mCount = 0;
        this.flag = flag;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * 获取描述对应的string资源
     * @param type 体验类型
     * @param flag 类型，0为普通症状，1为痛经症状，4为宝宝症状
     */
    public static String getDescRes(int type, int flag) {
        // On a miss, the name comes from a freshly constructed SympDescModel, so its default value
        // is returned.
        return getSympDescModel(type, flag).name;
    }

    /**
     * 获取描述对应的图标资源
     * @param type 体验类型
     * @param flag 类型，0为普通症状，1为痛经症状，4为宝宝症状
     */
    public static int getIconRes(Context context, int type, int flag) {
        // Fallback drawable used when the description has no icon name.
        int result = R.drawable.trans;
        String icon_name = getSympDescModel(type, flag).icon_name;
        if (!TextUtils.isEmpty(icon_name)) {
            // getIdentifier looks the drawable up by name in this app's package and returns 0 when
            // no such drawable exists.
            result = context.getResources().getIdentifier(icon_name, "drawable", context.getPackageName());
        }
        return result;
    }

    /**
     * 根据类型和体验获取对应的资源
     * @param type 体验种类
     * @param flag 类型，0为普通症状，1为痛经症状，4为宝宝症状
     */
    private static SympDescModel getSympDescModel(int type, int flag) {
        SympDescModel sympDescModel = new SympDescModel();
        try {
            ArrayList<SympDescModel> sympDescModelslist = new ArrayList<>();
            // Called on every lookup, before any description list is read.
            SymptomDescManager.getInstance().loadDescriptions();
            // FLAG_CUSTOM, FLAG_PREGNANCY and FLAG_BABY_CUSTOM match no branch, keep the empty
            // list and so return the default model.
            if (flag == FLAG_PART) {
                sympDescModelslist = CalendarController.getInstance().getModeManager().isPregnancyMode()
                        ? SymptomDescManager.getInstance().pregnancyDescs : SymptomDescManager.getInstance().symptomDescs;
            }else if ( flag == FLAG_TONGJING){
                sympDescModelslist = SymptomDescManager.getInstance().tongjingDescs;
            }else if (flag == FLAG_BABY){
                sympDescModelslist =SymptomDescManager.getInstance().babySymptomDescs;
            }
            // Only the upper bound is checked: with 34 entries, type 33 is used and type 34 falls
            // back. A negative type makes get throw, and the catch below returns the default.
            if (type <= sympDescModelslist.size() - 1) {
                sympDescModel = sympDescModelslist.get(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sympDescModel;
    }
}
