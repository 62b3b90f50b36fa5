/*
 * Fragment that lists every habit record, with a header view and an "empty" footer. onAttach keeps
 * the Activity, which is later used to inflate the views and supply the adapter context.
 * onActivityCreated first finds the ListView and adds the header and footer, then creates the
 * adapter over the records list. It then starts loadHabitData, which fetches records through
 * AnalysisController inside an RxJava Observable. The result refills records in place, or shows
 * the footer when nothing comes back. The subscription is registered with DisposableManager under
 * a fixed key and removed in onDestroy.
 */
package com.velnenex.calendar.activity.lifeway;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.HabitRecordAdapter;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.period.base.activity.MenstrualBaseFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HabitAllFragment extends MenstrualBaseFragment {

    private ListView listView;
    private View headerView;
    private View emptyView;
    private HabitRecordAdapter adapter;
    private AnalysisController controller;
    private List<CalendarRecordModel> records = new ArrayList<CalendarRecordModel>();
    private Activity activity;

    public static HabitAllFragment newInstance() {
        return new HabitAllFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_sleep_habit_all_record_listview;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initListView must run first, because initAdapter calls setAdapter on the listView that
        // initListView looks up.
        initListView();
        initAdapter();
    }

    private void initListView() {
        titleBar.setCustomLayout(-1);
        this.listView = (ListView) getContentLayout().findViewById(R.id.lv_all_sleep_habit);
        initHeaderAndFooter();
    }

    private void initHeaderAndFooter() {
        headerView = SkinHelper.from(activity).getLayoutInflater().inflate(R.layout.layout_habit_head, null);
        // The header is added before setAdapter, which older Android ListView versions require.
        listView.addHeaderView(headerView);
        // Inflated against listView without attaching, so it gets list-item layout params. It is
        // added as a non-selectable footer and stays hidden until a load returns nothing.
        emptyView = SkinHelper.from(activity).getLayoutInflater().inflate(R.layout.layout_lactation_nodata, listView, false);
        TextView emptyTV = (TextView)emptyView.findViewById(R.id.tv_lactation_nodata);
        emptyTV.setText("您还没有习惯记录~");
        emptyView.setVisibility(View.GONE);
        listView.addFooterView(emptyView, null, false);
    }

    private void initAdapter(){
        controller = AnalysisController.getInstance();
        // The adapter is given the records field. loadHabitData changes that same list in place
        // and calls notifyDataSetChanged instead of creating a new adapter.
        adapter = new HabitRecordAdapter(activity.getApplicationContext(), records);
        listView.setAdapter(adapter);
        loadHabitData();
    }

    private void loadHabitData(){
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<CalendarRecordModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CalendarRecordModel>> e) throws Exception {
                // getHabitRecords runs inside subscribe, so it executes on whatever scheduler the
                // DisposableManager transformer applies.
                e.onNext(controller.getHabitAnalysisManager().getHabitRecords());
                e.onComplete();
            }
        }).compose(DisposableManager.<List<CalendarRecordModel>>transformer(DisposableManager.DEFAULT_TYPE)).subscribe(new Consumer<List<CalendarRecordModel>>() {
            @Override
            public void accept(List<CalendarRecordModel> list) throws Exception {
                // A null or empty result keeps any previous records and only shows the empty
                // footer.
                if(list != null && list.size() > 0){
                    records.clear();
                    records.addAll(list);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                }else{
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }, new DisposableManager.DebugErrorConsumer("loadHabitData"));
        // Kept under the key "HabitAllFragment" so onDestroy can remove it by the same key.
        DisposableManager.getInstance().addDisposable("HabitAllFragment",disposable);
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy so that a load finishing later does not reach a destroyed
        // fragment's views.
        DisposableManager.getInstance().removeDisposable("HabitAllFragment");
        super.onDestroy();
    }
}
