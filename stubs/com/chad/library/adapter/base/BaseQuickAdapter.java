// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library; not served by any registry):
// called members only.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, one layout per item, with footer views after the
 * items. Subclasses fill each item's views in convert.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int FOOTER_VIEW = 0x00000333;

    protected final int layoutResId;
    protected List<T> data;
    private LinearLayout footerLayout;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(footer.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    /**
     * Always 0 here, as this stub keeps no header views; the library counts 1 once a header view
     * is added.
     */
    public int getHeaderLayoutCount() {
        return 0;
    }

    public int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return data.size() + getHeaderLayoutCount() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the data is the footer here; the library also sorts out header, empty
        // and load-more views.
        return position >= data.size() ? FOOTER_VIEW : 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == FOOTER_VIEW ? footerLayout
                : LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (getItemViewType(position) != FOOTER_VIEW) {
            convert(holder, data.get(position));
        }
    }
}
