/*
 * Colors or tints the status bar for an Activity, or for the content pane of a DrawerLayout,
 * depending on API level. In setColorWithAlpha from Lollipop up, the blended color is set on the
 * window directly. On KitKat, and in the ForKitKat and drawer methods on every level from KitKat
 * up, the window is made translucent and a StatusBarView of status-bar height is inserted or
 * recolored to paint the bar. setFitsContent or explicit top padding then keeps content from
 * sliding under it. Translucent variants add a black, partly transparent overlay view to
 * android.R.id.content. Below KitKat the public methods change nothing.
 */
package com.oblatia.framework.ui.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class StatusBarUtil {

	/**
	 * 默认透明度
	 */
	public static final int DEFAULT_ALPHA = 112;

	/**
	 * 设置状态栏颜色, 建议使用background最外层布局, 默认透明度为:112
	 *
	 * @param activity
	 *            需要设置的activity
	 * @param color
	 *            状态栏颜色值
	 */
	public static void setColor(Activity activity, int color) {

		setColorWithAlpha(activity, color, DEFAULT_ALPHA);
	}

	/**
	 * 添加颜色和透明度
	 */
	public static boolean setColorWithAlpha(Activity activity, int color, int alpha) {
		// Returns true once the color has been applied on Lollipop or KitKat. It returns false
		// below KitKat or when any step throws; the exception is printed and swallowed, so callers
		// only see the boolean.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// setStatusBarColor only takes effect while the window draws system bar
				// backgrounds and FLAG_TRANSLUCENT_STATUS is clear, hence both flag changes before
				// it.
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				// The window gets the darkened, fully opaque color from calculateAlphaColor, not a
				// see-through one.
				activity.getWindow().setStatusBarColor(calculateAlphaColor(color, alpha));
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
				int count = decorView.getChildCount();
				// The last decor child is checked so that repeated calls recolor the StatusBarView
				// added earlier instead of stacking a new one each time.
				if (count > 0 && decorView.getChildAt(count - 1) instanceof StatusBarView) {
					decorView.getChildAt(count - 1).setBackgroundColor(calculateAlphaColor(color, alpha));
				} else {
					StatusBarView statusBarView = createStatusBarViewWithAlpha(activity, color, alpha);
					decorView.addView(statusBarView);
				}
				// With the bar now translucent, the first content child must fit system windows,
				// or it would draw beneath the inserted view.
				setFitsContent(activity);

			} else {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 设置状态栏颜色，不叠加透明度
	 */
	public static void setColorOpaque(Activity activity, int color) {
		// Alpha 0 makes calculateAlphaColor's factor 1, so the color passes through unchanged
		// apart from its alpha byte being forced to 0xff.
		setColorWithAlpha(activity, color, 0);
	}

	public static void setColorForKitKat(Activity activity, int color) {
		// Unlike setColorWithAlpha, this takes the translucent-flag path on Lollipop and later
		// too, and paints the raw color with no darkening.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
			int count = decorView.getChildCount();
			if (count > 0 && decorView.getChildAt(count - 1) instanceof StatusBarView) {
				decorView.getChildAt(count - 1).setBackgroundColor(color);
			} else {
				StatusBarView statusBarView = createStatusBarView(activity, color);
				decorView.addView(statusBarView);
			}
			setFitsContent(activity);
		}
	}

	/**
	 * 设置半透明状态栏, 默认透明度为:112
	 * 
	 * @param activity
	 *            设置的activity
	 */
	public static void setTranslucent(Activity activity) {
		setTranslucentColor(activity, DEFAULT_ALPHA);
	}

	/**
	 * @param activity
	 *            设置的activity
	 * @param alpha
	 *            多少度
	 */
	public static void setTranslucentColor(Activity activity, int alpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 4.4以上使用setTransparentStatusBar设置透明栏顶
			setTranslucentKitKat(activity);
			// The overlay alpha sets how dark the black layer over the bar is: 0 leaves it clear
			// and 255 makes it solid black.
			applyContentOverlay(activity, alpha);
		}
	}

	public static void setTranslucentKitKat(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 设置透明栏顶
			setTransparentStatusBar(activity);
			// Fitting the content keeps it below the now transparent bar; unlike
			// setTranslucentColor, no overlay is added here.
			setFitsContent(activity);
		}
	}

	public static void setTranslucentFlag(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Only the translucent flag is set, on every level from KitKat up, with no color or
			// overlay view.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			setFitsContent(activity);
		}
	}

	/**
	 * 设置侧滑菜单抽屉颜色
	 * 
	 * @param activity
	 *            布局所在activity 4.4 以下为0.0 4.4 以上为着色 透明度112
	 */
	public static void setDrawerColor(Activity activity, DrawerLayout drawerLayout, int color) {
		setDrawerColorWithAlpha(activity, drawerLayout, color, DEFAULT_ALPHA);
	}

	public static void setDrawerColorOpaque(Activity activity, DrawerLayout drawerLayout, int color) {
		setDrawerColorWithAlpha(activity, drawerLayout, color, 0);
	}

	/**
	 * Expects the DrawerLayout's child 0 (content) and child 1 (menu) to be ViewGroups; the casts
	 * throw otherwise and nothing here catches them. The bar color comes from a StatusBarView
	 * placed as the content's first child, and alpha only drives the separate black overlay.
	 */
	public static void setDrawerColorWithAlpha(Activity activity, DrawerLayout drawerLayout, int color, int alpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				// Zero is fully transparent, so on Lollipop the inserted StatusBarView is what
				// shows as the bar color.
				activity.getWindow().setStatusBarColor(0);
			} else {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			//设置整个侧滑菜单布局
			ViewGroup mContentLayout = (ViewGroup) drawerLayout.getChildAt(0);
			// Index 0 is checked for a StatusBarView from an earlier call, so it is recolored
			// rather than inserted again.
			if (mContentLayout.getChildCount() > 0 && mContentLayout.getChildAt(0) instanceof StatusBarView) {
				mContentLayout.getChildAt(0).setBackgroundColor(color);
			} else {
				//增加占位statusbar, 使侧滑菜单不上移
				StatusBarView statusBarView = createStatusBarView(activity, color);
				mContentLayout.addView(statusBarView, 0);
			}
			//设置内容布局（除去侧滑菜单）
			if (!(mContentLayout instanceof LinearLayout) && mContentLayout.getChildAt(1) != null) {
				// After insertion the former first child sits at index 1 and is pushed down by the
				// bar height. A LinearLayout already stacks it below the StatusBarView, so in that
				// case it is left alone.
				mContentLayout.getChildAt(1).setPadding(0, getStatusBarHeight(activity), 0, 0);
			}
			//设置侧滑菜单
			ViewGroup mMenuLayout = (ViewGroup) drawerLayout.getChildAt(1);

			// Fit-system-windows is turned off on the drawer, the content and the menu, so none of
			// them adds inset padding on top of the manual offset above.
			drawerLayout.setFitsSystemWindows(false);
			mContentLayout.setFitsSystemWindows(false);
			mContentLayout.setClipToPadding(true);
			mMenuLayout.setFitsSystemWindows(false);
			applyContentOverlay(activity, alpha);
		}
	}

	/**
	 * 设置HeaderView for DrawerLayout
	 * 
	 * @param activity
	 *            布局所在activity
	 * @param color
	 *            状态栏颜色值
	 */
	public static void setDrawerColorForKitKat(Activity activity, DrawerLayout drawerLayout, int color) {
		// Same layout steps as setDrawerColorWithAlpha, but always through the translucent flag,
		// with the raw color and no overlay.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup mContentLayout = (ViewGroup) drawerLayout.getChildAt(0);
			if (mContentLayout.getChildCount() > 0 && mContentLayout.getChildAt(0) instanceof StatusBarView) {
				mContentLayout.getChildAt(0).setBackgroundColor(color);
			} else {
				StatusBarView statusBarView = createStatusBarView(activity, color);
				mContentLayout.addView(statusBarView, 0);
			}

			if (!(mContentLayout instanceof LinearLayout) && mContentLayout.getChildAt(1) != null) {
				mContentLayout.getChildAt(1).setPadding(0, getStatusBarHeight(activity), 0, 0);
			}

			ViewGroup mMenuLayout = (ViewGroup) drawerLayout.getChildAt(1);

			drawerLayout.setFitsSystemWindows(false);
			mContentLayout.setFitsSystemWindows(false);
			mContentLayout.setClipToPadding(true);
			mMenuLayout.setFitsSystemWindows(false);
		}
	}

	/**
	 * 设置滑出侧边栏背景
	 */
	public static void setDrawerTranslucent(Activity activity, DrawerLayout drawerLayout) {
		setDrawerTranslucentColor(activity, drawerLayout, DEFAULT_ALPHA);
	}

	/**
	 * The third argument is passed on as the overlay alpha; with DEFAULT_ALPHA from
	 * setDrawerTranslucent the overlay is Color.argb(112, 0, 0, 0), that is 0x70000000.
	 */
	public static void setDrawerTranslucentColor(Activity activity, DrawerLayout drawerLayout, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setDrawerTranslucentKitKat(activity, drawerLayout);
			applyContentOverlay(activity, color);
		}
	}

	public static void setDrawerTranslucentKitKat(Activity activity, DrawerLayout drawerLayout) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				activity.getWindow().setStatusBarColor(0);
			} else {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			// No StatusBarView is inserted here, so the content child at index 1 is padded as it
			// stands.
			ViewGroup mContentLayout = (ViewGroup) drawerLayout.getChildAt(0);
			if (!(mContentLayout instanceof LinearLayout) && mContentLayout.getChildAt(1) != null) {
				mContentLayout.getChildAt(1).setPadding(0, getStatusBarHeight(activity), 0, 0);
			}

			ViewGroup mMenuLayout = (ViewGroup) drawerLayout.getChildAt(1);

			drawerLayout.setFitsSystemWindows(false);
			mContentLayout.setFitsSystemWindows(false);
			mContentLayout.setClipToPadding(true);
			mMenuLayout.setFitsSystemWindows(false);
		}
	}

	public static void setDrawerTranslucentFlag(Activity activity, DrawerLayout drawerLayout) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			ViewGroup mContentLayout = (ViewGroup) drawerLayout.getChildAt(0);
			// Here only the content pane fits system windows, so the framework's inset padding
			// applies to it while the drawer and menu stay unpadded.
			mContentLayout.setFitsSystemWindows(true);
			mContentLayout.setClipToPadding(true);

			ViewGroup mMenuLayout = (ViewGroup) drawerLayout.getChildAt(1);

			mMenuLayout.setFitsSystemWindows(false);

			drawerLayout.setFitsSystemWindows(false);
		}
	}

	/**
	 * overlay
	 * 
	 * @param alpha
	 *            遮罩透明度
	 */
	private static void applyContentOverlay(Activity activity, int alpha) {
		// Any child at index 1 of android.R.id.content is taken to be the overlay from an earlier
		// call and recolored; otherwise a new one is appended after the layout at index 0.
		ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
		int count = contentView.getChildCount();
		if (count > 1) {
			contentView.getChildAt(1).setBackgroundColor(Color.argb(alpha, 0, 0, 0));
		} else {
			StatusBarView statusBarView = createColoredStatusBarView(activity, alpha);
			contentView.addView(statusBarView);
		}
	}

	private static StatusBarView createStatusBarView(Activity activity, int color) {
		StatusBarView statusBarView = new StatusBarView(activity);
		LinearLayout.LayoutParams params =

				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
		statusBarView.setLayoutParams(params);
		statusBarView.setBackgroundColor(color);
		return statusBarView;
	}

	private static StatusBarView createStatusBarViewWithAlpha(Activity activity, int color, int alpha) {
		StatusBarView statusBarView = new StatusBarView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
		statusBarView.setLayoutParams(params);
		statusBarView.setBackgroundColor(calculateAlphaColor(color, alpha));
		return statusBarView;
	}

	/**
	 * calculate StatusBarView RGB
	 *
	 * @return 返回新颜色
	 */
	private static int calculateAlphaColor(int color, int alpha) {
		// Factor a is the share of each channel that is kept. For white with alpha 112, a =
		// 143/255, so each channel becomes 143 (0x8f), giving 0xff8f8f8f; alpha 255 gives opaque
		// black.
		float a = 1 - alpha / 255f;
		int red = color >> 16 & 0xff;
		int green = color >> 8 & 0xff;
		int blue = color & 0xff;
		red = (int) (red * a + 0.5);
		green = (int) (green * a + 0.5);
		blue = (int) (blue * a + 0.5);
		// The source alpha byte is dropped, so the result is always fully opaque.
		return 0xff << 24 | (red << 16) | (green << 8) | blue;
	}

	/**
	 * 设置内容布局预留状态栏空间
	 */
	private static void setFitsContent(Activity activity) {
		ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
		// Assumes the first child of android.R.id.content is a ViewGroup; the cast throws
		// otherwise.
		ViewGroup content = (ViewGroup) contentView.getChildAt(0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Fitting system windows gives this layout top padding under the translucent bar, and
			// clipToPadding keeps its children out of that band.
			content.setFitsSystemWindows(true);
		}
		content.setClipToPadding(true);
	}

	/**
	 * 设置透明状态
	 * 
	 * @param activity
	 */
	@TargetApi(19)
	private static void setTransparentStatusBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On Lollipop and later the navigation bar is also made translucent, and the status
			// bar is drawn fully transparent rather than translucent.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	private static StatusBarView createColoredStatusBarView(Activity activity, int alpha) {
		StatusBarView statusBarView = new StatusBarView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
		statusBarView.setLayoutParams(params);
		statusBarView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
		return statusBarView;
	}

	/**
	 * get status bar height
	 */
	private static int getStatusBarHeight(Context context) {
		int result = 0;
		// The system dimen is used when found. Otherwise 25 dp is rounded up to pixels: density
		// 2.625 gives 65.625, which becomes 66.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		} else {
			result = (int) Math.ceil((25 * context.getResources().getDisplayMetrics().density));
		}
		return result;
	}

	/**
	 * 设置半透明状态栏，4.4 上叠加默认透明度的遮罩
	 * 
	 * @param activity
	 */
	private static void setStatusBarFlags(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// setFlags with the same value as its mask sets only the translucent bit; the default
			// overlay is added only below Lollipop.
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				applyContentOverlay(activity, DEFAULT_ALPHA);
			}
		}
	}
}
