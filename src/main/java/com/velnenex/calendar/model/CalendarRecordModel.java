/*
 * Holds one calendar day's health and diary record: period flow and pain, temperature, weight,
 * symptoms, daily events, habits, intercourse details, mother and baby diary entries, sleep spans
 * and timed mood counts. A record is built empty, parsed from a server JSON object, or copied from
 * another record, and getJson writes the server form back out with the same key names and value
 * shifts reversed. Several groups of booleans are mirrored by packed int fields (events in
 * "thing", habits in mHabit, protection flags in mLove), and each pair must be synced explicitly
 * by calling the matching get or reset method. Diary images live as one comma-joined string and
 * are split and joined by the convert methods. The hasRecord family decides whether the day holds
 * any data at all.
 */
package com.velnenex.calendar.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.framework.app.AppContext;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日历记录实体
 */
public class CalendarRecordModel implements Serializable {
    /** Diary kinds: the user's own and the baby's. */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_BABY = 2;
    private static final long serialVersionUID = 1L;
    private static final String TAG = "CalendarRecordModel";

    /**
     * Single-bit flags inside mHabit. getHabit packs the habit booleans into it and resetHabit
     * unpacks it, so breakfast plus sport is 0x0001 | 0x0008 = 0x0009.
     */
    public static final int HABIT_BREAKFAST = 0x0001; // 0000 0001
    public static final int HABIT_FRUIT = 0x0002; // 0000 0010
    public static final int HABIT_DRKING = 0x0004;// 0000 0100
    public static final int HABIT_SPORT = 0x0008; // 0000 1000
    public static final int HABIT_POOP = 0x0010;   // 0001 0000
    public static final int HABIT_GAIPIAN = 0x0020;// 0010 0000
    public static final int HABIT_SANBU = 0x0040;  // 0100 0000

    // 同房方式
    public static final int SEX_CONDOM = 1;    // 戴套
    /**
     * Bits of the deprecated mLove field. getLove packs the four protection booleans into it and
     * resetLove unpacks it, so condom plus pill gives 1 | 2 = 3.
     */
    public static final int SEX_ACYETERION = 1 << 1;   // 避孕药
    public static final int SEX_VITRO = 1 << 2;    // 体外
    public static final int SEX_NONE = 1 << 3; // 不战

    private int mOvulationTestPaper;                    // 排卵试纸结果 -1：未测，0：阴性，大于0：阳性
    private int dipstick = 0;            // 验孕棒
    /**
     * Covers exactly the four pregnancy status bits declared next: 32 + 64 + 128 + 256 = 480 =
     * 0x01e0.
     */
    public static int SWITCH_PREGNANCY_MASK = 0x01e0; // 01 1110 0000
    /**
     * Pregnancy status bits are read from mPregnancy, which holds the server "switch" value; the
     * isPregnancy* methods each test one of these bits.
     */
    public static final int PREGNANCY_STATUS_START = 1 << 5;   // 0010 0000 开始孕期
    public static final int PREGNANCY_STATUS_END = 1 << 6; // 0100 0000 结束孕期
    public static final int PREGNANCY_STATUS_YUCHAN = 1 << 7; // 1000 0000 预产期
    public static final int PREGNANCY_STATUS_BABYOUT = 1 << 8; // 0001 0000 0000 宝宝出生
    /**
     * period_status keeps only these two low bits. isMenstrualEnd compares the masked value with
     * END alone, so a day marked both began and ended (3) does not count as an end.
     */
    static final int PERIOD_STATUS_MASK = 0x03;
    public static final int PERIOD_STATUS_BEGAN = 1;    // 0000 0001
    public static final int PERIOD_STATUS_END = 1 << 1;    // 0000 0010
    /**
     * -1 means not recorded, and hasRecord counts only values of 0 or above. The JSON constructor
     * never reads this field and getJson never writes it, so it only changes through the setter or
     * the copy constructor.
     */
    private int mCervicalViscosity;                    // 子宫粘稠度 0：粘，1：稀
    /**
     * Server "switch" bitmask, tested against the PREGNANCY_STATUS_* bits. setmPregnancy keeps the
     * previous value in mLastTempmPregnancy.
     */
    private int mPregnancy;                    // 孕期
    /**
     * Kept zero-based with -1 for none. The server's one-based "menstrual_volume" is shifted on
     * the way in and out, so server 3 becomes 2 here.
     */
    private int mMenstrual;                            // 月经状态：0小，1中，2大
    /**
     * Weight is passed through format1 on every path that sets it, so it is either null or a
     * number with one decimal. Temperature is stored as given, except that server values get
     * padded to two decimals.
     */
    private String mWeight, mTemperature;            // 体重 体温
    private SymptomModel mSymptom;                    // 症状
    /**
     * Each of these 21 event flags owns one bit of the "thing" integer. getDoingWhat packs them
     * and resetDoingWhat unpacks them; those two methods must use the same bit for each flag.
     */
    private boolean mBreakfast, mStayLate, mWash, mBaba, mExcercise,    // 今日行事历
            mDating, mShopping, mMakeup, mSkinCare, mFAT, mMovie, mZaoqi, mXizao, mMeifa, mMeijia, mTaidong, mTaijiao, mCa, mContraception, mPrenatalDiagnosis, mSport;
    private String mImage;                                            // 每日照片
    /**
     * mHabit mirrors the habit booleans below, but only after getHabit or resetHabit runs.
     * mLastHabitCount starts at -1 and is only read and written through its accessors.
     */
    private int mHabit, mLastHabitCount;                            // 好习惯
    private boolean mHabitBreakFast, mHabitFruit, mHabitDrink, mHabitSport, mHabitPoop, mHabitGaipian, mHabitSanbu;
    private int mLeukorrhea;                            // 白带    0, 1 , 2
    private String mExtend;                            // 备注
    /**
     * Zero-based index into exIds (0 to 4), with -1 meaning no mood. The server's "feeling" is
     * this value plus one.
     */
    private int mMood;                                // 心情
    /**
     * Image paths joined by commas, such as "a,b"; null when there are none.
     */
    private String mDiaryImgSet;                    // diary图片 Sting parse成 set
    /**
     * Recomputed by getMoodType; it keeps its last value when neither diary has content.
     */
    private int mMoodType = 1;                            // 心情类型 1:妈妈 2:宝宝
    /**
     * Holds a single bit, 1 << position in exIdsBaby, as written by setMoodByType. 0 means no baby
     * mood.
     */
    private int mBabyMood;                // 宝宝的心情
    private int mBabyThing;                // 宝宝的事件
    private String mBabyImage;                        // 宝宝的照片
    private String mBabyExtend;                    // 宝宝的备注
    /**
     * The constructors store clones, while setmCalendar stores the caller's object itself.
     */
    private Calendar mCalendar;        // 当前日期
    private DysmenorrheaModel mDysmenorrhea; // 痛经

    /**
     * Five maps, one per mood option in exIds order. Each maps an "HH:mm" minute to a count.
     * updateMoodsList and getTotalByPosition index this list by position 0 to 4, and the server
     * "moods" value replaces it as a whole.
     */
    private ArrayList<Map<String, Integer>> moodsList = new ArrayList<Map<String, Integer>>() {{
        add(new HashMap<String, Integer>());
        add(new HashMap<String, Integer>());
        add(new HashMap<String, Integer>());
        add(new HashMap<String, Integer>());
        add(new HashMap<String, Integer>());
    }};

    // 同房记录
    @Deprecated
    private int mLove;                    // 同房    0x01 戴套；0x02 避孕药 ;0x04 体外 ; 0x08 不战
    @Deprecated
    private boolean mSexingCondom, mSexingAcyeterion, mSexingVitro, mSexingNone;
    @Deprecated
    private int mSexingCount;            // 同房次数

    /**
     * Set only by setmPregnancy, to the value mPregnancy held before that call.
     */
    private int mLastTempmPregnancy;     // 上一次的孕期状态


    /**
     * Creates an empty record. -1 marks menstrual, mood, ovulation test and viscosity as not
     * recorded. mCalendar stays null until setmCalendar is called. Fields declared further down
     * with initializers (loveList, symptomBabyModel, sleepingRecordModels, the mood id arrays) are
     * already set before this body runs.
     */
    public CalendarRecordModel() {
        mOvulationTestPaper = -1;
        mCervicalViscosity = -1;
        mPregnancy = 0;
        mMenstrual = -1;                // 月经状态：0小，1中，2大
        mWeight = null;
        mTemperature = null;        // 体重 体温
        mSymptom = new SymptomModel();
        mBreakfast = false;
        mStayLate = false;
        mWash = false;
        mBaba = false;
        mExcercise = false;            // 今日行事历
        mDating = false;
        mShopping = false;
        mMakeup = false;
        mSkinCare = false;
        mFAT = false;
        mMovie = false;
        mZaoqi = false;
        mXizao = false;
        mMeifa = false;
        mMeijia = false;
        mTaidong = false;
        mTaijiao = false;
        mCa = false;
        mContraception = false;
        mPrenatalDiagnosis = false;
        mSport = false;
        mImage = "";                    // 每日照片
        mHabit = 0;
        mLastHabitCount = -1;
        mHabitBreakFast = false;
        mHabitFruit = false;
        mHabitDrink = false;
        mHabitSport = false;
        mHabitPoop = false;
        mHabitGaipian = false;
        mHabitSanbu = false;                        // 好习惯
        mLeukorrhea = 0;    // 白带    0, 1 , 2
        mExtend = null;                    // 备注
        mMood = -1;                        // 心情
        mDiaryImgSet = null;
        mBabyMood = 0;
        mBabyThing = 0;
        mBabyImage = "";
        mBabyExtend = "";
        mDysmenorrhea = new DysmenorrheaModel();
        // 同房日记
        mLove = 0;        // 同房    0x01 戴套；0x02 避孕药 ;0x04 体外 ; 0x08 不战
        mSexingCondom = false;
        mSexingAcyeterion = false;
        mSexingVitro = false;
        mSexingNone = false;            // 是否安全
        mSexingCount = 0;                // 同房多少次
    }

