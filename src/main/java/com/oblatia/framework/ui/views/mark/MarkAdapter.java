/*
 * Binds one page of BlockMarkModel items to a grid, showing each item's name in a TextView from
 * the item_mark layout and marking it selected when the model's isSelect flag is set. Row views
 * are reused through a ViewHolder stored in the view's tag.
 */
package com.oblatia.framework.ui.views.mark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.R;

import java.util.List;

public class MarkAdapter extends BaseAdapter {
    class ViewHolder {
        public TextView nameView;
    }

    private List<BlockMarkModel> blocks;

    /**
     * Snapshot of the list size taken in the constructor, so later additions or removals in that
     * list do not change getCount.
     */
    private int count = 0;

    private LayoutInflater inflater;

    private Context context;

    public MarkAdapter(Context context, List<BlockMarkModel> blockList) {
        inflater = SkinHelper.getInstance(context).getLayoutInflater();

        blocks = blockList;

        count = blockList.size();

        this.context = context;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return blocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        BlockMarkModel block = blocks.get(position);

        // Only a newly inflated row looks up its TextView; a recycled convertView already carries
        // its holder in the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_mark, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(block.name);
        // Both branches are needed because a recycled view may still be selected from the row it
        // showed before.
        if (block.isSelect) {
            holder.nameView.setSelected(true);
        } else {
            holder.nameView.setSelected(false);
        }

        return convertView;
    }
}
