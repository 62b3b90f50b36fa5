/*
 * Base fragment that is registered with the default EventBus from onAttach until onDestroy. Once
 * the host activity is created, it adds a key-top view over its content layout and applies skin
 * colours to the content, the title bar and its buttons. The same skin pass runs again on every
 * SkinUpdateEvent delivered on the main thread.
 */
package com.velnenex.period.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblatia.app.common.event.SkinUpdateEvent;
import com.oblatia.framework.base.TitleBarInterface;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.skin.attr.MutableAttr;
import com.oblatia.framework.ui.base.LinganFragment;
import com.oblatia.framework.ui.views.AKeyTopView;
import com.oblatia.framework.ui.webview.WebViewMessage;
import com.velnenex.period.base.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MenstrualBaseFragment extends LinganFragment {
	private AKeyTopView aKeyTopView;

	@Override
    protected int getLayoutId() {
	    return 0;
    }

	@Override
    protected void initViews(View rootView) {}
	
	@Override
    public void onAttach(Activity activity) {
	    super.onAttach(activity);
		// Paired with the unregister call in onDestroy, so the two onEventMainThread handlers
		// receive events only between attach and destroy.
		EventBus.getDefault().register(this);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // Runs here rather than in onCreate, because both steps need getActivity() for their
	    // contexts. The key-top view is added before the skin pass.
	    postAbTestData();
	    updateSkin();
    }
	
	/**
	 * Passes null where BaseActivity passes its message box. The empty host layout is added first,
	 * then the inflated view, both filling the content layout. Any failure is printed.
	 */
	private void postAbTestData(){
		try {
			RelativeLayout baseLayout = new RelativeLayout(
					getActivity().getApplicationContext());
			aKeyTopView = new AKeyTopView(
					getActivity().getApplicationContext(), baseLayout,null);
			View view = SkinHelper.getInstance(getActivity().getApplicationContext()).getLayoutInflater()
					.inflate(R.layout.layout_a_key_top, null);
			aKeyTopView.bindView(view);
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			getContentLayout().addView(baseLayout, layoutParams1);
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			getContentLayout().addView(view, layoutParams2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Null until onActivityCreated has run, or if building the view failed.
	 */
	public AKeyTopView getAKeyTopView() {
		return aKeyTopView;
	}
	
	public void onEventMainThread(SkinUpdateEvent event) {
		updateSkin();
	}
	
	@SuppressLint("ResourceAsColor")
    public void updateSkin() {
		try {
			SkinManager skin = SkinManager.getInstance();
			skin.apply(getContentLayout(), R.color.black_h);
			skin.apply(titleBar, R.drawable.new_apk_default_titlebar_bg);
			skin.apply(baseLayout, R.color.black_h);
			skin.apply(titleBar.getLeftIconButton(), R.color.black_h);
			skin.apply(titleBar.getTitleView(), R.color.white_a);
			skin.apply(titleBar.getRightIconButton(), R.color.white_a);
			skin.apply(titleBar.getRightTextView(),R.color.white_a);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public void onDestroy() {
	    super.onDestroy();
	    EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(WebViewMessage event) {
	}
	
	@Override
	public TitleBarInterface getTitleBar() {
		return titleBar;
	}

	/**
	 * Views made at run time follow the skin through the fragment's own skin helper.
	 */
	@Override
	public void addRuntimeView(View view, List<MutableAttr> attrs) {
		super.addRuntimeView(view, attrs);
	}

	@Override
	public MutableAttr createMutableAttr(String name, int resId) {
		// Goes through the host activity's SkinHelper, so the fragment must be attached when this
		// is called.
		return SkinHelper.getInstance(getActivity()).createMutableAttr(name, resId);
	}
}
