/*
 * Base screen that installs a subclass layout, re-applies skin and night-mode resources, and
 * lazily adds two overlays to the parent view. The overlays are a floating message box and a
 * key-top view; the key-top view is handed the message box, so the box is always built first.
 * Night mode either adds a separate non-touchable mask window or dims the activity window itself,
 * depending on AppPackageChecker.isHostApp. updateSkin runs once in onCreate and again on each
 * SkinUpdateEvent. onDestroy detaches the mask window if it is still attached.
 */
package com.velnenex.period.base.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.app.common.event.SkinUpdateEvent;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.common.AppPackageChecker;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.ui.views.AKeyTopView;
import com.oblatia.framework.ui.webview.WebViewMessage;
import com.velnenex.period.base.LgActivity;
import com.velnenex.period.base.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础的Activity。
 */
public abstract class BaseActivity extends LgActivity {

	/**
	 * The id is passed straight to setContentView in onCreate, so subclasses must return a real
	 * layout resource.
	 */
	protected abstract int getLayoutId();
	
	private RelativeLayout msgBoxLayout;// 消息盒子布局
	private ImageView msgBoxIcon;// 消息盒子图标
	private TextView msgBoxCount;// 消息盒子数量
	private AKeyTopView aKeyTopView;
	private WindowManager windowManager;
	private View nightMask;
	private WindowManager.LayoutParams overlayParams;
    /**
     * When false, initSwipeBack takes its remove/restore branch even while night mode is on.
     */
    private boolean showNightMask=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView, because Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// Obtained before updateSkin, whose night-mask step adds and removes the mask through this
		// manager.
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (getParentView() != null) {
			getParentView().setBackgroundColor(getResources().getColor(R.color.white));
		}
		if (titleBar != null) {
			titleBar.getTitleView().setText("");
		}
		updateSkin();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if ("".contains("Test")) {
		}
		UmengAnalytics.endPage(getClass().getName());
		UmengAnalytics.pauseActivity(this);
	}

	/**
	 * Builds the message box at most once, guarding on msgBoxLayout being null and on a parent
	 * view existing. Until a parent view exists, every call does nothing. The box starts hidden,
	 * fills the parent and is anchored to the bottom right. Any exception is printed, leaving the
	 * fields null or partly set.
	 */
	private void fixOrientation() {
		try {
			if (msgBoxLayout == null && getParentView() != null) {
				RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_msg_box, null);
				msgBoxIcon = (ImageView) layout.findViewById(R.id.iv_box);
				msgBoxCount = (TextView) layout.findViewById(R.id.tv_box_count);
				msgBoxLayout = (RelativeLayout) layout.findViewById(R.id.rl_msg_box);
				msgBoxLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Map<String, String> extendParams = new HashMap<String, String>();
						extendParams.put("来源", "浮层按钮");
					}
				});
				msgBoxLayout.setVisibility(View.GONE);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
				getParentView().addView(layout, layoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * May return null when there is no parent view yet, since creation is lazy.
	 */
	public RelativeLayout getmMsgBoxRelativeLayout() {
		fixOrientation();
		return msgBoxLayout;
	}

	/**
	 * 显示消息盒子
	 */
	public void showMessageBox(int boxNumber) {
		// Zero or a negative count hides the box. A positive count shows it and passes the number
		// to the shared badge helper; for example, 3 shows the box with a badge of 3.
		fixOrientation();
		if (boxNumber <= 0) {
			hideMessageBox();
		} else if (msgBoxLayout != null) {
			msgBoxLayout.setVisibility(View.VISIBLE);
			ViewUtilController.getInstance().updateBadgeCountDefault(getApplicationContext(), msgBoxCount, boxNumber,
					0, 0);
		}
	}

	public void hideMessageBox() {
		if (msgBoxLayout != null) {
			msgBoxLayout.setVisibility(View.GONE);
		}
	}

	public AKeyTopView getAKeyTopView() {
		isTranslucentOrFloating();
		return aKeyTopView;
	}

	/**
	 * Builds the key-top view once per activity. The message box is created first so the key-top
	 * view can receive it. An empty host layout is then added, followed by the inflated view, both
	 * filling the parent; later children draw on top, so the inflated view sits above the host.
	 */
	private void isTranslucentOrFloating() {
		try {
			if (aKeyTopView == null && getParentView() != null) {
				fixOrientation();
				RelativeLayout baseLayout = new RelativeLayout(
						getApplicationContext());
				aKeyTopView = new AKeyTopView(
						getApplicationContext(), baseLayout,msgBoxLayout);
				View view = SkinHelper.getInstance(getApplicationContext()).getLayoutInflater()
						.inflate(R.layout.layout_a_key_top, null);
				aKeyTopView.bindView(view);
				RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				getParentView().addView(baseLayout, layoutParams1);
				RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				getParentView().addView(view, layoutParams2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overlay parameters are built once and reused. The window is full screen, and because it is
	 * neither touchable nor focusable, touches pass through to the activity. It uses a translucent
	 * pixel format and sits at the bottom with a y offset of 10.
	 */
	private void registerDilutions() {
		overlayParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						, PixelFormat.TRANSLUCENT);
		overlayParams.gravity = Gravity.BOTTOM;
		overlayParams.y = 10;

	}
	//设置是否显示夜间模式蒙版
	public void setShowNightMengban(boolean isShow){
        this.showNightMask=isShow;
    }
	/**
	 * 按夜间模式显示或移除蒙版
	 */
	private void initSwipeBack() {
		// The mask is inflated only once and reused on later night-mode passes. Any exception from
		// the window manager is printed and swallowed.
		try {
			if (AccountManager.getInstance().getIsNightMode(getApplicationContext())&&showNightMask) {
				if (overlayParams == null) {
					registerDilutions();
				}
				// Outside the host app the mask is its own window above the activity. Inside the
				// host app, the activity window is dimmed to half alpha instead.
				if (!AppPackageChecker.isHostApp()) {
					if (nightMask == null) {
						nightMask = SkinHelper.getInstance(getApplicationContext()).getLayoutInflater()
								.inflate(R.layout.layout_webview_mengban,
										null);
						nightMask.setBackgroundColor(getResources()
								.getColor(R.color.light_web_mengban));
					}
					windowManager.addView(nightMask, overlayParams);
				} else {
					backgroundAlpha(0.5f);
				}
			} else {
				if (!AppPackageChecker.isHostApp()) {
					if (nightMask != null) {
						windowManager.removeView(nightMask);
					}
				} else {
					backgroundAlpha(1.0f);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any value other than exactly 1 adds FLAG_DIM_BEHIND, and exactly 1 clears it. So 0.5f dims
	 * the window and 1.0f restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.alpha = bgAlpha;
		getWindow().setAttributes(layoutParams);
		if (bgAlpha != 1) {// 不是完全不透明时
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}
	

	/**
	 * The night-mask step always runs. The message-box icon, title bar, background and back button
	 * are only re-skinned when a title bar exists, and the icon only once the box has been built.
	 */
	public void updateSkin() {
		try {
			initSwipeBack();//夜间模式蒙版
			if(titleBar != null){
				if (msgBoxIcon != null) {
					SkinManager.getInstance().apply(msgBoxIcon, R.drawable.trans);//信息盒子图标
				}
				SkinManager.getInstance().apply(titleBar, R.drawable.new_apk_default_titlebar_bg);//标题栏背景
				SkinManager.getInstance().apply(parentView, R.color.white);//背景
				SkinManager.getInstance().apply(titleBar.getLeftIconButton(), R.drawable.nav_button_back);//返回按钮背景
				titleBar.getTitleView().setTextColor(
						getResources().getColor(R.color.black_48));//标题文字颜色
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		try {
			// Analytics run before super.onResume, and any failure is printed so it cannot stop
			// the resume.
			UmengAnalytics.startPage(getClassName());
			UmengAnalytics.resumeActivity(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
		if ("".contains("Test")) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if ("".contains("Test")) {
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 标题栏
	 */
	@Override
	public TitleBarCommon getTitleBar() {
		return titleBar;
	}

	/**
	 * 接受网页消息
	 */
	public void onEventMainThread(WebViewMessage event) {

	}
	
	/**
	 * Lets a skin change reach screens that are already open.
	 */
	public void onEventMainThread(SkinUpdateEvent event) {
		updateSkin();
	}

	@Override
	protected void onDestroy() {
		// Checks getParent so removal is only attempted while the mask is still attached. The
		// immediate variant removes it synchronously before the activity is torn down.
		if (nightMask != null && nightMask.getParent() != null) {
			windowManager.removeViewImmediate(nightMask);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears only the dim flag set by backgroundAlpha; the window alpha itself is left as it
		// was.
		if (AccountManager.getInstance().getIsNightMode(getApplicationContext())) {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}

	/**
	 * 得到本Activity类名
	 */
	public String getClassName() {
		return getClass().getName();
	}

	/**
	 * 设置标题
	 */
	public void setTitle(int id, String  text) {
		// A missing id or a view that is not a TextView is caught and printed instead of crashing.
		try {
			TextView tv = (TextView) findViewById(id);
			tv.setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置标题
	 */
	public void setTitle(int id, int text) {
		try {
			TextView tv = (TextView) findViewById(id);
			tv.setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setBitTitle(String bigTitle) {
		try {
			TextView tv = (TextView) findViewById(R.id.big_title_tv);//大标题
			tv.setText(bigTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public TextView getBitTitleTV() {
		return (TextView) findViewById(R.id.big_title_tv);
	}
	
	public void setParentVisibile(int visibile) {
		// Unlike the setters around it, there is no catch here, so this throws if big_title_root_v
		// is absent.
		findViewById(R.id.big_title_root_v).setVisibility(visibile);
	}
	
	public TextView getBitRightBtn() {
		return (TextView) findViewById(R.id.big_right_tv);
	}
	
	public void setBigRightBtn(String title, View.OnClickListener listener) {
		try {
			// The button is made visible before its text is set. A null listener keeps whatever
			// click listener was there before.
			findViewById(R.id.big_right_tv).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.big_right_tv)).setText(title);
			if(listener != null) {
				findViewById(R.id.big_right_tv).setOnClickListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
