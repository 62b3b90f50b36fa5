/*
 * Base fragment mirroring LinganActivity. onCreateView either inflates base_layout with a title
 * bar and places the getLayoutId() layout below the header, or, in custom mode, inflates that
 * layout alone as inflatedView. The ViewHelper wallet follows the fragment lifecycle, including
 * onPostCreate once the host activity is created. For an optional UI A/B test set through
 * setAbTest, visible time is measured from resume, unhide or becoming the visible page, and posted
 * on pause, hide or leaving the page. onResume also records this fragment's class name for its
 * host activity's class in ActivityStackWatcher.
 */
package com.oblatia.framework.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.crsdk.wallet.library.core.BaseWallet;
import com.quavolix.crsdk.wallet.library.core.FragmentWallet;
import com.quavolix.crsdk.wallet.library.core.ViewHelper;
import com.quavolix.crsdk.wallet.library.core.Wallet;
import com.oblatia.app.common.abtest.ABTestManager2;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.app.common.abtest.bean.ABTestPostBean;
import com.oblatia.framework.base.FrameworkFragment;
import com.oblatia.framework.base.TitleBarInterface;
import com.oblatia.framework.config.AppConfig;
import com.oblatia.framework.skin.SkinAware;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.abtest.ABTestManager;
import com.oblatia.framework.ui.abtest.ui.UiABTest;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.watcher.ActivityStackWatcher;

import java.util.HashMap;

/**
 * 类名:LinganFragment
 * 描述：框架中Fragment的基类 大部分和LinganActivity保持一致。
 */
public abstract class LinganFragment<WalletType extends FragmentWallet> extends FrameworkFragment implements Wallet ,SkinAware {
	/** 显示自己的唯一名字 */
	public static boolean	showDebugName	= false;
	/** 显示自己的唯一名字 */
	private TextView		uiNameView;
	/** 程序的配置文件对象 */
	protected AppConfig		appConfig;
	/** 标题栏 */
	protected TitleBarCommon titleBar;
	/**
	 * Set only in the default mode; getContentLayout falls back to inflatedView when this is null.
	 */
	protected RelativeLayout baseLayout;

	/**
	 * Read in onCreateView, so it must be set before the view is created.
	 */
	private boolean customLayout;
	
	/**
     * 如果没有标题栏，走inflate(getLayoutId(),null)的方式
     */
    protected ViewGroup inflatedView;

    private ViewHelper<WalletType> viewHelper = new ViewHelper<WalletType>(this);

    private boolean hasAbTest = false;
    private boolean hasTimeKey = false;
    private ABTestBean.ABTestAlias abTestAlias = null;
    private UiABTest uiABTest;
    /**
     * Start of the current visible period, reset on resume, on unhide and on becoming the visible
     * page.
     */
    private long resumeTime = 0L;

	public boolean isCustomLayout() {
		return customLayout;
	}

	public void setCustomLayout(boolean customLayout) {
		this.customLayout = customLayout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// AppConfig is created on attach, so it exists before onCreate and onCreateView run.
		initConfig();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewHelper.onPostCreate();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        viewHelper.onSave(outState);
    }

    @Override
    public void onResume() {
        getContext();
        String group = getActivity().getClass().getSimpleName();
        String fragment = LinganFragment.this.getClass().getSimpleName();
        // getActivity() is non-null while resuming. The map keeps one fragment name per activity
        // class, so the last fragment resumed in an activity replaces earlier entries.
        ActivityStackWatcher.fragmentMap.put(group, fragment);
        super.onResume();
        viewHelper.onResume();

        resumeTime = System.currentTimeMillis();
    }

