/*
 * Builds and updates the footer shown under lists during paged loading, switching its spinner,
 * text and visibility by state. createFooterView inflates the layout and starts it hidden in
 * NORMAL; callers then pass that same view to setFooterState as loading proceeds.
 */
package com.oblatia.framework.ui.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatia.framework.ui.R;

/**
 * The "load more" footer of lists: normal, loading, complete (no more, with a text) and error.
 */
public class ListFooterUtil {
    private static final ListFooterUtil INSTANCE = new ListFooterUtil();

    public enum ListViewFooterState {
        NORMAL, LOADING, COMPLETE, ERROR
    }

    public static ListFooterUtil getInstance() {
        return INSTANCE;
    }

    public View createFooterView(LayoutInflater inflater) {
        View footer = inflater.inflate(R.layout.listfooter_more, null);
        setFooterState(footer, ListViewFooterState.NORMAL, "");
        return footer;
    }

    public void setFooterState(View footer, ListViewFooterState state, String text) {
        if (footer == null) {
            return;
        }
        ProgressBar progressBar = (ProgressBar) footer.findViewById(R.id.pull_to_refresh_progress);
        TextView textView = (TextView) footer.findViewById(R.id.load_more);
        // Made visible first so every state except NORMAL shows the footer even if it was hidden
        // before.
        footer.setVisibility(View.VISIBLE);
        switch (state) {
            case LOADING:
                progressBar.setVisibility(View.VISIBLE);
                // LOADING and ERROR use fixed strings, so the text argument matters only for
                // COMPLETE and NORMAL.
                textView.setText(R.string.loading);
                break;
            case COMPLETE:
                progressBar.setVisibility(View.GONE);
                textView.setText(text);
                break;
            case ERROR:
                progressBar.setVisibility(View.GONE);
                textView.setText(R.string.failed_to_retry);
                break;
            case NORMAL:
            default:
                progressBar.setVisibility(View.GONE);
                textView.setText(text);
                // NORMAL hides the whole footer, so the text set just above is not seen until
                // another state shows it.
                footer.setVisibility(View.GONE);
                break;
        }
    }
}
