/*
 * Downloads files over HTTP in two ways. The first is asynchronous, through FileDownloader tasks
 * that report back to a DownloadListener. The second is synchronous, through OkHttp, fetching the
 * content as consecutive Range requests and writing them in order into one file. A single shared
 * instance keeps two maps keyed by URL, holding the task id and the target path, so pause and
 * cancel can find a task that startTask began. Local file names come from buildLocalName, which
 * joins a hash of the URL with its extension or last path segment. init configures FileDownloader
 * to open connections through OkHttp for the tasks startTask later creates.
 */
package com.oblatia.sdk.common.download.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.oblatia.sdk.common.download.listener.DownloadListener;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.HashUtil;
import com.oblatia.sdk.core.Logger2;

import cn.dreamtobe.filedownloader.OkHttp3Connection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public final class DownloadManager {
    private static final String TAG = "DLManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DownloadManager instance;
    private Context context;
    private OkHttpClient httpClient;
    /**
     * URL to FileDownloader task id. pause and cancel look tasks up here, and a later startTask
     * for the same URL replaces the entry.
     */
    private HashMap<String, Integer> taskIds = new HashMap<>();
    /**
     * URL to the full target path. cancel removes the entry and passes the path to
     * FileDownloader.clear.
     */
    private HashMap<String, String> taskPaths = new HashMap<>();

    private DownloadManager(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }

        return instance;
    }

    public void init(Application application) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Every FileDownloader connection goes through OkHttp3Connection, built from a fresh
        // default builder. It does not share the client from getHttpClient or its retry
        // interceptor.
        FileDownloader.setupOnApplicationOnCreate(application).connectionCreator(new OkHttp3Connection.Creator(builder)).commit();
        FileDownloader.setup(application.getApplicationContext());
    }

    public void startTask(final String url, String category, String path, final String fileName, boolean overwrite, final DownloadListener listener) {
        final String filePath = path + "/" + fileName;
        // FileDownloader retries a failed task itself up to 3 times. When overwrite is true it
        // downloads again even if the file already exists, and it calls progress about 20 times
        // over the whole download.
        int srcID = FileDownloader.getImpl().create(url).setPath(filePath).setAutoRetryTimes(3).setForceReDownload(overwrite).setCallbackProgressTimes(20).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger2.log("DLManager", "==>pending:");
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                Logger2.log("DLManager", "==>connected:");
                // onStart and onConnect both fire on connection, in that order; onConnect always
                // receives 0.
                if (listener != null) {
                    listener.onStart(fileName, url);
                }

                if (listener != null) {
                    listener.onConnect(0, url);
                }

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger2.log("DLManager", "==>progress soFarBytes:" + soFarBytes + " totalBytes:" + totalBytes);
                // The percentage is truncated to an int, so 262144 of 1048576 bytes gives 25. A
                // totalBytes of 0 or less, as when the size is unknown, skips the call and avoids
                // dividing by zero.
                if (listener != null && totalBytes > 0) {
                    listener.onProgress((int)(1.0D * (double)soFarBytes / (double)totalBytes * 100.0D));
                }

            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                Logger2.log("DLManager", "==>blockComplete");
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int soFarBytes, int totalBytes) {
                Logger2.log("DLManager", "==>retry");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    Logger2.log("DLManager", "==>completed filename" + task.getFilename() + " path:" + task.getPath() + " targetPath:" + task.getTargetFilePath());
                    // The taskIds entry is dropped and the idle service unbound only inside this
                    // branch, that is, only when a listener was given.
                    if (listener != null) {
                        File file = new File(task.getTargetFilePath());
                        if (file.exists()) {
                            Logger2.log("DLManager", "==>completed file exites:" + file.length() + " isDir:" + file.isDirectory());
                        }

                        // onFinish receives the file at the target path even when the exists check
                        // above failed.
                        listener.onFinish(file);
                        if (taskIds.containsKey(url)) {
                            taskIds.remove(url);
                        }
                        FileDownloader.getImpl().unBindServiceIfIdle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger2.log("DLManager", "==>paused filename" + task.getFilename() + " path:" + task.getPath() + " targetPath:" + task.getTargetFilePath());
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable ex) {
                Logger2.log("DLManager", "==>error");
                // An error with a null Throwable reaches no listener.
                if (listener != null && ex != null) {
                    listener.onError(ex.getMessage());
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Logger2.log("DLManager", "==>warn");
            }
        }).start();
        // Any earlier task id for this URL is replaced, so pause and cancel act only on the most
        // recent task.
        if (this.taskIds.containsKey(url)) {
            this.taskIds.remove(url);
        }

        this.taskIds.put(url, Integer.valueOf(srcID));
        this.taskPaths.put(url, filePath);
    }

    public void download(String url, String category, String path, boolean needInit, DownloadListener listener) {
        // needInit is passed as the overwrite flag, so true forces FileDownloader to download the
        // file again.
        this.startTask(url, category, path, this.buildLocalName(url), needInit, listener);
    }

    /**
     * Returns null when either name is empty, when any step throws, or when downloadRanges fails.
     * A file that already exists is deleted first, and failures to create the folder or file are
     * only logged.
     */
    public File downloadFile(String url, String dirName, String fileName) {
        File result = null;
        try {
            if (!TextUtils.isEmpty(dirName) && !TextUtils.isEmpty(fileName)) {
                File downfile = new File(dirName, fileName);
                if (downfile.exists()) {
                    downfile.delete();
                }

                if (FileUtils.createDir(dirName) == null) {
                    Logger2.log("DLManager", "创建文件夹失败:" + dirName);
                }

                File htmlfile = FileUtils.createFile(dirName, fileName);
                if (htmlfile == null || !htmlfile.exists()) {
                    Logger2.log("DLManager", "创建文件失败:" + dirName + fileName);
                }

                // A HEAD request is sent first to learn the content length for splitting. Through
                // the retry interceptor, a 405 is already retried 3 more times before this check
                // sees it.
                Request request = new Request.Builder().url(url).head().build();

                Response response = getHttpClient().newCall(request).execute();
                // Fall back to GET when the server does not allow HEAD
                if (response.code() == 405) {
                    response.close();
                    Request downloadRequest = new Request.Builder().url(url).get().build();
                    response = getHttpClient().newCall(downloadRequest).execute();
                }

                result = downloadRanges(response, url, downfile);
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The file name comes from buildLocalName, so the same URL always maps to the same file in
     * saveDir.
     */
    public File downloadFileNamed(String url, String saveDir, boolean needInit) {
        String filename = this.buildLocalName(url);
        return this.downloadFile(url, saveDir, filename);
    }

    public static String getLastPathSegment(String url) {
        return url.substring(url.lastIndexOf("/"));
    }

    private String buildLocalName(String url) {
        String filename;

        try {
            // A URL containing ".apk" anywhere is hashed whole, query string included, and named
            // with the hash plus ".apk".
            if (url.contains(".apk")) {
                filename = HashUtil.hash(url) + ".apk";
            } else {
                String[] parts = url.split("\\?");
                if (parts != null && parts.length >= 2) {
                    url = parts[0];
                }

                filename = HashUtil.hash(url) + "_" + getLastPathSegment(url).replace("/", "");
            }
        } catch (Exception e) {
            // On any exception, such as the one from getLastPathSegment on a URL without a slash,
            // the raw URL becomes the file name.
            filename = url;
            e.printStackTrace();
        }

        return filename;
    }

    public void pause(String url) {
        // A URL with no recorded task is ignored.
        if (this.taskIds.containsKey(url)) {
            int taskId = this.taskIds.get(url).intValue();
            FileDownloader.getImpl().pause(taskId);
        }

    }

    public void cancel(String url) {
        if (this.taskIds.containsKey(url)) {
            int taskId = this.taskIds.get(url).intValue();
            // The task is paused before its record and file are cleared, and then it is forgotten
            // in both maps.
            FileDownloader.getImpl().pause(taskId);
            FileDownloader.getImpl().clear(taskId, this.taskPaths.remove(url));
            this.taskIds.remove(url);
        }

    }

    public void pauseAll() {
        try {
            FileDownloader.getImpl().pauseAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Synchronized so concurrent first calls build only one client. That client retries each
     * request that does not succeed.
     */
    private synchronized OkHttpClient getHttpClient() {
        if (this.httpClient == null) {
            this.httpClient = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor(3)).build();
        }

        return this.httpClient;
    }

    private File downloadRanges(Response response, String url, File outFile) {
        try {
            if (response.isSuccessful()) {
                // The size of the probe response's body decides the ranges. The ranges are then
                // fetched one by one and appended to outFile through a single buffered sink.
                List<DownloadManager.ByteRange> listRanges = this.splitRanges(response.body().contentLength());
                BufferedSink sink = Okio.buffer(Okio.sink(outFile));

                for (DownloadManager.ByteRange byteRange : listRanges) {
                    // Range bounds are inclusive, as in "bytes=0-524287" for the first 512 KB
                    // slice.
                    Request rangeRequest = new Request.Builder().url(url).get().header("RANGE", String.format("bytes=%d-%d", Integer.valueOf(byteRange.start), Integer.valueOf(byteRange.end))).build();
                    Response rangeResponse = this.getHttpClient().newCall(rangeRequest).execute();
                    // Any failed range stops the download; null is returned and the partly written
                    // file stays on disk.
                    if (!rangeResponse.isSuccessful()) {
                        rangeResponse.close();
                        sink.close();
                        return null;
                    }

                    sink.writeAll(rangeResponse.body().source());
                    rangeResponse.close();
                    // A server that ignores the range answers 200 with the whole content
                    if (rangeResponse.code() != 206) {
                        break;
                    }
                }

                sink.close();
                return outFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // Splits the content into 512 KB byte ranges
    private List<DownloadManager.ByteRange> splitRanges(long fileSize) {
        // end starts at -1 so the first range begins at 0. Each loop step moves start to end + 1
        // and end forward by 524288.
        int start = 0;
        int end = -1;
        List<DownloadManager.ByteRange> rangeList = new ArrayList<>();

        // For 1000000 bytes the loop adds 0-524287 once and stops with 475712 left. The tail check
        // then adds 524288-999999.
        for (long remaining = fileSize; remaining >= 524288L; remaining -= 524288L) {
            start = end + 1;
            end += 524288;
            DownloadManager.ByteRange byteRange = new DownloadManager.ByteRange(start, end);
            rangeList.add(byteRange);
        }

        // No tail range is left when the size is an exact multiple of the slice size
        if (fileSize <= 0L || end + 1 < fileSize) {
            rangeList.add(new DownloadManager.ByteRange(end + 1, (int)(fileSize - 1L)));
        }
        return rangeList;
    }

    private static class RetryInterceptor implements Interceptor {
        private final int maxRetries;

        public RetryInterceptor(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);

            int tryCount;
            // One request plus up to maxRetries repeats: with 3, a failing call is sent 4 times,
            // and the last response is returned even if it still failed.
            for(tryCount = 0; !response.isSuccessful() && tryCount < this.maxRetries; ++tryCount) {
                // Each unsuccessful response is closed before the request is sent again, so its
                // connection is released.
                response.close();
                response = chain.proceed(request);
            }

            return response;
        }
    }

    private static class ByteRange {
        /**
         * Both bounds are inclusive byte offsets, used as written in the Range header.
         */
        private int end;
        private int start;

        ByteRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
