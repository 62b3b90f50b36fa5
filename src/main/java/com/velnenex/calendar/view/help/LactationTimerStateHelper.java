/*
 * Drives one breast side of a two-sided nursing timer. It holds a Status, updates that side's
 * button and time text, and shares the total-time, begin-time and save views with the partner
 * helper set by attach. A click goes through handle(), which moves the side between init, running
 * and paused and posts a message on the shared Handler. That Handler calls updateTime(), which
 * reposts itself every 500 ms while the side runs, and starting one side while the partner runs
 * pauses the partner. Status is stored as JSON in preferences under a per-side key, so static
 * checks such as isRun, isEnd and getRuningText can read state without an instance, and
 * recoverStatus can rebuild the UI.
 */
package com.velnenex.calendar.view.help;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.LactationActivity;
import com.velnenex.calendar.message.LactationEvent;
import com.velnenex.calendar.controller.LactationController;
import com.velnenex.calendar.util.PreferenceUtils;
import com.velnenex.period.base.view.PinkAlertDialog;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 单侧哺乳辅助类
 * 辅助LactationTimerViewHelper(双侧管理辅助类) 来对一侧管理和操作
 */
public class LactationTimerStateHelper implements Serializable{

    /**
     * Cap in seconds (3600 = one hour); calculateTime results are compared against it and clamped
     * to it.
     */
    private static final int MAX_LACTATION_TIME = 60 * 60;//最大计时时长
    /**
     * Prefix for the preference key; the side name is appended, so each side has its own stored
     * Status.
     */
    private static String KEY_NAME = "jishiqi_status";
    /**
     * Package-visible so LactationTimerViewHelper can read both sides' Status when building a
     * record.
     */
    LactationTimerStateHelper.Status status;
    private ImageButton ibLeft;//计时按钮
    private TextView tvLeftTime;
    private TextView tvLastUse;

    private TextView tvAllTime;//总哺乳时长
    private TextView tvBeginTime;//哺乳开始时间
    private Button btnSavet;//保存哺乳按钮

    /**
     * Partner helper for the other side; it must be set through attach() before handle(), start()
     * or isPause() run, since they read it without a null check.
     */
    private LactationTimerStateHelper attach;//对应的左右侧
    private final Context context;
    private String name;
    /**
     * Handler shared with the partner; the two sides' messages are told apart by objectId.
     */
    private Handler timerHandler;//计时handler
    /**
     * Used as the Message what value, so removeMessages clears only this side's pending ticks on
     * the shared Handler.
     */
    private int objectId;
    /**
     * Static, so one flag covers both sides and the static checkTimerIsRun; start() sets it and
     * showing the dialog clears it, which limits the prompt to once per start.
     */
    private static boolean checkStatusOnce = true;
    /**
     * Set by beginRun so that updateTime shows the save button once after a start.
     */
    private boolean isShowButton = false;
    /**
     * Last running total computed by updateTime; it is copied into status.alreadyTime when the
     * side is paused.
     */
    private long alreadyTimeTemp = 0;

    /**
     * 针对左右两侧的计时控制类
     * @param name
     * @param context
     * @param mView
     * @param timerHandler
     * @param ib_left
     * @param tv_lefttime
     * @param tv_left_last_use
     * @param tvAllTime
     * @param tvBeginTime
     * @param button_save
     */
    LactationTimerStateHelper(String name, Context context, View mView, Handler timerHandler, int ib_left, int tv_lefttime,
                              int tv_left_last_use, TextView tvAllTime
            , TextView tvBeginTime, Button button_save
    ) {
        this.name = name;
        this.context = context;
        this.timerHandler = timerHandler;
        this.tvAllTime = tvAllTime;
        this.btnSavet = button_save;
        this.tvBeginTime = tvBeginTime;
        this.objectId = this.hashCode();
        status = new LactationTimerStateHelper.Status();

        // Runs last because initUI calls resetInit, which uses timerHandler, context and status.
        initUI(mView, ib_left, tv_lefttime, tv_left_last_use);
    }

    public String getName(){
        return name;
    }

    public void attach(LactationTimerStateHelper that) {
        attach = that;
    }

    /**
     * 重置计时状态
     */
    public void resetInit() {
        // Drops any queued tick for this side so updateTime does not run on the cleared state.
        timerHandler.removeMessages(objectId);
        ibLeft.setBackgroundResource(R.drawable.trans);
        tvLeftTime.setTextColor(context.getResources().getColor(R.color.red_b));
        tvLeftTime.setText("");
        status.reset();
    }

