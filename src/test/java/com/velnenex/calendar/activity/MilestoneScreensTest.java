/*
 * Drives the milestone list and edit screens against the milestones read through MilestoneManager.
 * The first test compares the list's row count with the stored milestones. The second types and
 * saves a note, then looks it up through a new MilestoneManager. The third binds MilestoneAdapter
 * by hand to check that a reused row view is refilled for both of its cells.
 */
package com.velnenex.calendar.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.mananger.MilestoneManager;
import com.velnenex.calendar.model.MilestoneModel;
import com.velnenex.calendar.model.MilestoneSingleItemModel;
import com.velnenex.menstrualcycle.AppProcessRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Baby milestones: the list from milestone.db and recording one. */
@RunWith(AppProcessRunner.class)
public class MilestoneScreensTest {

    @Test
    public void milestonesAreListedTwoToARow() {
        MilestoneActivity activity = Robolectric.buildActivity(MilestoneActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_milestone);
        // Each row holds two milestones, so an odd count rounds up: 7 stored give (7 + 1) / 2 = 4
        // rows, and 8 give 4 as well.
        int stored = new MilestoneManager(CalendarApp.getContext()).getMilestones().size();
        assertTrue(stored > 0);
        assertEquals((stored + 1) / 2, list.getAdapter().getCount());
    }

    @Test
    public void savingAMilestoneStoresItsNote() {
        MilestoneSingleItemModel item = new MilestoneSingleItemModel();
        item.setType(1);
        item.setDescription("first smile");
        // Timeline id 7 is what the saved model is matched on later, together with the typed note.
        item.setTimelineId(7);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MilestoneEditActivity.class)
                .putExtra("milestone", item);
        MilestoneEditActivity activity = Robolectric.buildActivity(MilestoneEditActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_milestone_content)).setText("at home");
        activity.findViewById(R.id.btn_milestone_save).performClick();
        // Runs whatever the click queued on the main looper before the finishing state and the
        // database are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        List<MilestoneModel> saved = new MilestoneManager(CalendarApp.getContext()).getMilestones();
        boolean found = false;
        // Any stored milestone with timeline id 7 and the note counts; |= keeps a match found
        // earlier in the loop.
        for (MilestoneModel model : saved) {
            found |= model.getTimeline_id() == 7 && "at home".equals(model.getContent());
        }
        assertTrue(found);
    }

    @Test
    public void aRowShownAfterTheLastOneShowsBothMilestones() {
        MilestoneActivity activity = Robolectric.buildActivity(MilestoneActivity.class).setup().get();
        java.util.List<MilestoneSingleItemModel> items = new java.util.ArrayList<>();
        for (String text : new String[]{"rolls over", "sits up", "first step"}) {
            MilestoneSingleItemModel item = new MilestoneSingleItemModel();
            item.setType(1);
            item.setDescription(text);
            item.setImageUrl("");
            items.add(item);
        }
        ListView list = (ListView) activity.findViewById(R.id.lv_milestone);
        // groupIntoPairs makes two rows of the three items: the first holds "rolls over" and "sits
        // up", and the last holds only "first step".
        com.velnenex.calendar.adapter.MilestoneAdapter adapter = new com.velnenex.calendar.adapter.MilestoneAdapter(activity,
                new com.velnenex.calendar.controller.MilestoneController().groupIntoPairs(items));
        // Scrolled to the last row (one milestone), then back up: its view is reused for the first row.
        android.view.View row = adapter.getView(1, null, list);
        // The last row's view is passed back as convertView, so the adapter reuses it; the lower
        // cell it had no milestone for must be shown again and hold the second milestone.
        row = adapter.getView(0, row, list);
        android.view.View down = row.findViewById(R.id.ll_cell_down);
        assertTrue(down != null && down.getVisibility() == android.view.View.VISIBLE);
        assertEquals("sits up", ((android.widget.TextView) down.findViewById(R.id.tv_description)).getText().toString());
    }
}
