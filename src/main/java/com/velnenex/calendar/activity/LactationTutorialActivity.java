package com.velnenex.calendar.activity;

import android.os.Bundle;
import android.view.View;

import com.velnenex.calendar.R;

/**
 * Shown over the breastfeeding screen the first time: how the left and right timers work. A tap
 * anywhere closes it.
 */
public class LactationTutorialActivity extends CalendarBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lactation_tutorial;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ll_lactation_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
