/*
 * Builds milestone list rows, each holding one or two cells from a MilestoneDoubleItemModel plus
 * an image that alternates sides. Cells are inflated into the row's container and found again by
 * the ids ll_cell_up and ll_cell_down. A reused row gains a down cell the first time it shows a
 * two-cell item and hides it for one-cell items. Header cells show only a title and cannot be
 * clicked, while item cells open MilestoneEditActivity. Image heights measured in the constructor
 * feed a posted layout step that places the image against the up cell's measured height.
 */
package com.velnenex.calendar.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.MilestoneEditActivity;
import com.velnenex.calendar.model.MilestoneDoubleItemModel;
import com.velnenex.calendar.model.MilestoneSingleItemModel;

import java.util.List;

public class MilestoneAdapter extends BaseAdapter {

    /**
     * Compared with each cell model's type in bindCell.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    private static final String TAG = "MilestoneAdapter";

    private Context context;
    private List<MilestoneDoubleItemModel> milestones;
    private LayoutInflater inflater;
    /**
     * Converts the dp amounts used below, 10 and 20, to pixels.
     */
    private final float density;

    /**
     * The six entries are the same drawable, so every row gets the same image and measured height.
     */
    private static final int[] CELL_DRAWABLES = new int[]{
            R.drawable.trans,
            R.drawable.trans,
            R.drawable.trans,
            R.drawable.trans,
            R.drawable.trans,
            R.drawable.trans};

    /**
     * Matches CELL_DRAWABLES index for index and is read at position % 6.
     */
    private int[] cellHeights;

    public MilestoneAdapter(Context context, List<MilestoneDoubleItemModel> milestones) {
        this.context = context;
        this.milestones = milestones;
        inflater = SkinHelper.getInstance(this.context).getLayoutInflater();
        density = this.context.getResources().getDisplayMetrics().density;
        computeCellHeights();
    }

    /**
     * 计算各图片资源的高度
     */
    private void computeCellHeights() {
        // The fixed 6 must equal CELL_DRAWABLES.length, or the loop and the % 6 lookups go out of
        // step.
        cellHeights = new int[6]; // 固定6种尺寸

        for (int i = 0; i < 6; i++) {
            int resId = CELL_DRAWABLES[i];
            cellHeights[i] = measureDrawableHeight(resId);
        }
    }

    /**
     * 获取图片资源的高度
     */
    private int measureDrawableHeight(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource returns no bitmap and only fills in the size
        // fields. If the resource cannot be decoded as a bitmap, outHeight is set to -1.
        options.inJustDecodeBounds = true; // 关键！仅解码尺寸信息
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        return options.outHeight;
    }

    @Override
    public int getCount() {
        return milestones.size();
    }

