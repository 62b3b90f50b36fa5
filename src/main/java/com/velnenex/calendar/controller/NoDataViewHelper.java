/*
 * Shows and hides an empty-state message in an activity. The ViewStub is inflated on the first
 * showNoData, and later calls reuse the inflated views.
 */
package com.velnenex.calendar.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.velnenex.calendar.R;

public class NoDataViewHelper {
    private View noDataView;
    private ViewStub noDataStub;
    private TextView noDataText;
    private Activity activity;

    public NoDataViewHelper(Activity activity) {
        this.activity = activity;
    }

    public void showNoData(String text) {
        // A ViewStub can be inflated only once, so the cached stub marks that inflation has
        // already happened.
        if (noDataStub == null) {
            noDataStub = activity.findViewById(R.id.vs_record);
            View rootView = noDataStub.inflate();
            noDataView = rootView.findViewById(R.id.layout_view_nodata);
            noDataText = rootView.findViewById(R.id.tv_growth_nodata);
        }

        if (noDataView.getVisibility() == View.GONE) {
            noDataView.setVisibility(View.VISIBLE);
        }
        noDataText.setText(text);
    }

    /**
     * Does nothing before the first showNoData, since no view exists yet.
     */
    public void hideNoData() {
        if (noDataView!=null) {
            noDataView.setVisibility(View.GONE);
        }
    }
}
