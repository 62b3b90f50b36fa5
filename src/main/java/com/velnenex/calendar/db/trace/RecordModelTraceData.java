/*
 * Wraps a daily CalendarRecordModel so that changes made through its setters are recorded as
 * field-level change entries. Each overridden setter passes a key, the new value and the value
 * held before the change to the shared TraceDataComposite, and always delegates to the superclass
 * as well. Nothing is recorded until beginTrace is on, because the composite drops entries while
 * tracing is off. Entries are keyed by field key plus the day string from getPrimaryKey, so
 * repeated changes to one field on one day keep only the latest entry. Setters whose traced value
 * is derived from several fields read it once before and once after the super call.
 */
package com.velnenex.calendar.db.trace;

import android.content.Context;

import com.google.gson.Gson;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.DysmenorrheaModel;
import com.velnenex.calendar.model.LoveModel;
import com.velnenex.calendar.model.LoveUploadModel;
import com.velnenex.calendar.model.SymptomBabyModel;
import com.velnenex.calendar.model.SymptomModel;
import com.velnenex.calendar.util.DateFormatter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Traceable owner of its own composite, supplying the day key that every entry is
 * filed under.
 */
public class RecordModelTraceData extends CalendarRecordModel implements Traceable {

    /**
     * One composite per record, created in every constructor, holding this record's pending change
     * entries.
     */
    TraceDataComposite traceData;

    private void initTraceData() {
        // Passing this as owner lets the composite ask the record for its primary key each time an
        // entry is added.
        traceData = new TraceDataComposite(this);
        // The composite key is the simple class name, which identifies the record type rather than
        // any one day.
        traceData.setKey(RecordModelTraceData.class.getSimpleName());
    }

    /**
     * Tracing starts disabled here, because TraceDataComposite's beginTrace defaults to false.
     */
    public RecordModelTraceData() {
        super();
        initTraceData();
    }

    /**
     * The only constructor that can start tracing immediately, so setters called right after
     * construction are already recorded when true is passed.
     */
    public RecordModelTraceData(boolean beginTrace) {
        super();
        initTraceData();
        traceData.setBeginTrace(beginTrace);
    }

    public RecordModelTraceData(CalendarRecordModel recordModel) {
        super(recordModel);
        initTraceData();
    }

    public RecordModelTraceData(Context context, JSONObject jsonObject, boolean isServer) {
        super(context, jsonObject, isServer);
        initTraceData();
    }

    /**
     * 可被跟踪数据操作类
     *
     * @return 组合类
     */
    @Override
    public TraceDataComponent getTraceDataModel() {
        return traceData;
    }

    /**
     * Also starts tracing on the dysmenorrhea sub-model when one is present; a sub-model set later
     * through setmDysmenorrhea is not switched on by this call.
     */
    @Override
    public void beginTrace() {
        traceData.setBeginTrace(true);
        if (getmDysmenorrhea() != null) {
            this.getmDysmenorrhea().beginTrace();
        }
    }

    /**
     * Mirrors beginTrace, stopping this record and any current dysmenorrhea sub-model.
     */
    @Override
    public void stopTrace() {
        traceData.setBeginTrace(false);
        if (getmDysmenorrhea() != null) {
            getmDysmenorrhea().stopTrace();
        }
    }

    @Override
    public String getPrimaryKey() {
        // Yields an eight-digit year-month-day string for the record's calendar, or the empty
        // string when there is no calendar or its time is zero, in which case entries are keyed by
        // field key alone.
        return getmCalendar() != null && getmCalendar().getTimeInMillis() != 0L ? DateFormatter.getInstance().format("yyyyMMdd", getmCalendar()) : "";
    }

    @Override
    public void setmMenstrual(int mMenstrual) {
        // Stored value and previous value are both recorded plus one, so an index of 0 is traced
        // as "1" and 2 as "3".
        traceData.addComposite("menstrual_volume", String.valueOf(mMenstrual + 1), String.valueOf(getmMenstrual() + 1));
        super.setmMenstrual(mMenstrual);
    }

