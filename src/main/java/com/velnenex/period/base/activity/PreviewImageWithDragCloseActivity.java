/*
 * Shows a full-screen, swipeable image preview built in code from a PreviewUiConfig read from the
 * intent. The layout is a black DragRelativeLayout holding a ViewPager, and the adapter builds one
 * ImageView per config.images entry as pages are needed. The pager opens at config.index, and when
 * dragToClose is set, a DragBackHandler wired to the root and the pager handles the drag.
 */
package com.velnenex.period.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.velnenex.period.base.drag.DragBackHandler;
import com.velnenex.period.base.widget.DragRelativeLayout;

import java.io.File;

/**
 * Full-screen image preview that closes when the image is dragged up or down (config.dragToClose).
 */
public class PreviewImageWithDragCloseActivity extends Activity {

    /**
     * The config is read back with getSerializableExtra, so it travels as a Serializable.
     */
    public static final String EXTRA_CONFIG = "preview_config";

    private ViewPager pager;

    public static void enterActivity(Context context, PreviewUiConfig config) {
        Intent intent = new Intent(context, PreviewImageWithDragCloseActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        // A start from a non-activity context such as the application needs NEW_TASK; an activity
        // caller keeps the preview in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PreviewUiConfig config = (PreviewUiConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        DragRelativeLayout root = new DragRelativeLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        root.addView(pager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // A launch without the extra closes the screen before any adapter is set.
        if (config == null) {
            finish();
            return;
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows config.images, so that list must not be null.
                return config.images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                PreviewImageModel model = config.images.get(position);
                // Sources are tried in order: an existing local file, then an http or https url
                // through the loader, then any other non-empty url parsed as a URI. A local path
                // whose file is gone falls through to the url, and with no usable source the page
                // stays blank.
                if (!TextUtils.isEmpty(model.localPath) && new File(model.localPath).exists()) {
                    imageView.setImageURI(Uri.fromFile(new File(model.localPath)));
                } else if (!TextUtils.isEmpty(model.url) && model.url.startsWith("http")) {
                    // The image view reads no web address: the image loader fetches it.
                    final ImageView target = imageView;
                    ImageLoadParams options = new ImageLoadParams();
                    options.flagEnabled = true;
                    ImageLoader.getInstance().displayImage(container.getContext(), model.url, options, new com.oblatia.sdk.common.image.loader.ImageLoader.Callback2() {
                        @Override
                        public void onSuccess(ImageView view, Bitmap bitmap, String url, Object... objects) {
                            // The bitmap goes to the captured view; failures and progress are
                            // ignored, so a failed load leaves the page blank.
                            if (bitmap != null) {
                                target.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onFail(String url, Object... objects) {
                        }

                        @Override
                        public void onProgress(int current, int total) {
                        }

                        @Override
                        public void onExtend(Object... objects) {
                        }
                    });
                } else if (!TextUtils.isEmpty(model.url)) {
                    imageView.setImageURI(Uri.parse(model.url));
                }
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Mirrors the addView in instantiateItem, so only pages near the current one stay
                // attached.
                container.removeView((View) object);
            }
        });
        // An out-of-range index such as -1 or images.size() keeps page 0; false jumps there
        // without a scroll animation.
        if (config.index >= 0 && config.index < config.images.size()) {
            pager.setCurrentItem(config.index, false);
        }
        if (config.dragToClose) {
            root.setDragListener(new DragBackHandler(this, new DragBackHandler.ViewProvider() {
                @Override
                public View getView() {
                    return pager;
                }
            }, root, pager));
        }
    }
}