    /**
     * 清空本地缓存
     */
    void removeSaveStatus(){
        // Writes null under the same key that saveToPref writes and getStatus reads.
        PreferenceUtils.putString(KEY_NAME+name,null,context);
    }

    /**
     * 初始化UI组件并初始化
     * @param mView
     * @param ivLeft
     * @param tv_left_time
     * @param tvLastUse
     */
    private void initUI(View mView, int ivLeft, int tv_left_time, int tvLastUse) {
        ibLeft = (ImageButton) mView.findViewById(ivLeft);

        tvLeftTime = (TextView) mView.findViewById(tv_left_time);

        this.tvLastUse = (TextView) mView.findViewById(tvLastUse);
        resetInit();
    }

    /**
     * 通过本地状态决定左右Handler 计时状态
     */
    public void handle() {

        // Transitions: INIT goes to START, START goes to PAUSE, PAUSE goes back to START.
        switch (status.jishiqiStatus) {
            case JISHIQI_STATE_INIT:
                if (attach.status.jishiqiStatus == JISHIQI_STATE_INIT) {//两者页面初始状态，同时第一次点击才更新设置开始时间
                    attach.status.allTime =status.allTime = System.currentTimeMillis();

                    Animation mHiddenAction = AnimationUtils.loadAnimation(context,
                            android.R.anim.fade_in);
                    tvBeginTime.startAnimation(mHiddenAction);
                }else{
                    // The second side to start reuses the partner's session start, so both sides
                    // show the same begin time.
                    status.allTime=attach.status.allTime;
                }

                handlerStart();
                break;
            case JISHIQI_STATE_START:
                handlerPause();
                break;
            case JISHIQI_STATE_PAUSE:
                handlerStart();
                break;
        }
        // Posts an immediate tick so updateTime refreshes the view now; for a pause, that tick
        // also removes queued ticks and freezes alreadyTime.
        timerHandler.sendMessage(timerHandler.obtainMessage(objectId, this));
    }

    /**
     * 开始，触发情况
     * 1.哺乳页面时，初始状态，点击 第一次第一个哺乳侧 载体的点击事件
     * 2.另一侧时，处于暂停状态时，点击 第二个哺乳侧 载体的点击事件
     */
    private void handlerStart() {
        // Start of this run segment; calculateTime adds the seconds since this moment to
        // alreadyTime.
        status.beginTime = System.currentTimeMillis();
        status.jishiqiStatus = LactationTimerStateHelper.JISHIQI_STATE_START;

        EventBus.getDefault().post(new LactationEvent(3, null));
        // If the partner is still running, its handle() takes the START branch and pauses it, so
        // only one side runs at a time; for example, tapping right while left runs gives right
        // START and left PAUSE.
        if (attach.status.jishiqiStatus == JISHIQI_STATE_START) {
            //两侧开始同时计时时处理 方法
            attach.handle();
        }
        start();
    }

    /**
     * 两侧都处于暂停状态
     * @param left 左侧的状态
     * @param right 右侧状态
     * @return
     */
    public static boolean isAllPause(LactationTimerStateHelper.Status left, LactationTimerStateHelper.Status right) {
        // Both statuses must be non-null here, unlike the isRun checks.
        return left.jishiqiStatus == JISHIQI_STATE_PAUSE && right.jishiqiStatus ==JISHIQI_STATE_PAUSE;
    }

    public static boolean isPause(LactationTimerStateHelper.Status left, LactationTimerStateHelper.Status right) {
        // True when at least one side is paused and the other is paused or not started, so nothing
        // is running and something was timed; for example, left PAUSE with right INIT gives true,
        // and left PAUSE with right START gives false.
        return left.jishiqiStatus == JISHIQI_STATE_PAUSE && (right.jishiqiStatus ==JISHIQI_STATE_PAUSE||right.jishiqiStatus ==JISHIQI_STATE_INIT)
                ||right.jishiqiStatus ==JISHIQI_STATE_PAUSE&& (left.jishiqiStatus ==JISHIQI_STATE_PAUSE||left.jishiqiStatus ==JISHIQI_STATE_INIT);
    }

    public static boolean isRun(Context context) {
        // Reads both sides from preferences, so it works without a helper instance.
        LactationTimerStateHelper.Status left = getStatus(context,context.getString(R.string.left));
        LactationTimerStateHelper.Status right = getStatus(context,context.getString(R.string.right));
        return isRun(context,left,right);
    }

    /**
     * 任意一个处于计时状态
     * @param context
     * @return
     */
    public static boolean isRun(Context context,LactationTimerStateHelper.Status left, LactationTimerStateHelper.Status right) {
        return isRun(left)||isRun(right);
    }

