/*
 * Provides a shared singleton of Android view helpers: it collapses long text behind an
 * expand/collapse toggle, drives a list footer through loading, complete and error states, sizes
 * and loads images into LoaderImageView views or LinearLayout containers, and renders numeric
 * red-dot badges. The footer helpers share the fields footerView, progressBar, loadMoreText and
 * bottomSpaceView. inflateFooter must run before showBottomSpace can use the spacer, and
 * resetFooter clears all four fields. Image sizing derives a width and height from dimensions
 * parsed out of the URL, clamps them, and passes the same numbers to ImageLoader as load options.
 * Badge methods pick a dot size and background from the count and may play a short fade-and-pop
 * animation.
 */
package com.oblatia.app.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.listener.ObjectCallback;
import com.oblatia.framework.ui.model.ItemMetrics;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * InflateParams is suppressed because footer layouts are inflated with a null parent.
 * UseSparseArrays is suppressed because measureChildren keys a HashMap by int.
 */
@SuppressLint({"InflateParams", "UseSparseArrays"})
public class ViewUtilController {

	// Created on first use by getInstance. It holds the footer and badge views, so those fields
	// are shared by every caller of the singleton.
	private static ViewUtilController instance;
	// Set by inflateFooter or inflateFooterLayout, cleared by resetFooter; updateFooter rebinds
	// progressBar and loadMoreText to whatever footer it is given.
	private View footerView;
	private ProgressBar progressBar; // 加载进度条
	private TextView loadMoreText;    // "正在加载…"
	// Cached only by hideBottomSpace, which inflateFooter calls; inflateFooterLayout does not set
	// it.
	private View bottomSpaceView;
	// Built once on the first showVerifiedBadge call and bound to the ImageView passed then; later
	// calls reuse this same badge.
	private BadgeImageView verifiedBadgeView;

	private final static String logTag = "ViewUtilController";

	// Creates the instance on the first call and returns that same instance on every later call.
	public static ViewUtilController getInstance() {
		if (instance == null) {
			instance = new ViewUtilController();
		}
		return instance;

	}

	/**
	 * 底下listview底部状态：加载中，完毕，错误，无状态
	 */
	public enum ListViewFooterState {
		/**
		 * NORMAL shows empty text with the spinner invisible, LOADING shows text plus the spinner,
		 * and COMPLETE and ERROR show text only.
		 */
		NORMAL, LOADING, COMPLETE, ERROR
	}


	// The toggle's click handler compares the toggle's current text with these two labels to pick
	// a direction, so changing a label also changes how the state is detected.
	private final static String expandLabel = "全文";
	private final static String collapseLabel = "收起";
	// Counts below this get the small round dot with a single digit; 10 and above switch to the
	// wider background.
	private final static int singleDigitLimit = 10;
	/**
	 * 折叠，最大显示行数
	 */
	private final static int maxCollapsedLines = 6;
	private final static int defaultMode = 1;
	private final static int defaultState = 1;


