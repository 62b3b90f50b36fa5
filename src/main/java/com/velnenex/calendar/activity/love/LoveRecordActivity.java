/*
 * Lists one day's love records. The caller passes the records and the day as serializable extras,
 * and onCreate shows the day as yyyy-MM-dd and turns each record into a text row for a plain
 * ArrayAdapter. A missing day leaves the date empty, and a missing list gives an empty list.
 */
package com.velnenex.calendar.activity.love;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.CalendarBaseActivity;
import com.velnenex.calendar.model.LoveModel;
import com.velnenex.calendar.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The love records of one day: the day, and one row per record with its hour and method.
 */
public class LoveRecordActivity extends CalendarBaseActivity {

    private static final String EXTRA_LOVES = "loves";

    private static final String EXTRA_DATE = "date";

    public static void enter(Activity activity, List<LoveModel> loves, Calendar calendar) {
        Intent intent = new Intent(activity, LoveRecordActivity.class);
        // Copying into an ArrayList gives putExtra a Serializable list whatever List type the
        // caller holds.
        intent.putExtra(EXTRA_LOVES, new ArrayList<LoveModel>(loves));
        // Calendar is Serializable, so it travels as an extra and comes back through
        // getSerializableExtra.
        intent.putExtra(EXTRA_DATE, calendar);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_love_record;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.love_record_title));
        Calendar date = (Calendar) getIntent().getSerializableExtra(EXTRA_DATE);
        List<LoveModel> loves = (List<LoveModel>) getIntent().getSerializableExtra(EXTRA_LOVES);
        if (loves == null) {
            loves = new ArrayList<LoveModel>();
        }
        ((TextView) findViewById(R.id.tv_love_record_date)).setText(
                date != null ? DateUtil.formatDateMillis(date.getTimeInMillis(), "yyyy-MM-dd") : "");
        List<String> rows = new ArrayList<String>();
        for (LoveModel love : loves) {
            // time holds an hour, so 9 shows as "09:00", and any negative value shows "--:--".
            String time = love.time >= 0 ? String.format("%02d:00", love.time) : "--:--";
            rows.add(time + "  " + LoveModel.getCnName(love.loveMethod));
        }
        ListView list = (ListView) findViewById(R.id.lv_love_record);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