    @Override
    public void setmDysmenorrhea(DysmenorrheaModel dysmenorrheaModel) {
        // The old values come from getmDysmenorrhea before super replaces it; a null model on
        // either side is recorded as the empty string rather than null.
        traceData.addComposite("dysmenorrhea", dysmenorrheaModel != null ? String.valueOf(dysmenorrheaModel.getJson()) : "", getmDysmenorrhea() != null ? String.valueOf(getmDysmenorrhea().getJson()) : "");
        // A second entry records only the pain level, so the level can be read without parsing the
        // JSON from the previous entry.
        traceData.addComposite("dysmenorrhea_level", dysmenorrheaModel != null ? String.valueOf(dysmenorrheaModel.getMenalgia()) : "", getmDysmenorrhea() != null ? String.valueOf(getmDysmenorrhea().getMenalgia()) : "");
        super.setmDysmenorrhea(dysmenorrheaModel);
    }


    @Override
    public void setmMood(int mMood) {
        // Recorded plus one, as the menstrual value is.
        traceData.addComposite("feeling", String.valueOf(mMood + 1), String.valueOf(getmMood() + 1));
        super.setmMood(mMood);
    }

    @Override
    public void setmOvulationTestPaper(int mOvulationTestPaper) {
        // Unlike volume and mood, this value is recorded exactly as stored, with no offset.
        traceData.addComposite("luteinizing_hormone_level", String.valueOf(mOvulationTestPaper), String.valueOf(getmOvulationTestPaper()));
        super.setmOvulationTestPaper(mOvulationTestPaper);
    }

