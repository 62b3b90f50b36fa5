/*
 * Adapter that turns a list of image paths into cells. Each cell reuses a view holder, shows a
 * badge chosen from mode or from the path, and is sized according to displayMode. The image is
 * then loaded through the shared loader after UTF-8 encoding of any Chinese characters in the
 * path. When clickable is false, tapping an image opens a preview of every path, starting at the
 * tapped one.
 */
package com.velnenex.period.base.photo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.oblatia.app.common.util.ChineseUrlEncoder;
import com.oblatia.app.common.util.ImageSizeUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.velnenex.period.base.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicImageAdapter extends BaseAdapter {

	private Context context;
	private List<String> imagePaths;

	private LayoutInflater inflater;
	private int displayMode;
	/**
	 * The same value serves as the loader's requested width and height and as the cell layout
	 * size. The constructor truncates its float argument, so 72.9f becomes 72.
	 */
	private int imageSize = 48;
	private boolean clickable = false;
	/**
	 * A mode of 1 gives every cell the type-5 badge; any other value chooses the badge from the
	 * path.
	 */
	private int mode = 0;

	public DynamicImageAdapter(Context context, List<String> imagePaths,
			int displayMode, float imageSize, boolean clickable, int mode) {
		this.mode = mode;
		this.context = context;
		this.imagePaths = imagePaths;
		this.inflater = SkinHelper.getInstance(context).getLayoutInflater();
		this.displayMode = displayMode;
		this.imageSize = (int) imageSize;
		this.clickable = clickable;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView read the list directly.
		return imagePaths == null ? 0 : imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			ImageViewHolder holder = null;
			if (convertView != null) {
				// Recycled views carry their holder in the tag set below, so bindViews runs only
				// for newly inflated cells.
				holder = (ImageViewHolder) convertView.getTag();
			} else {
				holder = new ImageViewHolder();
				convertView = this.inflater.inflate(
						R.layout.layout_dynamic_image_item, parent, false);
				holder.bindViews(convertView);
				convertView.setTag(holder);
			}
			String imagePath = this.imagePaths.get(position);
			int imageWidth = 0;
			int imageHeight = 0;
			// Width and height are parsed from the path and stay 0 unless the parse returns
			// exactly two values. For example, a result of [640, 480] gives 640 and 480.
			int[] imageSize = UrlUtil.parseSizeFromName(imagePath);
			if (imageSize != null && imageSize.length == 2) {
				imageWidth = imageSize[0];
				imageHeight = imageSize[1];
			}
			try {
				if (mode == 1) {
					holder.badgeImageView
							.setBadgeType(5);
					holder.badgeImageView.setImageResource(R.drawable.trans);
					holder.badgeImageView.showBadge();
				} else {
					// Any path containing ".gif" gets badge type 4 regardless of size. Other paths
					// get it only when ImageSizeUtil.needsBadge accepts the parsed size; otherwise
					// the badge is hidden, which clears one left on a recycled cell.
					if (imagePath.contains(".gif")) {
						holder.badgeImageView
								.setBadgeType(4);
						holder.badgeImageView.setImageResource(R.drawable.trans);
						holder.badgeImageView.showBadge();
					} else {
						int[] size = UrlUtil.parseSizeFromName(imagePath);
						if (size != null && size.length > 1 && ImageSizeUtil.needsBadge(size)) {
							holder.badgeImageView
									.setBadgeType(4);
							holder.badgeImageView
									.setImageResource(R.drawable.trans);
							holder.badgeImageView.showBadge();
						} else {
							holder.badgeImageView
									.hideBadge();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// displayMode 2, or any value of 3 or more, sets both sides to imageSize. Values below
			// 2 keep the size from the inflated layout.
			if (displayMode == 2) {
				holder.applyCellSize(imageWidth, imageHeight);
			} else if (displayMode >= 3) {
				holder.applySquareSize();
			}

			ImageLoadParams options = new ImageLoadParams();
			options.height = this.imageSize;
            options.width = this.imageSize;
            options.placeholder = R.color.black_f;
			options.tag = context.hashCode();
			// While the image loads, the loader receives a placeholder colour.
			ImageLoader.getInstance().displayImageInto(context.getApplicationContext(),
					holder.imageView, ChineseUrlEncoder.urlEncodeChinese(imagePath,
							"UTF-8"), options, null);// 统一使用 UTF-8 encode

			// The click listener is attached only when clickable is false.
			if (!this.clickable) {
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Preview models are rebuilt at click time from the current list, and
						// position is captured from this getView call. The context must be an
						// Activity, or the cast fails and the exception is printed.
						int size = DynamicImageAdapter.this.imagePaths.size();
						List<PhotoModel> photoModels = new ArrayList<PhotoModel>();
						for (int i = 0; i < size; ++i) {
							PhotoModel t = new PhotoModel();
							t.selected = false;
							t.path = DynamicImageAdapter.this.imagePaths.get(i);
							photoModels.add(t);
						}
						PreviewImageActivity.enterActivity((Activity) context,
								true, true, 1, photoModels, position, null);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class ImageViewHolder {
		public LoaderImageView imageView;
		public BadgeImageView badgeImageView;

		public void bindViews(final View rootView) {
			this.imageView = (LoaderImageView) rootView
					.findViewById(R.id.ivPhoto);
			// The badge view wraps the loaded image view and starts out as type 4.
			this.badgeImageView = new BadgeImageView(context, this.imageView);
			this.badgeImageView.setBadgeType(4);
		}

		/**
		 * 设置方形的样式
		 */
		public void applySquareSize() {
			try {
				// Assumes ivPhoto sits inside a FrameLayout; any other parent makes the cast fail,
				// which is printed.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.imageView
						.getLayoutParams();
				lp.width = DynamicImageAdapter.this.imageSize;
				lp.height = DynamicImageAdapter.this.imageSize;
				this.imageView.requestLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 设置单图的大小显示样式
		 */
		public void applyCellSize(int imageWidth, int imageHeight) {
			try {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.imageView
						.getLayoutParams();
				// Sets both sides to imageSize, just as applySquareSize does.
				lp.width = DynamicImageAdapter.this.imageSize;
				lp.height = DynamicImageAdapter.this.imageSize;
				this.imageView.requestLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
