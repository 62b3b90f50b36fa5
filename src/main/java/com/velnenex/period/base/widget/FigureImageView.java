/*
 * Shows a row of image thumbnails with a fixed number of slots, three by default; each slot is a
 * container holding an image and a small label pinned bottom-right. init builds parallel arrays of
 * containers, image views and labels. setImages sizes and hides every slot, then shows and loads
 * one slot for each non-empty URL. Tapping a shown image opens a preview of the whole list at that
 * image's index.
 */
package com.velnenex.period.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.RichDrawable;
import com.oblatia.app.common.util.ChineseUrlEncoder;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.model.PhotoItem;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.ImageOptions;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.period.base.R;

import java.util.ArrayList;
import java.util.List;

public class FigureImageView extends LinearLayout {

    private static final int DEFAULT_COUNT = 3;
    private Context context;
    /**
     * The slot count. containers, imageViews and labels all have this length and share indexes.
     */
    private int count;
    private LoaderImageView[] imageViews;
    private TextView[] labels;
    private RelativeLayout[] containers;

    public static class ImageInfo {
        public String url;
    }

    public FigureImageView(Context context) {
        super(context);
        this.count = 3;
        init(context, this.count);
    }

    /**
     * Removes all child views and builds every slot from scratch, so earlier images and click
     * handlers are dropped. A count of 0 or less throws.
     */
    private void init(Context context, int count) {
        if (count <= 0) {
            throw new RuntimeException("FigureImageView must be greater than 0");
        }
        // One 5dp value is reused for the label margins and the label's side padding.
        int dpToPx = DeviceUtils.dpToPx(context, 5.0f);
        this.count = count;
        this.context = context;
        removeAllViews();
        this.containers = new RelativeLayout[count];
        this.imageViews = new LoaderImageView[count];
        this.labels = new TextView[count];
        for (int i = 0; i <= count - 1; i++) {
            this.containers[i] = new RelativeLayout(this.context);
            this.imageViews[i] = new LoaderImageView(this.context);
            this.containers[i].addView(this.imageViews[i], new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            this.labels[i] = new TextView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = dpToPx;
            layoutParams.bottomMargin = dpToPx;
            this.labels[i].setGravity(Gravity.CENTER);
            this.labels[i].setTextSize(10.0f);
            this.labels[i].setTextColor(context.getResources().getColor(R.color.white_a));
            this.labels[i].setPadding(dpToPx, 0, dpToPx, DeviceUtils.dpToPx(context, 1.0f));
            this.containers[i].addView(this.labels[i], layoutParams);
            // addView with no params gives each container LinearLayout params, which setImages
            // later casts and edits.
            addView(this.containers[i]);
        }
    }

    private void setCount(int count) {
        init(this.context, count);
    }

    /**
     * width and height are in pixels; spacing is in dp and converted for each slot, and the first
     * slot gets no left margin. A null or empty list hides the whole view.
     */
    public void setImages(List<ImageInfo> list, int width, int height, int spacing, ImageOptions imageOptions) {
        if (list == null || list.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i <= this.count - 1; i++) {
            RelativeLayout relativeLayout = this.containers[i];
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            if (i != 0) {
                layoutParams.leftMargin = DeviceUtils.dpToPx(this.context, spacing);
            }
            relativeLayout.requestLayout();
            // Every slot starts hidden, so slots left over from an earlier, longer list disappear.
            relativeLayout.setVisibility(View.GONE);
        }
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            final ImageInfo imageInfo = list.get(i);
            // Extra entries are ignored. With 5 images and 3 slots, the loop returns at i = 3 and
            // leaves images 0 to 2 shown.
            if (i > this.count - 1) {
                return;
            }
            final int position = i;
            // An entry with an empty url leaves its slot hidden but still takes its index, so
            // later images keep their list position.
            if (!StringUtils.isEmpty(imageInfo.url)) {
                // Clears the previous drawable before the new load.
                this.imageViews[position].setRichDrawable((RichDrawable) null);
                this.containers[position].setVisibility(View.VISIBLE);
                this.labels[position].setVisibility(View.GONE);
                // The url goes through ChineseUrlEncoder.urlEncodeChinese with UTF-8 before
                // loading, and the loader is given the application context.
                ImageLoader.getInstance().displayImageInto(this.context.getApplicationContext(), this.imageViews[position], ChineseUrlEncoder.urlEncodeChinese(imageInfo.url, "UTF-8"), imageOptions, null);
                this.imageViews[position].setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        // The list is built on each tap from every entry, including entries with
                        // empty urls, so position still matches the index passed to the preview.
                        List<PhotoItem> photoItems = new ArrayList<>();
                        for (int j = 0; j < size; j++) {
                            ImageInfo info = list.get(j);
                            PhotoItem photoItem = new PhotoItem();
                            photoItem.remote = false;
                            photoItem.path = info.url;
                            photoItems.add(photoItem);
                        }
                        PreviewImageActivity.enterActivity(FigureImageView.this.context, true, true, 1, photoItems, position, null);
                    }
                });
            }
        }
    }

    public FigureImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.count = 3;
        init(context, this.count);
    }
}
