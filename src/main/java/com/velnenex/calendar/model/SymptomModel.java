/*
 * Period symptom record with 34 body-part flags, 12 dysmenorrhea flags and the inherited custom
 * list. Part flags have two encodings. One is the comma string handled by setSympStr and
 * getStrPart. The other is a JSON array of longs, each holding 32 flags, written by
 * getSymptomPartToDB and read by the constructors; the two-string constructor prefers it. Display
 * helpers turn flags into names through string-array resources, SymptomAnalysisModel lookups and
 * the analysis list from AnalysisController.
 */
package com.velnenex.calendar.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.oblatia.framework.context.AppContext;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.mananger.analysis.SymptomDescManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件说明：症状模型类
 */
public class SymptomModel extends SymptomCommonModel {

    private static final String TAG = SymptomModel.class.getSimpleName();

    /**
     * 34 is more than 32, so the JSON form needs two longs.
     */
    public final static int SYM_COUNT = 34; // 部位症状数量
    public final static int SYM_COUNT_TONGJING = 12; // 痛经症状数量

    // 部位的症状取值，有true/false两种
    public boolean[] symptomArray = new boolean[SYM_COUNT];
    // 痛经的症状取值，有true/false两种
    public boolean[] tongjingArray = new boolean[SYM_COUNT_TONGJING];

    public SymptomModel() {
    }

    public SymptomModel(String symptom_str){
        // Accepts only the JSON array-of-longs form.
        parseJsonToArrayBoolean(symptom_str, symptomArray);
    }

    public SymptomModel(String symptom_str,String symptom_json) {
        // The JSON form wins when present; otherwise the comma string is parsed.
        if(!StringUtils.isEmpty(symptom_json)){
            parseJsonToArrayBoolean(symptom_json,symptomArray);
        }else {
            setSympStr(symptom_str, symptomArray);
        }
    }

