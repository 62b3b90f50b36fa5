/*
 * Holds the header row that opens the pregnancy calendar screen and shows a red dot until the row
 * is first tapped. Whether the dot shows is read once, when the holder is created, and kept in
 * hasRed. The click handler is the only place that clears it, so later binds of the same holder
 * keep the cleared state. A tap while the dot shows starts the screen, shows a toast in
 * pregnancy/baby mode, hides the dot and posts a ResetMarker event.
 */
package com.velnenex.calendar.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.tool.PregnancyCalendarActivity;
import com.velnenex.calendar.message.ResetMarker;
import com.velnenex.calendar.model.ToolModel;
import com.velnenex.calendar.procotol.IconfontProtocal;
import com.velnenex.calendar.procotol.ToolRedProtocal;
import com.velnenex.calendar.procotol.router.stub.CalendarRouterMainStub;
import com.velnenex.period.base.toast.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 备孕，怀孕，宝宝 tab项
 */
public class PregnancyTabViewHolder extends BaseViewHolder<ToolModel> {
    private TextView iconfontText;
    private TextView redDot;
    private View selectLayout;
    private View topDividerView;
    private boolean hasRed;

    public PregnancyTabViewHolder(View itemRoot) {
        super(itemRoot);

        // 顶部分隔线
        this.topDividerView = itemRoot.findViewById(R.id.id_tab_trans);

        // 字体icon
        iconfontText = (TextView) itemRoot.findViewById(R.id.tv_iconfont);

        // 点击区域
        selectLayout = itemRoot.findViewById(R.id.id_select_layout);

        // 是否展示红点
        this.redDot = (TextView) itemRoot.findViewById(R.id.tv_red);
        ProtocolInterpreter.getDefault().create(IconfontProtocal.class).setIconfont(iconfontText, 0);

        // 设置红点是否显示
        this.hasRed = ProtocolInterpreter.getDefault().create(ToolRedProtocal.class).isHaveRed(redDot.getContext());
        refreshRedDot();
    }

    private void refreshRedDot() {
        Logger2.e("Kestrel", "====isRed === " + hasRed);
        redDot.setVisibility(hasRed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bind(ToolModel model, int position) {
        // 是否隐藏上分隔线，true 时隐藏
        topDividerView.setVisibility(model.isHideTopView() ? View.GONE : View.VISIBLE);

        // 点击区域
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动怀孕日历界面
                ActivityNavigator.startActivity(selectLayout.getContext(), PregnancyCalendarActivity.class);
                // This check runs before hasRed is cleared below, so the toast appears only on the
                // tap that removes the dot.
                if (hasRed && ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).isInPregnancyBabyMode()) {
                    // toast展示
                    String msg = ProtocolInterpreter.getDefault().create(ToolRedProtocal.class).getPregnanyTaostString(selectLayout.getContext());
                    ToastUtils.show(selectLayout.getContext(), msg);
                }

                // 标识 无点状态
                if (hasRed) {
                    hasRed = false;
                    refreshRedDot();
                    // 打标记只显示一次
                    EventBus.getDefault().post(new ResetMarker());
                }
            }
        });
    }
}
