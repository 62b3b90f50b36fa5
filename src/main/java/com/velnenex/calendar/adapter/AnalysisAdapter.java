/*
 * Feeds a RecyclerView with one row per MenstrualModel. onCreateViewHolder inflates
 * adapter_analysis_item into an AnalysisViewHolder, and onBindViewHolder casts the holder and
 * passes it to bindViewHolder. That method fills the row, sets year visibility from the whole
 * list, and wires a click that reports the model and position to the optional listener. A null
 * list gives zero rows, and a failure while binding is logged and leaves the row without a click
 * listener.
 */
package com.velnenex.calendar.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.viewholder.AnalysisViewHolder;
import com.velnenex.calendar.adapter.viewholder.BaseViewHolder;
import com.velnenex.calendar.model.MenstrualModel;

import java.util.List;

/**
 * Description: 分析列表adapter
 */
public class AnalysisAdapter extends RecyclerView.Adapter {

	public static final String TAG_PREFIX = "AnalysisAdapter_";
	/**
	 * 数据
	 */
	private List<MenstrualModel> models;
	
	/**
	 * 监听
	 */
	private OnAnalysisItemClickListener listener;
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	    BaseViewHolder j = (BaseViewHolder)holder;
	    bindViewHolder(j, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    return createAnalysisViewHolder(parent, viewType);
	}
	
	public AnalysisAdapter(List<MenstrualModel> models) {
		this.models = models;
	}
	
	@Override
	public int getItemCount() {
		// A null list counts as zero rows instead of throwing.
		return models != null ? models.size() : 0;
	}

	public BaseViewHolder createAnalysisViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_analysis_item, parent, false);
		return new AnalysisViewHolder(view);
	}

	public void bindViewHolder(BaseViewHolder viewHolder, final int position) {
		try {
			AnalysisViewHolder holder = (AnalysisViewHolder) viewHolder;
			if (null != models && models.size() > 0) {
				holder.bind(models.get(position), position);
				
				// Receives the full list as well as the position, so the outcome can depend on
				// items other than this one.
				holder.updateYearVisibility(models, position);
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (listener != null) {
							// The listener field is read at click time, so a listener set after
							// binding still gets clicks; position is the value captured when the
							// row was bound.
							listener.onItemClick(models.get(position), position);
						}
					}
				});
			}
		} catch (Exception e) {
			Log.e(TAG_PREFIX, "bindViewHolder failed at position " + position, e);
			// Clears a listener left from an earlier bind of this recycled view, so a row that
			// failed to bind reports nothing.
			viewHolder.itemView.setOnClickListener(null);
		}
	}
	
	
	/**
	 * 监听器
	 *
	 */
	public interface OnAnalysisItemClickListener {
		/**
		 * 列表条目点击
		 */
		public void onItemClick(MenstrualModel model, int postion);
	}
	
	public void setOnItemClickListener(OnAnalysisItemClickListener listener) {
		this.listener = listener;
	}

}
