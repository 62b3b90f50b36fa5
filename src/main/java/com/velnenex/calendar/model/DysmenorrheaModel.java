/*
 * Records which of 16 dysmenorrhea symptoms were ticked for one day and derives a pain level from
 * 1 to 5 by summing per-symptom weights from a shared static table. A model is built empty, from
 * comma-separated booleans or from a bit mask, and getJson packs it back into that mask. Each
 * constructor computes the level before init creates the trace composite. Later, setMenalgia hands
 * old and new levels to that composite, which beginTrace and stopTrace toggle and getPrimaryKey
 * keys by date.
 */
package com.velnenex.calendar.model;

import android.content.Context;

import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.db.trace.RecordModelTraceData;
import com.velnenex.calendar.db.trace.TraceDataComposite;
import com.velnenex.calendar.db.trace.Traceable;
import com.velnenex.calendar.db.trace.TraceDataComponent;
import com.velnenex.calendar.util.DateFormatter;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

public class DysmenorrheaModel implements Traceable, Serializable {

    private static final String TAG = "DysmenorrheaModel";
    public static final int SYM_COUNT = 16;
    private static final long serialVersionUID = 1L;

    public boolean[] mDysmenorrhea = new boolean[SYM_COUNT];

    /**
     * 痛经情况的分类5种
     * 无经痛：1， 轻度：2，中度：3，重度：4，严重：5
     */
    private int mMenalgia = -2;

    /**
     * Weight per symptom index, summed by calculateDysmenorrhea. It is static, so a change that
     * updateGreatPaintValue makes to key 1 applies to every instance's later calculation.
     */
    public static HashMap<Integer, Integer> mDysmenorrheaValue = new HashMap<Integer, Integer>();
    static {
        mDysmenorrheaValue.put(0, 0);
        mDysmenorrheaValue.put(1, 1);
        mDysmenorrheaValue.put(2, 1);
        mDysmenorrheaValue.put(3, 2);
        mDysmenorrheaValue.put(4, 2);
        mDysmenorrheaValue.put(5, 4);
        mDysmenorrheaValue.put(6, 1);
        mDysmenorrheaValue.put(7, 2);
        mDysmenorrheaValue.put(8, 2);
        mDysmenorrheaValue.put(9, 2);
        mDysmenorrheaValue.put(10, 2);
        mDysmenorrheaValue.put(11, 1);

        mDysmenorrheaValue.put(12, 1);
        mDysmenorrheaValue.put(13, 1);
        mDysmenorrheaValue.put(14, 2);
        mDysmenorrheaValue.put(15, 1);
    }
    private TraceDataComposite traceDataComponent;
    private Calendar mCalendar;

    public void clear() {
        mDysmenorrhea = new boolean[SYM_COUNT];
        // Resets the field directly rather than through setMenalgia, so the trace composite is not
        // told of this change.
        mMenalgia = -2;
    }

    public DysmenorrheaModel() {
        if(hasRecord()){
            setMenalgia(calculateDysmenorrhea());
        }

        init();
    }

