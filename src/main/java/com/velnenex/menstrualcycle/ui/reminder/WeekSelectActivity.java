/*
 * Lets the user tick weekdays for a reminder. enterActivity loads the given weekday string into
 * WeekController and stores the callback before the screen starts. The list shows WeekController's
 * week items, which WeekAdapter edits. When the screen is destroyed, each item's checked state is
 * written into selectedFlags as 1 or 0 in list order and handed to the callback.
 */
package com.velnenex.menstrualcycle.ui.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.velnenex.menstrualcycle.R;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

import java.util.List;

/**
 * 周选择器
 */
public class WeekSelectActivity extends MenstrualBaseActivity {
    /**
     * Static so that the static enterActivity can pass it on before the activity exists; each call
     * replaces the previous callback.
     */
    private static WeekSelectCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fixOrientation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_reminder_week_selected;
    }

    private void fixOrientation() {
        titleBar.setTitleRes(R.string.pick_up_reminder_date);
        setTitleBarVisibility(View.VISIBLE);
        ListView mListView = (ListView) findViewById(R.id.listView);
        WeekAdapter adapter = new WeekAdapter(this, WeekController.getInstance().getWeeks());
        mListView.setAdapter(adapter);
        isTranslucentOrFloating();
    }

    private void isTranslucentOrFloating() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 更新数据
        WeekController.getInstance().selectedFlags.clear();
        List<WeekItem> list = WeekController.getInstance().getWeeks();
        for (int i = 0; i < list.size(); i++) {
            WeekItem weekItem = list.get(i);
            WeekController.getInstance().selectedFlags.add(weekItem.checked ? 1 : 0);
        }
        if (callback != null) {
            callback.onSelected(WeekController.getInstance().selectedFlags);
        }
    }

    public static void enterActivity(Context context, String weekDays, WeekSelectCallback callback) {
        // Must run before the activity starts so that the adapter shows the current selection.
        WeekController.getInstance().parseDefault(weekDays);
        WeekSelectActivity.callback = callback;
        Intent intent = new Intent();
        intent.setClass(context, WeekSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static interface WeekSelectCallback {

        public void onSelected(List<Integer> list);
    }
}