    private static boolean isRun(LactationTimerStateHelper.Status status){
        // A missing stored Status counts as not running.
        return status!=null&&status.jishiqiStatus == JISHIQI_STATE_START;
    }

    public static boolean isEnd(Context context) {
        LactationTimerStateHelper.Status left = getStatus(context,context.getString(R.string.left));
        LactationTimerStateHelper.Status right = getStatus(context,context.getString(R.string.right));
        return isEnd(context,left,right);
    }

    public static boolean isEnd(Context context,LactationTimerStateHelper.Status left, LactationTimerStateHelper.Status right) {
        return isEnd(left)||isEnd(right);
    }

    /**
     * 是否已经计时完成
     * @param status
     * @return
     */
    private static boolean isEnd(LactationTimerStateHelper.Status status){
        // Only a running side can be ended, and its elapsed time from the stored beginTime keeps
        // growing while no ticks run; for example, stored alreadyTime 600 with beginTime 3000 s
        // ago gives 3600, so the result is true.
        return status!=null&&status.jishiqiStatus ==JISHIQI_STATE_START&&calculateTime(status)>=MAX_LACTATION_TIME;
    }

    public static boolean isAllInit(LactationTimerStateHelper.Status left, LactationTimerStateHelper.Status right) {
        return left.jishiqiStatus == JISHIQI_STATE_INIT && right.jishiqiStatus ==JISHIQI_STATE_INIT;
    }

    /**
     * 设置最近使用侧的 View 展示，不用每次状态改变都set给定的列表最后一次哺乳侧的UI
     * @param visibility
     */
    public void setLastUse(int visibility){
        Animation hiddenAction = null;
        // Animates only real changes between VISIBLE and INVISIBLE; other combinations, such as
        // GONE, change visibility without animation.
        if(visibility ==View.VISIBLE &&tvLastUse.getVisibility()==View.INVISIBLE){
            hiddenAction = AnimationUtils.loadAnimation(context,
                    android.R.anim.fade_in);
        }else if(visibility ==View.INVISIBLE&&tvLastUse.getVisibility()==View.VISIBLE){
            hiddenAction = AnimationUtils.loadAnimation(context,
                    android.R.anim.fade_out);
        }
        tvLastUse.setVisibility(visibility);
        if(hiddenAction!=null)tvLastUse.startAnimation(hiddenAction);
    }

    /**
     * 哺乳计时第一次点击开始的点击事件，从初始状态到计时状态
     */
    void start() {
        // Re-arms the one-time prompt in checkTimerIsRun for this run.
        checkStatusOnce = true;
        setBeginTimeView();
        beginRun();
    }

    /**
     * 设置 开始时间
     */
    private void setBeginTimeView() {
        Calendar mC = Calendar.getInstance();
        // allTime is the epoch ms of the session start; only the hour and minute are shown.
        mC.setTimeInMillis(status.allTime);
        tvBeginTime.setVisibility(View.VISIBLE);
        tvBeginTime.setText(new StringBuffer().append("开始时间:").append(LactationController.formatTwoDigits(mC.get(Calendar.HOUR_OF_DAY))).append(":").append(LactationController.formatTwoDigits(mC.get(Calendar.MINUTE))));
    }

    /**
     * 点击之后对UI显示进行更改
     */
    void beginRun() {
        isShowButton = true;
        ibLeft.setBackgroundResource(R.drawable.trans);
        tvLeftTime.setTextColor(context.getResources().getColor(R.color.MY_white_at));
        tvLeftTime.setVisibility(View.VISIBLE);

        setLastUse(View.INVISIBLE);

        // A side resumed after a pause already has recorded time, so the save button is shown at
        // once instead of waiting for updateTime.
        if(this.status!=null&& this.status.realAlreadyTime>0){
            showSaveBtn("完成并保存");
        }
        // Hides the last-used marker on both sides once timing begins.
        attach.setLastUse(View.INVISIBLE);
    }

    private void showSaveBtn(String s){
        btnSavet.setVisibility(View.VISIBLE);
        btnSavet.setText(s);
        EventBus.getDefault().post(new LactationEvent(3,null));
    }

    /**
     * 暂停的计时
     */
    void handlerPause() {
        status.jishiqiStatus = JISHIQI_STATE_PAUSE;
        // The status is set before pause() because isPause() reads it.
        pause();
    }

    /**
     * 暂停之后的状态
     */
    void pause() {
        ibLeft.setBackgroundResource(R.drawable.trans);
        tvLeftTime.setTextColor(context.getResources().getColor(R.color.red_b));
        tvLeftTime.setVisibility(View.VISIBLE);
        // The save button appears only when neither side is left running.
        if (isPause()) {
            showSaveBtn("保存");
        }
    }

