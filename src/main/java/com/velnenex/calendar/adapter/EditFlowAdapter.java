/*
 * Shows a two-section RecyclerView list for entering menstrual data. The first records.size() rows
 * let the user pick a flow level and the next records.size() rows a pain level, each row with five
 * check boxes for one record. getItemViewType splits positions by the record count, and
 * onBindViewHolder folds positions in the second section back onto record indices. Binding stamps
 * each box with its holder and record index and sends taps through onClick to a handler for that
 * section. The handler repaints the boxes as a filled run, shows a message for the level, writes
 * the level into the shared record and saves it through CalendarController.
 */
package com.velnenex.calendar.adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.sdk.core.LogUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.DysmenorrheaModel;
import com.velnenex.calendar.model.RecyclerviewBaseModel;
import com.velnenex.period.base.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 姨妈录入（流量、痛经等级）
 */
public class EditFlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Records behind both sections, kept by reference; the click handlers change these elements in
     * place before saving them, so the next bind reads the new levels.
     */
    private List<CalendarRecordModel> records;
    private Context context;
    public static final String TAG="EditFlowAdapter";

    public EditFlowAdapter(Context context, List<CalendarRecordModel> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder: 1 marks a flow row and 2 a pain row.
     */
    private static int viewTypeLiuliang = 1;
    private static int viewTypeTongjing = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns the two codes below, so one of the branches sets the
        // holder.
        BaseViewHolder viewHolder = null;
        if (viewType == viewTypeLiuliang) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent still
            // supplies the layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_flow, parent, false);
            viewHolder = new LiuliangHolder(view);
        } else if (viewType == viewTypeTongjing) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_tongjing, parent, false);
            viewHolder = new TongjingHolder(view);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (records != null) {
            if (holder.getItemViewType() == viewTypeLiuliang) {
                LiuliangHolder viewHodler = (LiuliangHolder) holder;

                updateLiuliangDividers(position, viewHodler);
                bindLiuliangItem(viewHodler, position);
            } else if (holder.getItemViewType() == viewTypeTongjing) {
                // Pain rows occupy positions size to 2*size-1, so the modulo maps them back onto
                // record indices: with 3 records, position 4 becomes index 1. Every later step for
                // this row, including the tag on its boxes, uses the folded index.
                position = position % records.size();
                TongjingHolder viewHodler = (TongjingHolder) holder;
                updateTongjingDividers(position, viewHodler);
                bindTongjingItem(viewHodler, position);
            }
        }

    }

    /**
     * Rows before the last one in a section show the side divider, and the last row shows the
     * bottom divider instead. With 3 records, indices 0 and 1 get side dividers and index 2 gets
     * the bottom one.
     */
    private void updateLiuliangDividers(int position, LiuliangHolder holder) {
        if (records != null) {
            if (position < records.size() - 1) {
                holder.bottomDivider.setVisibility(View.GONE);
                holder.sideDivider.setVisibility(View.VISIBLE);
            } else {
                holder.bottomDivider.setVisibility(View.VISIBLE);
                holder.sideDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same rule as updateLiuliangDividers, applied to a pain holder with an index that is already
     * folded.
     */
    private void updateTongjingDividers(int position, TongjingHolder holder) {
        if (records != null) {
            if (position < records.size() - 1) {
                holder.bottomDivider.setVisibility(View.GONE);
                holder.sideDivider.setVisibility(View.VISIBLE);
            } else {
                holder.bottomDivider.setVisibility(View.VISIBLE);
                holder.sideDivider.setVisibility(View.GONE);
            }
        }
    }

    private void bindLiuliangItem(LiuliangHolder viewHolder, int position) {
        // Only the first row of the section shows the section header.
        if (position == 0) {
            viewHolder.titleLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleLayout.setVisibility(View.GONE);
        }
        // Row labels are 1-based: record index 0 shows "1".
        int i = position + 1;
        viewHolder.titleText.setText(i + "");

        // The order of this list defines the level: index 0 is the lowest level and index 4 the
        // highest. The click handler relies on the same order through indexOf.
        List<CheckBox> checks = new ArrayList<>();
        checks.add(viewHolder.checkOne);
        checks.add(viewHolder.checkTwo);
        checks.add(viewHolder.checkThree);
        checks.add(viewHolder.checkFour);
        checks.add(viewHolder.checkFive);

        setLiuliangChecks(checks, viewHolder, position);

        // Tags and listeners are replaced on every bind, so a recycled row's boxes point at the
        // holder and record index they now show.
        for (int num = 0; num < checks.size(); num++) {
            setCheckBackground(checks.get(num), R.drawable.yima_button_liuliang_on, R.drawable.yima_button_liuliang);
            checks.get(num).setTag(new RecyclerviewBaseModel(viewHolder,position));
            checks.get(num).setOnClickListener(this);
        }
    }

    /**
     * The flow level is stored 0-based, with -1 meaning none, and boxes 0 to level are checked. A
     * level of 2 checks the first three boxes, -1 leaves all five unchecked, and any value above 4
     * checks all five. Exceptions such as an out-of-range index are caught and printed, and the
     * boxes keep their previous state.
     */
    public void setLiuliangChecks(List<CheckBox> checks, LiuliangHolder holder, int position) {
        try {
            if(records==null)
                return;
            CalendarRecordModel record = records.get(position);
            int liuliangLevel = record.getmMenstrual();
            for (int num = 0; num < checks.size(); num++) {
                CheckBox check = checks.get(num);
                if (num <= liuliangLevel) {
                    check.setChecked(true);
                } else {
                    check.setChecked(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new state list for each box, using drawables fetched from SkinManager at bind time.
     * StateListDrawable uses the first state set that matches, and the empty set matches anything,
     * so it must stay last as the fallback.
     */
    private void setCheckBackground(View view, int checkedBackground, int uncheckedBackground) {
        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[]{android.R.attr.state_checked},
                SkinManager.getInstance().getDrawable(checkedBackground));
        stateList.addState(new int[]{-android.R.attr.state_checked},
                SkinManager.getInstance().getDrawable(uncheckedBackground));
        stateList.addState(new int[]{}, SkinManager.getInstance().getDrawable(uncheckedBackground));  //默认状态
        // View.setBackground exists from API 16; earlier versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(stateList);
        } else {
            view.setBackgroundDrawable(stateList);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the record count are flow rows and the rest are pain rows; with 3
        // records, 0–2 are flow and 3–5 are pain. When records is null, getItemCount returns 0 and
        // no position is asked for.
        if (position < records.size()) {
            return viewTypeLiuliang;
        } else {
            return viewTypeTongjing;
        }
    }

    @Override
    public int getItemCount() {
        // Each record contributes one flow row and one pain row.
        return records == null ? 0 : records.size() * 2;
    }

    @Override
    public void onClick(View view) {
        RecyclerviewBaseModel tag=null;
        if(view.getTag()!=null) {
            tag = (RecyclerviewBaseModel) view.getTag();
        }
        int id = view.getId();
        if (id == R.id.liuliangone || id == R.id.liuliangtwo || id == R.id.liuliangthree
                || id == R.id.liuliangfour || id == R.id.liuliangfive) {
            onLiuliangChecked(tag, (CheckBox) view, ((CheckBox) view).isChecked());
        } else if (id == R.id.tongjingone || id == R.id.tongjingtwo || id == R.id.tongjingthree
                || id == R.id.tongjingfour || id == R.id.tongjingfive) {
            onTongjingChecked(tag, (CheckBox) view, ((CheckBox) view).isChecked());
        }
    }

    /**
     * Reads the holder and record index from the tapped box's tag and derives the new level from
     * which box was tapped. It then repaints all five boxes, shows a message for the level, stores
     * the level in the record and saves it. Exceptions are caught, so a tap that fails leaves the
     * record unsaved.
     */
    private void onLiuliangChecked(RecyclerviewBaseModel recyclerviewBaseModel, CheckBox checkBox, boolean isChecked) {
        try {
            UmengAnalytics.recordEvent(context,"");
            LiuliangHolder holder=(LiuliangHolder)recyclerviewBaseModel.getHolder();
            int position=recyclerviewBaseModel.getPosition();
            CalendarRecordModel record = records.get(position);
            if (holder == null||record==null)
                return;
            List<CheckBox> checks = new ArrayList<>();
            checks.add(holder.checkOne);
            checks.add(holder.checkTwo);
            checks.add(holder.checkThree);
            checks.add(holder.checkFour);
            checks.add(holder.checkFive);


            // The tapped box's place among the holder's five boxes gives the candidate level, from
            // 0 to 4.
            int liuliangLevel = checks.indexOf(checkBox);
            LogUtils.log(TAG, liuliangLevel + "");
            // Tapping the box at the stored level unchecks it, and that clears the level to -1;
            // any other tap sets the level to the tapped index and refills the run. Example at
            // level 2: tapping box 2 clears all boxes, tapping box 1 gives level 1 with boxes 0
            // and 1 checked, and tapping box 4 gives level 4.
            if (!isChecked && record.getmMenstrual() == liuliangLevel) {
                liuliangLevel = -1;
                for (int num = 0; num < checks.size(); num++) {
                    checks.get(num).setChecked(false);
                }
                LogUtils.log(TAG, liuliangLevel+"");
            } else {
                for (int num = 0; num < checks.size(); num++) {
                    CheckBox check = checks.get(num);
                    if (num <= liuliangLevel) {
                        check.setChecked(true);
                    } else {
                        check.setChecked(false);
                    }
                }
                // Each level from 0 to 4 has its own message, liu1 to liu5; clearing the level
                // shows none.
                if(liuliangLevel==0){
                    ToastUtils.show(this.context,this.context.getResources().getString(R.string.liu1));
                }
                if(liuliangLevel==1){
                    ToastUtils.show(this.context,this.context.getResources().getString(R.string.liu2));
                }
                if(liuliangLevel==2){
                    ToastUtils.show(this.context,this.context.getResources().getString(R.string.liu3));
                }
                if(liuliangLevel==3){
                    ToastUtils.show(this.context,this.context.getResources().getString(R.string.liu4));
                }
                if(liuliangLevel==4){
                    ToastUtils.show(this.context,this.context.getResources().getString(R.string.liu5));
                }
            }
            // Stored 0-based, the same scale that setLiuliangChecks reads on the next bind.
            record.setmMenstrual(liuliangLevel);
            saveRecord(record);

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Saves one record through CalendarController's record manager; both click handlers call it
     * after every change.
     */
    public void saveRecord(CalendarRecordModel record){
        CalendarController.getInstance().getRecordManager().saveRecord(record);
    }

    /**
     * Mirrors bindLiuliangItem for the pain section with the pain drawables; position is the
     * folded record index.
     */
    private void bindTongjingItem(TongjingHolder viewHolder, int position) {
        if (position == 0) {
            viewHolder.titleLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleLayout.setVisibility(View.GONE);
        }
        int i = position + 1;
        viewHolder.titleText.setText(i + "");

        List<CheckBox> checks = new ArrayList<>();
        checks.add(viewHolder.checkOne);
        checks.add(viewHolder.checkTwo);
        checks.add(viewHolder.checkThree);
        checks.add(viewHolder.checkFour);
        checks.add(viewHolder.checkFive);

        setTongjingChecks(checks, viewHolder, position);

        for (int num = 0; num < checks.size(); num++) {
            setCheckBackground(checks.get(num), R.drawable.yima_button_tongjing_on, R.drawable.yima_button_tongjing);
            checks.get(num).setTag(new RecyclerviewBaseModel(viewHolder,position));
            checks.get(num).setOnClickListener(this);
        }
    }

    /**
     * The pain value is stored 1-based with 0 meaning none, so 1 is subtracted first. A stored 3
     * gives level 2 and checks the first three boxes, and a stored 0 gives -1 and checks none.
     */
    public void setTongjingChecks(List<CheckBox> checks, TongjingHolder holder, int position) {
        try {
            CalendarRecordModel record = records.get(position);
            int tongjingLevel=record.getMenalgia()-1;
            for (int num = 0; num < checks.size(); num++) {
                CheckBox check = checks.get(num);
                if (num <= tongjingLevel) {
                    check.setChecked(true);
                } else {
                    check.setChecked(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same tap rules as onLiuliangChecked, comparing against the stored pain value
     * minus one. Messages go through showResourceOnMainThread with tongji1 to tongji5.
     */
    private void onTongjingChecked(RecyclerviewBaseModel recyclerviewBaseModel, CheckBox checkBox, boolean isChecked) {
            try {
                UmengAnalytics.recordEvent(context,"");
                TongjingHolder holder=(TongjingHolder)recyclerviewBaseModel.getHolder();
                int position=recyclerviewBaseModel.getPosition();
                CalendarRecordModel record = records.get(position);
                if (holder == null||record==null) {
                    return;
                }
                List<CheckBox> checks = new ArrayList<>();
                checks.add(holder.checkOne);
                checks.add(holder.checkTwo);
                checks.add(holder.checkThree);
                checks.add(holder.checkFour);
                checks.add(holder.checkFive);
                DysmenorrheaModel dysmenorrheaModel;
                int tongjingLevel = checks.indexOf(checkBox);
                if (!isChecked && ((record.getMenalgia() - 1) == tongjingLevel)) {
                    tongjingLevel = -1;
                    for (int num = 0; num < checks.size(); num++) {
                        checks.get(num).setChecked(false);
                    }
                    } else {
                    for (int num = 0; num < checks.size(); num++) {
                        CheckBox check = checks.get(num);
                        if (num <= tongjingLevel) {
                            check.setChecked(true);
                        } else {
                            check.setChecked(false);
                        }
                    }
                    if(tongjingLevel==0){
                        ToastUtils.showResourceOnMainThread(this.context,R.string.tongji1);
                    }
                    if(tongjingLevel==1){
                        ToastUtils.showResourceOnMainThread(this.context,R.string.tongji2);
                    }
                    if(tongjingLevel==2){
                        ToastUtils.showResourceOnMainThread(this.context,R.string.tongji3);
                    }
                    if(tongjingLevel==3){
                        ToastUtils.showResourceOnMainThread(this.context,R.string.tongji4);
                    }
                    if(tongjingLevel==4){
                        ToastUtils.showResourceOnMainThread(this.context,R.string.tongji5);
                    }
                }

                // The level is written back 1-based through the record's dysmenorrhea model: a
                // cleared level (-1) stores 0, and box 4 stores 5.
                dysmenorrheaModel = record.getmDysmenorrhea();
                dysmenorrheaModel.setMenalgia(tongjingLevel + 1);
                saveRecord(record);
            } catch (Exception e) {
                e.getStackTrace();
            }
    }


    /**
     * 流量item holder
     */
    public class LiuliangHolder extends BaseViewHolder {
        /**
         * Views of one flow row, looked up once in the constructor; bind and click code gather the
         * five boxes into a list in this order.
         */
        private View bottomDivider;
        private View sideDivider;
        private RelativeLayout titleLayout;
        private TextView titleText;
        private CheckBox checkOne;
        private CheckBox checkTwo;
        private CheckBox checkThree;
        private CheckBox checkFour;
        private CheckBox checkFive;

        public LiuliangHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tvLiuliang);

            checkOne = (CheckBox) itemView.findViewById(R.id.liuliangone);
            checkTwo = (CheckBox) itemView.findViewById(R.id.liuliangtwo);
            checkThree = (CheckBox) itemView.findViewById(R.id.liuliangthree);
            checkFour = (CheckBox) itemView.findViewById(R.id.liuliangfour);
            checkFive = (CheckBox) itemView.findViewById(R.id.liuliangfive);

            bottomDivider = itemView.findViewById(R.id.layerlist_bottom_view);
            sideDivider = itemView.findViewById(R.id.layerlist_leftright_view);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.edit_flow_title_ll);
        }
    }

    /**
     * 痛经item holder
     */
    public class TongjingHolder extends BaseViewHolder {
        /**
         * Views of one pain row, looked up the same way as in LiuliangHolder but with the pain ids
         * and header.
         */
        private View bottomDivider;
        private View sideDivider;
        private RelativeLayout titleLayout;
        private TextView titleText;
        private CheckBox checkOne;
        private CheckBox checkTwo;
        private CheckBox checkThree;
        private CheckBox checkFour;
        private CheckBox checkFive;

        public TongjingHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tvTongjing);
            checkOne = (CheckBox) itemView.findViewById(R.id.tongjingone);
            checkTwo = (CheckBox) itemView.findViewById(R.id.tongjingtwo);
            checkThree = (CheckBox) itemView.findViewById(R.id.tongjingthree);
            checkFour = (CheckBox) itemView.findViewById(R.id.tongjingfour);
            checkFive = (CheckBox) itemView.findViewById(R.id.tongjingfive);

            bottomDivider = itemView.findViewById(R.id.layerlist_bottom_view);
            sideDivider = itemView.findViewById(R.id.layerlist_leftright_view);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.edit_tongjing_title_ll);
        }
    }
}
