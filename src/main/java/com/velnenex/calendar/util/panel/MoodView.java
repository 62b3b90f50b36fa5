/*
 * Mood panel with five checkbox and counter pairs. A tap adds one to that mood and a long press
 * removes one, both through updateMood. updateMood changes the record's moods list, redraws, shows
 * a toast and saves. refreshMoods reads moodsList as five maps in checkbox order. It sums each
 * map's values into that mood's count and checks the box when the sum is nonzero.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.velnenex.calendar.R;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.MarkView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class MoodView extends BasePanelView implements View.OnClickListener, View.OnLongClickListener {

    private MarkView normalCount;
    private MarkView kissCount;
    private MarkView happyCount;
    private MarkView angryCount;
    private MarkView cryCount;

    private CheckBox normalCheck;
    private CheckBox kissCheck;
    private CheckBox happyCheck;
    private CheckBox cryCheck;
    private CheckBox angryCheck;

    public MoodView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        super.infactor(R.layout.layout_calendar_panel_item_mood);

        normalCount = (MarkView) findViewById(R.id.txt_mood_normal_num);
        kissCount = (MarkView) findViewById(R.id.txt_mood_kiss_num);
        happyCount = (MarkView) findViewById(R.id.txt_mood_happy_num);
        angryCount = (MarkView) findViewById(R.id.txt_mood_angry_num);
        cryCount = (MarkView) findViewById(R.id.txt_mood_cry_num);

        normalCheck = (CheckBox) findViewById(R.id.checkNormal);
        kissCheck = (CheckBox) findViewById(R.id.checkKiss);
        happyCheck = (CheckBox) findViewById(R.id.checkHappy);
        cryCheck = (CheckBox) findViewById(R.id.checkCry);
        angryCheck = (CheckBox) findViewById(R.id.checkAngry);

        normalCheck.setOnClickListener(this);
        kissCheck.setOnClickListener(this);
        happyCheck.setOnClickListener(this);
        cryCheck.setOnClickListener(this);
        angryCheck.setOnClickListener(this);

        normalCheck.setOnLongClickListener(this);
        kissCheck.setOnLongClickListener(this);
        happyCheck.setOnLongClickListener(this);
        cryCheck.setOnLongClickListener(this);
        angryCheck.setOnLongClickListener(this);
    }

    @Override
    public void fillResource() {
        SkinManager.getInstance().setTextColor((TextView) rootView.findViewById(R.id.tv_mood), R.color.black_a);
    }

    @SuppressWarnings("unchecked")
    private void updateMood(int moodId, boolean isAdd) {
        try {
            mCalendarModel.record.updateMoodsList(mContext, moodId, isAdd);
            refreshMoods(mCalendarModel.record.getMoodsList());
            showMoodToast(moodId, isAdd);
            super.updateRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMoodToast(int moodId, boolean isAdd) {
        // The toast is chosen from the total at the mood's position: a negative total shows
        // nothing, a total above 99 shows a fixed message, and otherwise a mood-specific text is
        // shown.
        int position = recordModel.getPosition(moodId, recordModel.getExIds());
        int total = recordModel.getTotalByPosition(position);
        if (total < 0)
            return;
        else if (total > 99) {
            ToastUtils.show(mActivity, "");
        } else {
            String content = null;
            if (isAdd) {
                // An add picks the string matching the checkbox id; an id outside the five leaves
                // content null.
                if (moodId == R.id.checkNormal)
                    content = mActivity.getString(R.string.mood_normal);
                else if (moodId == R.id.checkKiss)
                    content = mActivity.getString(R.string.mood_kiss);
                else if (moodId == R.id.checkHappy)
                    content = mActivity.getString(R.string.mood_happy);
                else if (moodId == R.id.checkAngry)
                    content = mActivity.getString(R.string.mood_angry);
                else if (moodId == R.id.checkCry)
                    content = mActivity.getString(R.string.mood_cry);
            } else {
                // A removal uses one fixed message whatever the mood.
                content = "";
            }

            ToastUtils.show(mActivity, content);
        }

    }

    @Override
    public void fillData() {
        super.fillData();
        refreshMoods(mCalendarModel.record.getMoodsList());
    }

    @SuppressWarnings("unchecked")
    public void refreshMoods(ArrayList<Map<String, Integer>> moodsList) {
        try {
            // Both lists use the order normal, kiss, happy, angry, cry, so index 3 pairs
            // angryCheck with angryCount, even though the fields declare cry before angry.
            List<CheckBox> checkBoxList = new ArrayList<CheckBox>();
            checkBoxList.add(normalCheck);
            checkBoxList.add(kissCheck);
            checkBoxList.add(happyCheck);
            checkBoxList.add(angryCheck);
            checkBoxList.add(cryCheck);

            List<MarkView> countList = new ArrayList<MarkView>();
            countList.add(normalCount);
            countList.add(kissCount);
            countList.add(happyCount);
            countList.add(angryCount);
            countList.add(cryCount);

            for (int i = 0; i < checkBoxList.size(); i++) {
                // With fewer than five maps, every pair is reset to unchecked and 0. Otherwise, if
                // the map at index 2 is {a=1, b=2}, the happy count becomes 3 and its box is
                // checked.
                if (moodsList.size() >= checkBoxList.size()) {
                    int value = 0;
                    Collection<Integer> valueCollection = moodsList.get(i).values();
                    for (int j : valueCollection) {
                        value += j;
                    }
                    // A sum of 0 leaves the box unchecked.
                    boolean chose = value == 0 ? false : true;
                    checkBoxList.get(i).setChecked(chose);
                    countList.get(i).setNumber(value);
                } else {
                    checkBoxList.get(i).setChecked(false);
                    countList.get(i).setNumber(0);
                }
            }
        } catch (Exception e) {
            // An exception, for example from a null list, stops the loop and leaves the pairs
            // after that point as they were.
            e.getStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The checkbox's view id is passed as the mood id, so the layout ids double as the ids
        // that updateMoodsList and getPosition expect.
        int id = v.getId();
        updateMood(id, true);
        UmengAnalytics.recordEvent(mContext, "");
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        updateMood(id, false);
        UmengAnalytics.recordEvent(mContext, "");
        // Returning true consumes the long press, so no click follows it to add the mood back.
        return true;
    }

}