    /**
     * 暂停的一侧和未开始的一侧，都可保存
     * @return
     */
    public boolean isPause(){
        return status.jishiqiStatus == JISHIQI_STATE_PAUSE && (attach.status.jishiqiStatus ==JISHIQI_STATE_PAUSE||attach.status.jishiqiStatus==JISHIQI_STATE_INIT);
    }

    /**
     * 计时状态，刷新计时相关数据
     * 左右都有之分需要同步更新总时间
     */
    void updateTime() {
        switch (status.jishiqiStatus) {
            case JISHIQI_STATE_INIT:
            case JISHIQI_STATE_PAUSE:
                // Paused or idle: stop ticking and freeze the accumulated seconds, clamped to the
                // cap.
                timerHandler.removeMessages(objectId);
                if (alreadyTimeTemp >= MAX_LACTATION_TIME) {
                    status.alreadyTime = MAX_LACTATION_TIME;
                }else{
                    status.alreadyTime = alreadyTimeTemp;
                }

                break;
            case JISHIQI_STATE_START:
                // Kept in alreadyTimeTemp so a later pause can freeze this value.
                long time = alreadyTimeTemp=calculateTime(status);
                // On reaching the cap, alreadyTime is fixed at 3600 and handle() pauses this side;
                // the tick that handle() posts then removes the delayed tick queued below.
                if (time >= MAX_LACTATION_TIME) {
                    time = MAX_LACTATION_TIME;
                    status.alreadyTime = time;
                    handle();
                }
                setJishiqiTimeView(time);
                // The total is this side's live seconds plus the partner's frozen seconds; for
                // example, 120 running plus 300 paused gives 420.
                time += attach.status.alreadyTime;
                tvAllTime.setText(LactationController.formatDuration(time));
                // Reschedules itself every 500 ms while the side runs.
                timerHandler.sendMessageDelayed(timerHandler.obtainMessage(objectId, this), 500);
                // Shows the save button once per start, on the first tick whose recorded time is
                // above 0 and below the cap.
                if(isShowButton&&status!=null&&status.realAlreadyTime>0&&status.realAlreadyTime<MAX_LACTATION_TIME){
                    showSaveBtn("完成并保存");
                    isShowButton = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据开始时间+历史时间 得到计时时间
     * @param status
     * @return
     */
    private static long calculateTime(LactationTimerStateHelper.Status status) {
        // Whole seconds since beginTime plus earlier segments; for example, 90 s before a pause
        // plus 30 s since the restart gives 120.
        return (System.currentTimeMillis() - status.beginTime) / 1000 + status.alreadyTime;
    }

    public void setOnClickListener(View.OnClickListener clickEvent) {
        ibLeft.setOnClickListener(clickEvent);
    }

    public void saveStatus(){
        // An untouched side is not stored; pending ticks are dropped before storing, and the
        // stored beginTime lets calculateTime count the time away.
        if(status.jishiqiStatus != JISHIQI_STATE_INIT){
            timerHandler.removeMessages(objectId);
            status.saveToPref(context,name);
        }
    }

    public void recoverStatus(){
        LactationTimerStateHelper.Status status = getStatus(context,name);
        // Keeps the current Status when nothing is stored.
        if(status != null){
            this.status = status;
        }
        recoverStatusRun();
    }

    /**
     * 恢复时间状态，触发事件，重新触发一次计时状态
     */
    public void recoverStatusRun(){
        switch (status.jishiqiStatus){
            case JISHIQI_STATE_INIT://初始状态
                break;
            case JISHIQI_STATE_START://开始
                // For a running side, start() redraws the running UI and the tick resumes from the
                // stored beginTime, so time spent away is counted.
                start();
                timerHandler.sendMessage(timerHandler.obtainMessage(objectId, this));
                break;
            case JISHIQI_STATE_PAUSE://暂停
                pause();
                // For a paused side, shows the frozen seconds and the stored session start.
                setJishiqiTimeView(status.alreadyTime);
                setBeginTimeView();
                break;
        }
    }

    /**
     * 设置左 或 右计时文案
     * @param time
     */
    private void setJishiqiTimeView(long time) {
        tvLeftTime.setText(new StringBuffer().append(name).append(" ").append(LactationController.formatDuration(time)));
        // realAlreadyTime mirrors the last displayed seconds; buildModel and the save-button
        // checks read it.
        status.realAlreadyTime = time;
    }

    /**
     * 左右无之分，任一处于计时 状态都是执行中
     * @param context
     * @return
     */
    public static String getRuningText(Context context){
        LactationTimerStateHelper.Status left = getStatus(context,context.getString(R.string.left));
        LactationTimerStateHelper.Status right = getStatus(context,context.getString(R.string.right));
        return getRuningText(context,left,right);
    }

    public static String getRuningText(Context context,LactationTimerStateHelper.Status left, LactationTimerStateHelper.Status right){
        StringBuilder text = new StringBuilder();
        long time = 0;
        LactationTimerStateHelper.Status status = null;
        // Left wins when both sides are running; the result is an empty string when neither runs.
        if(left!=null&&left.jishiqiStatus ==JISHIQI_STATE_START){
            status = left;
            text.append(context.getString(R.string.left));
        }else if(right!=null&&right.jishiqiStatus ==JISHIQI_STATE_START){
            status = right;
            text.append(context.getString(R.string.right));
        }

        if(status!=null){
            time = LactationTimerStateHelper.calculateTime(status);
            // Clamped so the text never shows more than the cap.
            if (time >MAX_LACTATION_TIME) {
                time = MAX_LACTATION_TIME;
            }
            text.append(" ").append(LactationController.formatDuration(time));
        }
        return text.toString();
    }

    public static LactationTimerStateHelper.Status getStatus(Context context,String name){
        // Same key that saveToPref writes.
        return PreferenceUtils.getObject(context,KEY_NAME+name, LactationTimerStateHelper.Status.class);
    }

    public static void checkTimerIsRun(final Activity activity){
        // The default isEnter of true also prompts for a timer that is still running below the
        // cap.
        checkTimerIsRun(activity,true);
    }

    public static void checkTimerIsRun(final Activity activity, boolean isEnter){
        boolean isShow = true;
        String desc = "宝宝吃饱了吗？还在计时中哦~";
        // An ended timer is prompted regardless of isEnter; a running one only when isEnter is
        // true.
        if(LactationTimerStateHelper.isEnd(activity.getApplicationContext())){
            desc = "喂奶已经结束了哦~ 记得要保存记录";
        }else if(isEnter&&LactationTimerStateHelper.isRun(activity.getApplicationContext())){
            desc = "宝宝吃饱了吗？还在计时中哦~";
        }else{
            isShow = false;
        }
        // Shows the dialog only once until start() re-arms checkStatusOnce.
        if(isShow&&checkStatusOnce){//每次从后台获取的时候需要判断的次数
            PinkAlertDialog pinkAlertDialog = new PinkAlertDialog(activity, "提示", desc);
            pinkAlertDialog.setOkText("进入");
            pinkAlertDialog.setCancelText("取消");
            pinkAlertDialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                @Override
                public void onOk() {
                    // OK opens LactationActivity for the current time.
                    LactationActivity.enterActivity(activity, Calendar.getInstance().getTimeInMillis());
                }

                @Override
                public void onCancel() {
                }
            });
            checkStatusOnce = false;
            pinkAlertDialog.show();
        }
    }

    /**
     * Used before saving to stop a running side; a paused or idle side is left as it is.
     */
    public void exePause(){
        if(status.jishiqiStatus == JISHIQI_STATE_START){//正在哺乳，且不是暂停哺乳哺乳
            handle();//暂停计时
        }
    }

    /**
     * Values stored in Status.jishiqiStatus and persisted as ints in the JSON.
     */
    public static final int JISHIQI_STATE_INIT = 0;
    public static final int JISHIQI_STATE_START = 1;
    public static final int JISHIQI_STATE_PAUSE = 2;

    /**
     * Gson turns these fields into the JSON kept in preferences; beginTime and allTime are epoch
     * ms, while alreadyTime and realAlreadyTime are seconds.
     */
    public class Status implements Serializable {
        int jishiqiStatus;
        long beginTime;
        long  alreadyTime;
        long allTime;
        long realAlreadyTime;

        public void reset() {
            jishiqiStatus = JISHIQI_STATE_INIT;
            // Zeroing allTime lets handle() and buildModel treat the side as never started.
            beginTime = alreadyTime = allTime = realAlreadyTime = 0;
        }

        public void saveToPref(Context context,String pref){
            Gson gson = new Gson();
            String s = gson.toJson(this);
            PreferenceUtils.putString(KEY_NAME + pref,s,context);
        }

        @Override
        public String toString() {
            return "Status{" +
                    "beginTime=" + beginTime +
                    ", jishiqiStatus=" + jishiqiStatus +
                    ", alreadyTime=" + alreadyTime +
                    ", allAllTime=" + allTime +
                    ", realAlreadyTime=" + realAlreadyTime +
                    '}';
        }
    }
}
