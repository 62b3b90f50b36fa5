/*
 * Pairs a list of analysis models with a count. A null list is replaced by an empty one, so the
 * field is non-null right after construction. count is stored as given and need not match the list
 * size.
 */
package com.velnenex.calendar.message;

import com.velnenex.calendar.model.MenstrualAnalysisCalculateModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 存一个List<MenstrualAnalysisCalculateModel>
 *
 */

public class AnalysisListHolder {

    public List<MenstrualAnalysisCalculateModel> analysisModels;
    public int count;

    public AnalysisListHolder(List<MenstrualAnalysisCalculateModel> analysisModels, int count) {
        if(null == analysisModels){
            analysisModels = new ArrayList<>();
        }
        this.analysisModels = analysisModels;
        this.count = count;
    }
}
