/*
 * Lists pregnancy periods as date ranges and lets the user delete one after confirming in a
 * dialog. getView binds each row through PregnancyViewHolder and gives it a delete handler.
 * Confirming runs deletePregnancy, which deletes the record on a background IO task. On success it
 * drops the record from the shared list and refreshes. When no records remain, the hosting
 * activity is finished.
 */
package com.velnenex.calendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.PregnancyModel;
import com.velnenex.calendar.util.DateFormatter;
import com.velnenex.period.base.view.PinkAlertDialog;

import java.util.List;

public class PregnancyRecordAdapter extends BaseAdapter {
    private Activity activity;
    private Context context;
    private LayoutInflater inflater;
    private List<PregnancyModel> pregnancies;

    public PregnancyRecordAdapter(Activity activity, List<PregnancyModel> pregnancies) {
        super();
        this.activity = activity;
        // The application context is used only to get the skin-aware inflater; the activity itself
        // is kept for the dialog, the background task and finishing.
        this.context = activity.getApplicationContext();
        this.pregnancies = pregnancies;
        inflater = SkinHelper.getInstance(context).getLayoutInflater();
    }

    @Override
    public int getCount() {
        return pregnancies.size();
    }

    @Override
    public Object getItem(int position) {
        return pregnancies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PregnancyViewHolder holder;
        if (view == null) {
            holder = new PregnancyViewHolder();
            // A row is inflated only when no view is recycled; reused rows take their holder back
            // from the view tag.
            view = this.inflater.inflate(R.layout.layout_pregnancy_more_record_item, null);
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (PregnancyViewHolder) view.getTag();
        }
        final PregnancyModel model = pregnancies.get(position);
        // Both ends use yyyy.M.d, so month and day are unpadded, and the two dates are joined by a
        // full-width dash with spaces around it.
        holder.timeText.setText(DateFormatter.getInstance().format("yyyy.M.d", model.getCalendarStart()) + " \uff0d " + DateFormatter.getInstance().format("yyyy.M.d", model.getCalendarEnd()));
        // The separator view is hidden only on the last row; it must be set visible again
        // otherwise, since a recycled view may have been the last row before.
        if (position == getCount() - 1) {
            holder.pregnancyView.setVisibility(View.GONE);
        } else {
            holder.pregnancyView.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind so that it captures this position's model, not
        // the record the recycled view showed earlier.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinkAlertDialog dialog = new PinkAlertDialog(activity, "提示", "确定要删除这段孕期记录吗？");
                dialog.setOkText("确定");
                dialog.setCancelText("取消");
                dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                    @Override
                    public void onOk() {
                        deletePregnancy(model);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        });

        return view;
    }

    private void deletePregnancy(final PregnancyModel model) {
        // The deletion runs as an IO task with a wait message; the list is changed only in
        // onFinish, after the store has reported its result.
        AsyncTaskManager.addIoTaskWithMsg(activity, "请稍后...", new AsyncTaskManager.TaskCallback() {

            @Override
            public Object onExcute() {
                // A record is identified for deletion by its calendar start alone.
                return CalendarController.getInstance().getPregnancyManager().deletePregnancy(model.getCalendarStart());
            }

            @Override
            public void onFinish(Object result) {
                boolean flag = (Boolean) result;
                if (flag) {
                    // remove(Object) drops the first element equal to model, then the list view
                    // redraws from the shorter list.
                    pregnancies.remove(model);
                    notifyDataSetChanged();
                    // With the last record gone, the screen has nothing left to show, so the
                    // activity closes.
                    if (pregnancies.size() == 0) {
                        activity.finish();
                    }
                }
            }
        });
    }

    /**
     * Holds the three row views, looked up once when the row is inflated.
     */
    class PregnancyViewHolder {
        private TextView timeText;
        private ImageView deleteButton;
        private View pregnancyView;

        public void bindViews(View view) {
            timeText = (TextView) view.findViewById(R.id.tv_pregnancy_time);
            deleteButton = (ImageView) view.findViewById(R.id.bt_delete);
            pregnancyView = view.findViewById(R.id.pregnancy_view);
        }
    }
}