	@Override
	public void onPause() {
		super.onPause();
		viewHelper.onPause();
		// A hidden or paged-out fragment posted its time when it left the screen.
		if (!isHidden() && getUserVisibleHint()) {
			postAbTestData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		viewHelper.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		viewHelper.onDestroy();
	}
	
	@Override
    public BaseWallet<Fragment> getWallet() {
        return viewHelper.getWallet();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both branches use the skin-aware inflater rather than the one passed in and inflate with
		// no parent. The default branch calls onContentViewCreated before the wallet's initView
		// and the custom branch after it; initViews runs last in both.
		if (!isCustomLayout()) {
			long time = System.currentTimeMillis();
			LayoutInflater layoutInflater = SkinHelper.getInstance(getActivity()).getLayoutInflater();
			View view = layoutInflater.inflate(R.layout.base_layout, null);
			initTitleBar(layoutInflater, view);
			onContentViewCreated(view);
			viewHelper.initView(view);
			initViews(view);
			return view;
		} else {
            LayoutInflater layoutInflater = SkinHelper.getInstance(getActivity()).getLayoutInflater();
		    inflatedView = (ViewGroup) layoutInflater.inflate(getLayoutId(), null);
			viewHelper.initView(inflatedView);
			onContentViewCreated(inflatedView);
			initViews(inflatedView);
			return inflatedView;
		}
	}



	protected void onContentViewCreated(View view) {

	}

	protected int getTitleBarId() {
		return R.id.head_layout;
	}

	/**
	 * 初始化标题栏
	 *
	 * @param view
	 */
	private void initTitleBar(LayoutInflater layoutInflater, View view) {
	    // Requires the inflated view to contain head_layout. The debug name is aligned right; a
	    // child fragment's label gets a 100-pixel top margin and a different colour so it does not
	    // sit on its parent's.
	    titleBar = (TitleBarCommon) view.findViewById(R.id.head_layout);
        titleBar.setLayoutInflater(SkinHelper.getInstance(getActivity().getApplicationContext()).getLayoutInflater());
		titleBar.initViews();
		if (showDebugName) {
			try {
				uiNameView = (TextView) view.findViewById(R.id.ui_name);
				uiNameView.setText(getClass().getSimpleName());
				uiNameView.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) uiNameView.getLayoutParams();
				if (this.getParentFragment() == null) {
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					uiNameView.setBackgroundColor(this.getResources().getColor(R.color.colour_l));
				} else {
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params.topMargin = 100;
					uiNameView.setBackgroundColor(this.getResources().getColor(R.color.colour_n));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        baseLayout = (RelativeLayout) view.findViewById(R.id.base_layout);

        // A layout id of 0 or less adds no content, leaving only the header; otherwise the content
        // fills the layout below head_common_layout.
        if (getLayoutId() > 0) {
            View contentView = layoutInflater.inflate(getLayoutId(), null);
            if (contentView != null) {
                RelativeLayout.LayoutParams baseLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                baseLayoutParams.addRule(RelativeLayout.BELOW, R.id.head_common_layout);
                baseLayout.addView(contentView, baseLayoutParams);
            }
            // 保证显示名称在最上层
            if (uiNameView != null) {
                uiNameView.bringToFront();
            }
        }
    }

    protected ViewGroup getContentLayout() {
        // Returns the base layout in the default mode and the custom root otherwise; both are null
        // before onCreateView.
        return baseLayout == null ? inflatedView : baseLayout;
    }

	/**
	 * 子类继承实现该方法以取得Fragment的布局
	 *
	 * @return 该Fragment界面的layout id
	 */
	protected abstract int getLayoutId();

	/**
	 * 子类继承实现该方法初始化界面里 所有的View控件使用findViewById方法获得
	 * 
	 * @param view
	 *            该Fragment的根视图view
	 */
	protected abstract void initViews(View view);

	/**
	 * 初始化配置文件，子界面可覆写此方法
	 */
	protected void initConfig() {
		appConfig = new AppConfig(8);
	}

	@Override
	public TitleBarInterface getTitleBar() {
		return titleBar;
	}

	/**
	 * 设置UiABTest
	 * @param uiABTest
	 */
	protected void setAbTest(UiABTest uiABTest) {
		// getContext() is used for the alias lookup, so call this once attached; with a null test
		// or an empty exp_key nothing is ever posted.
		this.uiABTest = uiABTest;
		hasAbTest = this.uiABTest != null && !TextUtils.isEmpty(this.uiABTest.exp_key);
		hasTimeKey = this.uiABTest != null && !TextUtils.isEmpty(this.uiABTest.time_key);

		if (hasAbTest && this.uiABTest != null) {
		    abTestAlias = ABTestManager2.getAlias(getContext(), this.uiABTest.exp_key);
		}
	}

	private void postAbTestData() {
        // Builds the same record as the activity's, but the params start empty instead of from GA
        // extras. Example: resumed at 5000 ms and hidden at 7999 ms posts the value "2".
        if (hasAbTest) {
            ABTestPostBean postBean = new ABTestPostBean();
            postBean.experiment = abTestAlias;
            postBean.action = 2;
            postBean.name = hasTimeKey ? uiABTest.time_key : "time";
            postBean.value = "" + (System.currentTimeMillis() - resumeTime) / 1000;
            HashMap<String, Object> params = new HashMap<>();
            params.put("pageName", getClass().getSimpleName());
            if (uiABTest.params != null) {
                params.putAll(uiABTest.params);
            }
            params.remove("abtest");
            postBean.params = params;
            ABTestManager.getInstance(getContext()).postABTestData(postBean);
        }
    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Hiding closes the visible period and posts it; showing the fragment again restarts the
		// clock.
		if (hidden) {
			postAbTestData();
		} else {
			resumeTime = System.currentTimeMillis();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Reads the hint back after super stores it: becoming the visible page restarts the clock,
		// and leaving it posts the elapsed time.
		if (getUserVisibleHint()) {
			resumeTime = System.currentTimeMillis();
		} else {
			postAbTestData();
		}
	}
}
