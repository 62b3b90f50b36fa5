/*
 * Binds a list of HospitalArea to rows that show each name, reusing inflated rows through a
 * ViewHolder stored in the view tag. Each row's position sets its top margin and divider: the
 * first row gets a margin from ViewUtils, the last row loses its divider, and a single-row list
 * has no divider. The hideArrow flag hides the trailing arrow on every row.
 */
package com.velnenex.ui.activity.my.myprofile.myhospital;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.ViewUtils;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.velnenex.account.R;

import java.util.List;

public class HospitalAdapter extends BaseAdapter {

    private Context context;
    private List<HospitalArea> items;
    /**
     * This is fixed per adapter, so rows recycled within one list always agree on arrow
     * visibility.
     */
    private boolean hideArrow = false;

    public HospitalAdapter(Context context, List<HospitalArea> items, boolean hideArrow) {
        this.context = context;
        // The list is kept by reference, so getCount and getView follow any later changes to it.
        this.items = items;
        this.hideArrow = hideArrow;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position. Callers index the backing list with it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating and applying skin drawables happen only for new rows. Recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.layout_hospital_item, parent, false);
            SkinManager.getInstance().setDrawable(convertView.findViewById(R.id.rlContainer), R.drawable.trans);
            SkinManager.getInstance().setImageDrawable((ImageView) convertView.findViewById(R.id.ivRightArrow), R.drawable.trans);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rlContainer);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.ivRightArrow);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HospitalArea area = items.get(position);

        // Every branch resets both the margin and the divider, because a recycled row keeps what
        // its last position set. Example with three rows: row 0 gets a margin and a divider, row 1
        // gets margin 0 and a divider, row 2 gets margin 0 and no divider.
        if(position==0){
            ((LinearLayout.LayoutParams) holder.container.getLayoutParams()).topMargin = ViewUtils.getTopMargin(context);
            holder.container.requestLayout();
            holder.divider.setVisibility(View.VISIBLE);
            SkinManager.getInstance().setDrawable(holder.container, R.drawable.trans);
        }else if(position==getCount()-1){
            ((LinearLayout.LayoutParams) holder.container.getLayoutParams()).topMargin = 0;
            holder.divider.setVisibility(View.GONE);
            holder.container.requestLayout();
            SkinManager.getInstance().setDrawable(holder.container, R.drawable.trans);
        }else{
            ((LinearLayout.LayoutParams) holder.container.getLayoutParams()).topMargin = 0;
            holder.container.requestLayout();
            holder.divider.setVisibility(View.VISIBLE);
            SkinManager.getInstance().setDrawable(holder.container, R.drawable.trans);
        }
        // With one row the position-0 branch runs first and keeps its top margin. This step then
        // removes the divider.
        if(getCount()==1){
            SkinManager.getInstance().setDrawable(holder.container, R.drawable.trans);
            holder.divider.setVisibility(View.GONE);
        }
        holder.nameView.setText(area.name);

        // This only ever hides the arrow and never shows it again. That holds because hideArrow is
        // the same for every row of the adapter.
        if (hideArrow) {
            holder.arrowView.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        RelativeLayout container;
        ImageView arrowView;
        View divider;
    }
}
