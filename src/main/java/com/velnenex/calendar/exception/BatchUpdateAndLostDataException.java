/*
 * A Throwable that can also build a diagnostic string from a comma-separated list of unsynced date
 * strings and the current menstrual periods. Each date is checked against the formatted start and
 * end of every period and tagged when it matches one. The periods themselves are then appended
 * through their toString. The two sections are each closed by a semicolon.
 */
package com.velnenex.calendar.exception;

import android.support.annotation.NonNull;

import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.util.DateFormatUtil;

import java.util.List;

public class BatchUpdateAndLostDataException extends Throwable {
    
    public BatchUpdateAndLostDataException() {
        super();
    }
    
    @NonNull
    public String parseAllUnSyncCalendarAndPeriod(String allUnsyncDate, List<MenstrualModel> allPeriod) {
        StringBuilder sb = new StringBuilder();
        // With a null or empty date string the result is empty, even when periods exist.
        if (!StringUtils.isEmpty(allUnsyncDate)){
            String[] unSyncDataArray = allUnsyncDate.split(",");
            if(unSyncDataArray != null && unSyncDataArray.length > 0){
                boolean isHasPeriod;
                // Example: dates "D1,D2" where one period starts on D1 give "D1(*start),D2,;". A
                // date that equals several period boundaries is appended once for each match.
                for(String unSyncData : unSyncDataArray){
                    isHasPeriod = false;
                    // 生理期完整性
                    if(allPeriod != null && allPeriod.size() > 0){
                        for(MenstrualModel menstrualModel : allPeriod){
                            // Matching is exact string equality against DateFormatUtil.format
                            // output, so the incoming dates must use the same format.
                            if(menstrualModel.getStartCalendar() != null
                                    && DateFormatUtil.format(menstrualModel.getStartCalendar()).equals(unSyncData)){
                                // 开始日
                                sb.append(unSyncData).append("(*start)").append(",");
                                isHasPeriod = true;
                            }
                            
                            if(menstrualModel.getEndCalendar() != null
                                    && DateFormatUtil.format(menstrualModel.getEndCalendar()).equals(unSyncData)){
                                // 结束日
                                sb.append(unSyncData).append("(*end)").append(",");
                                isHasPeriod = true;
                            }
                        }
                    }else{
                        // 无生理期
                        isHasPeriod = false;
                    }
        
                    // 非生理期起止日
                    if(!isHasPeriod){
                        // Dates that bound no period, or any date when there are no periods, are
                        // listed without a tag.
                        sb.append(unSyncData).append(",");
                    }
                }
                sb.append(";");
            }
            
            // 生理期数据
            if(allPeriod != null && allPeriod.size() > 0){
                // The period section comes after the date section, and null entries in the list
                // are skipped here.
                sb.append("period : ");
                for(MenstrualModel menstrualModel : allPeriod){
                    if(menstrualModel != null){
                        sb.append(menstrualModel.toString()).append("  ");
                    }
                }
                sb.append(";");
            }
        }
        return sb.toString();
    }
}
