/*
 * Shows the daily habit check boxes for breakfast, fruit, drink, sport or walking, and bowel
 * movement, and keeps them in step with the day record. fillData picks the walking row during
 * pregnancy and the sport row otherwise, then mirrors the record's habit flags into the boxes. A
 * click goes to onHabitChecked, which writes the changed flag to the record and scores the day's
 * habits. It then posts a PanelEvent carrying that score on EventBus, refreshes the boxes from the
 * record and saves through updateRecord.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.velnenex.calendar.R;
import com.velnenex.calendar.message.PanelEvent;
import com.velnenex.period.base.toast.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 习惯面板
 *
 */
public class HabitView extends BasePanelView implements View.OnClickListener {

    /**
     * The walking row is visible only during pregnancy and the sport row only outside it; fillData
     * switches between them.
     */
    private LinearLayout sanbuContainer;
    private LinearLayout sportContainer;
    private CheckBox breakfastCheck;
    private CheckBox fruitCheck;
    private CheckBox drinkCheck;
    private CheckBox sportCheck;
    private CheckBox poopCheck;
    private CheckBox sanbuCheck;
    /**
     * Created once, the first time a habit changes, and reused for every later post together with
     * the same Bundle.
     */
    private PanelEvent habitEvent;
    private Bundle eventBundle;


    public HabitView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        super.infactor(R.layout.layout_calendar_panel_shixiang);

        sanbuContainer = (LinearLayout) findViewById(R.id.ll_habit_sanbu);
        sportContainer = (LinearLayout) findViewById(R.id.ll_habit_sport);
        breakfastCheck = (CheckBox) findViewById(R.id.chk_habit_breakfast);
        fruitCheck = (CheckBox) findViewById(R.id.chk_habit_fruit);
        drinkCheck = (CheckBox) findViewById(R.id.chk_habit_drink);
        sportCheck = (CheckBox) findViewById(R.id.chk_habit_sport);
        poopCheck = (CheckBox) findViewById(R.id.chk_habit_poop);
        sanbuCheck = (CheckBox) findViewById(R.id.chk_habit_sanbu);

        initButtonBackgrounds();

