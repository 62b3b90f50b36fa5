/*
 * Feeds ToolModel items to a RecyclerView, where each item's view type comes from the ToolModel
 * itself, asked through a ToolHolderFactory. That view type is inflated directly as a layout
 * resource, and the factory builds the BaseViewHolder for it. Binding passes the model and its
 * position to the holder's own bind method.
 */
package com.velnenex.calendar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenex.calendar.adapter.viewholder.BaseViewHolder;
import com.velnenex.calendar.adapter.viewholder.ToolHolderFactory;
import com.velnenex.calendar.adapter.viewholder.ViewHolderFactory;
import com.velnenex.calendar.model.ToolModel;

import java.util.List;

public class ToolListAdapter extends RecyclerView.Adapter {


    public static final String TOOL_PREFIX = "tool_";

    private List<ToolModel> tools;

    private ViewHolderFactory factory;

    public ToolListAdapter(List<ToolModel> tools) {
        this.tools = tools;
        factory = new ToolHolderFactory();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no view types or bindings.
        return tools != null ? tools.size() : 0;
    }

    // The view type is the layout resource id used to inflate the item
    @Override
    public int getItemViewType(int position) {
        return tools.get(position).type(factory);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns holders made by createHolder,
        // which are BaseViewHolder instances.
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent for its layout params but not attached, because
        // the RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return factory.createViewHolder(viewType, view);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(tools.get(position), position);
    }

}