    /**
     * 服务端请求数据构建
     *
     * @param obj
     * @param isLife 生活记录
     */
    public CalendarRecordModel(Context context, JSONObject obj, boolean isLife) {
        mOvulationTestPaper = -1;
        mCervicalViscosity = -1;
        mPregnancy = 0;
        mMenstrual = -1;                // 月经状态：0小，1中，2大
        mWeight = null;
        mTemperature = null;        // 体重 体温
        mSymptom = new SymptomModel();
        mBreakfast = false;
        mStayLate = false;
        mWash = false;
        mBaba = false;
        mExcercise = false;            // 今日行事历
        mDating = false;
        mShopping = false;
        mMakeup = false;
        mSkinCare = false;
        mFAT = false;
        mMovie = false;
        mZaoqi = false;
        mXizao = false;
        mMeifa = false;
        mMeijia = false;
        mTaidong = false;
        mTaijiao = false;
        mCa = false;
        mContraception = false;
        mPrenatalDiagnosis = false;
        mSport = false;
        mImage = "";                    // 每日照片
        mHabit = 0;
        mLastHabitCount = -1;
        mHabitBreakFast = false;
        mHabitFruit = false;
        mHabitDrink = false;
        mHabitSport = false;
        mHabitPoop = false;
        mHabitGaipian = false;
        mHabitSanbu = false;                        // 好习惯
        mLeukorrhea = 0;    // 白带    0, 1 , 2
        mExtend = null;                    // 备注
        mMood = -1;                        // 心情
        mDiaryImgSet = null;
        mBabyMood = 0;
        mBabyThing = 0;
        mBabyImage = "";
        mBabyExtend = "";
        mDysmenorrhea = new DysmenorrheaModel();
        // 同房日记
        mLove = 0;
        mSexingCondom = false;
        mSexingAcyeterion = false;
        mSexingVitro = false;
        mSexingNone = false;            // 是否安全
        mSexingCount = 0;                // 同房多少次
        try {
            // getString throws when "date" is absent. The catch below then leaves a default record
            // whose calendar is null.
            Calendar date = DateFormatUtil.parseCalendar(obj.getString("date"));
            if (date != null) {
                mCalendar = (Calendar) date.clone();
                // The dysmenorrhea model given the calendar here is replaced a few lines below by
                // one built from the server's value.
                mDysmenorrhea.setCalendar(mCalendar);
                // The server's volume is one-based: 3 becomes 2 here, and a missing key becomes
                // -1.
                mMenstrual = obj.has("menstrual_volume") ? obj.getInt("menstrual_volume") - 1 : -1;                // 月经状态：0小，1中，2大
                int menalgia = obj.has("dysmenorrhea") ? obj.getInt("dysmenorrhea") : 0;                            // 是否是痛经
                int dysmenorrhea = obj.has("dysmenorrhea_level") ? obj.getInt("dysmenorrhea_level") - 1 : -1;
                mDysmenorrhea = new DysmenorrheaModel(menalgia, mCalendar);// 痛经
                // If the model built from "dysmenorrhea" reports a negative value and a level is
                // present, the level is stored as level-1 when the raw value is -2 and as the
                // server's one-based level otherwise. For example, raw -2 with level 3 stores 2.
                if (mDysmenorrhea.getMenalgia() < 0 && dysmenorrhea != -1) {
                    if (menalgia == -2) {
                        mDysmenorrhea.setMenalgia(dysmenorrhea);
                    } else {
                        mDysmenorrhea.setMenalgia(dysmenorrhea + 1);
                    }
                } else {
                    // When the model's value is not negative, a positive raw "dysmenorrhea" value
                    // is replaced by level-1; with a raw value of 0 or less the model keeps its
                    // own value.
                    if (dysmenorrhea != -1) {
                        if (menalgia > 0) {
                            mDysmenorrhea.setMenalgia(dysmenorrhea);
                        }
                    }
                }
                // "feeling" 1 to 5 becomes mood index 0 to 4; a missing key, or a feeling of 0,
                // gives -1, meaning no mood.
                mMood = obj.has("feeling") ? obj.getInt("feeling") - 1 : -1;
                // The string "0" is treated the same as a missing temperature.
                mTemperature = obj.has("temperature") ? (obj.getString("temperature").equals("0") ? null : obj
                        .getString("temperature")) : null;
                // 小数部分只有一位时后面补0，补齐为两位
                if (mTemperature != null) {
                    String[] temperatures = mTemperature.split("\\.");
                    if (temperatures.length == 2 && temperatures[1].length() == 1) {
                        String decimalPart = temperatures[1];
                        temperatures[1] = decimalPart + "0";
                        mTemperature = temperatures[0] + "." + temperatures[1];
                    }
                }
                // "0" means no weight. format1 then normalises the value, so "52" becomes "52.0"
                // and an unparsable value becomes null.
                mWeight = obj.has("weight") ? (obj.getString("weight").equals("0") ? null : obj.getString("weight"))
                        : null;
                mWeight = format1(mWeight);
                // Joins the image array with commas, so ["a","b"] becomes "a,b". An empty array
                // gives null, and a missing key leaves the default null.
                JSONArray imgObj = obj.has("memo_imgs") ? obj.getJSONArray("memo_imgs") : null;
                if (imgObj != null) {
                    if (imgObj.length() > 0) {
                        String imgs = null;
                        List<String> imglist = new ArrayList<String>();
                        for (int i = 0; i < imgObj.length(); i++) {
                            imglist.add(imgObj.get(i).toString());
                        }
                        imgs = convertDiaryImg2Str(imglist).toString();
                        mDiaryImgSet = imgs;
                    } else {
                        mDiaryImgSet = null;
                    }
                }
                // An empty "daily_photo" gives null here, unlike the "" default set above.
                mImage = obj.has("daily_photo") && !StringUtils.isEmpty(obj.getString("daily_photo")) ? obj.getString("daily_photo") : null;
                // optInt yields 0 when "love_times" is absent, so the fields below are still
                // parsed.
                mSexingCount = obj.optInt("love_times");
                // This local shadows the mLove field; the field itself is only set through getLove
                // or the this.mLove assignment below.
                boolean mLove = obj.optBoolean("is_made_love");
                mSexingAcyeterion = obj.optBoolean("is_taken_birth_control_pill");
                mSexingCondom = obj.optBoolean("is_used_condom");
                mSexingNone = obj.optBoolean("is_safety_measure");
                mSexingVitro = obj.optBoolean("is_outside_spermiation");

                // A record flagged as made-love with a count of 0 is treated as one time. "No
                // protection" is then derived as not-condom, unless the pill was taken. For
                // example, condom false and pill true gives none false. getLove then packs the
                // four flags into the mLove field.
                if (mLove) {
                    if (mSexingCount == 0) {
                        mSexingNone = !mSexingCondom;
                        if (mSexingAcyeterion) {
                            mSexingNone = false;
                        }
                        mSexingCount = 1;
                    }
                    getLove();
                } else {
                    this.mLove = 0;
                    resetLove();
                }
                mLeukorrhea = obj.has("leukorrhea") ? obj.getInt("leukorrhea") : 0;
                // Without "switch", mPregnancy keeps its default of 0, meaning no pregnancy status
                // bits are set.
                if (obj.has("switch")) {
                    mPregnancy = obj.getInt("switch");
                }
                String symptom = obj.has("symptom_part") ? obj.getString("symptom_part") : "";
                mSymptom = new SymptomModel(symptom);
                mSymptom.setTongjing(obj.has("new_dysmenorrhea") ? obj.getLong("new_dysmenorrhea") : 0);
                // Unpacks the event bits; for example 0x401 sets mBreakfast and mDating. A missing
                // "thing" gives 0, which clears every event flag.
                int event = obj.has("thing") ? obj.getInt("thing") : 0;
                resetDoingWhat(event);
                // Only a String memo is kept. Any other JSON type, such as JSON null, leaves
                // mExtend null.
                if (obj.has("memo")) {
                    Object memo = obj.get("memo");
                    if (memo instanceof String) {
                        mExtend = memo.toString();
                    }
                }
                // Habit bits go into mHabit first, and resetHabit then derives the habit booleans
                // from them.
                mHabit = obj.has("habit") ? obj.getInt("habit") : 0;
                resetHabit();
                // optInt yields 0 when the key is absent. That differs from this field's -1
                // default, so hasPerpar is true for any record built here.
                mOvulationTestPaper = obj.optInt("luteinizing_hormone_level");
                // "baby_record" is a JSON object carried inside a string, which getJson also
                // writes as a string. If that inner string fails to parse, the outer catch ends
                // parsing for every field after this point.
                String sBbabyRecord = obj.has("baby_record") ? obj.getString("baby_record") : null;
                if (sBbabyRecord != null) {
                    JSONObject babyObj = new JSONObject(sBbabyRecord);
                    mBabyMood = com.oblatia.app.common.util.StringUtils.getInt(babyObj, "baby_mood"); // 宝宝的心情

                    mBabyThing = com.oblatia.app.common.util.StringUtils.getInt(babyObj, "baby_thing");        // 宝宝的事件
                    mBabyExtend = com.oblatia.app.common.util.StringUtils.getString(babyObj, "baby_memo");  // 宝宝的备注
                    JSONArray babyImgObj = null;
                    // When the baby image array is empty or absent, mBabyImage keeps its ""
                    // default.
                    babyImgObj = (JSONArray) (babyObj.has("baby_imgs") ? babyObj.getJSONArray("baby_imgs") : null);
                    if (babyImgObj != null && babyImgObj.length() > 0) {
                        String imgs = null;
                        List<String> imglist = new ArrayList<String>();
                        for (int i = 0; i < babyImgObj.length(); i++) {
                            imglist.add(babyImgObj.get(i).toString());
                        }
                        imgs = convertDiaryImg2Str(imglist).toString();
                        mBabyImage = imgs;
                    }
                }
                // 解析多人同房的数据
                String loveJson = obj.optString("multiple_times_love");
                if (!TextUtils.isEmpty(loveJson)) {
                    List<LoveUploadModel> list = JSON.parseArray(loveJson, LoveUploadModel.class);
                    for (LoveUploadModel model : list) {
                        LoveModel loveModel = model.convertToLoveModel();
                        loveList.add(loveModel);
                    }
                }

                // 一般症状
                String sympCustom = obj.optString("selfdefine_symptoms");
                mSymptom.setSympCustom(sympCustom);
                // 宝宝症状和宝宝一般症状
                int sympBaby = obj.optInt("baby_symptoms");
                String sympCustomBaby = obj.optString("selfdefine_symptoms_baby");
                symptomBabyModel.setSympBaby(sympBaby);
                symptomBabyModel.setSympCustom(sympCustomBaby);
                // 验孕棒
                dipstick = obj.optInt("dipstick");
                // Sleep start and end arrive in seconds and are multiplied by 1000 to milliseconds
                // here. getJson divides by 1000 to undo this, so 1500 s is held as 1,500,000 ms.
                JSONArray sleep = obj.optJSONArray("sleep");
                if (sleep != null) {
                    sleepingRecordModels = JSON.parseArray(sleep.toString(), SleepingRecordModel.class);
                }
                if (sleepingRecordModels == null) {
                    sleepingRecordModels = new ArrayList<>();
                } else {
                    if (sleepingRecordModels.size() > 0) {
                        for (SleepingRecordModel model : sleepingRecordModels) {
                            model.start = model.start * 1000;
                            model.end = model.end * 1000;
                        }
                    }
                }

                // A non-empty "moods" replaces the default five-map list with whatever list Gson
                // parses, without checking how many entries it has.
                String moods = obj.optString("moods");
                if (!com.oblatia.app.common.util.StringUtils.isEmpty(moods)) {
                    Gson gson = new Gson();
                    moodsList = gson.fromJson(moods, new TypeToken<ArrayList<Map<String, Integer>>>() {
                    }.getType());
                }
                // Sets or clears the began and ended bits of period_status from the two boolean
                // keys.
                decodeMenstrualStatus(obj);
            }

        } catch (Exception e) {
            // Parse failures are only printed, so callers receive a partly filled record rather
            // than an exception.
            e.printStackTrace();
        }

    }

