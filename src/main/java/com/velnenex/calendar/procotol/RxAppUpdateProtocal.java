/*
 * Runs two kinds of one-shot work through DisposableManager.subscribeWithCache: an arbitrary
 * Runnable followed by a callback, and an MD5 digest of a file. The digest path stores its result
 * in mMD5String, which getMD5ResultString returns, so callers read it from inside the callback
 * they passed. getFileMD5 streams the file in 1024-byte chunks into MessageDigest, and
 * bytesToHexString turns the 16-byte digest into 32 lowercase hex characters.
 */
package com.velnenex.calendar.procotol;

import com.oblatia.framework.summer.Protocol;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

@Protocol("RxAndroidStub")
public class RxAppUpdateProtocal {

    /**
     * Key under which the start-request subscription is cached, and removed again on completion or
     * error.
     */
    private static final String REQUEST_TEST_VERSION_KEY = "REQUEST_TEST_VERSION_KEY";

    private static final String TAG = "VersionController";

    /**
     * Written only by the digest observer's onNext. It keeps its previous value, null at first,
     * when hashing fails.
     */
    private String mMD5String;


    public void doStartRequest(final Runnable startRunnable, final Runnable callbackRunnable) {
        DisposableManager.subscribeWithCache(new SingleValueSource<String>() {
            @Override
            protected String startOnNext() {
                startRunnable.run();
                // The returned value is only a marker; onNext ignores it and just runs
                // callbackRunnable.
                return "success";
            }
        }, new LoggingObserver<String>(REQUEST_TEST_VERSION_KEY) {

            @Override
            public void onNext(String value) {
                callbackRunnable.run();
            }

            @Override
            public void onComplete() {
                DisposableManager.getInstance().removeDisposable(REQUEST_TEST_VERSION_KEY);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                DisposableManager.getInstance().removeDisposable(REQUEST_TEST_VERSION_KEY);
            }
        });
    }

    public void doGetApkMD5(final File file, final Runnable mCallback) {
        DisposableManager.subscribeWithCache(new SingleValueSource<String>() {
            @Override
            protected String startOnNext() {
                return getFileMD5(file);
            }
        }, new LoggingObserver<String>(TAG) {
            @Override
            public void onNext(String value) {
                mMD5String = value;
                mCallback.run();
            }

            @Override
            public void onError(Throwable e) {
                // The callback also runs on failure, so it must not assume mMD5String was updated.
                mCallback.run();
            }
        });
    }

    public void cleanRequest(String key) {
        DisposableManager.getInstance().removeDisposable(key);
    }

    public String getMD5ResultString() {
        return this.mMD5String;
    }

    public static String getFileMD5(File file){
        String value = null;
        long start = System.currentTimeMillis();
        // Directories and missing paths skip hashing and return null.
        if(file.isFile()){
            MessageDigest digest = null;
            FileInputStream in = null;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            }catch (Exception e){
                e.printStackTrace();
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                return value;
            }
            value = bytesToHexString(digest.digest());
            long end = System.currentTimeMillis();
            long time = end - start;
            Logger2.error(TAG,"=== MD5生成耗时 === " + time);
            Logger2.error(TAG,"=== getFileMD5本地生产的MD5 === "+value);
        }
        return value;
    }


    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking turns a signed byte into 0 to 255, e.g. -1 becomes 255 and prints as ff
            // instead of ffffffff.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Single-digit values get a leading zero, so 0x0A prints as 0a and every byte takes
            // exactly two characters.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
