/*
 * Tools screen fragment that loads tool groups over HTTP, flattens them into one list of typed
 * rows and shows them in a four-column grid. loadTools runs the request through DisposableManager;
 * the observer prepends a top row and hands the list to renderTools, or on error builds a top row
 * plus a reload row. renderTools refills the tools list the adapter holds, and its first run shows
 * a one-time guide overlay. Row types drive span size and clicks: type 0 jumps through
 * ToolJumpProtocal, type 3 reloads. onActivityCreated must run first, since it finds the views
 * loadTools and renderTools use.
 */
package com.velnenex.calendar.activity.tool;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.ToolListAdapter;
import com.velnenex.calendar.adapter.viewholder.RecyclerClickListener;
import com.velnenex.calendar.adapter.viewholder.ToolHolderFactory;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.model.ToolDataModel;
import com.velnenex.calendar.model.ToolModel;
import com.velnenex.calendar.procotol.ToolJumpProtocal;
import com.velnenex.calendar.view.GuideOverlay;
import com.velnenex.period.base.activity.MenstrualBaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PregnancyCalendarFragment extends MenstrualBaseFragment {
	public static final String TAG = "PregnancyCalendarFragment";
	public static final String PREGNANY_KEY = "pregnany_key";

	private View contentView;
	private RecyclerView recyclerView;
	private LoadingView loadingView;

	/**
	 * Passed to the adapter once; it is cleared and refilled in place so the adapter keeps reading
	 * the same list.
	 */
	private List<ToolModel> tools = new ArrayList<ToolModel>();
	private Activity activity;

	// =========== 引导相关 Start =========
	private static final String GUIDE_KEY = "key_guide";
	private static final String SHOW_VALUE = "show";
	/**
	 * True once the guide preference exists or markGuideShown has run.
	 */
	private boolean guideShown;
	private boolean guideSuppressed;

	// =========== 引导相关 End =========

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_pregnancy_calendar_layout;
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);

		this.contentView = view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		recyclerView = (RecyclerView) contentView.findViewById(R.id.id_pregnancy_rv);
		loadingView = (LoadingView) contentView.findViewById(R.id.id_loading_layout);
		loadingView.applyCode(111101);
		titleBar.setTitle("工具");
		titleBar.getLeftIconButton().setVisibility(View.GONE);
		// Only the presence of the key is checked, not its stored value.
		guideShown = PreferenceUtils.contains(activity, GUIDE_KEY);
		// This is fixed when the activity is created, so dismissGuide only acts when the guide
		// had not been shown before this point.
		guideSuppressed = guideShown;

		loadTools();
	}

	/**
	 * Returns true only if the overlay was showing and got dismissed here; when the guide had
	 * already been shown before this activity was created it returns false without touching the
	 * overlay.
	 */
	public boolean dismissGuide() {
		boolean dismissed = false;
		if (!guideSuppressed) {
			dismissed = GuideOverlay.getInstance(activity).isShowing();
			if (dismissed) {
				GuideOverlay.getInstance(activity).dismiss();

			}
		}
		return dismissed;
	}

	private ToolListAdapter toolAdapter;

	private void renderTools(List<ToolModel> list) {
		if (!tools.isEmpty()) {
			tools.clear();
		}
		tools.addAll(list);
		// The adapter, layout manager and click listener are set up on the first render only;
		// later renders reuse them and just notify the change.
		if (toolAdapter == null) {
			toolAdapter = new ToolListAdapter(tools);
			GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					int type = toolAdapter.getItemViewType(position);
					// Header, tab and empty rows span all four columns; every other row takes one
					// column, giving four tools per line.
					if (type == ToolHolderFactory.HEADER_LAYOUT || type == ToolHolderFactory.TAB_LAYOUT || type == ToolHolderFactory.EMPTY_LAYOUT) {
						return 4;
					} else {
						return 1;
					}
				}
			});
			recyclerView.setLayoutManager(gridLayoutManager);
			recyclerView.setAdapter(toolAdapter);

			RecyclerClickListener recyclerClickListener = new RecyclerClickListener(recyclerView);
			recyclerClickListener.setOnItemClickListener(new RecyclerClickListener.OnItemClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					if (v != null) {
						onToolClicked(position);
					}
				}
			});
			recyclerView.addOnItemTouchListener(recyclerClickListener);
		} else {
			toolAdapter.notifyDataSetChanged();
		}

		// Called after every render, but it only acts the first time.
		markGuideShown();
	}

	private void onToolClicked(int position) {
		// position indexes tools, which matches the adapter's rows because the adapter was given
		// this same list.
		ToolModel tool = tools.get(position);
		if (tool.getType() == 3)// 重新加载
		{
			loadTools();
		} else if (tool.getType() == 0)// 工具项，跳转
		{
			ProtocolInterpreter.getDefault().create(ToolJumpProtocal.class).doJump(activity, tool.getUri_type(),
					tool.getUri(), tool.getAttr_id(), tool.getAttr_text());
			// For new tools, new_time is saved under "tool_<id>" on the first click only; later
			// clicks keep the first saved value.
			if (tool.getIs_new().equals("true")) {
				String new_key = "tool_" + tool.getId();
				if (!PreferenceUtils.contains(activity, new_key)) {
					PreferenceUtils.save(new_key, tool.getNew_time(), activity);
				}
			}
			trackToolClick(tool);
		}
	}

	private void trackToolClick(ToolModel tool) {
		try {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("tools_id", tool.getTitle());
			data.put("pregnancy_mode", CalendarController.getInstance().getModeManager().getMode());
			data.put("position", "5");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载工具的数据源
	 */
	private void loadTools() {
		// Shows the same loading code 111101 that onActivityCreated sets; the observer callbacks
		// reset it to 0.
		loadingView.applyCode(111101);
		DisposableManager.subscribeWithCache(new SingleValueSource() {
			@Override
			protected Object startOnNext() {
				return fetchTools();
			}

			protected List<ToolModel> fetchTools() {
				List<ToolModel> nwTools = new ArrayList<ToolModel>();
				// Runs inside startOnNext; a null or failed result returns null, while an empty or
				// unparsable data array returns an empty list.
				HttpResult result = AnalysisController.getInstance().getAnalysisHttpManager().requestToolData();
				if (result != null && result.isSuccess()) {
					Logger2.e(TAG, "=== HttpResult === " + result.getResult());
					try {
						JSONObject jsonObject = new JSONObject(result.getResult().toString());
						String dataStr = jsonObject.optString("data");
						// fastjson parses the "data" string into groups, which buildToolItems
						// flattens into rows.
						List<ToolDataModel> dtModels = JSON.parseArray(dataStr, ToolDataModel.class);
						if (dtModels == null || dtModels.isEmpty()) {
							return nwTools;
						}
						nwTools.addAll(buildToolItems(dtModels));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					return null;

				}
				return nwTools;

			}
		}, new LoggingObserver(TAG, "doHttpRequest") {

			@Override
			public void onError(Throwable e) {
				Logger2.d(TAG, "== e === " + e.toString());
				loadingView.applyCode(0);
				// The reload row (type 3) lets a click call loadTools again through onToolClicked.
				List<ToolModel> nwTools = new ArrayList<ToolModel>();
				ToolModel model1 = new ToolModel();
				// 顶部项
				model1.setType(1);
				model1.setHideTopView(true);
				nwTools.add(0, model1);
				// 加载失败时的重新加载项
				ToolModel model2 = new ToolModel();
				model2.setType(3);
				nwTools.add(model2);
				renderTools(nwTools);
			}

			@Override
			public void onNext(Object o) {
				handleTools((List<ToolModel>) o);
			}

			public void handleTools(List<ToolModel> list) {
				loadingView.applyCode(0);
				// 顶部项
				ToolModel model1 = new ToolModel();
				model1.setType(1);
				// The top row goes in at index 0 of the received list itself, so that list is
				// changed before rendering.
				list.add(0, model1);
				renderTools(list);
			}

			@Override
			public void onComplete() {
				loadingView.applyCode(0);
			}

		});
	}

	private void markGuideShown() {
		// 引导只展示一次
		if (!guideShown) {
			GuideOverlay.getInstance(activity).show();
			PreferenceUtils.save(GUIDE_KEY, SHOW_VALUE, activity);
			guideShown = true;
		}
	}

	private List<ToolModel> buildToolItems(List<ToolDataModel> dtModels) {
		List<ToolModel> result = new ArrayList<ToolModel>();
		// Groups without items are skipped entirely, header included. Example: group A with 3
		// items and an empty group B produce 4 rows, A's header (type 2) then three tool rows
		// (type 0).
		for (ToolDataModel dtModel : dtModels) {
			List<ToolModel> items = dtModel.getItems();
			if (items == null || items.isEmpty()) {
				continue;
			}

			ToolModel headModel = new ToolModel();
			headModel.setType(2);
			headModel.setTitle(dtModel.getTitle());
			result.add(headModel);
			for (ToolModel model : items) {
				model.setType(0);
				result.add(model);
			}
		}

		return result;

	}

	@Override
	public void onDestroy() {
		// Removes the disposable kept under TAG, the name the observer is created with.
		DisposableManager.getInstance().removeDisposable(TAG);
		GuideOverlay.getInstance(null);
		super.onDestroy();

	}

}
