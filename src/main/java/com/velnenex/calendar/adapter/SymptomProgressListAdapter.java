/*
 * Shows symptom models as rows with an icon, a name, a count with a "次" suffix and a horizontal
 * progress bar that fills step by step up to the count. The mode given to the constructor decides
 * whether tapping a row opens the symptom detail screen, and each model's flag decides whether the
 * row's arrow is shown. Progress animations run on one main-thread Handler shared by all rows;
 * each bar's steps are posted with the bar itself as the token, so rebinding a recycled bar
 * cancels its earlier animation before starting a new one.
 */
package com.velnenex.calendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.views.CustomHorizontalProgressBar;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.SymptomsDetailActivity;
import com.velnenex.calendar.model.SymptomAnalysisModel;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class SymptomProgressListAdapter extends BaseAdapter {

    Context context;
    List<SymptomAnalysisModel> models;

    /**
     * A mode of 2 or 5 turns off the row click; any other value lets rows open the detail screen.
     */
    private int mode = 0;

    /**
     * Shared by every row; each row's posts carry its own progress bar as the token, which keeps
     * the rows' animations apart.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SymptomProgressListAdapter(Context context, List<SymptomAnalysisModel> models,
                                      int mode) {
        this.context = context;
        this.models = models;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgressViewHolder viewHolder;
        final SymptomAnalysisModel model = models.get(position);
        if (convertView == null) {
            viewHolder = new ProgressViewHolder();
            convertView = SkinHelper.getInstance(context).getLayoutInflater().inflate(R.layout.item_analysis_symptom, parent, false);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProgressViewHolder) convertView.getTag();
        }
        // Set on every bind so a recycled row acts on the model it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode != 2 && mode != 5) {
                    SymptomsDetailActivity.showDetail(context, model);
                }
            }
        });
        viewHolder.titleView.setText(model.name);
        int max = model.mCount;
        viewHolder.countView.setText(max + "次");
        // The maximum is two above the count, so the bar never fills completely: a count of 3
        // gives a maximum of 5 and the bar stops at 3 of 5.
        viewHolder.progressBar.setMax(max + 2);
        // Each bind restarts the fill from zero, so a row scrolled back into view animates again.
        animateProgress(viewHolder.progressBar, max);
        SkinManager.getInstance().setDrawable(viewHolder.icon, model.icon);
        // The arrow is chosen from the model's flag, not from the adapter's mode.
        updateArrow(model.flag, viewHolder);
        return convertView;
    }

    /**
     * Flag 2 or 5 makes the arrow INVISIBLE, which keeps its space in the layout; any other flag
     * shows it. Both branches give the container the same background.
     */
    private void updateArrow(int flag, ProgressViewHolder viewHolder) {
        if (flag == 2 || flag == 5) {
            viewHolder.arrowView.setVisibility(View.INVISIBLE);
            SkinManager.getInstance().setDrawable(viewHolder.container, R.drawable.trans);
        } else {
            viewHolder.arrowView.setVisibility(View.VISIBLE);
            SkinManager.getInstance().setDrawable(viewHolder.container, R.drawable.trans);
        }
    }

    // Advances the progress bar by one step every 20 ms until it reaches max
    private void animateProgress(final CustomHorizontalProgressBar progressBar, final int max) {
        // The Handler attaches to the main thread's Looper, so progress updates run there. Each
        // animation is tagged with its bar, so binding the bar again drops its earlier animation.
        mHandler.removeCallbacksAndMessages(progressBar);
        Runnable r = new Runnable() {
            // Each Runnable keeps its own step counter, so a new animation always starts at 0.
            int progress = 0;

            @Override
            public void run() {
                // The bar is set to every value from 0 to max inclusive: for max 3 it shows 0, 1,
                // 2 and 3 at about 20, 40, 60 and 80 ms, and the run at about 100 ms finds 4 and
                // stops posting.
                if (progress <= max) {
                    progressBar.setProgress(progress);
                    progress++;
                    // Posting with the bar as the token is what lets removeCallbacksAndMessages
                    // cancel this chain when the bar is bound again.
                    mHandler.postAtTime(this, progressBar, SystemClock.uptimeMillis() + 20);
                }
            }
        };
        // The first step is delayed 20 ms like the others, so the bar is first set to 0 one step
        // after binding.
        mHandler.postAtTime(r, progressBar, SystemClock.uptimeMillis() + 20);
    }

    public class ProgressViewHolder {
        public CustomHorizontalProgressBar progressBar;
        public LoaderImageView icon;
        private View rootView;
        private View completeTaskLayout;
        private RelativeLayout container;
        private TextView titleView;
        private TextView countView;
        private ImageView arrowView;


        /**
         * Called once per inflated row; the found views are kept for every later bind of that row.
         */
        public void bindViews(View v) {
            rootView = v;
            completeTaskLayout = v.findViewById(R.id.ll_complete_task);
            container = (RelativeLayout) v.findViewById(R.id.ll_container);
            this.icon = (LoaderImageView) v.findViewById(R.id.iv_symptom_item_icon);
            this.titleView = (TextView) v.findViewById(R.id.tv_complete_task_title);
            this.countView = (TextView) v.findViewById(R.id.tv_complete_task_count);
            this.progressBar = (CustomHorizontalProgressBar) v.findViewById(R.id.pb_sym_progress);
            this.arrowView = (ImageView) v.findViewById(R.id.iv_symptom_item_arrow);
        }

        public void reset() {
        }
    }
}