    /***
     * json to array
     * @param json
     * @param target
     */
    private void parseJsonToArrayBoolean(String json,@NonNull final boolean[] target){
        if(!StringUtils.isEmpty(json)){
            List<Long> list = null;
            try {
                // A parse failure leaves list null, so target is not changed.
                list = JSON.parseArray(json,Long.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each long contributes only its low 32 bits; higher bits are ignored.
            int itemLength = 32;
            if(null!=list&&list.size()>0){
                // For example [5, 2] gives 64 flags: indices 0 and 2 come from 5, and index 33 (32
                // + 1) comes from 2.
                boolean[] result = new boolean[list.size()*itemLength];
                for(int i = 0;i<list.size();i++){
                    Long item = list.get(i);
                    if(null==item){
                        // A null element counts as no flags set.
                        item =0l;
                    }
                    boolean[] part = new boolean[itemLength];
                    setSympInt(item,part);
                    System.arraycopy(part,0,result,i*itemLength,itemLength);
                }
                // Copies min(64, 34) = 34 flags, so extra flags are dropped, and a shorter input
                // leaves the rest of target as it was.
                System.arraycopy(result,0,target,0,Math.min(result.length,target.length));
            }

        }
    }

    /***
     * boolean[] to json
     * @param part
     * @return
     */
    @NonNull
    private String parseArrayBooleanToJson(@NonNull final boolean[] part){
        JSONArray array = new JSONArray();
        if(null!=part&&part.length>0){
            int itemLength = 32;
            int length = part.length;
            long mod = length%32;
            // Number of 32-bit chunks, rounded up: for 34 flags, 34 % 32 = 2, so times = 2.
            long times =  mod>0?(length/32 +1):(length/32);
            for(int i=0;i<times;i++){
                boolean[] temp = new boolean[itemLength];
                // Flags copied into chunk i: the whole length when there is one chunk, 32 for
                // every chunk but the last, and the remainder for the last. For 34 that is 32,
                // then 2; unfilled slots stay false.
                int itemlength = times<=1?length:(i<times-1?32:length-i*32);
                System.arraycopy(part,i*itemLength,temp,0,itemlength);
                // For example, if only index 33 is set, this chunk yields 2 and the JSON is
                // "[0,2]".
                long value = getSympInt(temp);
                array.add(value);
            }
        }
        // An empty flag array gives "[]".
        return array.toJSONString();
    }

    // 设置痛经
    public void setTongjing(long tongjing) {
        setSympInt(tongjing,tongjingArray);
    }

    public void setTongjing(String tongjing){
        // Expects the comma string of booleans that setSympStr parses.
        setSympStr(tongjing,tongjingArray);
    }

    @Override
    public void clear() {
        symptomArray = new boolean[SYM_COUNT];
        tongjingArray = new boolean[SYM_COUNT_TONGJING];
        sympCustomList.clear();
    }

    public boolean isEqual(SymptomModel model) {
        return isEqualPart(model) && isEqualTongjing(model) && isEqualCustom(model);
    }

    public boolean isEqualPart(SymptomModel model) {
        return isArrayEqual(symptomArray, model.symptomArray);
    }

    public boolean isEqualTongjing(SymptomModel model) {
        return isArrayEqual(tongjingArray, model.tongjingArray);
    }

    public boolean hasRecord() {
        return hasRecordPart() || hasRecordTongjing() || hasRecordCustom();
    }

    public boolean hasRecordTongjing() {
        return hasRecordSymp(tongjingArray);
    }

    public boolean hasRecordPart() {
        return hasRecordSymp(symptomArray);
    }

    public long getIntPart() {
        return getSympInt(symptomArray);
    }

    public long getIntTongjing() {
        return getSympInt(tongjingArray);
    }

    public String getStrPart() {
        return getSympStr(symptomArray);
    }

    public String getStrTongjing() {
        return getSympStr(tongjingArray);
    }

    public List<String> getTongjingDataList(){
        List<String> result = new ArrayList<>();
        // The resource needs an entry for every set dysmenorrhea index.
        String[] tongjingRes = AppContext.getInstance().getResources().getStringArray(R.array.tongjing_samptoms);
        for (int i = 0; i < tongjingArray.length; i++) {
            if (tongjingArray[i]) {
                result.add(tongjingRes[i]);
            }
        }
        return result;
    }

    /**
     * 获取实际记录的症状信息
     *
     * @param context
     * @return
     */
    public String getRecordReal(Context context) {
        String recordReal = "";
        // Each part leaves a trailing comma and the final one is cut below; for example "A," +
        // "B," + "C," becomes "A,B,C".
        recordReal += getSympCat(context, R.array.samptoms, symptomArray);
        recordReal += getSympCat(context, R.array.tongjing_samptoms,tongjingArray);
        for (String str : sympCustomList) {
            recordReal += str + ",";
        }
        return recordReal.length() > 0 ? recordReal.substring(0, recordReal.length() - 1) : recordReal;
    }

    /**
     * 获取弹窗描述 只展示一个，多条数据竞争，胜出只有一个
     * @return
     */
    public String getDesForPopup(Context context){
        // Each set part-flag index is matched against the mType of every model in the daily
        // analysis list.
        List<SymptomAnalysisModel> symptomDesc = AnalysisController.getInstance().getDailySymptomAnalysisManager().getSymptomAnalysisModels();
        if(symptomDesc.size()<=0){
            return "";
        }
        List<Integer> findIndex = new ArrayList<>();
        // findIndex collects list positions, not symptom types, and a position appears once for
        // each matching type.
        for(int i=0;i<symptomArray.length;i++){
            if(symptomArray[i]){
                int type = i;
                for(int j=0;j<symptomDesc.size();j++){
                    SymptomAnalysisModel item = symptomDesc.get(j);
                    if(item.mType == type){
                        findIndex.add(j);
                    }
                }
            }
        }
        if(findIndex.size()<=0){
            return "";
        }
        // With a single model, its name is returned only if that model matched.
        if(symptomDesc.size() == 1){
            // 如果只有一项症状，且没有痛经，直接显示
            return findIndex.contains(0)?symptomDesc.get(0).name:"";
        }else {
            // 排序后取最前的一项
            Collections.sort(findIndex);
            // The returned name is always that of the model at the smallest matched position.
            SymptomAnalysisModel item = symptomDesc.get(findIndex.get(0));
            if (findIndex.size() > 2) {
                SymptomAnalysisModel item2 = symptomDesc.get(findIndex.get(1));
                if (item.mCount == item2.mCount) {
                    return item.name;
                } else {
                    return item.name;
                }
            } else {
                return item.name;
            }
        }
    }

    /**
     * 获取第一个选中的部位症状索引，没有则返回-1
     * @return
     */
    public int getFirstSelectedIndexForPopupPregnancyBaby(){
        // Returns the first set index or -1; for example flags at 3 and 7 give 3.
        int index = -1;
        for(int i=0;i<symptomArray.length;i++){
            if(symptomArray[i]){
                return i;
            }
        }
        return index;
    }

    /**
     * 获取症状名称
     *
     * @param type 根据type查找描述
     * @return String 症状形容词
     */
    public String getNameForSymptom(int type, int flag) {
        String name = "";
        // A negative type returns "" without any lookup.
        if (type < 0) {
            return name;
        }
        name = SymptomAnalysisModel.getDescRes(type, flag);
        return name;
    }

    /**
     * 展示详情描述 通过Type获取描述
     */
    public String getDesForSymptom(int type,int flag) {
        String description = "";
        if (type < 0) {
            return description;
        }
        // A temporary model that carries type and flag as the key for getDescription.
        SymptomAnalysisModel mSymptomDesc = new SymptomAnalysisModel(type,flag);
        SympDescModel tempSymptom = SymptomDescManager.getInstance().getDescription(mSymptomDesc);
        // The analysis text must have at least 20 characters, since substring(0, 20) throws
        // otherwise.
        description = tempSymptom.analysis.substring(0, 20) + "...";
        return description;
    }

    /***
     * 添加保存数据
     * @return
     */
    public String getSymptomPartToDB(){
        // Array-of-longs JSON, which the one- and two-argument constructors read back.
        String value = parseArrayBooleanToJson(symptomArray);
        return value;
    }
}
