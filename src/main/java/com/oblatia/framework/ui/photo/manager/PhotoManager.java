package com.oblatia.framework.ui.photo.manager;

import android.content.Context;

import java.io.File;

/**
 * Keeps the folder picked photos are copied to (the app's image folder, where their readers look
 * them up by name), and the one pick request in progress: the page
 * that asked and whom to tell.
 */
public class PhotoManager {
    private static PhotoManager instance;
    private File photoDir;
    private Request pending;

    public static synchronized PhotoManager getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoManager();
        }
        if (context != null && instance.photoDir == null) {
            instance.init(context);
        }
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            photoDir = new File(context.getApplicationContext().getFilesDir(), "images");
            photoDir.mkdirs();
        }
    }

    public File getPhotoDir() {
        return photoDir;
    }

    public synchronized void setPending(Request request) {
        pending = request;
    }

    /** The request in progress, handed out once. */
    public synchronized Request takePending() {
        Request request = pending;
        pending = null;
        return request;
    }

    /** One pick: its options and the listener or callback to tell. */
    public static class Request {
        public final com.oblatia.framework.ui.photo.model.PhotoOptions options;
        public final com.oblatia.framework.ui.photo.listener.PhotoSelectListener selectListener;
        public final com.oblatia.framework.ui.photo.callback.PhotoPickCallback pickCallback;
        public final com.oblatia.framework.ui.photo.listener.PhotoActionListener actionListener;

        public Request(com.oblatia.framework.ui.photo.model.PhotoOptions options,
                       com.oblatia.framework.ui.photo.listener.PhotoSelectListener selectListener,
                       com.oblatia.framework.ui.photo.callback.PhotoPickCallback pickCallback,
                       com.oblatia.framework.ui.photo.listener.PhotoActionListener actionListener) {
            this.options = options;
            this.selectListener = selectListener;
            this.pickCallback = pickCallback;
            this.actionListener = actionListener;
        }
    }
}
