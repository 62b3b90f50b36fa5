/*
 * Turns a list of photo models into source strings and hands them, with a listener, to a new
 * preview activity through static fields, then pages through the images full screen. enterActivity
 * must run before the activity is created: onCreate takes the pending list and listener once and
 * clears them. On recreation it restores the list from the saved state and the listener from the
 * retained non-configuration object. Each page loads a local path or URI directly, and loads an
 * http source on a background thread before posting the bitmap back to the main thread. Deleting
 * edits the shared source list and rebuilds every page.
 */
package com.oblatia.framework.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oblatia.framework.ui.photo.model.PhotoItem;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.photo.model.PreviewPhotoModel;
import com.oblatia.framework.ui.webview.cache.WebResourceCache;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows images full screen, one page each, starting at the given index. With an
 * {@link OnDeleteListener} a delete button removes the shown image; an {@link OnPreviewListener}
 * is told of each image shown.
 */
public class PreviewImageActivity extends Activity {
    /**
     * Set by enterActivity and emptied by the first onCreate that reads them; a second
     * enterActivity before that onCreate replaces them.
     */
    private static List<String> pendingSources;
    private static Listener pendingListener;

    /**
     * The sources the pager shows, in order; the adapter reads it and deleteCurrent removes from
     * it, so positions in callbacks index into this list.
     */
    private final List<String> sources = new ArrayList<>();
    private Listener listener;
    private ViewPager pager;

    /** Marker of the listeners the preview takes. */
    public interface Listener {
    }

    public interface OnPreviewListener extends Listener {
        void onPreview(int position);
    }

    /**
     * Called after the image at position is removed from the list; later images then move down one
     * position.
     */
    public interface OnDeleteListener extends Listener {
        void onDelete(int position);
    }

    /**
     * Opens the preview of models (PhotoModel, PhotoItem, PreviewPhotoModel or PreviewImageModel)
     * at index.
     */
    public static void enterActivity(Context context, boolean fullScreen, boolean showIndex, int mode,
                                     List<?> models, int index, Listener listener) {
        // Null models yield an empty list; each model becomes exactly one source, possibly null,
        // so positions match the models.
        List<String> list = new ArrayList<>();
        if (models != null) {
            for (Object model : models) {
                list.add(sourceOf(model));
            }
        }
        pendingSources = list;
        pendingListener = listener;
        Intent intent = new Intent(context, PreviewImageActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("mode", mode);
        // Starting an activity from a non-activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * For a PhotoModel the local path wins, then url, then Url, so a model with path and url null
     * but Url set gives Url. Unknown types fall back to toString, and a null model stays null.
     */
    static String sourceOf(Object model) {
        if (model instanceof PhotoModel) {
            PhotoModel photo = (PhotoModel) model;
            return photo.path != null ? photo.path : photo.url != null ? photo.url : photo.Url;
        } else if (model instanceof PhotoItem) {
            return ((PhotoItem) model).path;
        } else if (model instanceof PreviewPhotoModel) {
            return ((PreviewPhotoModel) model).url;
        } else if (model instanceof PreviewImageModel) {
            PreviewImageModel image = (PreviewImageModel) model;
            return image.localPath != null ? image.localPath : image.url;
        }
        return model == null ? null : model.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity must not read the static fields, which the first creation already
        // cleared.
        if (savedInstanceState != null) {
            ArrayList<String> saved = savedInstanceState.getStringArrayList("sources");
            if (saved != null) {
                sources.addAll(saved);
            }
            listener = (Listener) getLastNonConfigurationInstance();
        } else {
            if (pendingSources != null) {
                sources.addAll(pendingSources);
            }
            listener = pendingListener;
            pendingSources = null;
            pendingListener = null;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setAdapter(new ImagePagerAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The button exists only with a delete listener, which is what lets deleteCurrent cast the
        // listener without a check.
        if (listener instanceof OnDeleteListener) {
            Button delete = new Button(this);
            delete.setText(android.R.string.cut);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCurrent();
                }
            });
            root.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        setContentView(root);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener instanceof OnPreviewListener) {
                    ((OnPreviewListener) listener).onPreview(position);
                }
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        // An index outside the list leaves the pager on its first page.
        if (index >= 0 && index < sources.size()) {
            pager.setCurrentItem(index, false);
        }
        // Reports the image shown at start, whether or not a page change was fired for it.
        if (listener instanceof OnPreviewListener) {
            ((OnPreviewListener) listener).onPreview(pager.getCurrentItem());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied so the bundle holds the list as it is at save time.
        outState.putStringArrayList("sources", new ArrayList<>(sources));
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the listener to the next instance across a configuration change; onCreate reads it
        // back.
        return listener;
    }

    private void deleteCurrent() {
        int position = pager.getCurrentItem();
        // Guards the empty list, where the pager's current item has no source.
        if (position < 0 || position >= sources.size()) {
            return;
        }
        // Example: with three images and index 1 showing, the second image is removed, the
        // listener gets 1, and after the rebuild index 1 shows the former third image.
        sources.remove(position);
        ((OnDeleteListener) listener).onDelete(position);
        // Deleting the last image closes the preview instead of leaving an empty pager.
        if (sources.isEmpty()) {
            finish();
        } else {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    private void load(final ImageView view, final String source) {
        if (source == null) {
            return;
        }
        if (!source.startsWith("http")) {
            view.setImageURI(source.contains("://") ? Uri.parse(source) : Uri.fromFile(new java.io.File(source)));
            return;
        }
        // Bound to the main looper so the bitmap is set on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // A null stream or a failed download or decode leaves the bitmap null, and the
                // view then stays empty.
                try (InputStream in = WebResourceCache.getInstance(view.getContext()).download(source)) {
                    if (in != null) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            view.setImageBitmap(result);
                        }
                    }
                });
            }
        }).start();
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return sources.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is its own ImageView, as returned from instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Tapping an image closes the preview.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            load(view, sources.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed so notifyDataSetChanged rebuilds them all from the
            // current list, which keeps pages in step after a delete.
            return POSITION_NONE;
        }
    }
}
