/*
 * Shows a drop-down popup explaining basal temperature chart patterns, with a title, description
 * and image per pattern. showPopup inflates a new view and window on each call and wires two radio
 * groups to this class; onCheckedChanged fills the content from parallel arrays at the chosen
 * index. Pregnancy mode shows only the second group, which covers the last two patterns, while the
 * other modes show the first group, which covers the first four. One instance is kept through
 * getInstance.
 */
package com.velnenex.calendar.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;

/**
 * 体温解析窗口控制
 *
 */
public class TemperaturePopup implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Created on the first getInstance call, which keeps that call's context; later calls get the
	 * same instance whatever context they pass.
	 */
	private static TemperaturePopup instance;
	private Context context;
	private PopupWindow popupWindow;
	private View popupView;

	private int[] intValues = new int[100];
	private int[] decimalValues = new int[100];
	private int[] descendingValues = new int[130];
	private int[] digitValues = new int[10];

	private TextView titleView;
	private TextView contentView;
	private ImageView imageView;
	private RadioGroup tabGroup;
	private RadioGroup pregnancyTabGroup;
	String analysisTitle;
	String analysisBody;

	/**
	 * titles, backgroundResIds and descriptions are parallel: indices 0 to 3 belong to the first
	 * tab group, and 4 and 5 to the pregnancy group.
	 */
	private final String[] titles = { "正常排卵", "无排卵", "黄体不良", "黄体不足", "正常怀孕体温",
			"异常怀孕体温" };
	private final int[] backgroundResIds = { R.drawable.trans,
			R.drawable.trans, R.drawable.trans, R.drawable.trans,
			R.drawable.trans, R.drawable.trans };
	private final String[] descriptions = {
			"图表示正常月经周期28天，基础体温曲线呈标准的高低两相变化。从月经开始至排卵日，低温期14天；排卵后持续高温14天，其中第14天为排卵日",
			"图表示为持续低温，没有高温期，没有形成高低双向变化。如果测量发现和图示相近，建议去医院就诊，检查是什么原因造成的无排卵，以便一早及时在医院治愈",
			"图表示为黄体素浓度不够导致排卵期体温上升缓慢。排卵之后，体温开始上升，黄体素浓度不够快，导致体温上升缓慢，通常也代表着排卵状况不良受孕几率下降",
			"图表示为黄体功能不足导致体温下降，一般而言，当没有怀孕的状态下，黄体素的浓度会因子宫内膜即将脱落而急速下降，不利于怀孕",
			"怀孕后基础体温会升高，也就是处于我们正常体温（36.2~36.5）的高温期（比正常体温高0.4~0.5左右），到怀孕三个月时体温还是处于高温期，到十四周左右基础体温开始下降，直到分娩都处于正常体温状态。",
			"在孕早期内体温突然下降，可能是流产的征兆，建议最后去医院检查一下。" };

	public TemperaturePopup(Context context) {
		for (int i = 0; i < intValues.length; i++) {
			// Fills -50 to 49: i = 0 gives 0 - 50 = -50, and i = 99 gives 49.
			intValues[i] = i - intValues.length / 2;
		}

		for (int i = 0; i < decimalValues.length; i++) {
			decimalValues[i] = i;
		}

		for (int i = 0; i < descendingValues.length; i++) {
			// Descends from 150 to 21: i = 0 gives 130 + 20 = 150, and i = 129 gives 21.
			descendingValues[i] = descendingValues.length - i + 20;
		}
		for (int i = 0; i < digitValues.length; i++) {
			digitValues[i] = i;
		}
		this.context = context;
	}

	public static TemperaturePopup getInstance(Context context) {
		if (instance == null) {
			instance = new TemperaturePopup(context);
		}
		return instance;
	}

	public void dismissPopup(){
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id not listed below leaves the current content unchanged.
		if (checkedId == R.id.radiobtn_pailuan) {
			titleView.setText(titles[0]);
			contentView.setText(descriptions[0]);
			imageView.setBackgroundResource(backgroundResIds[0]);
		} else if (checkedId == R.id.radiobtn_wupailuan) {
			titleView.setText(titles[1]);
			contentView.setText(descriptions[1]);
			imageView.setBackgroundResource(backgroundResIds[1]);
		} else if (checkedId == R.id.radiobtn_huangtibuliang) {
			titleView.setText(titles[2]);
			contentView.setText(descriptions[2]);
			imageView.setBackgroundResource(backgroundResIds[2]);
		} else if (checkedId == R.id.radiobtn_huangtibuzu) {
			titleView.setText(titles[3]);
			contentView.setText(descriptions[3]);
			imageView.setBackgroundResource(backgroundResIds[3]);
		}else if (checkedId == R.id.radiobtn_normal_pregnant) {
			titleView.setText(titles[4]);
			contentView.setText(descriptions[4]);
			imageView.setBackgroundResource(backgroundResIds[4]);
		}else if (checkedId == R.id.radiobtn_unusual_pregnant) {
			titleView.setText(titles[5]);
			contentView.setText(descriptions[5]);
			imageView.setBackgroundResource(backgroundResIds[5]);
		}
	}

	public PopupWindow showPopup(View parent, int gravity,
								 PopupWindow.OnDismissListener listener) {

		// A fresh view and window are built on every call, and the popupWindow field is replaced,
		// so dismissPopup closes only the latest popup.
		popupView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_ovu_temperature, null);
		titleView = (TextView) popupView.findViewById(R.id.pop_title);
		contentView = (TextView) popupView.findViewById(R.id.pop_content);
		imageView = (ImageView) popupView.findViewById(R.id.pop_image);

		tabGroup = (RadioGroup) popupView
				.findViewById(R.id.radiogroup_ht_alys_tab);
		tabGroup.setOnCheckedChangeListener(this);
		pregnancyTabGroup = (RadioGroup) popupView
				.findViewById(R.id.radiogroup_ht_alys_tab_2);
		pregnancyTabGroup.setOnCheckedChangeListener(this);
		// 建立一个窗口
		popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(popupView);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.color.bg_transparent));
		// The window does not take focus.
		popupWindow.setFocusable(false);
		// 以弹出的动画方式
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_down_style);
		popupWindow.setOnDismissListener(listener);
		popupWindow.showAsDropDown(parent);
		// Each check fires onCheckedChanged, and the second one leaves index 4 showing; the branch
		// below then resets the content to the first entry of the visible group.
		tabGroup.check(R.id.radiobtn_pailuan);
		pregnancyTabGroup.check(R.id.radiobtn_normal_pregnant);
		if (CalendarController.getInstance().getModeManager().isPregnancyMode()){
			tabGroup.setVisibility(View.GONE);
			pregnancyTabGroup.setVisibility(View.VISIBLE);
			titleView.setText(titles[4]);
			contentView.setText(descriptions[4]);
			imageView.setBackgroundResource(backgroundResIds[4]);
		}else {
			tabGroup.setVisibility(View.VISIBLE);
			pregnancyTabGroup.setVisibility(View.GONE);
			titleView.setText(titles[0]);
			contentView.setText(descriptions[0]);
			imageView.setBackgroundResource(backgroundResIds[0]);
		}
		return popupWindow;

	}

	/**
	 * Callback carrying an integer part and a decimal part as strings, with a boolean result.
	 */
	public static interface OnPairSelectedListener {
		/**
		 * 当选择完毕时出发的事件
		 */
		public boolean onPairSelected(String intPart, String decimalPart);
	}


}