        breakfastCheck.setOnClickListener(this);
        fruitCheck.setOnClickListener(this);
        drinkCheck.setOnClickListener(this);
        sportCheck.setOnClickListener(this);
        poopCheck.setOnClickListener(this);
        sanbuCheck.setOnClickListener(this);
    }

    @Override
    public void fillResource() {
        SkinManager.getInstance().setTextColor((TextView) findViewById(R.id.tvHabit), R.color.black_a);
        initButtonBackgrounds();
    }

    private void initButtonBackgrounds() {
        // Each box gets its own pair of checked and unchecked skin drawables.
        setButtonBackground(breakfastCheck, R.drawable.yima_button_eat_on, R.drawable.yima_button_eat);
        setButtonBackground(fruitCheck, R.drawable.yima_button_fruit_on, R.drawable.yima_button_fruit);
        setButtonBackground(drinkCheck, R.drawable.yima_button_drink_on, R.drawable.yima_button_drink);
        setButtonBackground(sportCheck, R.drawable.yima_button_sport_on, R.drawable.yima_button_sport);
        setButtonBackground(poopCheck, R.drawable.yima_button_bian_on, R.drawable.yima_button_bian);
        // The walking box uses a transparent drawable for both states, so its background does not
        // change when it is checked.
        setButtonBackground(sanbuCheck, R.drawable.trans, R.drawable.trans);
    }

    public void setButtonBackground(View btn, @DrawableRes int checkOnId, @DrawableRes int checkOffId) {
        StateListDrawable setListDr = new StateListDrawable();
        SkinManager.getInstance().getColor(R.color.red_bt);
        // The checked state comes first because a StateListDrawable uses the first state set that
        // matches; the empty set is the fallback.
        setListDr.addState(new int[]{android.R.attr.state_checked}, SkinManager.getInstance().getDrawable(checkOnId));
        setListDr.addState(new int[]{-android.R.attr.state_checked}, SkinManager.getInstance().getDrawable(checkOffId));
        setListDr.addState(new int[]{}, SkinManager.getInstance().getDrawable(checkOffId));

        // View.setBackground only exists from API 16, so older devices use the older
        // setBackgroundDrawable method.
        if (Build.VERSION.SDK_INT >= 16)
            btn.setBackground(setListDr);
        else
            btn.setBackgroundDrawable(setListDr);
    }
    /**
     * 根据记录勾选习惯项
     */
    @Override
    public void fillData() {
        try {
            // Only the visibility of the two rows depends on pregnancy; all six boxes are still
            // set from the record.
            if (mCalendarModel.isPregnancy()) {// 怀孕状态
                sanbuContainer.setVisibility(View.VISIBLE);
                sportContainer.setVisibility(View.GONE);
            } else {// 普通状态
                sanbuContainer.setVisibility(View.GONE);
                sportContainer.setVisibility(View.VISIBLE);
            }

            breakfastCheck.setChecked(mCalendarModel.record.ismHabitBreakFast());
            fruitCheck.setChecked(mCalendarModel.record.ismHabitFruit());
            drinkCheck.setChecked(mCalendarModel.record.ismHabitDrink());
            sportCheck.setChecked(mCalendarModel.record.ismHabitSport());
            poopCheck.setChecked(mCalendarModel.record.ismHabitPoop());
            sanbuCheck.setChecked(mCalendarModel.record.ismHabitSanbu());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 习惯项被选中
     */
    private void onHabitChecked(int id, boolean isChecked) {
        EventDispatcher.getInstance().dispatch(-2020, "");
        // Runs before the flag changes, so the stored count is the number of habits checked before
        // this click.
        updateLastHabitCount();

        String title = "";

        if (id == R.id.chk_habit_breakfast) {
            mCalendarModel.record.setmHabitBreakFast(isChecked);
            title = "";

        } else if (id == R.id.chk_habit_fruit) {
            mCalendarModel.record.setmHabitFruit(isChecked);
            title = "";

        } else if (id == R.id.chk_habit_drink) {
            mCalendarModel.record.setmHabitDrink(isChecked);
            title = "";

        } else if (id == R.id.chk_habit_sport) {
            mCalendarModel.record.setmHabitSport(isChecked);
            title = "";

        } else if (id == R.id.chk_habit_poop) {
            mCalendarModel.record.setmHabitPoop(isChecked);
            title = "";

        } else if (id == R.id.chk_habit_sanbu){
            mCalendarModel.record.setmHabitSanbu(isChecked);
            title = "";
        }
        mCalendarModel.record.getHabit();
        // A toast is shown only when a habit is turned on and the title is not blank.
        if (!TextUtils.isEmpty(title.trim()) && isChecked) {
            ToastUtils.show(AppContext.getContext(), title);
        }

        //设置好日积分.
        int progress = 0;
        // Each habit adds 20 points, and only one of walking or sport counts, so the score is at
        // most 100. For example, breakfast, fruit and sport checked outside pregnancy gives 60.
        if (mCalendarModel.record.ismHabitBreakFast()) {
            progress += 20;
        }

        if (mCalendarModel.record.ismHabitFruit()) {
            progress += 20;
        }

        if (mCalendarModel.record.ismHabitDrink()) {
            progress += 20;
        }

        if (mCalendarModel.record.ismHabitPoop()) {
            progress += 20;
        }

        //孕期计入散步习惯的积分.
        if (mCalendarModel.isPregnancy()) {
            if (mCalendarModel.record.ismHabitSanbu()) {
                progress += 20;
            }
        } else {//非孕期进行运动习惯的积分
            if (mCalendarModel.record.ismHabitSport()) {
                progress += 20;
            }
        }

        if (habitEvent == null) {
            habitEvent = new PanelEvent(3);
            eventBundle = new Bundle();
        }

        //传递title和progress
        eventBundle.putString("title", title);
        eventBundle.putInt("progress", progress);
        //点击的是取消习惯
        eventBundle.putBoolean("isCancleHabit", mCalendarModel.record.getLastHabitCount() >= countCheckedHabits());
        habitEvent.data = eventBundle;
        EventBus.getDefault().post(habitEvent);
        // The stored count is moved to the new total only after the event is posted, because the
        // comparison above needs the count from before the click.
        updateLastHabitCount();
        // Re-reads the record into the boxes, so the screen matches what was stored even if a
        // box's own state differs.
        fillData();
        this.updateRecord();
    }

    private void updateLastHabitCount() {
        int count = countCheckedHabits();
        mCalendarModel.record.setLastHabitCount(count);
    }

    /**
     * Counts both walking and sport whatever the pregnancy state, unlike the score above, which
     * counts only one of them.
     */
    private int countCheckedHabits() {
        int count = 0;
        count += mCalendarModel.record.ismHabitBreakFast() ? 1 : 0;
        count += mCalendarModel.record.ismHabitFruit() ? 1 : 0;
        count += mCalendarModel.record.ismHabitDrink() ? 1 : 0;
        count += mCalendarModel.record.ismHabitPoop() ? 1 : 0;
        count += mCalendarModel.record.ismHabitSanbu() ? 1 : 0;
        count += mCalendarModel.record.ismHabitSport() ? 1 : 0;
        return count;

    }

    @Override
    public void onClick(View v) {
        try {
            UmengAnalytics.recordEvent(mActivity, "");
            // Every view registered with this listener is a CheckBox, and it has already toggled
            // before the click is handled, so isChecked is the new state.
            onHabitChecked(v.getId(), ((CheckBox) v).isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
