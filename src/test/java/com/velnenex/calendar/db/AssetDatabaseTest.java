package com.velnenex.calendar.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.velnenex.calendar.model.MilestoneModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The databases shipped in the assets: growth standards by day and the milestone list that seeds
 * the milestone table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssetDatabaseTest {

    @Test
    public void growthStandardsAreReadByDay() {
        Context context = RuntimeEnvironment.getApplication();
        // As GrowthManager.getStandardValue asks: a table per gender and measure, a row per day.
        CalendarDatabase standards = new CalendarDatabase(context, "baby_standard.db");
        float low = Float.parseFloat(standards.queryFirst("boy_height_day", "low", "day = ?", new String[]{"365"}, null));
        float high = Float.parseFloat(standards.queryFirst("boy_height_day", "high", "day = ?", new String[]{"365"}, null));
        assertTrue(low > 65 && low < high && high < 85);
        float birth = Float.parseFloat(standards.queryFirst("girl_weight_day", "medium", "day = ?", new String[]{"0"}, null));
        float month = Float.parseFloat(standards.queryFirst("girl_weight_day", "medium", "day = ?", new String[]{"30"}, null));
        float between = Float.parseFloat(standards.queryFirst("girl_weight_day", "medium", "day = ?", new String[]{"15"}, null));
        assertTrue(birth < between && between < month);
        // The last day GrowthManager looks up for height and weight, and for head size.
        standards.queryFirst("girl_height_day", "low", "day = ?", new String[]{"2430"}, null);
        standards.queryFirst("boy_head_size_day", "high", "day = ?", new String[]{"2160"}, null);
        standards.close();
    }

    @Test
    public void milestonesLoadWithHeadersAndItems() {
        Context context = RuntimeEnvironment.getApplication();
        List<MilestoneModel> milestones = new MilestoneDatabase(context, "milestone.db").loadMilestones(MilestoneDatabase.TABLE_NAME);
        assertTrue(milestones.size() > 4);
        assertTrue(milestones.get(0).getLevel() >= 100);
        assertEquals(1, milestones.get(1).getTimeline_id());
        assertTrue(milestones.get(1).getLevel() < 100);
    }
}
