/*
 * Assembles diagnostic text for calendar storage and sync failures by joining a caller's
 * description with the real and virtual user ids and the mode from UserInfoProvider, with fields
 * separated by "==>". logUnSyncRecords formats unsynced records through
 * BatchUpdateAndLostDataException and passes the result to logException, which pairs the text with
 * the cause's message in a new Exception.
 */
package com.velnenex.calendar.util;

import android.content.SharedPreferences;

import com.velnenex.calendar.exception.BatchUpdateAndLostDataException;
import com.velnenex.calendar.model.MenstrualModel;
import com.oblatia.framework.global.AppContext;
import com.oblatia.framework.global.UserInfoProvider;
import com.oblatia.app.common.user.UserIdStore;
import com.velnenex.calendar.controller.CalendarController;

import java.util.List;

public class CalendarExceptionLogger {

    /**
     * 拼接日历数据库异常信息
     */
    public static void logDbException(String dbName, String tableName, String DBDes, Throwable ex) {
        // Every step sits inside one try, so a failure while reading preferences or user info ends
        // in a printed stack trace and does not reach the caller.
        try {
            StringBuilder sb = new StringBuilder();
            SharedPreferences mSharedPreferences = AppContext.getContext().getSharedPreferences("tokenbase", 0);
            // Reads the "frist_launch_user" entry of the "tokenbase" preferences file. When the
            // key was never written this is null, and it is appended as the text "null".
            String string = mSharedPreferences.getString("frist_launch_user", null);
            sb.append("ExceptionDBDes:" + DBDes + "==>");
            sb.append("dbName:" + dbName + "==>");
            sb.append("tableName:" + tableName + "==>");
            sb.append("userid:" + UserInfoProvider.getInstance().getRealUserId() + "==>");
            sb.append("useridVirtual:" + UserInfoProvider.getInstance().getVirtualUserId() + "==>");
            sb.append("mode:" + UserInfoProvider.getInstance().getMode());
            sb.append("frist_launch_user:" + string);
            sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same identity fields as logDbException, without the database or preference
     * details. It then wraps that text, "==>" and ex's message in a new Exception whose cause is
     * ex. A null ex makes getMessage throw, and the catch turns that into a printed stack trace.
     */
    public static void logException(String DBDes, Throwable ex) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("ExceptionDBDes:" + DBDes + "==>");
            sb.append("userid:" + UserInfoProvider.getInstance().getRealUserId() + "==>");
            sb.append("useridVirtual:" + UserInfoProvider.getInstance().getVirtualUserId() + "==>");
            sb.append("mode:" + UserInfoProvider.getInstance().getMode());
            Exception dbException = new Exception(sb.toString() + "==>" + ex.getMessage(), ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录未同步记录
     *
     * @param methodName    方法名称
     * @param size          未同步size
     */
    public static void logUnSyncRecords(String methodName, int size, String allUnSyncTips, List<MenstrualModel> mAllUnSyncCalendar) {
        // 超过15条才记录
        if (size > 15) {
            try {
                BatchUpdateAndLostDataException mUpdateAndLostDataException = new BatchUpdateAndLostDataException();
                // 打包本次未同步信息
                String unSyncInfo = mUpdateAndLostDataException.parseAllUnSyncCalendarAndPeriod(allUnSyncTips, mAllUnSyncCalendar);
                // 组装消息
                StringBuilder sb = new StringBuilder();
                sb.append("method name is "+methodName+"=====");
                sb.append("content : ");
                sb.append("record size : " + size + ";");
                sb.append("mAllUnSyncCalendar : " + unSyncInfo + ";");
                // The key field is the literal "syncs" followed by whatever UserIdStore returns
                // for the current calendar user id.
                sb.append("getKey() : " + "syncs" + UserIdStore.getKey(AppContext.getContext(), CalendarController.getUserId(AppContext.getContext())) + ";");
                logException(sb.toString(), mUpdateAndLostDataException);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
