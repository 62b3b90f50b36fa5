/*
 * Records a milestone the baby reached. The milestone arrives serialized in the intent, its
 * description becomes the heading, and today's date fills the date field. Save sends four things
 * to MilestoneController.addMilestone: the milestone's timeline id, the shown date, its image URL,
 * and the note (or the description when the note is blank). It then closes the screen.
 */
package com.velnenex.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.MilestoneController;
import com.velnenex.calendar.model.MilestoneSingleItemModel;
import com.velnenex.calendar.util.DateUtil;

import javax.inject.Inject;

/**
 * Records that the baby reached a milestone: the milestone's text, the day (today) and a note;
 * saving stores it and queues its upload.
 */
public class MilestoneEditActivity extends CalendarBaseActivity {

    private static final String EXTRA_MILESTONE = "milestone";

    @Inject
    MilestoneController controller;

    private MilestoneSingleItemModel milestone;

    private EditText contentEdit;

    private TextView dateText;

    public static void enterActivity(Context context, MilestoneSingleItemModel model) {
        Intent intent = new Intent(context, MilestoneEditActivity.class);
        intent.putExtra(EXTRA_MILESTONE, model);
        // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity, such as an application or
        // adapter context, start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_milestone_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        milestone = (MilestoneSingleItemModel) getIntent().getSerializableExtra(EXTRA_MILESTONE);
        // Without the extra an empty model is used, so the lines below read its fields instead of
        // dereferencing null.
        if (milestone == null) {
            milestone = new MilestoneSingleItemModel();
        }
        titleBar.setTitle(getString(R.string.milestone_title));
        ((TextView) findViewById(R.id.tv_milestone_title)).setText(milestone.description);
        dateText = (TextView) findViewById(R.id.tv_milestone_date);
        // The date is always today, formatted as yy-MM-dd, and save sends this same text rather
        // than a timestamp.
        dateText.setText(DateUtil.formatDateMillis(System.currentTimeMillis(), "yy-MM-dd"));
        contentEdit = (EditText) findViewById(R.id.et_milestone_content);
        findViewById(R.id.btn_milestone_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String note = contentEdit.getText().toString().trim();
        // A blank or whitespace-only note falls back to the milestone's description; for example "
        // " trims to "", so the description is saved as the content.
        String content = note.length() > 0 ? note : milestone.description;
        controller.addMilestone(milestone.timelineId, dateText.getText().toString(), milestone.imageUrl, content);
        finish();
    }
}
