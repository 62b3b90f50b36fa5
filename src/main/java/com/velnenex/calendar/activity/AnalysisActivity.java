package com.velnenex.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.main.AnomalyAnalysisHelper;
import com.velnenex.calendar.api.ResultCallback;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.procotol.router.stub.SyRouterToCalendarStub;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;

public class AnalysisActivity extends MenstrualBaseActivity {

    public static final String OBSERVALE_KEY = "AnalysisActivity";
    private AnomalyAnalysisHelper presenter;
    public static ResultCallback onAnalysisNotifyLitener;

    /**
     * 进入分析页面
     *
     * @param context
     * @param listener 返回监听
     */
    public static void enter(Context context, ResultCallback listener) {
        onAnalysisNotifyLitener = listener;
        Intent intent = new Intent();
        intent.setClass(context, AnalysisActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Intent getNotifyIntent(Context context) {
        onAnalysisNotifyLitener = null;
        Intent intent = new Intent();
        intent.setClass(context, AnalysisActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_analysis;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AnomalyAnalysisHelper(this, new NotifyListener());
        presenter.initViews();
        setupTitleBar();
        setupPresenter();
    }

    @Override
    protected void onDestroy() {
        DisposableManager.getInstance().removeDisposable(OBSERVALE_KEY);
        super.onDestroy();
        presenter.release();
    }

    private void setupTitleBar() {
        titleBar.setTitleRes(R.string.xiyou_analysis);
        titleBar.setRightIconRes(R.drawable.xiyou_analysis_history);
        titleBar.setRightIconClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UmengAnalytics.recordEvent(AnalysisActivity.this, "");
                // 判断有没有经期记录
                if (CalendarController.getInstance().getCycleManager().hasCycleRecords()) {
                    AnalysisHistoryActivity.enter(AnalysisActivity.this);
                } else {
                    ToastUtils.showOnMainThread(AnalysisActivity.this, "记录后才可查看历史记录页哦~");
                }
            }
        });
    }

    private void setupPresenter() {
        presenter.loadData(new PresenterCallback());
    }

    class NotifyListener implements ResultCallback {

        @Override
        public void onResult(Object result) {
            setupPresenter();
            refreshAnalysisState();
        }

    }

    class PresenterCallback implements AnomalyAnalysisHelper.DataCallback {

        @Override
        public void onResult(Object result) {
            if (((Boolean) result).booleanValue())
            {// 有记录
                titleBar.setTitleRes(R.string.xiyou_analysis);
            } else {// 无记录
                titleBar.setTitleRes(R.string.xiyou_analysis_example);
                showEmptyDialog();
            }
        }
    }

    private void showEmptyDialog() {
        PinkAlertDialog dialog = new PinkAlertDialog(this, null, "当前没有您的记录数据，请记录后再来查看您的报表哦~");
        dialog.setListener(new PinkAlertDialog.ButtonClickListener() {

            @Override
            public void onConfirm() {
                ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).jumpToHome();
                UmengAnalytics.recordEvent(AnalysisActivity.this, "");
            }

            @Override
            public void onCancel() {
                UmengAnalytics.recordEvent(AnalysisActivity.this, "");
            }

        });
        dialog.setOkText("");
        dialog.setCancelText("");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void refreshAnalysisState() {
        CalendarController.getInstance().notifyStateUpdated(true);
    }
}