	/**
	 * @param tv
	 * @param toggleView
	 * @param content
	 * @param isFullChecked
	 * @param defaultImageWidht
	 * @param callback          展开/收起时回调
	 */
	public void setupExpandableText(final TextView tv, final TextView toggleView, String content,
	                                boolean isFullChecked, int defaultImageWidht,
	                                final ObjectCallback callback) {
		// Measures the content with the TextView's own paint, so wrapping follows the view's font
		// and size regardless of any max-lines limit already set on the view.
		try {
			final int max_line_count = maxCollapsedLines;// 最大显示的行数

			TextPaint tp = tv.getPaint();
			// The width argument decides where lines wrap, so it should be the text area's width
			// in pixels. A smaller value yields more lines and can show the toggle for text that
			// would fit.
			StaticLayout layout = new StaticLayout(content, tp, defaultImageWidht, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
			int lineCount = layout.getLineCount();

			Logger2.log("handleTextView:" + Integer.MAX_VALUE + ";all lines:" + lineCount);
			// Only text longer than six lines gets the toggle. For 8 lines with isFullChecked
			// false, 6 lines ending in an ellipsis show with the expand label; with isFullChecked
			// true, all 8 show with the collapse label.
			if (lineCount > max_line_count) {
				if (!isFullChecked) {
					// valueOf("END") resolves to TruncateAt.END.
					tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					tv.setMaxLines(max_line_count);
					toggleView.setVisibility(View.VISIBLE);
					toggleView.setText(expandLabel);
				} else {
					toggleView.setVisibility(View.VISIBLE);
					tv.setMaxLines(Integer.MAX_VALUE);
					toggleView.setText(collapseLabel);

					tv.setEllipsize(null);
				}
			} else {
				// Short text hides the toggle and resets both the line limit and the ellipsis, so
				// settings left on the same views by an earlier call do not carry over.
				toggleView.setVisibility(View.GONE);
				tv.setMaxLines(Integer.MAX_VALUE);
				tv.setEllipsize(null);
			}
			// The listener is attached even when the toggle is hidden. It reads the toggle's label
			// instead of a stored flag, so the expanded state lives only in that text.
			toggleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Equality on the displayed label decides the direction; any other text
						// makes the click do nothing.
						if (toggleView.getText().toString().equals(expandLabel)) {//要显示全文
							tv.setMaxLines(Integer.MAX_VALUE);
							tv.setEllipsize(null);
							toggleView.setText(collapseLabel);
							// The optional callback receives true after expanding and false after
							// collapsing.
							if (callback != null)
								callback.onResult(true);

						} else if (toggleView.getText().toString().equals(collapseLabel)) {
							// Collapsing re-applies both the six-line limit and the end ellipsis
							// that expanding removed.
							tv.setMaxLines(max_line_count);
							tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
							toggleView.setText(expandLabel);
							if (callback != null)
								callback.onResult(false);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			// A failure, for example from a null view, is printed and leaves the views in whatever
			// state they had reached.
			e.printStackTrace();
		}

	}


	// Counts lines with BufferedReader.readLine, so \n, \r and \r\n each end a line and a trailing
	// terminator adds no line: "a\nb\n" gives 2 and "" gives 0. content must be non-null; a null
	// throws NullPointerException out of this method.
	public int countLines(String content) {
		BufferedReader bufferedReader = null;
		try {
			// getBytes and InputStreamReader both use the platform default charset, so the
			// characters read back match the original string.
			ByteArrayInputStream is = new ByteArrayInputStream(content.getBytes());
			bufferedReader = new BufferedReader(new InputStreamReader(is));
			int lineCount = 0;
			while (bufferedReader.readLine() != null) {
				lineCount++;
			}
			try {
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
				// -1 signals a read or close failure, so callers must treat negative results as
				// unknown.
				return -1;
			}
			return lineCount;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the reader on every path; closing an already closed
			// BufferedReader has no effect.
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return -1;
	}

	// Records the top and height of each visible ListView row, keyed by its position relative to
	// the first visible item rather than by adapter position.
	public HashMap<Integer, ItemMetrics> measureChildren(int finalFirstVisibleItem,
	                                                     int finalVisibleItemCount,
	                                                     ListView listLoad) {
		HashMap<Integer, ItemMetrics> ruler = new HashMap<Integer, ItemMetrics>();
		try {
			ruler.clear();
			// With first 20 and count 3, indices 20 to 22 map to keys 0 to 2 and to child views 0
			// to 2, because getChildAt counts only the attached children.
			for (int index = finalFirstVisibleItem; index < finalFirstVisibleItem + finalVisibleItemCount; index++) {
				int realIndex = index - finalFirstVisibleItem;
				View itemV = listLoad.getChildAt(realIndex);
				// A missing child records top 0 and height 0 instead of being skipped, so each
				// index in the range still gets a key unless an exception stops the loop.
				int top = itemV != null ? itemV.getTop() : 0;
				int height = itemV != null ? itemV.getHeight() : 0;
				ItemMetrics item = new ItemMetrics();
				item.top = top;
				item.height = height;
				Logger2.log(logTag, "HomeActivity计算出索引为：" + realIndex + "-->top:" + top + "-->height:" + height);
				ruler.put(realIndex, item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If an exception interrupts the loop, the entries gathered so far are returned.
		return ruler;
	}


	/**
	 * Inflate listview底部"下拉加载"布局
	 *
	 * @param layoutInflater
	 * @return
	 */
	@Deprecated
	public View inflateFooter(LayoutInflater layoutInflater) {
		// Inflates the fixed footer layout without a parent and stores its progress bar and text
		// view in the shared fields, replacing any earlier footer.
		footerView = layoutInflater.inflate(R.layout.listfooter_more, null);
		progressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
		//Gone后才不会让advBottomView*之间有间距
		hideBottomSpace();
		return footerView;
	}

	// Finds the spacer in the current footerView and caches it for showBottomSpace. A footer
	// without that id leaves the field null, and the resulting exception is printed.
	private void hideBottomSpace() {
		try {
			bottomSpaceView = footerView.findViewById(R.id.viewBottomSpace);
			bottomSpaceView.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Uses the spacer cached by inflateFooter. If inflateFooter has not run since resetFooter, the
	// field is null and the call only prints the exception.
	public void showBottomSpace() {
		try {
			bottomSpaceView.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflate listview底部"下拉加载"布局
	 *
	 * @param layoutInflater
	 * @return
	 */
	public View inflateFooterLayout(LayoutInflater layoutInflater, int resourceId) {
		// Works like inflateFooter with a caller-chosen layout and leaves the bottom spacer
		// untouched. The layout needs the load_more and pull_to_refresh_progress ids for
		// updateFooter to work. On inflation failure it returns whatever footerView held before,
		// which may be null.
		try {
			footerView = layoutInflater.inflate(resourceId, null);
			progressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
			loadMoreText = (TextView) footerView.findViewById(R.id.load_more);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return footerView;
	}

	public void hideView(View view) {
		if (view != null)
			view.setVisibility(View.GONE);
	}

	// Clears every footer field held by the singleton. After this, showBottomSpace can do nothing
	// useful until inflateFooter runs again.
	public void resetFooter() {
		footerView = null;
		progressBar = null;
		loadMoreText = null;
		bottomSpaceView = null;
	}

	/**
	 * 更新底部"下拉加载"布局状态，并指定文案内容
	 *
	 * @param footerView
	 * @param state
	 * @param label
	 */
	public void updateFooter(View footerView, ListViewFooterState state, String label) {
		// Works on the footer passed in rather than the cached field of the same name, but it
		// still overwrites the cached progressBar and loadMoreText with this footer's views.
		if (footerView != null) {
			try {
				loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
				progressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
				// The footer and its text are made visible for every state, including NORMAL,
				// which just shows empty text.
				footerView.setVisibility(View.VISIBLE);
				loadMoreText.setVisibility(View.VISIBLE);
				if (state == ListViewFooterState.NORMAL) {
					loadMoreText.setText("");
					// INVISIBLE keeps the spinner's slot in the layout, unlike GONE.
					progressBar.setVisibility(View.INVISIBLE);
				} else if (state == ListViewFooterState.LOADING) {
					// An empty label falls back to the default loading text; any non-empty label
					// replaces it. COMPLETE and ERROR follow the same rule with their own
					// defaults.
					if (StringUtils.isEmpty(label)) {
						loadMoreText.setText("正在加载更多...");
					} else {
						loadMoreText.setText(label);
					}
					progressBar.setVisibility(View.VISIBLE);
				} else if (state == ListViewFooterState.COMPLETE) {
					if (StringUtils.isEmpty(label)) {
						loadMoreText.setText("没有更多数据啦~");
					} else {
						loadMoreText.setText(label);
					}
					progressBar.setVisibility(View.INVISIBLE);
				} else if (state == ListViewFooterState.ERROR) {
					if (StringUtils.isEmpty(label)) {
						loadMoreText.setText("加载失败！");
					} else {
						loadMoreText.setText(label);
					}
					progressBar.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	// Mode 1 sizes the image to defaultImageWidht wide with a fixed 1.53 width-to-height ratio.
	// Any other mode defers to displayImageAdaptive, and mode 5 asks it for rounded corners. This
	// parameter hides the class constant of the same name.
	public void displayImage(Context mContext, LoaderImageView img, int defaultMode,
	                         String imgUrl, int defaultImageWidht, boolean fullWidth,
	                         View.OnClickListener imgClickListener, View.OnLongClickListener imageLongClickListener) {
		if (defaultMode != 1) {
			displayImageAdaptive(mContext, img, imgUrl, defaultImageWidht, fullWidth, imgClickListener, imageLongClickListener, defaultMode == 5);
		} else {
			try {
				if (StringUtils.isEmpty(imgUrl)) {
					img.setVisibility(View.GONE);
				} else {

					int defaultImageHeight = 0;
					LinearLayout.LayoutParams defaultImgParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					defaultImgParam.width = defaultImageWidht;
					// Height is the width divided by 1.53 and truncated, so a 720 px width gives
					// 470 px.
					defaultImgParam.height = (int) (defaultImgParam.width / 1.53);
					img.setLayoutParams(defaultImgParam);
					img.setVisibility(View.VISIBLE);
					int width = defaultImgParam.width;
					int height = defaultImgParam.height;


					// The width and height set on the layout params are the same ones passed to
					// the loader options.
					displayImageSized(mContext, img, imgUrl, defaultImageHeight,
							width, height, imgClickListener, imageLongClickListener);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	// Loads the URL into img with the given size and a black_f placeholder and background.
	// Listeners are attached only when non-null, so passing null keeps any listener already set on
	// the view.
	public void displayImageSized(Context mContext, LoaderImageView img, String imgUrl,
	                              int defaultImageHeight, int width, int height,
	                              final View.OnClickListener imgClickListener,
	                              final View.OnLongClickListener imageLongClickListener
	) {
		ImageLoadParams options = new ImageLoadParams();
		// These fields are given color resource ids, not ARGB color values.
		options.placeholderColor = R.color.black_f;
		options.backgroundColor = R.color.black_f;
		options.width = width;
		options.height = height;

		ImageLoader.getInstance().displayImageInto(mContext, img, imgUrl, options, null);

		if (imgClickListener != null)
			img.setOnClickListener(imgClickListener);

		if (imageLongClickListener != null)
			img.setOnLongClickListener(imageLongClickListener);
	}

	// Sizes the view from the dimensions encoded in the URL when UrlUtil parses exactly two of
	// them. Otherwise it keeps fill-parent params and a minimum height taken from a placeholder
	// drawable.
	public void displayImageAdaptive(Context mContext, LoaderImageView img, String imgUrl,
	                                 int defaultImageWidht, boolean fullWidth,
	                                 final View.OnClickListener imgClickListener,
	                                 final View.OnLongClickListener imageLongClickListener, boolean rounded) {
		try {
			if (StringUtils.isEmpty(imgUrl)) {
				img.setVisibility(View.GONE);

			} else {
				int defaultImageHeight = 0;
				LinearLayout.LayoutParams defaultImgParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

				int[] imageWH = UrlUtil.parseSizeFromUrl(imgUrl);
				if (imageWH != null && imageWH.length == 2) {
					defaultImgParam = computeLayoutParams(mContext, imgUrl, defaultImageWidht, imageWH, fullWidth);
					defaultImageHeight = imageWH[1];

				} else {
					// Without parsed dimensions the params stay FILL_PARENT, which is -1, in both
					// directions, so the loader options below receive -1 as width and height.
					img.setMinimumHeight(UrlUtil.getResourceHeight(mContext.getApplicationContext(), R.drawable.apk_quavolix_four));

				}
				img.setLayoutParams(defaultImgParam);
				img.setVisibility(View.VISIBLE);
				int width = defaultImgParam.width;
				int height = defaultImgParam.height;
				// Rounded mode calls preloadImage with a 2 dp corner radius converted to pixels;
				// otherwise the load goes through displayImageSized without the rounding options.
				if (rounded) {

					int roundDip = DeviceUtils.dpToPx(mContext, 2.0F);
					ImageLoadParams options = new ImageLoadParams();
					options.width = width;
					options.height = height;
					options.roundedCorners = true;
					options.cornerRadius = roundDip;
					options.placeholderColor = R.color.black_f;

					ImageLoader.getInstance().preloadImage(mContext, img, imgUrl, options, null);

					if (imgClickListener != null)
						img.setOnClickListener(imgClickListener);

					if (imageLongClickListener != null)
						img.setOnLongClickListener(imageLongClickListener);
				} else {
					displayImageSized(mContext, img, imgUrl, defaultImageHeight,
							width, height, imgClickListener, imageLongClickListener);

				}


			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Scales the URL's dimensions to fit defaultImageWidht on the longer side, or stretches them
	// to that width when fullWidth is set, then applies the clamps below. The sizing blocks in
	// addImageToLayout, appendImageToLayout and addImageWithColor repeat these steps.
	public LinearLayout.LayoutParams computeLayoutParams(Context mContext, String imgUrl, int defaultImageWidht, int[] imageWH, boolean fullWidth) {
		LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		//imageWH[0]是width,imageWH[1]是height
		int imgW = imageWH[0];
		int imgH = imageWH[1];
		if (!fullWidth) {
			// In fit mode an image is scaled only when either side exceeds defaultImageWidht, so
			// smaller images keep their own size. With a 600 limit, 1200x800 becomes 600x400 and
			// 300x900 becomes 200x600.
			if (imgW > defaultImageWidht || imgH > defaultImageWidht) { //一边超过就等比例缩放

				if (imgW >= imgH) { //以宽为基准
					imgParam.width = defaultImageWidht;
					imgParam.height = defaultImageWidht * imgH / imgW; //等比例缩放
				} else { //以高为基准
					imgParam.height = defaultImageWidht;
					imgParam.width = defaultImageWidht * imgW / imgH; //等比例缩放
				}

			} else {
				imgParam.width = imgW;
				imgParam.height = imgH;
			}

		} else {
			// Full-width mode always uses defaultImageWidht and scales the height, which enlarges
			// small images too: 300x200 at 720 gives 720x480. imgW must be non-zero here.
			imgParam.width = defaultImageWidht;
			imgParam.height = defaultImageWidht * imgH / imgW;
		}

		// The clamps run in this order: results wider than 2500 px get a height of at least three
		// quarters of defaultImageWidht, width is floored at 50, originals taller than 2500 px get
		// a width of at least three quarters of defaultImageWidht, and height is floored at 50. In
		// fit mode at 600, a 100x5000 image becomes 450x600 instead of 12x600.
		if (imgParam.width > 2500 && imgParam.height < defaultImageWidht * 3 / 4) {
			imgParam.height = defaultImageWidht * 3 / 4;
		}
		if (imgParam.width < 50) {
			imgParam.width = 50;
		}

		if (imgH > 2500 && imgParam.width < defaultImageWidht * 3 / 4) {
			imgParam.width = defaultImageWidht * 3 / 4;
		}
		if (imgParam.height < 50) {
			imgParam.height = 50;
		}
		return imgParam;
	}

	// Replaces the container's contents with one new LoaderImageView sized by the rules in
	// computeLayoutParams and loads the URL into it. A long-picture badge is added when the parsed
	// height is more than three times the width. An empty URL hides the whole container instead.
	public void addImageToLayout(Context mContext, LinearLayout linearLayout, String imgUrl,
	                             int defaultImageWidht, boolean fullWidth,
	                             final View.OnClickListener imgClickListener,
	                             final View.OnLongClickListener imageLongClickListener) {
		try {
			if (StringUtils.isEmpty(imgUrl)) {
				linearLayout.setVisibility(View.GONE);
			} else {
				// Clearing the container before adding means repeated calls on the same container
				// do not stack images.
				linearLayout.removeAllViews();
				linearLayout.setVisibility(View.VISIBLE);

				LoaderImageView img = new LoaderImageView(mContext);
				LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				int[] imageWH = UrlUtil.parseSizeFromUrl(imgUrl);
				if (imageWH != null && imageWH.length == 2) {
					//imageWH[0]是width,imageWH[1]是height
					Logger2.log("获取图片宽高为：" + imageWH[0] + "<-->" + imageWH[1] + "   defaultImageWidht: " + defaultImageWidht);
					int imgW = imageWH[0];
					int imgH = imageWH[1];
					if (!fullWidth) {
						if (imgW > defaultImageWidht || imgH > defaultImageWidht) { //一边超过就等比例缩放

							if (imgW >= imgH) { //以宽为基准
								imgParam.width = defaultImageWidht;
								imgParam.height = defaultImageWidht * imgH / imgW; //等比例缩放
							} else { //以高为基准
								imgParam.height = defaultImageWidht;
								imgParam.width = defaultImageWidht * imgW / imgH; //等比例缩放
							}

						} else {
							imgParam.width = imgW;
							imgParam.height = imgH;
						}

					} else {
						imgParam.width = defaultImageWidht;
						imgParam.height = defaultImageWidht * imgH / imgW;
					}

					if (imgParam.width > 2500 && imgParam.height < defaultImageWidht * 3 / 4) {
						imgParam.height = defaultImageWidht * 3 / 4;
					}
					if (imgParam.width < 50) {
						imgParam.width = 50;
					}

					if (imgH > 2500 && imgParam.width < defaultImageWidht * 3 / 4) {
						imgParam.width = defaultImageWidht * 3 / 4;
					}
					if (imgParam.height < 50) {
						imgParam.height = 50;
					}

				} else {
					img.setMinimumHeight(UrlUtil.getResourceHeight(mContext.getApplicationContext(), R.drawable.apk_quavolix_four));
				}

				linearLayout.addView(img, imgParam);
				if (!StringUtils.isEmpty(imgUrl)) {

					ImageLoadParams options = new ImageLoadParams();
					options.width = imgParam.width;
					options.height = imgParam.height;
					options.placeholderColor = R.color.black_f;

					ImageLoader.getInstance().displayImageInto(mContext, img, imgUrl, options, null);
				}
				// isLongPicture checks the array's length and requires both sides to be positive,
				// so a short array or zero sizes skip the badge.
				if (imageWH != null && imageWH.length > 1 && isLongPicture(imageWH)) { //超长图片，显示角标
					BadgeImageView longPicBadge = new BadgeImageView(mContext, img);
					// Each image gets its own new badge, unlike the single cached verified badge.
					longPicBadge.setBadgePosition(4);
					longPicBadge.setImageResource(R.drawable.apk_longpic); //设置ImageResource角标
					longPicBadge.show();
				}
				if (imgClickListener != null)
					img.setOnClickListener(imgClickListener);

				if (imageLongClickListener != null)
					img.setOnLongClickListener(imageLongClickListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// True only when both sides are positive and height divided by width exceeds 3 in float math:
	// 300x901 counts as long, 300x900 does not.
	public static boolean isLongPicture(int[] imageWH) {
		if (imageWH != null && imageWH.length > 1 && imageWH[0] > 0 && imageWH[1] > 0) {
			float ratio = imageWH[1] * 1.0f / imageWH[0];
			if (ratio > 3) {
				return true;
			}
		}
		return false;
	}

	// Works like addImageToLayout, except that it never adds the long-picture badge.
	public void appendImageToLayout(Context mContext, LinearLayout linearLayout, String imgUrl,
	                                int defaultImageWidht, boolean fullWidth,
	                                final View.OnClickListener imgClickListener, final View.OnLongClickListener imageLongClickListener) {
		try {
			if (StringUtils.isEmpty(imgUrl)) {
				linearLayout.setVisibility(View.GONE);
			} else {
				linearLayout.removeAllViews();
				linearLayout.setVisibility(View.VISIBLE);

				LoaderImageView img = new LoaderImageView(mContext);
				LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				int[] imageWH = UrlUtil.parseSizeFromUrl(imgUrl);
				if (imageWH != null && imageWH.length == 2) {
					//imageWH[0]是width,imageWH[1]是height
					Logger2.log("获取图片宽高为：" + imageWH[0] + "<-->" + imageWH[1] + "   defaultImageWidht: " + defaultImageWidht);
					int imgW = imageWH[0];
					int imgH = imageWH[1];
					if (!fullWidth) {
						if (imgW > defaultImageWidht || imgH > defaultImageWidht) { //一边超过就等比例缩放

							if (imgW >= imgH) { //以宽为基准
								imgParam.width = defaultImageWidht;
								imgParam.height = defaultImageWidht * imgH / imgW; //等比例缩放
							} else { //以高为基准
								imgParam.height = defaultImageWidht;
								imgParam.width = defaultImageWidht * imgW / imgH; //等比例缩放
							}

						} else {
							imgParam.width = imgW;
							imgParam.height = imgH;
						}

					} else {
						imgParam.width = defaultImageWidht;
						imgParam.height = defaultImageWidht * imgH / imgW;
					}

					if (imgParam.width > 2500 && imgParam.height < defaultImageWidht * 3 / 4) {
						imgParam.height = defaultImageWidht * 3 / 4;
					}
					if (imgParam.width < 50) {
						imgParam.width = 50;
					}

					if (imgH > 2500 && imgParam.width < defaultImageWidht * 3 / 4) {
						imgParam.width = defaultImageWidht * 3 / 4;
					}
					if (imgParam.height < 50) {
						imgParam.height = 50;
					}

				} else {
					img.setMinimumHeight(UrlUtil.getResourceHeight(mContext.getApplicationContext(), R.drawable.apk_quavolix_four));
				}

				linearLayout.addView(img, imgParam);

				ImageLoadParams options = new ImageLoadParams();
				options.width = imgParam.width;
				options.height = imgParam.height;
				options.placeholderColor = R.color.black_f;

				ImageLoader.getInstance().displayImageInto(mContext, img, imgUrl, options, null);

				if (imgClickListener != null)
					img.setOnClickListener(imgClickListener);

				if (imageLongClickListener != null)
					img.setOnLongClickListener(imageLongClickListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Delegates to addImageWithColor with black_f as the placeholder color.
	public void addImageWithCallback(Context mContext, LinearLayout linearLayout, String imgUrl,
	                                 int defaultImageWidht, boolean fullWidth,
	                                 final View.OnClickListener imgClickListener, final View.OnLongClickListener imageLongClickListener,
	                                 final com.oblatia.sdk.common.image.loader.ImageLoader.Callback2 callback) {
		addImageWithColor(mContext, linearLayout, imgUrl, defaultImageWidht, R.color.black_f, fullWidth, imgClickListener, imageLongClickListener, callback);
	}

	// Works like addImageToLayout but loads through preloadImage with rounded corners, a
	// caller-chosen placeholder color and the caller's callback. Unlike the other add methods, an
	// empty URL leaves the container untouched rather than hiding it.
	public void addImageWithColor(Context mContext, LinearLayout linearLayout, String imgUrl,
	                              int defaultImageWidht, int colorId, boolean fullWidth,
	                              final View.OnClickListener imgClickListener, final View.OnLongClickListener imageLongClickListener,
	                              final com.oblatia.sdk.common.image.loader.ImageLoader.Callback2 callback) {
		try {
			if (!StringUtils.isEmpty(imgUrl)) {

					linearLayout.removeAllViews();
					linearLayout.setVisibility(View.VISIBLE);
					LoaderImageView img = new LoaderImageView(mContext);
					// Passed to cornerRadius as 8 without dpToPx, unlike the 2 dp radius in
					// displayImageAdaptive.
					int radius = 8;
					int[] imageWH;
					LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					// URLs containing these two hosts are parsed with parseSizeListFromName first.
					// If that returns null, the standard parser is tried next.
					if (imgUrl.contains("dn-chunyu.qbox.me") || imgUrl.contains("www.chunyuyisheng.com/")) {
						imageWH = UrlUtil.parseSizeListFromName(imgUrl);

					} else {
						imageWH = UrlUtil.parseSizeFromUrl(imgUrl);
					}
					if (imageWH == null) {
						imageWH = UrlUtil.parseSizeFromUrl(imgUrl);
					}

					// Each sizing step here matches computeLayoutParams.
					if (imageWH != null && imageWH.length == 2) {
						//imageWH[0]是width,imageWH[1]是height
						Logger2.log("获取图片宽高为：" + imageWH[0] + "<-->" + imageWH[1] + "   defaultImageWidht: " + defaultImageWidht);
						int imgW = imageWH[0];
						int imgH = imageWH[1];
						if (!fullWidth) {
							if (imgW > defaultImageWidht || imgH > defaultImageWidht) { //一边超过就等比例缩放

								if (imgW >= imgH) { //以宽为基准
									imgParam.width = defaultImageWidht;
									imgParam.height = defaultImageWidht * imgH / imgW; //等比例缩放
								} else { //以高为基准
									imgParam.height = defaultImageWidht;
									imgParam.width = defaultImageWidht * imgW / imgH; //等比例缩放
								}

							} else {
								imgParam.width = imgW;
								imgParam.height = imgH;
							}

						} else {
							imgParam.width = defaultImageWidht;
							imgParam.height = defaultImageWidht * imgH / imgW;
						}

						if (imgParam.width > 2500 && imgParam.height < defaultImageWidht * 3 / 4) {
							imgParam.height = defaultImageWidht * 3 / 4;
						}
						if (imgParam.width < 50) {
							imgParam.width = 50;
						}

						if (imgH > 2500 && imgParam.width < defaultImageWidht * 3 / 4) {
							imgParam.width = defaultImageWidht * 3 / 4;
						}
						if (imgParam.height < 50) {
							imgParam.height = 50;
						}

					} else {
						img.setMinimumHeight(UrlUtil.getResourceHeight(mContext.getApplicationContext(), R.drawable.apk_quavolix_four));
					}

					linearLayout.addView(img, imgParam);

					ImageLoadParams displayOptions = new ImageLoadParams();
					displayOptions.width = imgParam.width;
					displayOptions.height = imgParam.height;

					displayOptions.roundedCorners = true;
					displayOptions.cornerRadius = radius;
					displayOptions.placeholderColor = colorId;
					// The callback is handed to the loader unchanged. When no size was parsed, the
					// request carries FILL_PARENT, which is -1, as both width and height.
					ImageLoader.getInstance().preloadImage(mContext, img, imgUrl, displayOptions, callback);

					if (imgClickListener != null)
						img.setOnClickListener(imgClickListener);

					if (imageLongClickListener != null)
						img.setOnLongClickListener(imageLongClickListener);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Sizes the dot to 14 dp square, applies a skinned background and shows the view, then
	// requests layout so the edited params take effect. The view's layout params must be
	// RelativeLayout params; otherwise the cast throws, and this method does not catch it.
	public void showReddot(Context mContext, TextView dotView, int resourceBackground) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotView.getLayoutParams();
		params.width = DeviceUtils.dpToPx(mContext, 14.0F);
		params.height = DeviceUtils.dpToPx(mContext, 14.0F);

		// A positive id selects the caller's background; 0 or less picks the default dot drawable,
		// which updateWideBadgeCount relies on by passing 0.
		if (resourceBackground > 0) {
			SkinManager.getInstance().setDrawableBackground((View) dotView, resourceBackground);
		} else {
			SkinManager.getInstance().setDrawableBackground((View) dotView, R.drawable.apk_all_newsbg);
		}
		dotView.setVisibility(View.VISIBLE);
		dotView.requestLayout();
	}


	// Makes a 9 dp dot with its text cleared, so no number shows. It does not change visibility,
	// so the caller must make the view visible.
	public void showSmallDot(Context mContext, TextView dotView, int resourceBackground) {
		try {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotView.getLayoutParams();
			params.width = DeviceUtils.dpToPx(mContext, 9.0F);
			params.height = DeviceUtils.dpToPx(mContext, 9.0F);
			//去掉数字
			dotView.setText("");
			if (resourceBackground > 0) {
				SkinManager.getInstance().setDrawableBackground((View) dotView, resourceBackground);
			} else {
				SkinManager.getInstance().setDrawableBackground((View) dotView, R.drawable.apk_all_newsbg);
			}
			dotView.requestLayout();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Fades the view in while scaling it up past full size and back. Calling setDuration(300) on
	// the set applies to every child, so the scale-up runs the full 300 ms and the scale-down,
	// offset by 150 ms, runs from 150 to 450 ms. Passing true to AnimationSet makes all three
	// share one interpolator.
	private void animateBadge(TextView animView) {
		try {
			AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);

			fadeIn.setDuration(300L);

			// Scale factors are relative to the view's own size with a 0.5 and 0.5 pivot, so the
			// badge grows from its center.
			ScaleAnimation scaleUp = new ScaleAnimation(0.0f, 1.05f, 0.0f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleUp.setDuration(300L / 2L);

			ScaleAnimation scaleDown = new ScaleAnimation(1.05f, 1.0f, 1.05f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleDown.setStartOffset(300L / 2L);

			AnimationSet animSet = new AnimationSet(true);
			animSet.addAnimation(fadeIn);
			animSet.addAnimation(scaleUp);
			animSet.addAnimation(scaleDown);
			animSet.setDuration(300L);
			animView.startAnimation(animSet);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用来更新红点的数据，指定小红点背景资源和大红点背景资源
	 *
	 * @param mContext
	 * @param dotView
	 * @param smallBackgroundResource
	 * @param bigBackgroundResource
	 */
	public void updateBadgeCount(Context mContext, TextView dotView, int count, int smallBackgroundResource ,int bigBackgroundResource ,boolean showAnim) {
		// A count of 0 or less hides the dot and returns. Counts 1 to 9 use showReddot with the
		// small background and the digit; 10 to 99 use the big background at 17x13 dp; 100 and
		// above show "99+" at 19x13 dp.
		try {
			if (count <= 0) {
				dotView.setVisibility(View.GONE);
				return;
			} else {
				dotView.setVisibility(View.VISIBLE);
			}
			if (count < singleDigitLimit) {
				showReddot(mContext, dotView, smallBackgroundResource);
				dotView.setText(String.valueOf(count));

				// In both branches the animation plays only when showAnim is true, after the text
				// and size are set.
				if (showAnim)
					animateBadge(dotView);


			} else {

				// Uses the same positive-id rule as showReddot, with the large dot drawable as the
				// fallback.
				if (bigBackgroundResource > 0) {
					SkinManager.getInstance().setDrawableBackground((View) dotView, bigBackgroundResource);
				} else {
					SkinManager.getInstance().setDrawableBackground((View) dotView, R.drawable.reddot_big_bg);
				}
				// Same RelativeLayout params precondition as showReddot.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotView.getLayoutParams();
				if (count < 100) {
					dotView.setText(String.valueOf(count));
					params.width = DeviceUtils.dpToPx(mContext, 17.0F);
				} else {
					dotView.setText("99+");
					params.width = DeviceUtils.dpToPx(mContext, 19.0F);
				}

				params.height = DeviceUtils.dpToPx(mContext, 13.0F);

				// requestLayout is needed because the params object was changed in place rather
				// than set again.
				dotView.requestLayout();
				if (showAnim)
					animateBadge(dotView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Variant with a higher ceiling and no animation or custom backgrounds: 10 to 999 show the
	// number at 19 dp wide, and 1000 and above show "999+" at 25 dp, so 1500 displays as "999+".
	public void updateWideBadgeCount(Context mContext, TextView dotView,int count){
		try {
			if (count <= 0) {
				dotView.setVisibility(View.GONE);
				return;
			} else {
				dotView.setVisibility(View.VISIBLE);
			}
			if (count < singleDigitLimit) {
				// Passing 0 makes showReddot use its default background.
				showReddot(mContext, dotView, 0);
				dotView.setText(String.valueOf(count));
			} else {
				SkinManager.getInstance().setDrawableBackground((View) dotView, R.drawable.reddot_big_bg);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotView.getLayoutParams();
				if (count < 1000) {
					dotView.setText(String.valueOf(count));
					params.width = DeviceUtils.dpToPx(mContext, 19.0F);
				} else {
					dotView.setText("999+");
					params.width = DeviceUtils.dpToPx(mContext, 25.0F);
				}

				params.height = DeviceUtils.dpToPx(mContext, 13.0F);

				dotView.requestLayout();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用来更新红点的数据，不显示动画
	 *
	 * @param mContext
	 * @param dotView
	 */
	public void updateBadgeCountDefault(Context mContext, TextView dotView, int count ,int smallBackgroundResource ,int bigBackgroundResource) {

		updateBadgeCount(mContext, dotView, count, smallBackgroundResource, bigBackgroundResource, false);

	}

	// Builds the badge once with the application context and the first view it receives, then only
	// shows it on later calls; v is used only on that first call.
	public void showVerifiedBadge(Context mContext, ImageView v) {
		if (verifiedBadgeView == null) {
			verifiedBadgeView = new BadgeImageView(mContext.getApplicationContext(), v);
			verifiedBadgeView.setBadgePosition(4);
			verifiedBadgeView.setImageResource(R.drawable.apk_personal_v); //设置ImageResource角标
		}
		verifiedBadgeView.show();
	}

	// v is not read; the cached badge is hidden only if it exists and is currently shown.
	public void hideVerifiedBadge(ImageView v) {
		if (verifiedBadgeView != null && verifiedBadgeView.isShown())
			verifiedBadgeView.hide();
	}

	/**
	 * 设置控件的compoundDrawable，同时处理button是否大小不一致问题
	 *
	 * @param tv
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public static void setDrawablesWithBounds(TextView tv, Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// setCompoundDrawables draws nothing for drawables without bounds, so each non-null
		// drawable first gets bounds equal to its intrinsic size. Padding is zeroed and the old
		// drawables are cleared before the new ones apply.
		try {
			tv.setCompoundDrawablePadding(0);
			tv.setCompoundDrawables(null, null, null, null);

			//added to handle button's variable icon size
			if (left != null)
				left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
			if (top != null)
				top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
			if (right != null)
				right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
			if (bottom != null)
				bottom.setBounds(0, 0, bottom.getIntrinsicWidth(), bottom.getIntrinsicHeight());

			tv.setCompoundDrawables(left, top, right, bottom);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按下划线拆分字符串，字符串为空时返回null
	 *
	 * @param url
	 * @return
	 */
	public String[] splitByUnderscore(String url) {
		// String.split takes a regex, and the underscore has no special meaning in one. "a_b__c"
		// gives a, b, an empty string and c, and trailing empty parts are dropped, so "a_b_" gives
		// a and b.
		String regex = "_";
		String[] result = null;
		if (!StringUtils.isEmpty(url)) {
			result = url.split(regex);
		}
		return result;

	}

	public void loadPlaceholderImage(final Context context, final ImageView v, final String url,
	                                 final com.oblatia.sdk.common.image.loader.ImageLoader.Callback2 callback) {
		// Shows the placeholder drawable at once and sets the view's minimum height to that
		// drawable's height. The view itself is not passed to the loader; only the URL, options
		// and callback are.
		try {
			if(StringUtils.isEmpty(url)){
				v.setVisibility(View.GONE);
			}else{
				v.setVisibility(View.VISIBLE);
				v.setMinimumHeight(UrlUtil.getResourceHeight(context.getApplicationContext(), R.drawable.apk_quavolix_four));
				v.setImageResource(R.drawable.apk_quavolix_four);
				ImageLoadParams options = new ImageLoadParams();
				options.placeholderColor = 0;
				options.failureColor = 0;
				ImageLoader.getInstance().displayImage(context, url, options, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isViewVisibleOnScreen(View view, Activity activity) {
		boolean visible = true;
		try {
			Rect outRect = new Rect();
			// The top of the window's visible display frame is used as the status bar height.
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
			int statusBarHeight = outRect.top;
			int[] position = new int[2];
			view.getLocationOnScreen(position);
			int locationY = position[1];
			// The measured height is used, so a view that has not been measured counts as 0 tall.
			int measuredHeight = view.getMeasuredHeight();
			//距离父容器顶部的高度-(statusbar高，actionbar高，tab title高)
			int actualRelativeTop = locationY - (statusBarHeight + DeviceUtils.dpToPx(activity.getApplicationContext(), 50.0F));
			if (actualRelativeTop + measuredHeight <= 0) {
				visible = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception makes the method report the view as not visible.
			visible = false;
		}
		return visible;

	}

    // Animates the height in the view's layout params from its current value down to 0 over 300
    // ms, then sets the view GONE. The parent type picks the LayoutParams cast; any parent other
    // than RelativeLayout is treated as using LinearLayout params, and a mismatch throws
    // ClassCastException, which is caught and printed.
    public void animateCollapse(final View target) {
        try {
            ValueAnimator animator;
            //适配linearlayout和relativelayout两种不同的情况

            if (target.getParent() instanceof RelativeLayout) {
                // The start value comes from the params height field, so the target needs an
                // explicit pixel height; WRAP_CONTENT is -2 and MATCH_PARENT is -1.
                final ValueAnimator heightAnimator = ValueAnimator.ofInt(((RelativeLayout.LayoutParams) target.getLayoutParams()).height, 0);
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();

                heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            int height = (Integer) animation.getAnimatedValue();
                            params.height = height;
                            target.setLayoutParams(params);
                            target.requestLayout();

                            // An int animator delivers exactly 0 on its last frame. That frame
                            // hides the view and removes this listener so it does not run again.
                            if (height == 0) {
                                target.setVisibility(View.GONE);
                                heightAnimator.removeUpdateListener(this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                animator = heightAnimator;

            } else {
                // Mirrors the RelativeLayout branch with LinearLayout params, again starting from
                // the params height field.
                final ValueAnimator heightAnimator = ValueAnimator.ofInt(((LinearLayout.LayoutParams) target.getLayoutParams()).height, 0);
                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) target.getLayoutParams();

                heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            int height = (Integer) animation.getAnimatedValue();
                            params.height = height;
                            target.setLayoutParams(params);
                            target.requestLayout();

                            if (height == 0) {
                                target.setVisibility(View.GONE);
                                heightAnimator.removeUpdateListener(this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                animator = heightAnimator;

            }

            // The duration covers both branches and is set before start so the first frame uses
            // it.
            animator.setDuration(300L);

            animator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
