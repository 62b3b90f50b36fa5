/*
 * Wraps a three-item list in ListLoadMoreHelper, which must add exactly one footer, and drives its
 * error state. After showError, a footer click calls the reload listener once and sets loading.
 * Further clicks while loading do nothing until setHasMore clears the loading flag.
 */
package com.velnenex.period.base.widget.loadmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A feed list gets a load-more footer; after a failed page a tap on the footer asks for
 * the page again, once, while it loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreTest {

    @Test
    public void failedPageIsReloadedByTappingTheFooter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        ListLoadMoreHelper helper = new ListLoadMoreHelper(list);
        final List<String> reloads = new ArrayList<>();
        helper.setOnReloadListener(() -> reloads.add("reload"));
        assertEquals(1, list.getFooterViewsCount());

        helper.showError();
        // The items take positions 0 to 2, so position 3 is the footer.
        android.view.View footer = list.getAdapter().getView(3, null, list);
        footer.performClick();
        assertEquals(1, reloads.size());
        assertTrue(helper.isLoading());
        // This click comes while loading, so it must not call reload a second time.
        footer.performClick();
        assertEquals(1, reloads.size());
        helper.setHasMore();
        assertFalse(helper.isLoading());
    }
}
