/*
 * Holds the state of a load-more footer view and maps each state onto ListFooterUtil's footer
 * states: IDLE to NORMAL, LOADING to LOADING, NO_MORE to COMPLETE, and ERROR to ERROR. Both list
 * helpers read isIdle or isLoading to decide whether to start a load. A tap on the footer in ERROR
 * switches it to loading and calls the reload listener. The two constructors differ only in how
 * the view is made: the RecyclerView one inflates a layout with the list as parent but does not
 * attach it, because RecyclerLoadMoreHelper adds it as a footer.
 */
package com.velnenex.period.base.widget.loadmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.levylin.loader.helper.state.LoadMoreState;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.widgets.ListFooterUtil;
import com.velnenex.period.base.R;

/**
 * 加载更多的footer，可用于ListView和RecyclerView
 */
class LoadMoreFooter implements View.OnClickListener, com.levylin.loader.helper.intf.ILoadMoreView {
    /**
     * The view only changes when showNormal(), showLoading(), showNoMore() or showError() sets a footer state, and only showNoMore() passes
     * text.
     */
    private LoadMoreState state = LoadMoreState.IDLE;
    private String noMoreText;
    private View footerView;
    private com.levylin.loader.helper.listener.OnReloadListener loadMoreListener;
    private ListFooterUtil footerUtil;

    LoadMoreFooter(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        footerUtil = ListFooterUtil.getInstance();
        footerView = SkinHelper.getInstance(context).getLayoutInflater().inflate(R.layout.layout_list_footer_load_item, recyclerView, false);
        footerView.setOnClickListener(this);
        // Default text for the NO_MORE state, read from resources; setNoMoreText can replace it.
        noMoreText = context.getString(R.string.load_no_more);
    }

    LoadMoreFooter(ListView listView) {
        Context context = listView.getContext();
        footerUtil = ListFooterUtil.getInstance();
        footerView = footerUtil.createFooterView(SkinHelper.getInstance(context).getLayoutInflater());
        footerView.setOnClickListener(this);
        noMoreText = context.getString(R.string.load_no_more);
    }

    @Override
    public void onClick(View v) {
        // Taps only retry from ERROR. showLoading() switches to LOADING before the listener is called, so a
        // second tap before the result arrives is ignored.
        if (state == LoadMoreState.ERROR) {
            if (loadMoreListener != null) {
                showLoading();
                loadMoreListener.onReload();
            }
        }
    }

    /**
     * Only the next showNoMore() call uses this. A footer already in NO_MORE keeps its old text.
     */
    void setNoMoreText(String noMoreText) {
        this.noMoreText = noMoreText;
    }

    @Override
    public View getView() {
        return footerView;
    }

    @Override
    public void setOnReloadListener(com.levylin.loader.helper.listener.OnReloadListener loadMoreListener) {
        // Holds only one listener: a later call replaces the earlier one, and null makes error
        // taps do nothing.
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void showNormal() {
        state = LoadMoreState.IDLE;
        footerUtil.setFooterState(footerView, ListFooterUtil.ListViewFooterState.NORMAL, "");
    }

    @Override
    public void showLoading() {
        state = LoadMoreState.LOADING;
        footerUtil.setFooterState(footerView, ListFooterUtil.ListViewFooterState.LOADING, "");
    }

    @Override
    public void showNoMore() {
        state = LoadMoreState.NO_MORE;
        footerUtil.setFooterState(footerView, ListFooterUtil.ListViewFooterState.COMPLETE,noMoreText);
    }

    @Override
    public void showError() {
        state = LoadMoreState.ERROR;
        footerUtil.setFooterState(footerView, ListFooterUtil.ListViewFooterState.ERROR, "");
    }

    @Override
    public boolean isIdle() {
        // ListLoadMoreHelper starts a load only while this is true, so LOADING, NO_MORE and ERROR
        // all block it.
        return state == LoadMoreState.IDLE;
    }

    @Override
    public boolean isLoading() {
        return state == LoadMoreState.LOADING;
    }

    @Override
    public boolean isHidden() {
        // Always false, even after RecyclerLoadMoreHelper has set the view to GONE.
        return false;
    }
}
