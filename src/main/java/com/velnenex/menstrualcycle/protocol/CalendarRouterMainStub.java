/*
 * Declares the calendar module's entry points as an interface that the protocol framework binds
 * under the name CalendarRouterMain. Callers in this code get an implementation through
 * ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class). The methods cover setup,
 * record and mode queries, pregnancy dates, starting and stopping sync, account switching, date
 * dialogs and teardown.
 */
package com.velnenex.menstrualcycle.protocol;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.ProtocolShadow;

import dagger.ObjectGraph;

import java.util.Calendar;

@ProtocolShadow("CalendarRouterMain")
public interface CalendarRouterMainStub {
    void initCalendarAppByObjectGraph(Context context, ObjectGraph calendarObjectGraph);

    void save(Context context);

    void saveMenstrualRecordDataCount();

    long getLastPeroidStartTime();

    String invokePreUtilsGetString(String prePath, Context context);

    void invokePreUtilsSaveString(String key, String value, Context cxt);

    Calendar setToZeroClock(Calendar calendar);

    void initCalendarListener();

    /**
     * 是否修改记录
     */
    boolean isChangeRecord();

    Calendar getPregnancyStartTime();

    //根据格式来转换时间把long到string 比如把时间戳long转换yyyy-MM-dd格式
    String convertLongToFormat(long time, String format);

    String getSyncTimestamp(Context context);

    int getCurrentPregnancyStatus();

    boolean isInPregnancyBabyMode();

    boolean isPregnancyprepareMode(int pprepareValue);

    long convertFormatToLong(String timeLong, String format1);

    boolean hasMenstrualAfterPregnancyEnd();

    void handleUpdatePregnancyEndTime(Context context);

    boolean todayIsBetweenCurrentMenstrual(Calendar today);

    void openPregnancy(Calendar lastyuchan, Calendar lastPeroid);

    /**
     * Also read by AccountSyncStub, and by McUIImp.getUserInfo, which stores it under the
     * "pregnancy" key only while isInPregnancyBabyMode is true.
     */
    String getPregnancyYuchanTimeString();

    //是否记录为空
    boolean isRecordEmpty(Calendar cal);

    int getMenstrualCicle(boolean b);

    void addMenstrual(Calendar lastPeriodDay, Calendar nextPeriodDay);

    boolean hasMenstrual();

    void setIdentifyModelValue(int periodStudyModelValue);

    /**
     * McFrameworkImp.getMode returns this value as the app's current mode.
     */
    int getIdentifyModelValue();

    int getIdentifyModelValue_MOTHIER();

    int getIdentifyModelValue_NORMAL();

    int getIdentifyModelValue_PREGNANCY_BABY();

    int getIdentifyModelValue_PREGNANCY_PREPARE();

    String getIndentifyString();

    void initCalendarJsManager();

    void attchActivity(Activity activity);

    void checkTimerIsRun(Activity activity, boolean newFlag);

    void setIsEndSet(boolean endDateSet);

    /**
     * Called by the login flow's sync callback, before the full user sync, the event posts and the
     * jump to home.
     */
    void onSyncSuccess();

    String getHomeTools(int type);

    void clear();

    void deletePailuanPaperData(Object eventRecordHookDailyRecord, int pailuanPaperId);

    void intCalendarJumpDispatcherRegisterEventListener();

    void startAutoSync();

    void modeChangeBi(Context context);

    /**
     * Called on login whenever there was no previous user or the previous user differs from the
     * new one.
     */
    void switchAccount();

    void destroy(Context context);

    void setShowModeSwitchDialog(boolean showModeSwitchDialog);

    void fixApplicationMode();

    /**
     * The second overload adds three int arguments for the title and the two buttons. Both
     * overloads report the chosen date through the framework Callback.
     */
    void showDateDialog(Activity activity, int startYear, int startMonth, int startDay, int endYear, boolean showDay, Callback dateDialogCallback);

    void showDateDialog(Activity activity, int startYear, int startMonth, int startDay, int endYear, boolean showDay, int chooseDialogTitle, int positiveDateResource, int negativeResource, Callback dateDialogCallback);

    void showHomeDateDialogStateNorMal(Activity activity, String title, Calendar when, Calendar min, Calendar max, Callback dateDialogCallback);

    void handleCheckUnPullPregnantPhoto(Context context);

    boolean shouldShowModeSwitchDialog();

    String getPregnantTakePhotoActivityClassName();


    void panelManagerlInit();

    void stopAutoSync();

    void initOnceTimeAfterInstall(Context context);

    void saveYimaScoreShowFlag();

    void putFailIsUserDisus(Context context);
}
