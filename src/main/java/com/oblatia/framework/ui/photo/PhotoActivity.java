/*
 * Launches the system image picker for a request parked in PhotoManager, copies each chosen image
 * into the photo folder, and reports to whichever listeners the request carries. start parks the
 * request and opens the activity. onCreate takes the request back, or after recreation recovers
 * the retained one. onActivityResult caps the picks at the request's maximum and copies them.
 * deliver then sends action code 1 with photos and paths, or 2 with a cancel.
 */
package com.oblatia.framework.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.oblatia.framework.ui.photo.callback.PhotoPickCallback;
import com.oblatia.framework.ui.photo.listener.PhotoActionListener;
import com.oblatia.framework.ui.photo.listener.PhotoSelectListener;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PhotoOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos with the system picker, copies each into the app's photo folder and hands the
 * photos and their file paths to the caller.
 */
public class PhotoActivity extends Activity {
    private static final int REQUEST_PICK = 1001;
    /**
     * Kept across recreation through onRetainNonConfigurationInstance, so a restored activity
     * keeps its listeners.
     */
    private PhotoManager.Request request;

    public static void enterActivity(Context context, List<PhotoModel> selected, PhotoOptions options,
                                     PhotoSelectListener listener) {
        enterActivity(context, selected, options, listener, null);
    }

    public static void enterActivity(Context context, List<PhotoModel> selected, PhotoOptions options,
                                     PhotoSelectListener listener, PhotoActionListener actionListener) {
        start(context, new PhotoManager.Request(options, listener, null, actionListener));
    }

    public static void enterActivity(Context context, List<PhotoModel> selected, PhotoOptions options,
                                     PhotoPickCallback callback) {
        start(context, new PhotoManager.Request(options, null, callback, null));
    }

    private static void start(Context context, PhotoManager.Request request) {
        // Parked before launching, because onCreate fetches the request from PhotoManager rather
        // than from the intent.
        PhotoManager.getInstance(context).setPending(request);
        Intent intent = new Intent(context, PhotoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start takes the pending request, and a recreated activity reuses the one it
        // retained. If neither yields a request, the activity closes without picking.
        request = savedInstanceState != null
                ? (PhotoManager.Request) getLastNonConfigurationInstance()
                : PhotoManager.getInstance(this).takePending();
        if (request == null) {
            finish();
            return;
        }
        // After recreation the picker is already open, so launching it again would open a second
        // one. Its result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        // Action code 0 marks the picker opening; deliver later sends 1 for photos or 2 for a
        // cancel.
        if (request.actionListener != null) {
            request.actionListener.onAction(0);
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (request.options != null && request.options.maxCount > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return request;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || request == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // A cancelled or failed pick leaves uris empty, which deliver reports as a cancel.
        if (resultCode == RESULT_OK && data != null) {
            // Multiple picks arrive as ClipData and a single pick as the intent's data URI, so
            // ClipData is checked first.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    uris.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        // Missing options or a maxCount of 0 or less means one photo. For example, maxCount 3 with
        // five picks copies only the first three.
        int max = request.options != null && request.options.maxCount > 0 ? request.options.maxCount : 1;
        List<PhotoModel> photos = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < uris.size() && i < max; i++) {
            String path = copyToPhotoDir(uris.get(i), i);
            // A failed copy is dropped, so photos and paths keep the same length and order but may
            // be shorter than uris.
            if (path != null) {
                paths.add(path);
                photos.add(PhotoModel.ofLocal(path));
            }
        }
        deliver(photos, paths);
        finish();
    }

    private void deliver(List<PhotoModel> photos, List<String> paths) {
        // Cancel means no photo was copied, whether the user backed out or every copy failed.
        boolean cancelled = paths.isEmpty();
        if (request.actionListener != null) {
            request.actionListener.onAction(cancelled ? 2 : 1);
        }
        if (request.selectListener != null) {
            if (cancelled) {
                request.selectListener.onCancel();
            } else {
                request.selectListener.onResultSelect(photos);
                request.selectListener.onResultSelectCompressPath(paths);
            }
        }
        if (request.pickCallback != null) {
            if (cancelled) {
                request.pickCallback.onCancel();
            } else {
                request.pickCallback.onPhotosSelected(photos);
                request.pickCallback.onPathsSelected(paths);
            }
        }
    }

    private String copyToPhotoDir(Uri uri, int index) {
        File dir = PhotoManager.getInstance(this).getPhotoDir();
        if (dir == null) {
            return null;
        }
        // If the folder cannot be made, opening the output stream fails and the catch returns
        // null.
        dir.mkdirs();
        // Millisecond time plus the index keeps names distinct within one batch, e.g.
        // photo_<time>_0.jpg and photo_<time>_1.jpg, whatever the source format.
        File target = new File(dir, "photo_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            // A null stream from the resolver counts as a failed copy.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