    public int getLastHabitCount() {
        return mLastHabitCount;
    }

    public void setLastHabitCount(int mLastHabitCount) {
        this.mLastHabitCount = mLastHabitCount;
    }


    /**
     * 复制一份构造函数
     *
     * @param model
     */
    public CalendarRecordModel(CalendarRecordModel model) {
        mOvulationTestPaper = -1;
        mCervicalViscosity = -1;
        mPregnancy = 0;
        mMenstrual = -1;            // 月经状态：0小，1中，2大
        mWeight = null;
        mTemperature = null;    // 体重 体温
        mSymptom = new SymptomModel();
        mBreakfast = false;
        mStayLate = false;
        mWash = false;            // 今日行事历
        mBaba = false;
        mExcercise = false;
        mDating = false;
        mShopping = false;
        mMakeup = false;
        mSkinCare = false;
        mFAT = false;
        mMovie = false;
        mZaoqi = false;
        mXizao = false;
        mMeifa = false;
        mMeijia = false;
        mTaidong = false;
        mTaijiao = false;
        mCa = false;
        mContraception = false;
        mPrenatalDiagnosis = false;
        mSport = false;
        mImage = "";                // 每日照片
        mHabit = 0;
        mLastHabitCount = -1;
        mHabitBreakFast = false;
        mHabitFruit = false;
        mHabitDrink = false;
        mHabitSport = false;
        mHabitPoop = false;
        mHabitGaipian = false;
        mHabitSanbu = false;                        // 好习惯
        mLeukorrhea = 0;    // 白带    0, 1 , 2
        mExtend = null;                    // 备注
        mMood = -1;                        // 心情
        mDiaryImgSet = null;
        mBabyMood = 0;
        mBabyThing = 0;
        mBabyImage = "";
        mBabyExtend = "";
        mDysmenorrhea = new DysmenorrheaModel();
        // 同房日记
        mLove = 0;        // 同房    0x01 戴套；0x02 避孕药 ;0x04 体外 ; 0x08 不战
        mSexingCondom = false;
        mSexingAcyeterion = false;
        mSexingVitro = false;
        mSexingNone = false;            // 是否安全
        mSexingCount = 0;                // 同房多少次

        // A source without a date gets the current time; otherwise the calendar is cloned, so the
        // two records do not share a Calendar object.
        mCalendar = model.mCalendar == null ? (Calendar) Calendar.getInstance().clone() : (Calendar) model.mCalendar
                .clone();
        mDysmenorrhea.setCalendar(mCalendar);
        mMenstrual = model.mMenstrual;
        // The dysmenorrhea model is rebuilt from the source model's toString() form, replacing the
        // one given the calendar just above.
        mDysmenorrhea = new DysmenorrheaModel(model.mDysmenorrhea.toString());// 痛经
        // 同房日记
        mLove = model.mLove;        // 同房 戴套 避孕药 体外 不战
        mSexingCount = model.mSexingCount;                // 同房多少次
        mLeukorrhea = model.mLeukorrhea;                  // 白带
        mWeight = format1(model.mWeight);                            // 体重 体温
        mTemperature = model.mTemperature;
        // The symptoms are rebuilt from their stored DB form plus the separate tongjing value, so
        // the copy does not hold the source's SymptomModel object.
        mSymptom = new SymptomModel(model.mSymptom.getSymptomPartToDB());// 症状
        mSymptom.setTongjing(model.mSymptom.getStrTongjing());
        mBaba = model.mBaba;                            // 今日行事历
        mExcercise = model.mExcercise;
        mExtend = model.mExtend;                                // 备注
        mMood = model.mMood;                                    // 心情
        mBreakfast = model.mBreakfast;
        mStayLate = model.mStayLate;
        mWash = model.mWash;
        mCervicalViscosity = model.mCervicalViscosity;
        mOvulationTestPaper = model.mOvulationTestPaper;
        dipstick = model.dipstick;
        mMakeup = model.mMakeup;
        mShopping = model.mShopping;
        mSkinCare = model.mSkinCare;
        mDating = model.mDating;
        mCa = model.mCa;
        mSport = model.mSport;
        mContraception = model.mContraception;
        mFAT = model.mFAT;
        mPrenatalDiagnosis = model.mPrenatalDiagnosis;
        mXizao = model.mXizao;
        mZaoqi = model.mZaoqi;
        mMovie = model.mMovie;
        mMeifa = model.mMeifa;
        mMeijia = model.mMeijia;
        mTaidong = model.mTaidong;
        mTaijiao = model.mTaijiao;
        mDiaryImgSet = model.mDiaryImgSet;
        mImage = model.mImage;
        mHabit = model.mHabit;
        mBabyMood = model.mBabyMood;        // 心情
        mBabyThing = model.mBabyThing;
        mBabyExtend = model.mBabyExtend;
        mBabyImage = model.mBabyImage;
        // The habit and protection booleans themselves were not copied; these calls derive them
        // from the copied mHabit and mLove.
        resetHabit();
        resetLove();
    }