    @Override
    public Object getItem(int position) {
        return milestones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MilestoneDoubleItemModel item = milestones.get(position);
        // 初始化视图（每个Item只初始化一次）
        if (convertView == null) {
            // The up cell is added at inflation. The down cell is added when a row with two items
            // is first bound to this view.
            convertView = inflater.inflate(R.layout.item_milestone, null, false);
            holder = new ViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
            // 动态添加单元格
            RelativeLayout upCell = (RelativeLayout) inflater.inflate(R.layout.layout_milestone_cell, null, false);
            upCell.setId(R.id.ll_cell_up);
            holder.cellContainer.addView(upCell);

            // At inflation the down cell exists only if the first item bound here has two entries.
            // Later rows add it below when needed.
            if (item.doubleItem.size() == 2) {
                RelativeLayout downCell = (RelativeLayout) inflater.inflate(R.layout.layout_milestone_cell, null, false);
                downCell.setId(R.id.ll_cell_down);
                holder.cellContainer.addView(downCell);
            }

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 图片的布局参数
        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();

        // 上半部分UI
        RelativeLayout upCell = holder.cellContainer.findViewById(R.id.ll_cell_up);
        bindCell(upCell, position, item, holder, imgLayoutParams, 0);
        // 下半部分UI
        View downCell = holder.cellContainer.findViewById(R.id.ll_cell_down);
        // Covers a reused row that was first built for a one-cell item and now shows two cells.
        if (downCell == null && item.doubleItem.size() == 2) {
            downCell = inflater.inflate(R.layout.layout_milestone_cell, null, false);
            downCell.setId(R.id.ll_cell_down);
            holder.cellContainer.addView(downCell);
        }
        if (downCell != null) {
            // Hides a leftover down cell when the row now holds a single item.
            if (item.doubleItem.size() == 1) {
                holder.cellContainer.findViewById(R.id.ll_cell_down).setVisibility(View.GONE);
            }
            if (item.doubleItem.size() == 2) {
                holder.cellContainer.findViewById(R.id.ll_cell_down).setVisibility(View.VISIBLE);
                bindCell((RelativeLayout) downCell, position, item, holder, imgLayoutParams, 1);
            }
        }

        // 动态更新图片样式
        holder.imageView.setImageResource(CELL_DRAWABLES[position % CELL_DRAWABLES.length]);

        // 对齐动态处理
        if (position % 2 == 0) {
            imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        } else {
            imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        }
        return convertView;
    }

    /**
     * 复用方法，用于绑定数据
     *
     * @param cell
     * @param position
     * @param item
     * @param holder
     * @param imgLayoutParams
     * @param index
     */
    private void bindCell(RelativeLayout cell, int position, MilestoneDoubleItemModel item, ViewHolder holder, RelativeLayout.LayoutParams imgLayoutParams, int index) {
        // Index 0 binds the up cell and 1 the down cell, so doubleItem must hold at least index+1
        // entries.
        MilestoneSingleItemModel model = item.doubleItem.get(index);
        // setOnClickListener also makes the cell clickable again, which matters when a reused cell
        // last showed a header.
        if (model.getType() == TYPE_ITEM) {
            //单个点击事件
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MilestoneEditActivity.enterActivity(context, model);
                    Log.d(TAG, "Content: " + model.description);
                }
            });
        } else {
            cell.setClickable(false);
        }

        //单个数据绑定
        if (model.type == TYPE_HEADER) {
            cell.findViewById(R.id.tv_header).setVisibility(View.VISIBLE);
            ((TextView) cell.findViewById(R.id.tv_header)).setText(model.description);
            cell.findViewById(R.id.ll_item).setVisibility(View.GONE);
            cell.setBackgroundResource(0);
        } else {
            cell.findViewById(R.id.tv_header).setVisibility(View.GONE);
            cell.findViewById(R.id.ll_item).setVisibility(View.VISIBLE);
            ((TextView) cell.findViewById(R.id.tv_description)).setText(model.description);
            // With no image URL, the picture is hidden and the selector background moves to the
            // inner rl_item_cell. With a URL, the outer cell carries it instead.
            if (model.imageUrl.equals("")) {
                cell.setBackgroundResource(0);
                cell.findViewById(R.id.iv_picture).setVisibility(View.GONE);
                cell.findViewById(R.id.rl_item_cell).setBackgroundResource(R.drawable.selector_shape_milestone);
            } else {

                cell.setBackgroundResource(R.drawable.selector_shape_milestone);
                cell.findViewById(R.id.iv_picture).setVisibility(View.VISIBLE);
                cell.findViewById(R.id.rl_item_cell).setBackgroundResource(0);
            }
        }

        //单个布局更改
        if (index == 0) {
            // Posted so it runs after layout, once getHeight returns the cell's real size. For
            // example, height 300 px, density 2 and measured image height 40 give 300+20-20=300 px
            // of top margin.
            cell.post(new Runnable() {
                @Override
                public void run() {
                    int topMargin = (int)(cell.getHeight() + 10 * density - cellHeights[position%6]/2 );
                    imgLayoutParams.setMargins(0, topMargin, 0, 0);
                    holder.imageView.setLayoutParams(imgLayoutParams);
                }
            });
            // Applies the params now. The alignment rules added after bindCell returns are applied
            // again when the posted task calls setLayoutParams.
            holder.imageView.setLayoutParams(imgLayoutParams);
        }

        if (index == 1) {
            // The cast relies on the cell's parent being the LinearLayout container. The 20 dp top
            // margin separates the down cell from the up cell, for example 40 px at density 2.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cell.getLayoutParams();
            int margin = (int) (20 * density);
            lp.setMargins(0, margin, 0, 0);
        }

    }

    /**
     * Holds the row's image and the container that the up and down cells are added to.
     */
    private class ViewHolder {
        private void bindViews(View convertView) {
            imageView = convertView.findViewById(R.id.iv_fill);
            cellContainer = convertView.findViewById(R.id.ll_twice_cell);
        }

        private ImageView imageView;
        private LinearLayout cellContainer;
    }

}