    public DysmenorrheaModel(String menalgia) {
        if (menalgia != null && !menalgia.equals("")) {
            String[] str = menalgia.split(",");
            if (str != null) {
                // An exception on any entry, including an index past 15 when the text has more
                // than 16 parts, is printed and that entry skipped; entries not supplied stay
                // false.
                for (int i = 0, length = str.length; i < length; i++) {
                    try {
                        String e = str[i];
                        mDysmenorrhea[i] = StringUtils.toBoolean(e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        if(hasDysmenrrheaData()){
            setMenalgia(calculateDysmenorrhea());
        }

        init();
    }

    public DysmenorrheaModel(int input, Calendar date) {
        mDysmenorrhea = new boolean[DysmenorrheaModel.SYM_COUNT];
        // 每一位对应一个症状
        for (int i = 0; i < DysmenorrheaModel.SYM_COUNT; i++) {
            // Shift binds tighter than &, so this tests bit i; input 5 (binary 101) ticks symptoms
            // 0 and 2.
            mDysmenorrhea[i] = (1 << i & input) > 0;
        }
        if(hasDysmenrrheaData()){
            setMenalgia(calculateDysmenorrhea());
        }

        init();
    }

    private void init() {
        // Runs last in every constructor, so a setMenalgia call made earlier in a constructor sees
        // a null composite and records nothing.
        traceDataComponent = new TraceDataComposite(this);
        traceDataComponent.setKey(RecordModelTraceData.class.getSimpleName());

    }

    /**
     * Maps the summed weight of ticked symptoms: 0 gives 1, 1 to 3 gives 2, 4 to 9 gives 3, 10 to
     * 19 gives 4, 20 or more gives 5. Ticking symptoms 3 and 5 sums 2 + 4 = 6, level 3; ticking
     * all sixteen sums 25, level 5.
     */
    private int calculateDysmenorrhea() {//算出的5个等级
        int point = 0;

        for (int i = 0; i < SYM_COUNT; i++) {
            if (mDysmenorrhea[i]) {
                point += mDysmenorrheaValue.get(i);
            }
        }
        // Symptom 0 weighs 0, so ticking only it still yields level 1.
        if (point < 1) {
            return 1;
        }


        if (point < 4) {
            return 2;
        }

        if (point < 10) {
            return 3;
        }

        if (point < 20) {
            return 4;
        }
        return 5;
    }

    /**
     * 5中情况分类
     *
     * @param menalgia
     */
    public void setMenalgia(int menalgia) {
        if(traceDataComponent!=null) {
            // getMenalgia still returns the old level here because the field is assigned after
            // this call.
            traceDataComponent.addComposite("dysmenorrhea_level",String.valueOf(menalgia), String.valueOf(getMenalgia()));
        }
        this.mMenalgia = menalgia;
    }

    /**
     * 或得当前的5中之一
     *
     * @return
     */
    public int getMenalgia() {
        return mMenalgia;
    }

    /**
     * 有痛经数据时重新计算后返回
     *
     * @return
     */
    public int getMenalgiaCalc() {
        // With no ticked symptom the stored level comes back unchanged, such as one set directly
        // through setMenalgia.
        if(hasDysmenrrheaData()){
            setMenalgia(calculateDysmenorrhea());
        }
        return mMenalgia;
    }

    /**
     * 获取描述
     *
     * @param context
     * @return
     */
    public String getMenalgiaDesc(Context context) {
        if (mMenalgia == 1) {
            return context.getResources().getString(R.string.nopain);
        } else if (mMenalgia == 2) {
            return context.getResources().getString(R.string.mild);
        } else if (mMenalgia == 3) {
            return context.getResources().getString(R.string.moderate);
        } else if (mMenalgia == 4) {
            return context.getResources().getString(R.string.severe);
        } else if (mMenalgia == 5) {
            return context.getResources().getString(R.string.serious);
        } else {
            return "";
        }
    }

    /**
     * 获取存贮服务器的数据
     * @return
     */
    public int getJson() {
        // Inverse of the int constructor: symptom i sets bit i, so symptoms 0 and 2 give 5.
        int data = 0;
        for (int i = 0; i < SYM_COUNT; i++) {
            data |= (mDysmenorrhea[i] ? 1 : 0) << i;
        }
        return data;
    }

    /**
     * 判空，没有填写经期痛经
     * @return
     */
    public boolean hasRecord() {
        for(int i=0;i<mDysmenorrhea.length;i++){
            if(mDysmenorrhea[i]){
                return true;
            }
        }
        // Unlike hasDysmenrrheaData, this also counts a positive level when no symptom is ticked.
        return mMenalgia>0;
    }
    /**
     * 判定是否有痛经数据
     */
    public boolean hasDysmenrrheaData(){
        boolean data = false;
        for (int i = 0; i < mDysmenorrhea.length; i++) {
            if (mDysmenorrhea[i]) {
                data = true;
                break;
            }
        }
        return data;
    }

    /**
     * 返回第一个勾选的症状的位置，没有则为0
     * @return
     */
    public int getOnlyOneSyptomPosition(){
        int symptomPosition = 0;
        for (int i = 0; i < mDysmenorrhea.length; i++) {
            if (mDysmenorrhea[i]) {
                symptomPosition = i;
                break;
            }
        }
        // 0 is returned both when symptom 0 is the first ticked and when none is ticked;
        // hasDysmenrrheaData tells these apart.
        return symptomPosition;
    }

    /**
     * 更新 painLevel 的值
     *
     * @param context
     */
    public static void updateGreatPaintValue(Context context, Calendar calendar) {
        // Sets the shared weight of symptom 1 to 1 when the date is its period's start date and to
        // 2 otherwise; when the lookup returns null the table is left as it was.
        MenstrualModel model = CalendarController.getInstance().getCycleManager().getMenstrualByCalendar(calendar);
        if (model != null) {
            if(model.isStartCalendar(calendar))//开始日期改一个值
            {
                mDysmenorrheaValue.put(1, 1);
            }else{
                mDysmenorrheaValue.put(1, 2);
            }
        }
    }

    /**
     * 两次数据病数据是否相等
     * @param menalgiaModel
     * @return 相等true
     */
    public boolean isEqual(DysmenorrheaModel menalgiaModel){
        boolean isEqual = true;
        for(int i=0;i<mDysmenorrhea.length;i++){
            if(mDysmenorrhea[i]!=menalgiaModel.mDysmenorrhea[i]){
                isEqual = false;
                break;
            }
        }
        return isEqual;

    }


    public boolean isEqual(boolean[] ac){
        boolean isEqual = true;
        for(int i=0;i<mDysmenorrhea.length;i++){
            if(mDysmenorrhea[i]!=ac[i]){
                isEqual = false;
                break;
            }
        }
        return isEqual;

    }




    public String toString() {
        String str = "";
        for (int i = 0; i < mDysmenorrhea.length; i++) {
            // Each value is followed by a comma, the last one included; String.split drops the
            // trailing empty part, so the String constructor can read this text back.
            str = str + mDysmenorrhea[i] + ",";
        }
        return str;
    }



    public String getResult(Context context) {
        String str = "";
        String[] dysmenorrheaArray = context.getResources().getStringArray(R.array.dysmenorrhea);
        for (int i = 0; i < mDysmenorrhea.length; i++) {
            if (mDysmenorrhea[i]) {
                str = str + dysmenorrheaArray[i] + ",";
            }
        }
        if (str.length() > 2) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    @Override
    public TraceDataComponent getTraceDataModel() {
        return traceDataComponent;
    }

    @Override
    public void beginTrace() {
        traceDataComponent.setBeginTrace(true);
    }

    @Override
    public void stopTrace() {
        traceDataComponent.setBeginTrace(false);
    }

    @Override
    public String getPrimaryKey() {
        // A null calendar or one at epoch zero gives an empty key; otherwise the key is the date
        // as yyyyMMdd.
        if (mCalendar != null && mCalendar.getTimeInMillis() != 0) {
            return DateFormatter.getInstance().formatCalendar("yyyyMMdd", mCalendar);
        }
        return "";
    }

    public void setCalendar(Calendar calendar){
        this.mCalendar = calendar;
    }



}