    @Override
    public void setmSport(boolean mSport) {
        // The trace records the combined getDoingWhat value, not the boolean, so it is read before
        // the super call and again after it to capture both states.
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmSport(mSport);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    /**
     * Every activity flag shares the single "thing" key, so toggling two activities on the same
     * day leaves one entry whose values are the latest before/after combined values.
     */
    private void addThingComposite(String thingNum, String lastThirs) {
        traceData.addComposite("thing", thingNum, lastThirs);
    }

    @Override
    public void setmTaijiao(boolean mTaijiao) {
        // Same pattern as setmSport: snapshot the combined value, delegate, then record new
        // against old.
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmTaijiao(mTaijiao);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    @Override
    public void setmTaidong(boolean mTaidong) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmTaidong(mTaidong);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    @Override
    public void setmMeijia(boolean mMeijia) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmMeijia(mMeijia);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    @Override
    public void setmMeifa(boolean mMeifa) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmMeifa(mMeifa);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    @Override
    public void setmMovie(boolean mMovie) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmMovie(mMovie);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    @Override
    public void setmZaoqi(boolean mZaoqi) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmZaoqi(mZaoqi);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    @Override
    public void setmXizao(boolean mXizao) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmXizao(mXizao);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    @Override
    public void setmMakeup(boolean mMakeup) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmMakeup(mMakeup);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    @Override
    public void setmContraception(boolean mContraception) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmContraception(mContraception);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    /**
     * Same snapshot-delegate-record pattern; the super call must stay between the two reads or
     * both sides would be equal.
     */
    @Override
    public void setmDating(boolean mDating) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmDating(mDating);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    @Override
    public void setmShopping(boolean mShopping) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmShopping(mShopping);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    @Override
    public void setmSkinCare(boolean mSkinCare) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmSkinCare(mSkinCare);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    @Override
    public void setmFAT(boolean mFAT) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmFAT(mFAT);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    @Override
    public void setmCa(boolean mCa) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmCa(mCa);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    @Override
    public void setmPrenatalDiagnosis(boolean mPrenatalDiagnosis) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmPrenatalDiagnosis(mPrenatalDiagnosis);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    @Override
    public void setmBaba(boolean mBaba) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmBaba(mBaba);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    @Override
    public void setmExcercise(boolean mExcercise) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmExcercise(mExcercise);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    @Override
    public void setmWash(boolean mWash) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmWash(mWash);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    @Override
    public void setmStayLate(boolean mStayLate) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmStayLate(mStayLate);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    /**
     * Last of the activity flags, all traced under the same "thing" key.
     */
    @Override
    public void setmBreakfast(boolean mBreakfast) {
        String doWhat = String.valueOf(this.getDoingWhat());
        super.setmBreakfast(mBreakfast);
        this.addThingComposite(String.valueOf(this.getDoingWhat()), doWhat);
    }

    @Override
    public void setmDiaryImgSet(String mDiaryImgSet) {
        // The image set is read as a collection and serialised to a JSON array string before and
        // after the update, because the trace compares the parsed set, not the raw mDiaryImgSet
        // string.
        String sname = new JSONArray(this.convertDiaryImg2Set()).toString();
        super.setmDiaryImgSet(mDiaryImgSet);
        String lname = new JSONArray(this.convertDiaryImg2Set()).toString();
        traceData.addComposite("memo_imgs", lname, sname);
    }

    @Override
    public void setmImage(String mImage) {
        // Records the raw argument against the current getter value before delegating, unlike
        // setters that read back a derived value.
        traceData.addComposite("daily_photo", mImage, getmImage());
        super.setmImage(mImage);
    }

    @Override
    public void setmExtend(String mExtend) {
        // The free-text memo is traced as given, with the previous text as the old value.
        traceData.addComposite("memo", mExtend, getmExtend());
        super.setmExtend(mExtend);
    }

    @Override
    public void setmLeukorrhea(int mLeukorrhea) {
        traceData.addComposite("leukorrhea", String.valueOf(mLeukorrhea), String.valueOf(getmLeukorrhea()));
        super.setmLeukorrhea(mLeukorrhea);
    }

    @Override
    public void setmTemperature(String mTemperature) {
        // Reads the old value through super explicitly and records the argument unchanged.
        traceData.addComposite("temperature", mTemperature, super.getmTemperature());
        super.setmTemperature(mTemperature);
    }

    @Override
    public void setTemperature(String mTemperatureUnit, String mTemperature) {
        // Records what getmTemperature returns after the super call rather than the mTemperature
        // argument, so the trace matches what the model holds whatever super does with the unit.
        String temp = getmTemperature();
        super.setTemperature(mTemperatureUnit, mTemperature);
        String ntemp = getmTemperature();
        traceData.addComposite("temperature", ntemp, temp);
    }

    @Override
    public void setWeight(String mUnit, String mWeight) {
        // Same read-back approach as setTemperature, using the weight getter; shares the "weight"
        // key with setmWeight.
        String weight = getmWeight();
        super.setWeight(mUnit, mWeight);
        String nweight = getmWeight();
        traceData.addComposite("weight", nweight, weight);
    }

    @Override
    public void setmWeight(String mWeight) {
        traceData.addComposite("weight", mWeight, super.getmWeight());
        super.setmWeight(mWeight);
    }

    @Override
    public void setTracePregnancy(int value) {
        // The previous value comes from TraceDataControl's per-date store, not from this record,
        // so the comparison spans all record instances for that date.
        int lvalue = TraceDataControl.getInstance().getValueByDate(getmCalendar());
        // Only a real change is traced and stored: with 0 stored and value 1, a "switch" entry "1"
        // over "0" is added and 1 is saved; calling again with 1 records nothing. The store is
        // updated even while tracing is off, and super always runs.
        if (value != lvalue) {
            traceData.addComposite("switch", String.valueOf(value), String.valueOf(lvalue));
            TraceDataControl.getInstance().setValueByDate(getmCalendar(), value);
        }
        super.setTracePregnancy(value);
    }

    @Override
    public void setmHabitBreakFast(boolean mHabitBreakFast) {
        // All habit flags are traced as the combined getHabit value under one "habit" key, read
        // before and after the super call.
        String habit = String.valueOf(getHabit());
        super.setmHabitBreakFast(mHabitBreakFast);
        String nhabit = String.valueOf(getHabit());
        traceData.addComposite("habit", nhabit, habit);
    }

    @Override
    public void setmHabitFruit(boolean mHabitFruit) {
        String habit = String.valueOf(getHabit());
        super.setmHabitFruit(mHabitFruit);
        String nhabit = String.valueOf(getHabit());
        traceData.addComposite("habit", nhabit, habit);
    }

    @Override
    public void setmHabitDrink(boolean mHabitDrink) {
        String habit = String.valueOf(getHabit());
        super.setmHabitDrink(mHabitDrink);
        String nhabit = String.valueOf(getHabit());
        traceData.addComposite("habit", nhabit, habit);
    }

    @Override
    public void setmHabitSport(boolean mHabitSport) {
        String habit = String.valueOf(getHabit());
        super.setmHabitSport(mHabitSport);
        String nhabit = String.valueOf(getHabit());
        traceData.addComposite("habit", nhabit, habit);
    }

    @Override
    public void setmHabitPoop(boolean mHabitPoop) {
        String habit = String.valueOf(getHabit());
        super.setmHabitPoop(mHabitPoop);
        String nhabit = String.valueOf(getHabit());
        traceData.addComposite("habit", nhabit, habit);
    }

    @Override
    public void setmHabitGaipian(boolean mHabitGaipian) {
        String habit = String.valueOf(getHabit());
        super.setmHabitGaipian(mHabitGaipian);
        String nhabit = String.valueOf(getHabit());
        traceData.addComposite("habit", nhabit, habit);
    }

    @Override
    public void setmHabitSanbu(boolean mHabitSanbu) {
        String habit = String.valueOf(getHabit());
        super.setmHabitSanbu(mHabitSanbu);
        String nhabit = String.valueOf(getHabit());
        traceData.addComposite("habit", nhabit, habit);
    }

    @Override
    public void setmBabyMood(int mBabyMood) {
        // Any change to mood, thing, image or memo is traced as a whole JSON snapshot of all four
        // baby fields, so the entry shows the full baby record before and after.
        String babyJson = this.babyRecordJson();
        super.setmBabyMood(mBabyMood);
        String nbabyJson = this.babyRecordJson();
        traceData.addComposite("baby_record", nbabyJson, babyJson);
    }

    /**
     * Builds the snapshot used by all four baby setters; it reads the current state, so callers
     * must call it on both sides of the super call.
     */
    private String babyRecordJson() {
        JSONObject babyJson = new JSONObject();
        try {
            babyJson.put("baby_mood", getmBabyMood());
            babyJson.put("baby_thing", getmBabyThing());
            babyJson.put("baby_imgs", new JSONArray(this.convertBabyDiaryImg2Set()));
            babyJson.put("baby_memo", getmBabyExtend());
        } catch (JSONException e) {
            // On a JSONException the fields put so far are still returned, so a snapshot may be
            // partial rather than failing the setter.
            e.printStackTrace();
        }
        return babyJson.toString();
    }

    @Override
    public void setmBabyThing(int mBabyThing) {
        String babyJson = this.babyRecordJson();
        super.setmBabyThing(mBabyThing);
        String nbabyJson = this.babyRecordJson();
        traceData.addComposite("baby_record", nbabyJson, babyJson);
    }

    @Override
    public void setmBabyImage(String mBabyImage) {

        String babyJson = this.babyRecordJson();
        super.setmBabyImage(mBabyImage);
        String nbabyJson = this.babyRecordJson();
        traceData.addComposite("baby_record", nbabyJson, babyJson);

    }

    @Override
    public void setmBabyExtend(String mBabyExtend) {
        String babyJson = this.babyRecordJson();
        super.setmBabyExtend(mBabyExtend);
        String nbabyJson = this.babyRecordJson();
        traceData.addComposite("baby_record", nbabyJson, babyJson);
    }

    @Override
    public void setmSymptom(SymptomModel symptomModel) {

        // Each old value is null when there is no symptom model, so an added or removed model
        // shows as null on one side of the entry.
        String symptomPart = getmSymptom() != null ? getmSymptom().getSymptomPartToDB() : null;
        String symptomTJ = getmSymptom() != null ? String.valueOf(getmSymptom().getIntTongjing()) : null;

        String symptomCustomStr = null;

        try {
            // If building the custom-symptom array throws, the string stays null and the old side
            // of "selfdefine_symptoms" is recorded as null.
            symptomCustomStr = getmSymptom() != null ? new JSONArray(getmSymptom().getSympCustom()).toString() : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Read again afterwards, rather than taken from symptomModel, so the trace reflects what
        // the model actually holds after super.
        super.setmSymptom(symptomModel);

        String nsymptomPart = getmSymptom() != null ? getmSymptom().getSymptomPartToDB() : null;
        String nsymptomTJ = getmSymptom() != null ? String.valueOf(getmSymptom().getIntTongjing()) : null;

        String nsymptomCustomStr = null;

        try {
            if (getmSymptom() != null) {
                nsymptomCustomStr = new JSONArray(getmSymptom().getSympCustom()).toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Three entries are made per call: body parts, the pain value and custom symptoms, each
        // under its own key.
        traceData.addComposite("symptom", nsymptomPart, symptomPart);
        traceData.addComposite("new_dysmenorrhea", nsymptomTJ, symptomTJ);
        traceData.addComposite("selfdefine_symptoms", nsymptomCustomStr, symptomCustomStr);
    }

    @Override
    public void cleanSymptom() {
        String symptomPart = getmSymptom() != null ? getmSymptom().getSymptomPartToDB() : null;
        String symptomTJ = getmSymptom() != null ? String.valueOf(getmSymptom().getIntTongjing()) : null;

        String symptomCustomStr = null;

        try {
            symptomCustomStr = getmSymptom() != null ? new JSONArray(getmSymptom().getSympCustom()).toString() : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Computed the same way as in setmSymptom, but the state after clearing is read back for
        // two of the three keys.
        super.cleanSymptom();

        String nsymptomPart = getmSymptom() != null ? getmSymptom().getSymptomPartToDB() : null;
        String nsymptomTJ = getmSymptom() != null ? String.valueOf(getmSymptom().getIntTongjing()) : null;

        String nsymptomCustomStr = null;
        try {
            nsymptomCustomStr = getmSymptom() != null ? new JSONArray(getmSymptom().getSympCustom()).toString() : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        traceData.addComposite("symptom", nsymptomPart, symptomPart);
        traceData.addComposite("new_dysmenorrhea", nsymptomTJ, symptomTJ);
        // The new side for custom symptoms is always null here, whatever getSympCustom holds after
        // clearing.
        traceData.addComposite("selfdefine_symptoms", null, symptomCustomStr);

    }

    @Override
    public void setSymptomBabyModel(SymptomBabyModel symptomBabyModel) {
        // Baby symptoms use the same before/after capture as setmSymptom, with two keys instead of
        // three.
        String symptomBaby = getSymptomBabyModel() != null ? String.valueOf(getSymptomBabyModel().getIntBaby()) : null;

        String symptomBabyCustomStr = null;

        try {
            symptomBabyCustomStr = getSymptomBabyModel() != null ? new JSONArray(getSymptomBabyModel().getSympCustom()).toString() : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.setSymptomBabyModel(symptomBabyModel);

        String nsymptomBaby = getSymptomBabyModel() != null ? String.valueOf(getSymptomBabyModel().getIntBaby()) : null;

        String nsymptomBabyCustomStr = null;
        try {
            nsymptomBabyCustomStr = getSymptomBabyModel() != null ? new JSONArray(getSymptomBabyModel().getSympCustom()).toString() : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        traceData.addComposite("baby_symptoms", nsymptomBaby, symptomBaby);
        traceData.addComposite("selfdefine_symptoms_baby", nsymptomBabyCustomStr, symptomBabyCustomStr);

    }

    @Override
    public void cleanSymptomBabyModel() {
        String symptomBaby = getSymptomBabyModel() != null ? String.valueOf(getSymptomBabyModel().getIntBaby()) : null;

        String symptomBabyCustomStr = null;

        try {
            symptomBabyCustomStr = getSymptomBabyModel() != null ? new JSONArray(getSymptomBabyModel().getSympCustom()).toString() : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Clears through super, then records the resulting state for the baby symptom value.
        super.cleanSymptomBabyModel();

        String nsymptomBaby = getSymptomBabyModel() != null ? String.valueOf(getSymptomBabyModel().getIntBaby()) : null;

        String nsymptomBabyCustomStr = null;
        try {
            nsymptomBabyCustomStr = getSymptomBabyModel() != null ? new JSONArray(getSymptomBabyModel().getSympCustom()).toString() : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        traceData.addComposite("baby_symptoms", nsymptomBaby, symptomBaby);
        // As in cleanSymptom, the custom baby symptoms are recorded with a null new value
        // regardless of the state after clearing.
        traceData.addComposite("selfdefine_symptoms_baby", null, symptomBabyCustomStr);

    }

    @Override
    public void setLoveList(ArrayList<LoveModel> loveList) {
        // Traced before super replaces the list, since addLoveComposite reads the current list as
        // the old value.
        addLoveComposite(loveList);
        super.setLoveList(loveList);
    }

    /**
     * Both getLoveList() and loveList are iterated directly, so both must be non-null; each item
     * is converted to a LoveUploadModel for serialisation.
     */
    private void addLoveComposite(ArrayList<LoveModel> loveList) {
        ArrayList<LoveUploadModel> lastTimeRecord = new ArrayList<>();
        for (LoveModel item : getLoveList()) {
            lastTimeRecord.add(new LoveUploadModel(item));
        }
        ArrayList<LoveUploadModel> nextTimeRecord = new ArrayList<>();
        for (LoveModel item : loveList) {
            nextTimeRecord.add(new LoveUploadModel(item));
        }
        try {
            // Gson produces the JSON text, which is parsed by JSONArray and written out again; if
            // parsing throws, this entry is skipped but "is_made_love" is still recorded.
            traceData.addComposite("multiple_times_love", new JSONArray(new Gson().toJson(nextTimeRecord)).toString(), new JSONArray(new Gson().toJson(lastTimeRecord)).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A second entry holds only "true" or "false" for whether any record exists, so an empty
        // list against two records gives "false" over "true".
        traceData.addComposite("is_made_love", loveList.size() > 0 ? Boolean.TRUE.toString() : Boolean.FALSE.toString(), getLoveList().size() > 0 ? Boolean.TRUE.toString() : Boolean.FALSE.toString());

    }

    @Override
    public void addLoveModel(LoveModel model) {
        // Builds the list as it will be after the add, so the trace can be made before super
        // mutates state; with two existing records the new side lists three.
        ArrayList<LoveModel> loveList = new ArrayList<>();
        loveList.addAll(getLoveList());
        loveList.add(model);
        addLoveComposite(loveList);
        super.addLoveModel(model);
    }

    @Override
    public void cleanLoveList() {
        // An empty list as the new value makes the entries "[]" and "false" against whatever was
        // held before.
        addLoveComposite(new ArrayList<LoveModel>());
        super.cleanLoveList();
    }
}
