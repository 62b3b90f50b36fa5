/*
 * Binds a list of feedback reasons to grid cells, one TextView per item, reusing each inflated
 * cell through a holder kept in the view's tag. Every bind reapplies the skin's background and
 * text color selectors, sets the text from val, and copies isSelect into the view's selected state
 * so the selectors show whether the reason is chosen.
 */
package com.velnenex.period.base.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.velnenex.period.base.R;

import java.util.List;

public class CloseFeedBackAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Kept by reference, so the dialog's toggling of isSelect followed by notifyDataSetChanged is
     * what redraws the cells.
     */
    private List<NewsCloseFeedBackModel> items;
    private Context context;

    public CloseFeedBackAdapter(Context context, List<NewsCloseFeedBackModel> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids hold only while the list order is unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NewsCloseFeedBackModel info = items.get(i);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the grid does not apply layout params from the item
            // layout's root.
            view = inflater.inflate(R.layout.item_news_close_feedback, null);
            holder.nameText = (TextView) view.findViewById(R.id.tvName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The skin is reapplied on every bind, so recycled cells also pick up a theme change.
        holder.applyTheme();
        //普通item
        holder.nameText.setText(info.val);
        if (info.isSelect) {
            holder.nameText.setSelected(true);
        } else {
            holder.nameText.setSelected(false);
        }
        return view;
    }

    class ViewHolder {
        public TextView nameText;

        public void applyTheme() {
            SkinManager.getInstance().setDrawable(nameText, R.drawable.selector_close_feedback_bg);
            nameText.setTextColor(SkinManager.getInstance().getColorStateList(R.color.item_close_feedback_color_selector));
        }
    }
}
