/*
 * Declares the calls the main application routes into the calendar module: mode values, starting
 * and stopping sync, menstrual and pregnancy record queries, date dialogs, time formatting helpers
 * and keyed string storage. As an interface it holds no state and imposes no call order itself.
 * Every behaviour comes from whichever class implements it. Values cross it as Android Context and
 * Activity, java.util.Calendar, a Dagger ObjectGraph and the framework Callback used by the dialog
 * methods.
 */
package com.velnenex.calendar.procotol.router.stub;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.summer.Callback;

import dagger.ObjectGraph;

import java.util.Calendar;

/**
 *   代理类
 *     主应用类 调用 分模块的方法都写这里
 */
public interface CalendarRouterMainStub {
    public void intCalendarJumpDispatcherRegisterEventListener();

    public void initOnceTimeAfterInstall(Context context);

    /**
     * 获取当前状态（正常模式、备孕模式、怀孕模式）
     */
    public int getIdentifyModelValue();

    /**
     * Four more int getters sit beside getIdentifyModelValue, and the int they return is the same
     * type that setIdentifyModelValue and isPregnancyprepareMode accept.
     */
    public int getIdentifyModelValue_MOTHIER();

    public int getIdentifyModelValue_PREGNANCY_BABY();

    public int getIdentifyModelValue_PREGNANCY_PREPARE();

    public int getIdentifyModelValue_NORMAL();

    public void panelManagerlInit();

    public void saveYimaScoreShowFlag();

    public void stopAutoSync();

    public void save(Context mContext);

    public void saveMenstrualRecordDataCount();

    public void onSyncSuccess();

    public boolean isInPregnancyBabyMode();

    public void initCalendarAppByObjectGraph(Context context, ObjectGraph objectGraph);

    public void fixApplicationMode();

    public void modeChangeBi(Context context);

    public String getHomeTools(int date);
    public void initCalendarJsManager();

    public boolean isPregnancyprepareMode(int mIdentifyModel);

    public boolean hasMenstrualAfterPregnancyEnd();

    public String getPregnantTakePhotoActivityClassName();

    public void setIdentifyModelValue(int value);

    public String getIndentifyString();

    public void handleUpdatePregnancyEndTime(Context context);

    /**
     * The first argument is typed as Object, so any value compiles here; what it must hold is left
     * to the implementation.
     */
    public void deletePailuanPaperData(Object o, int i);

    public String getSyncTimestamp(Context context);

    public void addMenstrual(Calendar endCalendar, Calendar startCalendar);

    public boolean hasMenstrual();

    public String getPregnancyYuchanTimeString();

    public void handleCheckUnPullPregnantPhoto(Context context);

    public void startAutoSync();

    public void checkTimerIsRun(Activity activity, boolean bool);

    /**
     * This method and convertFormatToLong mirror each other in signature. One turns milliseconds
     * plus a pattern into a String, and the other turns a String plus a pattern back into a long.
     */
    public String convertLongToFormat(long longMilles, String timeformat);

    public long getLastPeroidStartTime();

    public void destroy(Context context);

    public void switchAccount();

    public boolean todayIsBetweenCurrentMenstrual(Calendar todayCalendar);

    public boolean isChangeRecord();

    public void setIsEndSet(boolean value);

    public int getMenstrualCicle(boolean isLocal);

    public boolean shouldShowModeSwitchDialog();

    public void setShowModeSwitchDialog(boolean isShow);

    /**
     * This is the longer showDateDialog overload, adding the isXF, type and mode ints; both
     * overloads report back through a Callback.
     */
    public void showDateDialog(Activity activity, int startTime, int endTime, int currentMonth,
                               int addCurrentMonthAfterPregnanct, boolean isDisplayNoRecord, int isXF, int type,
                               int mode, Callback callknow);

    public void initCalendarListener();

    public void showDateDialog(Activity activity, int startTime, int endTime, int currentMonth,
                               int addCurrentMonthAfterPregnanct, boolean isDisplayNoRecord, Callback callknow);

    public Calendar setToZeroClock(Calendar main_select);

    public int getCurrentPregnancyStatus();

    public void attchActivity(Activity activity);

    public void openPregnancy(Calendar startTime, Calendar endTime);

    public boolean isRecordEmpty(Calendar calendar);

    public void clear();

    public Calendar getPregnancyStartTime();

    /**
     * It is declared without public, which changes nothing, since interface methods are implicitly
     * public.
     */
    long convertFormatToLong(String format_input_pregnancy_time,
                             String YYYY_MM_DD);

    public void showHomeDateDialogStateNorMal(Activity activity,String startTime, Calendar realSetCan, Calendar calendar, Calendar calendar2, Callback callback);

    /**
     * This pairs with invokePreUtilsSaveString: both take a key and a Context, one returning a
     * String and the other storing one.
     */
    public String invokePreUtilsGetString(String key, Context context);

    public void invokePreUtilsSaveString(String key, String value, Context context);

    public void putFailIsUserDisus(Context context);

}
