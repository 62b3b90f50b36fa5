/*
 * Base fragment that builds the same base layout as the activity base. A skin-aware inflater
 * creates the plain or 3D frame, the title bar is set up, and the subclass's content layout is
 * added below the header. onCreateView then calls onContentViewCreated and onInitView in that
 * order, so both see the title bar and the content. onAttach creates the config, and onResume
 * records this fragment as the current one for its host activity's class.
 */
package com.velnenex.period.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jakewharton.scalpel.ScalpelFrameLayout;
import com.oblatia.framework.base.FrameworkFragment;
import com.oblatia.framework.base.TitleBarInterface;
import com.oblatia.framework.config.AppConfig;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.skin.SkinAware;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.watcher.ActivityStackWatcher;
import com.oblatia.sdk.core.Logger2;

public abstract class LgFragment extends FrameworkFragment implements SkinAware {

	// 对应的布局缺省为head_common，若要替换布局，请在父类onCreate最后加入：setContentView(R.layout.xxxx)
	protected TitleBarCommon titleBar;
	protected AppConfig config;
	protected RelativeLayout parentView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs on attach, so config exists before onCreateView.
		initConfig();
	}

	@Override
	public void onResume() {
		getContext();
		String parantActivity = getActivity().getClass().getSimpleName();
		String currentFragment = getClass().getSimpleName();
		// Keyed by the activity's simple name, so the last resumed fragment overwrites the entry,
		// and two instances of one activity class share it.
		ActivityStackWatcher.fragmentMap.put(parantActivity, currentFragment);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		// The passed inflater is replaced by the skin inflater, and container is not used; the
		// root is inflated without a parent.
		inflater = SkinHelper.getInstance(getActivity()).getInflater();
		if (ConfigManager.getInstance(getActivity()).is3DLayoutEnabled()) {
			view = inflater.inflate(R.layout.base_layout_3d, null);
		} else {
			view = inflater.inflate(R.layout.base_layout, null);
		}
		initTitleBar(inflater, view);
		onContentViewCreated(view);
		onInitView(view);
		return view;
	}

	protected void onContentViewCreated(View view) {}

	protected int getTitleBarId() {
		return R.id.head_layout;
	}

	/**
	 * 初始化操作
	 */
	private void initTitleBar(LayoutInflater inflater, final View contentView) {
		titleBar = (TitleBarCommon) contentView.findViewById(R.id.head_layout);
		titleBar.setLayoutInflater(SkinHelper.getInstance(getActivity().getApplicationContext()).getInflater());
		titleBar.onInitLayout();
		// Same 3D long-press toggle as the activity base, except that the scalpel layout is looked
		// up inside this fragment's view.
		if (ConfigManager.getInstance(getActivity()).is3DLayoutEnabled()) {
			titleBar.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Logger2.log("3D显示", "触发3D显示开关");
					ScalpelFrameLayout sl = (ScalpelFrameLayout)contentView.findViewById(R.id.scalpel_layout);
					sl.setLayerInteractionEnabled(!sl.isLayerInteractionEnabled());
					sl.setDrawViews(true);
					sl.setDrawIds(true);
					return false;
				}
			});
		}
		parentView = (RelativeLayout) contentView.findViewById(R.id.base_layout);
		// A content id of zero or less means no content layout; the fragment keeps only the base
		// frame.
		if (getContentLayoutId() > 0) {
			// Inflated without a parent, so the MATCH_PARENT params below head_common_layout are
			// applied here.
			View childView = inflater.inflate(getContentLayoutId(), null);
			if (childView != null) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.BELOW, R.id.head_common_layout);
				parentView.addView(childView, params);
			}
		}
	}

	/**
	 * Null until onCreateView has run.
	 */
	protected ViewGroup getContentParent() {
		return parentView;
	}


	/**
	 * 初始化config
	 */
	protected void initConfig() {
		config = new AppConfig(8);
	}

	@Override
	public TitleBarInterface getTitleBar() {
		return titleBar;
	}

	/**
	 * 初始试图数据
	 *
	 * @param view
	 */
	protected abstract void onInitView(View view);

	/**
	 * 子类提供的内容布局id
	 */
	protected abstract int getContentLayoutId();

}