    /**
     * 获取每个人同房信息：用于同房记录显示，用户界面展示
     *
     * @return "1,2,3，4"
     */
    public String getLoveDesc() {
        // Joins each entry's getCnname() with commas and trims the last comma, so two entries give
        // "a,b" and an empty list gives "".
        StringBuilder loveDesc = new StringBuilder();
        for (LoveModel model : loveList) {
            loveDesc.append(model.getCnname()).append(",");
        }
        String result = loveDesc.toString();
        if (result.length() > 0) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public String getLoveJson() {
        Gson gson = new Gson();
        return gson.toJson(loveList);
    }

    public boolean hasLoveRecord() {
        return loveList.size() > 0;
    }

    /**
     * True as soon as any entry's loveMethod equals 1; an empty list gives false.
     */
    public boolean hasSexWithNone() {
        for (LoveModel model : loveList) {
            if (model.loveMethod == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有有防护措施
     *
     * @return
     */
    public boolean hasSexWithMeasure() {
        // Simply the negation of hasSexWithNone, so an empty love list also returns true.
        return !hasSexWithNone();
    }

    // 睡眠记录 start
    public boolean hasSleepingRecord() {
        return sleepingRecordModels != null && sleepingRecordModels.size() > 0;
    }

    /**
     * True if any minute of any mood option holds a non-zero count.
     */
    public boolean hasMoodsRecord() {
        for (int i = 0; i < moodsList.size(); i++) {
            for (Integer value : moodsList.get(i).values()) {
                if (value != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Separate from mPregnancy. It starts at -1 and changes only through setPregnancy, and
     * isPregnancy checks only that it is 0 or above.
     */
    private int pregnancy = -1;

    /**
     * 是否是孕妇
     *
     * @return
     */
    public boolean isPregnancy() {
        return pregnancy >= 0;
    }

    public int getMenalgia() {
        return mDysmenorrhea != null ? mDysmenorrhea.getMenalgia() : -1;
    }

    /**
     * Refreshes the static value in DysmenorrheaModel for this record's date, using the
     * application context, before reading the computed menalgia.
     */
    public int getMenalgiaCalc() {
        if (mDysmenorrhea != null) {
            DysmenorrheaModel.updateGreatPaintValue(AppContext.getContext(), mCalendar);
            int value = mDysmenorrhea.getMenalgiaCalc();
            return value;
        }
        return -1;
    }

    /**
     * The mother's diary takes precedence (1) over the baby's (2). If neither has content, the
     * value from the previous call is kept, starting at 1.
     */
    public int getMoodType() {
        if (hasMoodDiary()) {
            mMoodType = 1;
        } else if (hasBabyMoodDiary()) {
            mMoodType = 2;
        }
        return mMoodType;
    }

    /**
     * 是否有宝宝心情
     *
     * @return
     */
    public boolean hasBabyMoodDiary() {
        // True when the baby diary has a memo, an image, a mood bit or an event value.
        if (!StringUtils.isEmpty(mBabyExtend)
                || mBabyMood > 0
                || !StringUtils.isEmpty(mBabyImage)
                || mBabyThing > 0)
            return true;
        return false;
    }

    /**
     * 是否有妈妈心情
     *
     * @return
     */
    public boolean hasMoodDiary() {
        // Unlike hasDiary, this also counts a recorded mood (mMood of 0 or more).
        if (!StringUtils.isEmpty(mExtend)
                || mMood >= 0
                || !StringUtils.isEmpty(mDiaryImgSet)
                || hasEventNew())
            return true;
        return false;
    }

    public boolean hasDiary() {
        if (!StringUtils.isEmpty(mExtend)
                || !StringUtils.isEmpty(mDiaryImgSet)
                || hasEventNew())
            return true;
        return false;
    }

    /**
     * True for a null or empty temperature, or one whose value from StringUtils.toFloat is not
     * above 0.
     */
    public boolean isTemperatureEmpty() {
        return StringUtils.isEmpty(mTemperature) || !(StringUtils.toFloat(mTemperature) > 0);
    }

    /**
     * 是否有今日事件
     *
     * @return
     */
    public boolean hasEventNew() {
        // Checks 18 of the 21 event flags. mBreakfast, mBaba and mExcercise are not included, so
        // setting only those does not make hasDiary or hasMoodDiary true.
        if (mZaoqi
                || mWash
                || mXizao
                || mStayLate
                || mCa
                || mContraception
                || mFAT
                || mPrenatalDiagnosis
                || mDating
                || mShopping
                || mSkinCare
                || mMakeup
                || mMovie
                || mMeifa
                || mMeijia
                || mTaidong
                || mTaijiao
                || mSport) {
            return true;
        }
        return false;
    }


    /**
     * 输入的同房参数是否合法
     */
    public boolean isValidInputForSexing() {
        // True if at least one of the four protection flags is set.
        return mSexingAcyeterion || mSexingCondom || mSexingVitro || mSexingNone;
    }

    // 月经状态
    private int period_status;

    /**
     * 月经状态
     *
     * @param jsonObject
     */
    private void decodeMenstrualStatus(JSONObject jsonObject) {
        // Each bit is set when its key is present and true, and cleared otherwise. A non-boolean
        // value throws JSONException, which leaves any bit already decided and skips the rest.
        try {
            boolean isStart = jsonObject.has("is_menstruation_began") && jsonObject.getBoolean("is_menstruation_began");
            boolean isFinish = jsonObject.has("is_menstruation_finished") && jsonObject.getBoolean("is_menstruation_finished");
            if (isStart) {
                period_status |= 0x01;//开始
            } else {
                period_status &= ~0x01;
            }
            if (isFinish) {
                period_status |= 0x02;//经期结束的标识
            } else {
                period_status &= ~0x02;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Worked values: 2 gives true, while 3 (began and ended) and 1 both give false.
     */
    public boolean isMenstrualEnd() {
        return (PERIOD_STATUS_END == (period_status & PERIOD_STATUS_MASK));
    }

    // 睡眠记录 end

    public JSONObject getJson(Context context) {
        JSONObject obj = new JSONObject();
        try {
            List<MenstrualModel> modelList = CalendarController.getInstance().getCycleManager().getMenstrualModels();
            obj = getJson(context, modelList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Writes the record in the shape the JSON constructor reads, with the one-based shifts
     * reapplied. Only JSONException is caught, and a failure partway returns the keys written so
     * far.
     */
    public JSONObject getJson(Context context, List<MenstrualModel> modelList) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("date", CalendarHelper.formatDate(mCalendar));
            // The began and ended flags are recomputed from the cycle models rather than taken
            // from period_status. A result of -1 means began, 1 means ended, and -100 sets both.
            int result = CalendarController.getInstance().getCycleManager().findCalendarModel(mCalendar, modelList);
            obj.put("is_menstruation_began", (result == -1 || result == -100) ? true : false);
            obj.put("is_menstruation_finished", (result == 1 || result == -100) ? true : false);
            // Reverses the constructor's shift: -1 (none) is sent as 0 and 2 is sent as 3.
            obj.put("menstrual_volume", mMenstrual + 1);
            obj.put("dysmenorrhea", mDysmenorrhea.getJson());
            obj.put("dysmenorrhea_level", mDysmenorrhea.getMenalgia());
            obj.put("feeling", mMood + 1);
            obj.put("luteinizing_hormone_level", mOvulationTestPaper);
            obj.put("thing", getDoingWhat());
            // Splits the comma-joined image string into a JSON array; no images gives an empty
            // array.
            obj.put("memo_imgs", new JSONArray(convertDiaryImg2Set()));
            obj.put("daily_photo", mImage);

            // This also forces mSexingCount to 1 on this object whenever any protection bit is
            // set, so a stored count of 3 is sent as 1. The final "is_made_love" value is set
            // again below from the love list.
            obj.put("is_made_love", false);
            if (mLove > 0) {
                obj.put("is_made_love", true);
                mSexingCount = 1;
            }
            obj.put("is_taken_birth_control_pill", mSexingAcyeterion);
            obj.put("is_used_condom", mSexingCondom);
            obj.put("is_outside_spermiation", mSexingVitro);
            obj.put("is_safety_measure", mSexingNone);
            obj.put("love_times", mSexingCount);
            // A null memo is sent as "", which the constructor reads back as an empty string
            // rather than null.
            obj.put("memo", mExtend == null ? "" : mExtend);
            JSONArray symptomArray;
            // The symptom DB form must be JSON array text; anything that fails to parse is sent as
            // an empty array.
            try {
                symptomArray = new JSONArray(mSymptom.getSymptomPartToDB());
            } catch (Exception e) {
                e.printStackTrace();
                symptomArray = new JSONArray();
            }
            obj.put("symptom_part", symptomArray);
            obj.put("new_dysmenorrhea", mSymptom.getIntTongjing());
            obj.put("leukorrhea", mLeukorrhea);
            // An empty temperature is sent as the number 0, and any other value is sent as the
            // stored string.
            obj.put("temperature", StringUtils.isEmpty(mTemperature) ? Float.valueOf("0") : mTemperature);
            // format1 leaves mWeight null or a number written with a point, so this parse holds.
            obj.put("weight", mWeight == null ? 0 : (Double.parseDouble(mWeight)));
            obj.put("switch", mPregnancy);
            obj.put("habit", getHabit());

            // The baby fields are nested as a JSON string, which the constructor parses back with
            // new JSONObject.
            JSONObject babyRecordObj = new JSONObject();
            babyRecordObj.put("baby_mood", mBabyMood);
            babyRecordObj.put("baby_thing", mBabyThing);
            babyRecordObj.put("baby_imgs", new JSONArray(convertBabyDiaryImg2Set()));
            babyRecordObj.put("baby_memo", mBabyExtend);
            obj.put("baby_record", babyRecordObj.toString());
            // 多人同房的信息
            ArrayList<LoveUploadModel> uploadList = new ArrayList<>();
            for (LoveModel model : loveList) {
                uploadList.add(new LoveUploadModel(model));
            }
            // This overwrites the value set from mLove above, so the key sent depends only on
            // whether loveList has entries.
            if (loveList.size() > 0) {
                obj.put("is_made_love", true);
            } else {
                obj.put("is_made_love", false);
            }
            // Each LoveModel goes through LoveUploadModel and Gson, the inverse of the fastjson
            // parse in the constructor.
            obj.put("multiple_times_love", new JSONArray(new Gson().toJson(uploadList)));

            // 一般症状
            if (!StringUtils.isEmpty(mSymptom.getSympCustom())) {
                obj.put("selfdefine_symptoms", new JSONArray(mSymptom.getSympCustom()));
            } else {
                obj.put("selfdefine_symptoms", new JSONArray());
            }
            // 宝宝体征和宝宝一般体征
            obj.put("baby_symptoms", symptomBabyModel.getIntBaby());
            if (!StringUtils.isEmpty(symptomBabyModel.getSympCustom())) {
                obj.put("selfdefine_symptoms_baby", new JSONArray(symptomBabyModel.getSympCustom()));
            } else {
                obj.put("selfdefine_symptoms_baby", new JSONArray());
            }
            // 验孕棒
            obj.put("dipstick", dipstick);

            // 睡眠记录
            JSONArray sleepArray = new JSONArray();
            // In memory the spans are in milliseconds and the server expects seconds, so 1,500,000
            // ms is sent as 1500. Null entries are skipped.
            for (SleepingRecordModel model : sleepingRecordModels) {
                if (model != null) {
                    JSONObject sleepObj = new JSONObject();
                    // 毫秒转为秒
                    sleepObj.put("start", model.start / 1000);
                    sleepObj.put("end", model.end / 1000);
                    sleepArray.put(sleepObj);
                }
            }
            obj.put("sleep", sleepArray);

            // Serialised with fastjson into the same list-of-maps shape that the constructor reads
            // back with Gson.
            obj.put("moods", new JSONArray(JSON.toJSONString(moodsList)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * Packs the event flags into one int, one bit per flag, in the same layout resetDoingWhat
     * reads. For example, dating (bit 10) plus sport (bit 20) gives 1024 + 1048576 = 1049600.
     * Every call writes the value to the log.
     */
    public int getDoingWhat() {
        int result = 0;
        result |= (mSport ? 1 : 0) << 20;
        result |= (mTaijiao ? 1 : 0) << 19;
        result |= (mTaidong ? 1 : 0) << 18;
        result |= (mMeijia ? 1 : 0) << 17;
        result |= (mMeifa ? 1 : 0) << 16;
        result |= (mMovie ? 1 : 0) << 15;
        result |= (mZaoqi ? 1 : 0) << 14;
        result |= (mXizao ? 1 : 0) << 13;
        result |= (mMakeup ? 1 : 0) << 12;
        result |= (mContraception ? 1 : 0) << 11;
        result |= (mDating ? 1 : 0) << 10;
        result |= (mShopping ? 1 : 0) << 9;
        result |= (mSkinCare ? 1 : 0) << 8;
        result |= (mFAT ? 1 : 0) << 7;
        result |= (mCa ? 1 : 0) << 6;
        result |= (mPrenatalDiagnosis ? 1 : 0) << 5;
        result |= (mBaba ? 1 : 0) << 4;
        result |= (mExcercise ? 1 : 0) << 3;
        result |= (mWash ? 1 : 0) << 2;
        result |= (mStayLate ? 1 : 0) << 1;
        result |= (mBreakfast ? 1 : 0) << 0;
        com.oblatia.sdk.core.Logger2.log("qqqq: ret: " + result);
        return result;
    }

    /**
     * Clears the event flags, memo, mood and baby diary. The diary image string, daily photo and
     * habits are not touched.
     */
    public void clearEvent() {
        mBreakfast = false;
        mStayLate = false;
        mWash = false;            // 今日行事历
        mBaba = false;
        mExcercise = false;
        mExtend = null;
        mMood = -1;            // 心情
        mContraception = false;
        mDating = false;
        mShopping = false;
        mSkinCare = false;
        mFAT = false;
        mCa = false;
        mPrenatalDiagnosis = false;
        mMakeup = false;
        mXizao = false;
        mZaoqi = false;
        mMovie = false;            // 今日行事历
        mMeifa = false;
        mMeijia = false;
        mTaidong = false;
        mTaijiao = false;
        mSport = false;
        mBabyMood = 0;
        mBabyThing = 0;
        mBabyImage = "";        // 宝宝的照片
        mBabyExtend = "";  // 宝宝的备注
    }

    /**
     * A negative value leaves every flag as it was. Bits above 0x100000 are ignored.
     */
    public void resetDoingWhat(int doingwhat) {
        if (doingwhat >= 0) {
            mBreakfast = (doingwhat & 0x01) > 0;
            mStayLate = (doingwhat & 0x02) > 0;
            mWash = (doingwhat & 0x04) > 0;            // 今日行事历
            mExcercise = (doingwhat & 0x08) > 0;
            mBaba = (doingwhat & 0x10) > 0;            // 今日行事历
            mPrenatalDiagnosis = (doingwhat & 0x20) > 0;
            mCa = (doingwhat & 0x40) > 0;
            mFAT = (doingwhat & 0x80) > 0;
            mSkinCare = (doingwhat & 0x100) > 0;
            mShopping = (doingwhat & 0x200) > 0;
            mDating = (doingwhat & 0x400) > 0;
            mContraception = (doingwhat & 0x800) > 0;
            mMakeup = (doingwhat & 0x1000) > 0;
            mXizao = (doingwhat & 0x2000) > 0;
            mZaoqi = (doingwhat & 0x4000) > 0;
            mMovie = (doingwhat & 0x8000) > 0;            // 今日行事历
            mMeifa = (doingwhat & 0x10000) > 0;
            mMeijia = (doingwhat & 0x20000) > 0;
            mTaidong = (doingwhat & 0x40000) > 0;
            mTaijiao = (doingwhat & 0x80000) > 0;
            mSport = (doingwhat & 0x100000) > 0;
        }

    }

    /**
     * Rebuilds mHabit from the booleans, so any value stored through setmHabit is overwritten.
     * Breakfast plus sanbu gives 0x41.
     */
    public int getHabit() {
        mHabit = 0;
        mHabit |= mHabitBreakFast ? HABIT_BREAKFAST : 0;
        mHabit |= mHabitFruit ? HABIT_FRUIT : 0;
        mHabit |= mHabitDrink ? HABIT_DRKING : 0;
        mHabit |= mHabitSport ? HABIT_SPORT : 0;
        mHabit |= mHabitPoop ? HABIT_POOP : 0;
        mHabit |= mHabitGaipian ? HABIT_GAIPIAN : 0;
        mHabit |= mHabitSanbu ? HABIT_SANBU : 0;
        return mHabit;
    }

    /**
     * Values of 0 or less clear every habit flag. 0x41 sets only mHabitBreakFast and mHabitSanbu.
     */
    public void resetHabit() {
        if (mHabit > 0) {
            mHabitBreakFast = (mHabit & HABIT_BREAKFAST) > 0;
            mHabitFruit = (mHabit & HABIT_FRUIT) > 0;
            mHabitDrink = (mHabit & HABIT_DRKING) > 0;
            mHabitSport = (mHabit & HABIT_SPORT) > 0;
            mHabitPoop = (mHabit & HABIT_POOP) > 0;
            mHabitGaipian = (mHabit & HABIT_GAIPIAN) > 0;
            mHabitSanbu = (mHabit & HABIT_SANBU) > 0;
        } else {
            mHabitBreakFast = false;
            mHabitFruit = false;
            mHabitDrink = false;
            mHabitSport = false;
            mHabitPoop = false;
            mHabitGaipian = false;
            mHabitSanbu = false;
        }
    }

    /**
     * mLove     0x01 戴套；0x02 避孕药 ;0x04 体外 ; 0x08 不战
     */
    public int getLove() {
        mLove = 0;
        mLove |= mSexingCondom ? SEX_CONDOM : 0;
        mLove |= mSexingAcyeterion ? SEX_ACYETERION : 0;
        mLove |= mSexingVitro ? SEX_VITRO : 0;
        mLove |= mSexingNone ? SEX_NONE : 0;
        return mLove;
    }

    /**
     * mLove 0x01 戴套；0x02 避孕药 ;0x04 体外 ; 0x08 不战
     */
    public void resetLove() {
        if (mLove > 0) {
            mSexingCondom = (mLove & SEX_CONDOM) > 0;
            mSexingAcyeterion = (mLove & SEX_ACYETERION) > 0;
            mSexingVitro = (mLove & SEX_VITRO) > 0;
            mSexingNone = (mLove & SEX_NONE) > 0;
        } else {
            mSexingCondom = false;
            mSexingAcyeterion = false;
            mSexingVitro = false;
            mSexingNone = false;
        }
    }

    /**
     * Scores 20 points for each of five habits, so the maximum is 100. The flag decides whether
     * sanbu or sport is the fifth, and gaipian never scores. With true, drink and sanbu give 40.
     */
    public int getHabitScore(boolean mSMModel) {
        int ret = 0;
        if (mSMModel) {
            ret += mHabitDrink ? 20 : 0;
            ret += mHabitPoop ? 20 : 0;
            ret += mHabitFruit ? 20 : 0;
            ret += mHabitBreakFast ? 20 : 0;
            ret += mHabitSanbu ? 20 : 0;
        } else {
            ret += mHabitDrink ? 20 : 0;
            ret += mHabitPoop ? 20 : 0;
            ret += mHabitFruit ? 20 : 0;
            ret += mHabitBreakFast ? 20 : 0;
            ret += mHabitSport ? 20 : 0;
        }
        return ret;
    }

    /**
     * 是否已经记录了习惯
     *
     * @return
     */
    public boolean isExitHabitData() {
        // Counts every habit except gaipian.
        return mHabitDrink || mHabitPoop || mHabitFruit || mHabitBreakFast || mHabitSanbu || mHabitSport;
    }


    /**
     * Score divided by 20, so a score of 40 gives 2 habits.
     */
    public int getHabitCount(boolean mSMModel) {
        return getHabitScore(mSMModel) / 20;
    }

    /**
     * Joins the recorded habit names in a fixed order, separated by "、". Gaipian is not listed.
     */
    public String getHabitString() {
        String habitString = "";
        habitString += mHabitBreakFast ? "早饭" : "";
        habitString += mHabitFruit ? (StringUtils.isEmpty(habitString) ? "水果" : "、水果") : "";
        habitString += mHabitDrink ? (StringUtils.isEmpty(habitString) ? "喝水" : "、喝水") : "";
        habitString += mHabitSport ? (StringUtils.isEmpty(habitString) ? "运动" : "、运动") : "";
        habitString += mHabitSanbu ? (StringUtils.isEmpty(habitString) ? "散步" : "、散步") : "";
        habitString += mHabitPoop ? (StringUtils.isEmpty(habitString) ? "便便" : "、便便") : "";
        return habitString;
    }

    /**
     * 清空
     */
    public void clear() {
        mMenstrual = -1;                // 月经状态：0小，1中，2大
        mLove = 0;        // 同房 戴套 避孕药 体外 不战
        mSexingCount = 0;                // 同房多少次
        resetLove();
        mWeight = null;
        mTemperature = null;        // 体重 体温
        mLeukorrhea = 0;                  // 白带
        mSymptom.clear();
        clearEvent();
    }

    /**
     * Type 1 returns the mother's zero-based mood, type 2 the baby's mood bit, and any other type
     * 0.
     */
    public int getMoodByType(int type) {
        if (type == 1) {
            return getmMood();
        } else if (type == 2) {
            return getmBabyMood();
        }
        return 0;
    }

    /**
     * Maps the stored mood back to its view id. The mother's index 0 to 4 selects from exIds, and
     * only single baby bits 1, 2, 4, 8 or 16 select from exIdsBaby. Any other value returns -1.
     */
    public int getMoodViewIdByType(int type) {
        int opinion = -1;// -1 代表没有mood
        if (type == 1) {
            if (mMood < 5 && mMood >= 0) {
                return exIds[mMood];
            }
        } else if (type == 2) {
            int cc = mBabyMood;
            switch (cc) {
                case 1:
                    return exIdsBaby[0];
                case 2:
                    return exIdsBaby[1];
                case 4:
                    return exIdsBaby[2];
                case 8:
                    return exIdsBaby[3];
                case 16:
                    return exIdsBaby[4];
            }
        }
        return opinion;
    }

    /**
     * Inverse of getMoodViewIdByType. An unknown id sets the mother's mood to -1 and the baby's to
     * 0. For the baby, position 2 is stored as 1 << 2 = 4.
     */
    public void setMoodByType(int type, int id) {
        if (type == 1) {
            setmMood(getPosition(id, exIds));
        } else if (type == 2) {
            int pos = getPosition(id, exIdsBaby);
            if (pos == -1) {
                setmBabyMood(0);
            } else {
                setmBabyMood(1 << pos);
            }
        }
    }

    /**
     * Formats the current time, not a stored stamp, as "HH:mm" in the default time zone. That
     * minute is the key used in moodsList.
     */
    public String stampToDate() {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        long lt = calendar.getTimeInMillis();
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * checkViewId must be one of exIds, since position -1 would make moodsList.get throw. An
     * increment is ignored once the option's total reaches 99. A decrement lowers the current
     * minute's count or, failing that, the entry getLastEntry returns. For example, {"08:00":1}
     * decremented at 09:15 removes "08:00".
     */
    public void updateMoodsList(Context context, int checkViewId, boolean positive) {
        int position = getPosition(checkViewId, exIds);
        String time = stampToDate();
        Map<String, Integer> map = moodsList.get(position);
        int count;
        if (positive) {
            if (getTotalByPosition(position) >= 99) {
                return;
            }
            if (map.containsKey(time)) {
                count = map.get(time);
                count++;
            } else {
                count = 1;
            }
        } else {
            if (map.containsKey(time)) {
                count = map.get(time);
                count--;
            } else {
                Map.Entry<String, Integer> entry = getLastEntry(map);
                if (entry == null) {
                    return;
                }
                time = entry.getKey();
                count = entry.getValue();
                count--;
            }
        }
        // The count is clamped to 0 to 99. A count of 0 removes the minute's key rather than
        // storing a zero.
        if (count <= 0) {
            count = 0;
        }
        if (count > 99) {
            count = 99;
        }
        if (count >= 0) {
            if (count == 0 && map.containsKey(time)) {
                map.remove(time);
            } else {
                map.put(time, count);
            }
        }
    }

    /**
     * Sums every minute's count for one option; position must be within the list.
     */
    public int getTotalByPosition(int position) {
        int total = 0;
        Map<String, Integer> map = moodsList.get(position);
        for (Integer v : map.values()) {
            total += v;
        }
        return total;
    }

    /**
     * Returns the last entry in the map's iteration order, which is not necessarily the latest
     * time. A zero-valued entry met on the way is removed and the search restarts, and an empty
     * map returns null.
     */
    public Map.Entry<String, Integer> getLastEntry(Map<String, Integer> map) {
        Map.Entry<String, Integer> last = null;
        for (Map.Entry<String, Integer> e : map.entrySet()) {
            last = e;
            if (last.getValue() == 0) {
                map.remove(last.getKey());
                last = getLastEntry(map);
                break;
            }
        }
        return last;
    }

    /**
     * 比较日记是否一致
     *
     * @param model
     * @return
     */
    public boolean isDiaryEqual(CalendarRecordModel model) {
        boolean isequal = false;
        if (!com.oblatia.app.common.util.StringUtils.isEqual(mExtend, model.mExtend)) {
            com.oblatia.sdk.core.Logger2.log(TAG, "备注不相等："
                    + mExtend + "--->" + model.mExtend);
        } else if (mMood != model.mMood) {
            com.oblatia.sdk.core.Logger2.log(TAG, "mMood不相等：" + mMood + "--->" + model.mMood);
        } else if (!com.oblatia.app.common.util.StringUtils.isEqual(mDiaryImgSet, model.mDiaryImgSet)) {
            com.oblatia.sdk.core.Logger2.log(TAG, "mDiaryImgSet不相等："
                    + mDiaryImgSet + "--->" + model.mDiaryImgSet);
        } else if (model.getDoingWhat() != getDoingWhat()) {
            com.oblatia.sdk.core.Logger2.log(TAG, "getDoingWhat："
                    + getDoingWhat() + "--->" + model.getDoingWhat());
        } else {
            isequal = true;
        }

        return isequal;
    }

    /**
     * 比较宝宝日记是否一致
     *
     * @param model
     * @return
     */
    public boolean isBabyDiaryEqual(CalendarRecordModel model) {
        return
                com.oblatia.app.common.util.StringUtils.isEqual(mBabyExtend, model.mBabyExtend)
                        && mBabyMood == model.mBabyMood
                        && com.oblatia.app.common.util.StringUtils.isEqual(mBabyImage, model.mBabyImage)
                        && mBabyThing == model.mBabyThing;
    }

    /**
     * 删除日记照片
     *
     * @param i
     */
    public void reduceDiaryImage(int i) {
        List<String> imglist = convertDiaryImg2Set();
        if (imglist != null && imglist.size() > i) {
            if (imglist.size() == 1) {
                mDiaryImgSet = null;
            } else {
                imglist.remove(i);
                mDiaryImgSet = convertDiaryImg2Str(imglist).toString();
            }
        } else {
            if (imglist == null) {
                mDiaryImgSet = null;
            }
        }
    }

    /**
     * 删除宝宝日记照片
     *
     * @param i
     */
    public void reduceBabyDiaryImage(int i) {
        List<String> imglist = convertBabyDiaryImg2Set();
        if (imglist != null && imglist.size() > i) {
            if (imglist.size() == 1) {
                mBabyImage = null;
            } else {
                imglist.remove(i);
                mBabyImage = convertDiaryImg2Str(imglist).toString();
            }
        } else {
            if (imglist == null) {
                mBabyImage = null;
            }
        }
    }

    /**
     * 将日记照片转为List<String集合>
     *
     * @return
     */
    public List<String> convertDiaryImg2Set() {
        List<String> imglist = new ArrayList<String>();
        if (mDiaryImgSet != null && mDiaryImgSet.contains(",")) {
            String[] imgs = mDiaryImgSet.split(",");
            for (String img : imgs) {
                imglist.add(img);
            }
        } else if (mDiaryImgSet != null && mDiaryImgSet.length() > 1) {
            imglist.add(mDiaryImgSet);
        }
        return imglist;
    }

    /**
     * 将宝宝日记照片转为List<String集合>
     *
     * @return
     */
    public List<String> convertBabyDiaryImg2Set() {
        List<String> imglist = new ArrayList<String>();
        if (mBabyImage != null && mBabyImage.contains(",")) {
            String[] imgs = mBabyImage.split(",");
            for (String img : imgs) {
                imglist.add(img);
            }
        } else if (mBabyImage != null && mBabyImage.length() > 1) {
            imglist.add(mBabyImage);
        }
        return imglist;
    }

    /**
     * 将日记照片集合转为String
     *
     * @param plist
     * @return
     */
    public StringBuilder convertDiaryImg2Str(List<String> plist) {
        StringBuilder mstr = new StringBuilder();
        if (plist == null || plist.size() == 0) {
            mstr = null;
        } else {
            for (int i = 0; i < plist.size(); i++) {
                mstr.append(plist.get(i));
                if (i != plist.size() - 1) {
                    mstr.append(",");
                }
            }
        }
        return mstr;
    }

    /**
     * 识别是否有记录
     *
     * @return
     */
    public boolean hasRecord() {
        if (mHabit == 0) {
            resetHabit();
        }
        if (mLove == 0) {
            resetLove();
        }
        // Double.valueOf throws NumberFormatException on a non-numeric temperature, and nothing
        // here catches it. A weight is always null or numeric (see format1).
        return
                mLove > 0 || mExcercise || mBaba || mBreakfast
                        || mCa || mSport || mDating || mMakeup || mPrenatalDiagnosis
                        || mContraception || mShopping || mSkinCare || mFAT
                        || mStayLate || mWash || mXizao || mZaoqi
                        || mMovie || mMeifa || mMeijia || mTaidong || mTaijiao
                        || mMenstrual >= 0 || mDysmenorrhea.hasRecord()
                        || (mWeight != null && Double.valueOf(mWeight) > 0)
                        || (mTemperature != null && Double.valueOf(mTemperature) > 0)
                        || mSymptom.hasRecord()
                        || mOvulationTestPaper >= 0
                        || mCervicalViscosity >= 0
                        || (mImage != null && !mImage.trim().equals("") && !mImage.trim().equals("null"))
                        || mHabit > 0                            // 习惯
                        || mLeukorrhea > 0                            // 白带 0 ，1 有 2多
                        || mMood >= 0                                // 心情
                        || (mExtend != null && !mExtend.equals(""))        // 备注
                        || (!StringUtils.isEmpty(mDiaryImgSet) && convertDiaryImg2Set().size() > 0)
                        || mBabyMood > 0 || mBabyThing > 0
                        || !StringUtils.isEmpty(mBabyExtend)
                        || !StringUtils.isEmpty(mBabyImage)
                        || !loveList.isEmpty()        // 多人同房
                        || symptomBabyModel.hasRecord()
                        || dipstick > 0            // 验孕棒
                        || period_status > 0       // 是否开始经期或者结束经期
                        || hasSleepingRecord() || hasMoodsRecord() // 睡眠记录、心情记录
                ;
    }

    /**
     * 判断是否有痛经记录
     *
     * @return
     */
    public boolean hasMenstrualDysmenorrhea() {
        return mMenstrual >= 0 || mDysmenorrhea.hasRecord() || getMenalgia() > 0;
    }

    /**
     * 不计排卵试纸等记录时是否有记录
     *
     * @return
     */
    public boolean hasRecordWithoutPaper() {
        if (mHabit == 0) {
            resetHabit();
        }
        if (mLove == 0) {
            resetLove();
        }
        return

                mLove > 0 || mExcercise || mBaba || mBreakfast
                        || mCa || mSport || mDating || mMakeup || mPrenatalDiagnosis
                        || mContraception || mShopping || mSkinCare || mFAT
                        || mStayLate || mWash || mXizao || mZaoqi
                        || mMovie || mMeifa || mMeijia || mTaidong || mTaijiao
                        || mMenstrual >= 0 || mDysmenorrhea.hasRecord()
                        || (mWeight != null && Double.valueOf(mWeight) > 0)            // 体重
                        || (mTemperature != null && Double.valueOf(mTemperature) > 0)    // 体温
                        || mSymptom.hasRecord()
                        || mHabit > 0                            // 习惯
                        || mLeukorrhea > 0                            // 白带 0 ，1 有 2多
                        || (mImage != null && !mImage.trim().equals("") && !mImage.trim().equals("null"))
                        || mMood >= 0                                // 心情
                        || (mExtend != null && !mExtend.equals(""))        // 备注
                        || (!StringUtils.isEmpty(mDiaryImgSet) && convertDiaryImg2Set().size() > 0)
                        || mBabyMood > 0 || mBabyThing > 0
                        || !StringUtils.isEmpty(mBabyExtend)
                        || !StringUtils.isEmpty(mBabyImage);
    }

    /**
     * True when an ovulation test value of 0 or more is stored.
     */
    public boolean hasPerpar() {
        return mOvulationTestPaper >= 0;
    }

    @Override
    public String toString() {
        return (mCalendar == null ? "" : mCalendar.getTime().toLocaleString())
                + "->>"
                + (mLove + "-" + mLove + "-" + mExcercise + "-" + mBaba) + "-"
                + (mMenstrual >= 0) + "-" + (mDysmenorrhea.hasRecord()) + "-->>"
                + mLove + "-" + mLove + "-" + (mMenstrual >= 0) + "-" + (mDysmenorrhea.hasRecord())
                + "-" + (mMood >= 0) + "-" + (mWeight == null ? false : true) + "-"
                + (mTemperature == null ? false : true) + "-" + (mSymptom.hasRecord()) + "-"
                + (mExtend == null ? false : !mExtend.equals(""));
    }

    /**
     * 获取体重
     *
     * @return String[0]：整数 、 String[1] : 小数
     */
    public String[] getWeight() {
        String[] myWeightTemp;
        if (mWeight != null) {
            String myWeight = format1(mWeight);
            com.oblatia.sdk.core.Logger2.debug("fuck", "myWeight=" + myWeight);
            myWeightTemp = myWeight.split("\\.");
            if (myWeightTemp.length == 0) {
                myWeightTemp = new String[]{null, null};
            } else if (myWeightTemp.length == 1) {
                myWeightTemp = new String[]{myWeightTemp[0], "0"};
            }
        } else {
            myWeightTemp = new String[]{null, null};
        }
        return myWeightTemp;
    }

    private String format1(String weight) {
        // Blank input is returned unchanged and unparsable input becomes null. Numbers get one
        // fractional digit after a point whatever the device's language, rounded half-even:
        // "52.25" becomes "52.2".
        if (!StringUtils.isBlank(weight)) {
            try {
                Double w = Double.valueOf(weight);
                // Because the pattern "##.0" sets no minimum integer digits, 0.5 is written as
                // ".5"; Double.valueOf still accepts that form.
                weight = new DecimalFormat("##.0", DecimalFormatSymbols.getInstance(Locale.US)).format(w);
            } catch (Exception e) {
                e.printStackTrace();
                weight = null;
            }
        }
        return weight;
    }

    /**
     * 设置体重
     *
     * @param integerStr 整数
     * @param decimalStr 小数
     */
    public void setWeight(String integerStr, String decimalStr) {
        // "52" and "3" give "52.3". A result that does not parse, such as "null.null", leaves no
        // weight (null).
        mWeight = integerStr + "." + decimalStr;
        mWeight = format1(mWeight);
    }


    /**
     * 获取体温
     *
     * @return String[0]：整数 、 String[1] : 小数
     */
    public String[] getTemperature() {
        String[] myTemperatureTemp;
        if (mTemperature != null) {
            myTemperatureTemp = mTemperature.split("\\.");
            if (myTemperatureTemp.length == 0) {
                myTemperatureTemp = new String[]{null, null};
            } else if (myTemperatureTemp.length == 1) {
                myTemperatureTemp = new String[]{myTemperatureTemp[0], "00"};
            }
        } else {
            myTemperatureTemp = new String[]{null, null};
        }
        return myTemperatureTemp;
    }

    /**
     * 设置体温
     *
     * @param integerStr 整数
     * @param decimalStr 小数
     */
    public void setTemperature(String integerStr, String decimalStr) {
        mTemperature = integerStr + "." + decimalStr;
    }

    /**
     * 根据Id获取position
     *
     * @param id
     * @param ids
     * @return
     */
    public int getPosition(int id, int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    public int getmOvulationTestPaper() {
        return mOvulationTestPaper;
    }

    public void setmOvulationTestPaper(int mOvulationTestPaper) {
        this.mOvulationTestPaper = mOvulationTestPaper;
    }

    public int getDipstick() {
        return dipstick;
    }

    public void setDipstick(int dipstick) {
        this.dipstick = dipstick;
    }

    public int getmCervicalViscosity() {
        return mCervicalViscosity;
    }

    public void setmCervicalViscosity(int mCervicalViscosity) {
        this.mCervicalViscosity = mCervicalViscosity;
    }

    public int getmPregnancy() {
        return mPregnancy;
    }

    /**
     * Saves the previous value before overwriting it.
     */
    public void setmPregnancy(int mPregnancy) {
        this.mLastTempmPregnancy = this.mPregnancy;
        this.mPregnancy = mPregnancy;
    }

    public void setTracePregnancy(int mPregnancy) {
        setmPregnancy(mPregnancy);
    }

    public Calendar getmCalendar() {
        return mCalendar;
    }

    /**
     * Stores the caller's Calendar object itself, so later changes to it are seen here, and passes
     * it on to the dysmenorrhea model.
     */
    public void setmCalendar(Calendar mCalendar) {
        this.mCalendar = mCalendar;
        mDysmenorrhea.setCalendar(mCalendar);
    }

    public int getmMenstrual() {
        return mMenstrual;
    }

    public void setmMenstrual(int mMenstrual) {
        this.mMenstrual = mMenstrual;
    }

    public String getmWeight() {
        return mWeight;
    }

    /**
     * Normalised by format1, so "52" is stored as "52.0" and an unparsable value as null.
     */
    public void setmWeight(String mWeight) {
        this.mWeight = format1(mWeight);
    }

    public String getmTemperature() {
        return mTemperature;
    }

    public void setmTemperature(String mTemperature) {
        this.mTemperature = mTemperature;
    }

    public SymptomModel getmSymptom() {
        return mSymptom;
    }

    public void setmSymptom(SymptomModel mSymptom) {
        this.mSymptom = mSymptom;
    }

    public boolean ismBreakfast() {
        return mBreakfast;
    }

    public void setmBreakfast(boolean mBreakfast) {
        this.mBreakfast = mBreakfast;
    }

    public boolean ismStayLate() {
        return mStayLate;
    }

    public void setmStayLate(boolean mStayLate) {
        this.mStayLate = mStayLate;
    }

    public boolean ismWash() {
        return mWash;
    }

    public void setmWash(boolean mWash) {
        this.mWash = mWash;
    }

    public boolean ismBaba() {
        return mBaba;
    }

    public void setmBaba(boolean mBaba) {
        this.mBaba = mBaba;
    }

    public boolean ismExcercise() {
        return mExcercise;
    }

    public void setmExcercise(boolean mExcercise) {
        this.mExcercise = mExcercise;
    }

    public boolean ismDating() {
        return mDating;
    }

    public void setmDating(boolean mDating) {
        this.mDating = mDating;
    }

    public boolean ismShopping() {
        return mShopping;
    }

    public void setmShopping(boolean mShopping) {
        this.mShopping = mShopping;
    }

    public boolean ismMakeup() {
        return mMakeup;
    }

    public void setmMakeup(boolean mMakeup) {
        this.mMakeup = mMakeup;
    }

    public boolean ismSkinCare() {
        return mSkinCare;
    }

    public void setmSkinCare(boolean mSkinCare) {
        this.mSkinCare = mSkinCare;
    }

    public boolean ismFAT() {
        return mFAT;
    }

    public void setmFAT(boolean mFAT) {
        this.mFAT = mFAT;
    }

    public boolean ismMovie() {
        return mMovie;
    }

    public void setmMovie(boolean mMovie) {
        this.mMovie = mMovie;
    }

    public boolean ismZaoqi() {
        return mZaoqi;
    }

    public void setmZaoqi(boolean mZaoqi) {
        this.mZaoqi = mZaoqi;
    }

    public boolean ismXizao() {
        return mXizao;
    }

    public void setmXizao(boolean mXizao) {
        this.mXizao = mXizao;
    }

    public boolean ismMeifa() {
        return mMeifa;
    }

    public void setmMeifa(boolean mMeifa) {
        this.mMeifa = mMeifa;
    }

    public boolean ismMeijia() {
        return mMeijia;
    }

    public void setmMeijia(boolean mMeijia) {
        this.mMeijia = mMeijia;
    }

    public boolean ismTaidong() {
        return mTaidong;
    }

    public void setmTaidong(boolean mTaidong) {
        this.mTaidong = mTaidong;
    }

    public boolean ismTaijiao() {
        return mTaijiao;
    }

    public void setmTaijiao(boolean mTaijiao) {
        this.mTaijiao = mTaijiao;
    }

    public boolean ismCa() {
        return mCa;
    }

    public void setmCa(boolean mCa) {
        this.mCa = mCa;
    }

    public boolean ismContraception() {
        return mContraception;
    }

    public void setmContraception(boolean mContraception) {
        this.mContraception = mContraception;
    }

    public boolean ismPrenatalDiagnosis() {
        return mPrenatalDiagnosis;
    }

    public void setmPrenatalDiagnosis(boolean mPrenatalDiagnosis) {
        this.mPrenatalDiagnosis = mPrenatalDiagnosis;
    }

    public boolean ismSport() {
        return mSport;
    }

    public void setmSport(boolean mSport) {
        this.mSport = mSport;
    }

    public String getmImage() {
        return mImage;
    }

    public void setmImage(String mImage) {
        this.mImage = mImage;
    }

    public int getmHabit() {
        return mHabit;
    }

    /**
     * Only sets the int; call resetHabit to update the habit booleans, since getHabit would
     * overwrite this value from them.
     */
    public void setmHabit(int mHabit) {
        this.mHabit = mHabit;
    }

    public boolean ismHabitBreakFast() {
        return mHabitBreakFast;
    }

    public void setmHabitBreakFast(boolean mHabitBreakFast) {
        this.mHabitBreakFast = mHabitBreakFast;
    }

    public boolean ismHabitFruit() {
        return mHabitFruit;
    }

    public void setmHabitFruit(boolean mHabitFruit) {
        this.mHabitFruit = mHabitFruit;
    }

    public boolean ismHabitDrink() {
        return mHabitDrink;
    }

    public void setmHabitDrink(boolean mHabitDrink) {
        this.mHabitDrink = mHabitDrink;
    }

    public boolean ismHabitSport() {
        return mHabitSport;
    }

    public void setmHabitSport(boolean mHabitSport) {
        this.mHabitSport = mHabitSport;
    }

    public boolean ismHabitPoop() {
        return mHabitPoop;
    }

    public void setmHabitPoop(boolean mHabitPoop) {
        this.mHabitPoop = mHabitPoop;
    }

    public boolean ismHabitGaipian() {
        return mHabitGaipian;
    }

    public void setmHabitGaipian(boolean mHabitGaipian) {
        this.mHabitGaipian = mHabitGaipian;
    }

    public boolean ismHabitSanbu() {
        return mHabitSanbu;
    }

    public void setmHabitSanbu(boolean mHabitSanbu) {
        this.mHabitSanbu = mHabitSanbu;
    }

    public int getmLeukorrhea() {
        return mLeukorrhea;
    }

    public void setmLeukorrhea(int mLeukorrhea) {
        this.mLeukorrhea = mLeukorrhea;
    }

    public String getmExtend() {
        return mExtend;
    }

    public void setmExtend(String mExtend) {
        this.mExtend = mExtend;
    }

    public int getmMood() {
        return mMood;
    }

    public void setmMood(int mMood) {
        this.mMood = mMood;
    }

    public String getmDiaryImgSet() {
        return mDiaryImgSet;
    }

    public void setmDiaryImgSet(String mDiaryImgSet) {
        this.mDiaryImgSet = mDiaryImgSet;
    }

    public int getmBabyMood() {
        return mBabyMood;
    }

    public void setmBabyMood(int mBabyMood) {
        this.mBabyMood = mBabyMood;
    }

    public int getmBabyThing() {
        return mBabyThing;
    }

    public void setmBabyThing(int mBabyThing) {
        this.mBabyThing = mBabyThing;
    }

    public String getmBabyImage() {
        return mBabyImage;
    }

    public void setmBabyImage(String mBabyImage) {
        this.mBabyImage = mBabyImage;
    }

    public String getmBabyExtend() {
        return mBabyExtend;
    }

    public void setmBabyExtend(String mBabyExtend) {
        this.mBabyExtend = mBabyExtend;
    }

    public DysmenorrheaModel getmDysmenorrhea() {
        return mDysmenorrhea;
    }

    public void setmDysmenorrhea(DysmenorrheaModel mDysmenorrhea) {
        this.mDysmenorrhea = mDysmenorrhea;
    }

    public int getmLove() {
        return mLove;
    }

    /**
     * Only sets the int; call resetLove to update the four protection booleans, since getLove
     * rebuilds this value from them.
     */
    public void setmLove(int mLove) {
        this.mLove = mLove;
    }

    public boolean ismSexingCondom() {
        return mSexingCondom;
    }

    public void setmSexingCondom(boolean mSexingCondom) {
        this.mSexingCondom = mSexingCondom;
    }

    public boolean ismSexingAcyeterion() {
        return mSexingAcyeterion;
    }

    public void setmSexingAcyeterion(boolean mSexingAcyeterion) {
        this.mSexingAcyeterion = mSexingAcyeterion;
    }

    public boolean ismSexingVitro() {
        return mSexingVitro;
    }

    public void setmSexingVitro(boolean mSexingVitro) {
        this.mSexingVitro = mSexingVitro;
    }

    public boolean ismSexingNone() {
        return mSexingNone;
    }

    public void setmSexingNone(boolean mSexingNone) {
        this.mSexingNone = mSexingNone;
    }

    public int getmSexingCount() {
        return mSexingCount;
    }

    public void setmSexingCount(int mSexingCount) {
        this.mSexingCount = mSexingCount;
    }

    // 多人同房
    private ArrayList<LoveModel> loveList = new ArrayList<>();

    public ArrayList<LoveModel> getLoveList() {
        return loveList;
    }

    public void setLoveList(ArrayList<LoveModel> loveList) {
        this.loveList = loveList;
    }

    // 宝宝体征
    private SymptomBabyModel symptomBabyModel = new SymptomBabyModel();

    public SymptomBabyModel getSymptomBabyModel() {
        return symptomBabyModel;
    }

    public void setSymptomBabyModel(SymptomBabyModel symptomBabyModel) {
        this.symptomBabyModel = symptomBabyModel;
    }

    /**
     * Returns the raw period bits: 0x01 means began and 0x02 means ended.
     */
    public int getMenstrual_status() {
        return period_status;
    }

    public void setMenstrual_status(int menstrual_status) {
        this.period_status = menstrual_status;
    }

    // 睡眠记录
    private List<SleepingRecordModel> sleepingRecordModels = new ArrayList<>();

    public List<SleepingRecordModel> getSleepingRecordModels() {
        return sleepingRecordModels;
    }

    public void setSleepingRecordModels(List<SleepingRecordModel> sleepingRecordModels) {
        this.sleepingRecordModels = sleepingRecordModels;
    }

    /**
     * The separate pregnancy value tested by isPregnancy, not the mPregnancy status bits.
     */
    public int getPregnancy() {
        return pregnancy;
    }

    public void setPregnancy(int pregnancy) {
        this.pregnancy = pregnancy;
    }

    // 心情选项
    private int[] exIds = {
            R.id.checkNormal,
            R.id.checkKiss,
            R.id.checkHappy,
            R.id.checkAngry,
            R.id.checkCry,
    };
    private int[] exIcons = {
            R.drawable.trans,
            R.drawable.trans,
            R.drawable.trans,
            R.drawable.trans,
            R.drawable.trans,
    };
    private String[] exDescriptions = {
            "今天超开心！！！",
            "今天挺开心的~",
            "今天心情一般",
            "今天不开心",
            "今天好伤心（TAT）~",
    };

    public int[] getExIds() {
        return exIds;
    }

    public void setExIds(int[] exIds) {
        this.exIds = exIds;
    }

    public int[] getExIcons() {
        return exIcons;
    }

    public void setExIcons(int[] exIcons) {
        this.exIcons = exIcons;
    }

    public String[] getExDescriptions() {
        return exDescriptions;
    }

    public void setExDescriptions(String[] exDescriptions) {
        this.exDescriptions = exDescriptions;
    }

    /**
     * Position p here corresponds to the baby mood bit 1 << p, so the third id is stored as 4.
     */
    private int[] exIdsBaby = {
            R.id.checkNormal,
            R.id.checkKiss,
            R.id.checkHappy,
            R.id.checkAngry,
            R.id.checkCry,
    };

    public int[] getExIconsBaby() {
        return exIconsBaby;
    }

    public void setExIconsBaby(int[] exIconsBaby) {
        this.exIconsBaby = exIconsBaby;
    }

    public String[] getExDescriptionsBaby() {
        return exDescriptionsBaby;
    }

    public void setExDescriptionsBaby(String[] exDescriptionsBaby) {
        this.exDescriptionsBaby = exDescriptionsBaby;
    }

    private int[] exIconsBaby = {
            R.drawable.trans,
            R.drawable.trans,
            R.drawable.trans,
            R.drawable.trans,
            R.drawable.trans,
    };
    private String[] exDescriptionsBaby = {
            "今天超开心！！！",
            "今天挺开心的~",
            "今天心情一般",
            "今天不开心",
            "今天好伤心（TAT）~",
    };

    public int[] getExIdsBaby() {
        return exIdsBaby;
    }

    public void setExIdsBaby(int[] exIdsBaby) {
        this.exIdsBaby = exIdsBaby;
    }

    public void cleanSymptom() {// 清空症状
        mSymptom.clear();
    }

    public void cleanSymptomBabyModel() { // 清空宝宝体征
        symptomBabyModel.clear();
    }

    public void addLoveModel(LoveModel model) {
        getLoveList().add(model);
    }

    public void cleanLoveList() { // 清空同房记录
        getLoveList().clear();
    }

    // 孕期状态 start
    public boolean isPregnancyStart(int mPregnancy) {
        return (mPregnancy & PREGNANCY_STATUS_START) > 0;
    }

    public boolean isPregnancyEnd(int mPregnancy) {
        return (mPregnancy & PREGNANCY_STATUS_END) > 0;
    }

    //是否是预产期
    public boolean isPregnancyYuChanQi(int mPregnancy) {
        return (mPregnancy & PREGNANCY_STATUS_YUCHAN) > 0;
    }

    //是否是宝宝已经出生
    public boolean isPregnancyBabyOut(int mPregnancy) {
        return (mPregnancy & PREGNANCY_STATUS_BABYOUT) > 0;
    }

    public boolean isPregnancyStart() {
        return isPregnancyStart(getmPregnancy());
    }

    public boolean isPregnancyEnd() {
        return isPregnancyEnd(getmPregnancy());
    }

    public boolean isPregnancyYuChanQi() {
        return isPregnancyYuChanQi(getmPregnancy());
    }

    public boolean isPregnancyBabyOut() {
        return isPregnancyBabyOut(getmPregnancy());
    }

    /**
     * True when any of the four status bits is set, that is when mPregnancy & 0x01e0 is non-zero.
     */
    public boolean hasPregnancyStatus() {
        return isPregnancyStart() || isPregnancyEnd() || isPregnancyYuChanQi() || isPregnancyBabyOut();
    }

    // 孕期状态 end

    public ArrayList<Map<String, Integer>> getMoodsList() {
        return moodsList;
    }

    /**
     * The list is indexed by mood position 0 to 4, so it needs five maps for updateMoodsList and
     * getTotalByPosition.
     */
    public void setMoodsList(ArrayList<Map<String, Integer>> moodsList) {
        this.moodsList = moodsList;
    }
}
