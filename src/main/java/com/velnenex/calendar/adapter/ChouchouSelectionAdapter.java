/*
 * Shows colour swatches built from ChouchouSelectionModel entries and keeps exactly one checked
 * after a click. onBindViewHolder sets each row's label, label colour, skin background and click
 * handler. A click checks only the tapped entry, rebinds the whole list and calls the
 * SimpleCallback. The viewType fixed in the constructor decides how the checked state is shown: as
 * a shadow image for TYPE_PLAIN, or as the swatch's selected state otherwise.
 */
package com.velnenex.calendar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.sdk.core.DeviceUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.api.SimpleCallback;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.model.ChouchouSelectionModel;

import java.util.List;

public class ChouchouSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_SHADOWED = 1;
    private Context context;
    private List<ChouchouSelectionModel> selections;
    private LayoutInflater inflater;
    private int viewType;
    private SimpleCallback listener;

    public ChouchouSelectionAdapter(List<ChouchouSelectionModel> selections, Context context, int viewType, SimpleCallback listener) {
        this.selections = selections;
        this.context = context;
        this.viewType = viewType;
        this.inflater = SkinHelper.getInstance(context).getInflater();
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is ignored; both modes use this layout and differ only in binding.
        return new ColorViewHolder(inflater.inflate(R.layout.item_chouchou_color, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ChouchouSelectionModel selectionModel = selections.get(position);
        ((ColorViewHolder) holder).colorText.setText(selectionModel.color);
        ((ColorViewHolder) holder).colorText.setTextColor(selectionModel.checked ? context.getResources().getColor(R.color.red_bt) : context.getResources().getColor(R.color.black_b));
        adjustTextSize((ColorViewHolder) holder);
        SkinManager.getInstance().applyBackground((View) ((ColorViewHolder) holder).shapeView, selectionModel.drawable);
        ((ColorViewHolder) holder).shapeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewType == TYPE_PLAIN) {

                }
                // Only the entry whose index equals the holder's position stays checked. The whole list is
                // then rebound and the listener told.
                for (int i = 0; i < selections.size(); i++) {
                    // getAdapterPosition reads the holder's index at click time, not the bound
                    // position; if it returns RecyclerView.NO_POSITION (-1), no index matches and
                    // every entry ends unchecked.
                    selections.get(i).checked = (i == holder.getAdapterPosition());
                }
                notifyDataSetChanged();
                // Throws NullPointerException if the adapter was built with a null listener.
                listener.onRefresh();
            }
        });
        // INVISIBLE keeps the shadow's space, so plain swatches stay aligned whether checked or
        // not; in the other mode the shadow leaves the layout and the swatch view's selected state
        // shows the choice.
        if (viewType == TYPE_PLAIN) {
            ((ColorViewHolder) holder).shadowView.setVisibility(selectionModel.checked ? View.VISIBLE : View.INVISIBLE);
        } else {
            ((ColorViewHolder) holder).shapeView.setSelected(selectionModel.checked);
            ((ColorViewHolder) holder).shadowView.setVisibility(View.GONE);
        }
    }

    private void adjustTextSize(ColorViewHolder holder) {
        // Below 1440 wide by DeviceUtils, labels drop to 10 sp; wider screens keep the layout's
        // size. The width is the same for every row, so recycled holders never need resetting.
        if (DeviceUtils.getScreenWidth(CalendarApp.getContext()) < 1440) {
            holder.colorText.setTextSize(10);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, so RecyclerView keeps all holders in one pool.
        return viewType;
    }

    @Override
    public int getItemCount() {
        return selections.size();
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView shapeView;
        ImageView shadowView;
        TextView colorText;

        ColorViewHolder(View view) {
            super(view);
            shapeView = (ImageView) view.findViewById(R.id.shape);
            shadowView = (ImageView) view.findViewById(R.id.shape_shadow);
            colorText = (TextView) view.findViewById(R.id.tv);
        }
    }
}
