/*
 * Backs the habit list screen: each row shows a habit's icon, name, description and a count out of
 * 30, and tapping a row opens the suggestion screen for that habit's advice type. getView reuses
 * row views through a HabitViewHolder stored in the tag, applies skin colors once per inflated
 * row, and starts a progress animation on each bind. The animation runs on a Handler and raises
 * the bar one step every 20 ms. The bar's tag tells a running animation whether its row has been
 * bound again.
 */
package com.velnenex.calendar.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.views.CustomHorizontalProgressBar;
import com.oblatia.sdk.core.DeviceUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.HabitAnalysisOneActivity;
import com.velnenex.calendar.activity.HabitAnalysisSuggestActivity;
import com.velnenex.calendar.model.HabitModel;

import java.util.List;

/**
 * 她习惯里面的list数据适配器
 */
public class HabitAdapter extends BaseAdapter {
    private HabitAnalysisOneActivity activity;
    private List<HabitModel> habits;
    private int largePadding ;
    private int smallPadding ;

    public HabitAdapter(HabitAnalysisOneActivity activity, List<HabitModel> habits) {
        this.activity = activity;
        this.habits = habits;
        largePadding = DeviceUtils.dpToPx(activity,15f);
        smallPadding = DeviceUtils.dpToPx(activity,10f);
    }
    @Override
    public int getCount() {
        return habits.size();
    }

    @Override
    public Object getItem(int position) {
        return habits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener below can capture it.
        final HabitModel habit = habits.get(position) ;
        HabitViewHolder holder;
        if(convertView ==null){
            holder = new HabitViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.habit_data_item, parent, false);
            holder.bindViews(convertView);
            // Skin colors and the progress drawable are applied only when a row is inflated;
            // recycled rows keep them.
            holder.applySkin();
            convertView.setTag(holder);
        }else{
            holder = (HabitViewHolder) convertView.getTag();
        }

        // The listener is replaced on every bind, so a recycled row opens the suggestion for the
        // habit it now shows, through the activity's getAdviceType on the habit name.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HabitAnalysisSuggestActivity.enter(activity,activity.getAdviceType(habit.name));
            }
        });
        holder.icon.setImageResource(habit.icon);
        holder.nameText.setText(habit.name);
        holder.descriptionText.setText(habit.des);

        int addCount = habit.count;
        // Counts below 10 get a leading space so the label keeps its width: 7 gives " 7/30" and 12
        // gives "12/30".
        if(addCount < 10){
            holder.progressText.setText(" "+addCount+"/30");
        }else{
            holder.progressText.setText(addCount+"/30");
        }

        // Progress uses a 0–30 scale to match the "/30" label.
        holder.progressBar.setMax(30);
        animateProgress(holder.progressBar, addCount);

        return convertView;
    }

    private void animateProgress(final CustomHorizontalProgressBar progressBar, final int addCount) {
        // new Handler() binds to the calling thread's Looper; getView runs on the UI thread, so
        // every step updates the bar there.
        final Handler handler = new Handler();
        Runnable animation = new Runnable() {
            // Each bind starts from 0, so the bar refills from empty: a count of 15 takes 16 steps
            // and ends about 320 ms after the bind.
            int i = 0;

            @Override
            public void run() {
                // Stops once the bar is bound again, so a recycled row ends at its new habit's count.
                if( i <= addCount && progressBar.getTag() == this){
                    progressBar.setProgress(i);
                    i ++;
                    handler.postDelayed(this,20);
                }
            }
        };
        // The tag marks this runnable as the bar's current animation, which is what the check
        // inside run compares against.
        progressBar.setTag(animation);
        handler.postDelayed(animation, 20);
    }

    public class HabitViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView descriptionText;
        public TextView progressText;
        public CustomHorizontalProgressBar progressBar;
        private ViewGroup container;

        public void bindViews(View view) {
            container = (ViewGroup) view.findViewById(R.id.llContainer);
            nameText = (TextView) view.findViewById(R.id.tv_habit_name);
            descriptionText = (TextView) view.findViewById(R.id.tv_habit_content);
            icon = (ImageView) view.findViewById(R.id.iv_habit_icon);
            progressText = (TextView) view.findViewById(R.id.tv_habit_progress);
            progressBar = (CustomHorizontalProgressBar) view.findViewById(R.id.pb_habit_progress);
        }

        /**
         * Any exception from the skin lookups is printed, and the row keeps its layout defaults.
         */
        public void applySkin(){
            try {
                SkinManager.getInstance().setTextColor(nameText,R.color.black_at);
                SkinManager.getInstance().setTextColor(descriptionText,R.color.black_b);
                SkinManager.getInstance().setTextColor(progressText,R.color.black_b);
                progressBar.setProgressDrawable(SkinManager.getInstance().getDrawable(R.drawable.habit_seekbar_style));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
