/*
 * Uploads local files to object storage through the OSS SDK, either as a single put or as a
 * resumable upload, and fetches the temporary credentials the SDK needs. A constructor loads an
 * OssConfig and may build the OSSClient, and initClient must have run before any upload method,
 * since each of them calls ossClient directly. The client's credential provider returns the token
 * passed in by the last upload call that supplied one, or else requests a fresh one through
 * requestUploadToken. Upload outcomes come back through small wrapper classes that log progress
 * and results and then forward them to the caller's callbacks.
 */
package com.oblatia.framework.imageuploader.oss;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.oblatia.app.common.door.ApiConfig;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.common.AppPackageChecker;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.http.DataWrapperParser;
import com.oblatia.framework.http.HttpBizProtocolProvider;
import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.framework.http.RequestParams;
import com.oblatia.framework.imageuploader.ImageUploadInfo;
import com.oblatia.framework.imageuploader.ImageUploaderMediaType;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.MapRequestParams;
import com.oblatia.sdk.core.HashUtil;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OssManager extends FrameworkManager {
    private final static String TAG = "OSSManager";
    private Context context;
    /**
     * Request parameters handed to HttpBizProtocolProvider each time this manager builds its
     * protocol.
     */
    private RequestParams httpFactory;
    /**
     * Null until initClient succeeds. The constructor that takes needEndpoint leaves it null.
     */
    private OSS ossClient;
    private OssConfig ossConfig;
    /**
     * Token shared by all uploads of this instance. Each upload call that passes a non-null
     * ramToken overwrites it, and the credential provider returns it in preference to fetching
     * one. The provider itself never sets it.
     */
    private OSSFederationToken federationToken;

    public OssManager(Context context, RequestParams httpFactory) {
        this.context = context;
        this.httpFactory = httpFactory;
        ossConfig = new OssConfig(this.context);
        // Builds the client right away, so uploads can start as soon as this constructor returns,
        // unless initClient failed and only printed its exception.
        initClient(new ApiConfig(ossConfig.getEndpoint(), "", 0).getUrl());
    }

    /**
     * Never creates the client, whatever needEndpoint is. The caller must call initClient with an
     * endpoint of its choice before uploading.
     */
    public OssManager(Context context, RequestParams httpFactory, boolean needEndpoint) {
        this.context = context;
        this.httpFactory = httpFactory;
        ossConfig = new OssConfig(this.context);
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        // Built fresh on each call from the context and request parameters given at construction.
        return HttpBizProtocolProvider.create(context, httpFactory);
    }

    /**
     * Replaces ossClient with a new client for the given endpoint. Any exception is printed and
     * leaves the previous client, or null, in place.
     */
    public void initClient(String endpoint) {
        try {
            OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
                @Override
                public OSSFederationToken getFederationToken() {
                    try {
                        // A token stored by an upload call is returned as is, so no request is
                        // made while one is set.
                        if (federationToken != null) {
                            return federationToken;
                        }
                        HttpClient httpClient = new HttpClient();
                        // Requests credentials for the image media type with no names. The fetched
                        // token is not saved into federationToken, so every later call made while
                        // that field is null fetches again.
                        HttpResult<LingganDataWrapper<OSSTokenResult>> httpResult = requestUploadToken(httpClient, null, ImageUploaderMediaType.IMAGE.value());//默认是图片
                        // The token is built only when the HTTP result, its wrapper, the success
                        // flag and the data are all present. Otherwise null is returned, as it
                        // also is when any step throws.
                        if (httpResult != null && httpResult.getResult() != null && httpResult.getResult().isSuccess() && httpResult.getResult().data != null) {
                            OSSTokenResult result = httpResult.getResult().data;
                            if (result != null) {
                                String ak = result.getAccessKeyId();
                                String sk = result.getAccessKeySecret();
                                String token = result.getSecurityToken();
                                String expiration = result.getExpiration();

                                return new OSSFederationToken(ak, sk, token, expiration);
                            }
                        }
                        return null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };

            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
            // SDK logging is switched on only in debug configurations.
            if (ConfigManager.getInstance(context).isDebug()) {
                OSSLog.enableLog();
            }
            // The client holds the credential provider, so the token logic above runs whenever the
            // SDK asks for credentials, not at this point.
            ossClient = new OSSClient(context, endpoint, credentialProvider, conf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 断点上传
     *
     * @param callback 完成回调
     */
    public void resumableUpload(String srcObject, String fileLocalPath, int uploadType, String bucketName, OSSFederationToken ramToken, OSSProgressCallback progress, OSSCompletedCallback callback) {
        // The upload runs asynchronously: this method returns once the request is queued, and
        // results arrive through the wrapped callbacks. Exceptions thrown while building or
        // queuing the request are only printed, and the callback is then never called.
        try {
            // A supplied token replaces the shared one for this upload and all later ones, until
            // another token is passed.
            if (ramToken != null) {
                this.federationToken = ramToken;
            }
            // 记录断点上传进度的目录，保存在sd卡上
            String recordDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oss_record/";

            // The SDK writes its resume records into this directory, so it is created when absent.
            File file = new File(recordDirectory);
            if (!file.exists()) {
                file.mkdirs();
            }
            // A null bucketName falls back to the configured bucket.
            ResumableUploadRequest resumableUploadRequest = new ResumableUploadRequest(
                    bucketName == null ? ossConfig.getBucketName() : bucketName, srcObject, fileLocalPath,
                    recordDirectory);
            resumableUploadRequest.setProgressCallback(new ResumableProgressWrapper(progress));
            // Content type is set only for the known media types. For any other value no metadata
            // is attached.
            String mimeType = getContentType(uploadType);
            if (mimeType != null) {
                ObjectMetadata metadata = new ObjectMetadata();
                metadata.setContentType(mimeType);
                resumableUploadRequest.setMetadata(metadata);
            }

            // The request goes to the SDK with wrapped callbacks, and completion is reported later
            // through ResumableCallbackWrapper.
            ossClient.asyncResumableUpload(resumableUploadRequest, new ResumableCallbackWrapper(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 简单上传
     */
    public void putObject(final String objectKey, final String localPath, final int uploadType, final String bucketName, final OSSFederationToken ramToken, String callbackUrl, final OSSProgressCallback progressCallback, final OSSCompletedCallback completedCallback) {
        // Single-request upload with an optional server callback. Like resumableUpload, it only
        // queues the request, prints any exception thrown before that point, and reports results
        // asynchronously.
        try {
            if (ramToken != null) {
                this.federationToken = ramToken;
            }
            // A null bucketName falls back to the configured bucket, as in resumableUpload.
            PutObjectRequest put = new PutObjectRequest(bucketName == null ? ossConfig.getBucketName() : bucketName, objectKey, localPath);

            // 回调的url地址和回调body
            final HashMap<String, String> callbackParams = new HashMap<String, String>();
            // The callback URL goes into the map only when given, and the map is attached further
            // down under the same condition, so a null callbackUrl means no server callback at
            // all.
            if (callbackUrl != null) {
                callbackParams.put("callbackUrl", callbackUrl);
            }
            JSONObject body = new JSONObject();

            // The body is always an empty JSON object, so the string sent is "{}".
            callbackParams.put("callbackBody", body.toString());

            if (callbackUrl != null) {
                put.setCallbackParam(callbackParams);
            }

            put.setProgressCallback(new PutProgressWrapper(progressCallback));
            String mimeType = getContentType(uploadType);
            if (mimeType != null) {
                ObjectMetadata metadata = new ObjectMetadata();
                metadata.setContentType(mimeType);
                put.setMetadata(metadata);
            }
            // The anonymous callback logs the result details and then forwards to
            // completedCallback if present, the same steps PutCallbackWrapper performs.
            ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    Logger2.info(TAG, "PutObject:UploadSuccess");
                    Logger2.info(TAG, "ETag:" + result.getETag());
                    Logger2.info(TAG, "RequestId:" + result.getRequestId());
                    Logger2.info(TAG, "Body:" + result.getServerCallbackReturnBody());
                    if (completedCallback != null) {
                        completedCallback.onSuccess(request, result);
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    Logger2.error(TAG, "PutObject:UploadFail");
                    // 请求异常
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Logger2.error(TAG, "ErrorCode:" + serviceException.getErrorCode());
                        Logger2.error(TAG, "RequestId:" + serviceException.getRequestId());
                        Logger2.error(TAG, "HostId:" + serviceException.getHostId());
                        Logger2.error(TAG, "RawMessage:" + serviceException.getRawMessage());
                        serviceException.printStackTrace();
                    }

                    if (completedCallback != null) {
                        completedCallback.onFailure(request, clientException, serviceException);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the upload type to a MIME string: IMAGE gives image/jpg, either video type gives
     * video/mpeg4, and AUDIO gives audio/mp3. Any other value gives null, which callers treat as
     * no metadata.
     */
    private String getContentType(int uploadType) {
        String contentType = null;
        if (uploadType == ImageUploaderMediaType.IMAGE.value()) {
            contentType = "image/jpg";
        } else if (uploadType == ImageUploaderMediaType.VIDEO.value() || uploadType == ImageUploaderMediaType.YOUBAOBAO_VIDEO.value()) {
            contentType = "video/mpeg4";
        } else if (uploadType == ImageUploaderMediaType.AUDIO.value()) {
            contentType = "audio/mp3";
        }
        return contentType;
    }

    /**
     * Uploads a user's image with a server callback to the avatar callback URL, carrying the user
     * id and its hash in a JSON body. Unlike putObject, it sets no content type and always sends a
     * callback. A null info throws inside the try and is only printed, so no callback fires.
     */
    public void putObjectForUser(String objectKey, String localPath, ImageUploadInfo info, String bucketName, OSSFederationToken ramToken, final OSSProgressCallback progress,
                                 final OSSCompletedCallback complete) {

        try {
            if (ramToken != null) {
                this.federationToken = ramToken;
            }
            // A separate config lets the data callback field be overwritten without changing this
            // manager's ossConfig.
            OssConfig ossUserConfig = new OssConfig(context);
            // From here getDataCallbackUrl returns the avatar callback URL, and that is the URL
            // put into the callback parameters below.
            ossUserConfig.setDataCallbackUrl(ossUserConfig.getAvatarCallbackUrl());

            PutObjectRequest put = new PutObjectRequest(bucketName == null ? ossUserConfig.getBucketName() : bucketName, objectKey, localPath);

            // 回调的url地址和回调body
            final HashMap<String, String> callbackParams = new HashMap<String, String>();
            JSONObject body = new JSONObject();
            // For user id 42 the body gets uid "42", an empty type and a checksum equal to
            // HashUtil.hash("42").
            body.put("uid", "" + info.getUserId());
            body.put("type", "");
            body.put("checksum", HashUtil.hash(info.getUserId() + ""));

            callbackParams.put("callbackUrl", ossUserConfig.getDataCallbackUrl());
            // Tells the storage service to send the callback body as JSON.
            callbackParams.put("callbackBodyType", "application/json");
            callbackParams.put("callbackBody", body.toString());

            put.setCallbackParam(callbackParams);

            put.setProgressCallback(new PutProgressWrapper(progress));
            // Completion goes through PutCallbackWrapper, which logs and then forwards to
            // complete.
            ossClient.asyncPutObject(put, new PutCallbackWrapper(complete));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches temporary credentials for the given upload type from the token service. It returns
     * null if any step throws, so callers must check both the result and its data, as the
     * credential provider does.
     */
    public HttpResult<LingganDataWrapper<OSSTokenResult>> requestUploadToken(HttpClient httpClient, String names, int uploadType) {
        Map<String, String> map = new HashMap<String, String>();
        HttpResult<LingganDataWrapper<OSSTokenResult>> session = null;
        try {
            map.put("uploadType", "" + uploadType);
            // The base comes from OssEndpoint, which caches it after the first resolution, and is
            // then passed through ApiConfig.
            String url = new ApiConfig(OssEndpoint.OSS.resolveUrl(context), "", 0).getUrl();

            // Optional names become a query parameter joined with ? or &, depending on whether the
            // URL already has a query. A base with no query plus names a.jpg ends in ?names=a.jpg,
            // while a base already holding ?x=1 gets &names=a.jpg appended.
            if (!StringUtils.isEmpty(names)) {
                if (!url.contains("?")) {
                    url += "?names=" + names;
                } else {
                    url += "&names=" + names;
                }
            }
            // uploadType travels in the request parameters, and the reply is parsed into an
            // OSSTokenResult inside the data wrapper.
            session = request(httpClient, url, 0, new MapRequestParams(map), new DataWrapperParser<>(
                    OSSTokenResult.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return session;
    }

    /**
     * Resolves the token service base URL for the current environment. Its only constant picks its
     * host once, by the package check, when the enum is first used. The production, test and
     * pre-production bases differ only by a prefix on that host.
     */
    private enum OssEndpoint {
        OSS {
            private String host = AppPackageChecker.isMenstrualCycle() ? "alt-data.service.example" : "data.service.example";

            @Override
            public String productionBase() {
                return "https://" + host;
            }

            @Override
            public String testBase() {
                return "https://test-" + host;
            }

            @Override
            protected String devBase() {
                return "https://yf-" + host;
            }

            @Override
            protected String pathSuffix() {
                return "";
            }
        };

        /**
         * Cache of the resolved URL. It lasts for the life of the process, because the enum
         * constant is a single instance.
         */
        String url;

        protected abstract String productionBase();

        protected abstract String testBase();

        protected abstract String devBase();

        /**
         * Computes the URL on the first call only, and later calls return the cached value even if
         * the environment changes or a different context is passed. Production is the default when
         * none of the three checks is true, and pre-production maps to devBase.
         */
        public String resolveUrl(Context mContext) {

            if (StringUtils.isBlank(url)) {
                url = productionBase() + pathSuffix();
                if (ConfigManager.getInstance(mContext).isProduct()) {
                    url = productionBase() + pathSuffix();
                } else if (ConfigManager.getInstance(mContext).isTest()) {
                    url = testBase() + pathSuffix();
                } else if (ConfigManager.getInstance(mContext).isPreProduct()) {
                    url = devBase() + pathSuffix();
                }
            }
            return url;
        }

        protected abstract String pathSuffix();
    }

    /**
     * Adapts the caller's untyped progress callback to put requests, logging each step before
     * forwarding. With a null delegate, progress is only logged.
     */
    private class PutProgressWrapper implements OSSProgressCallback<PutObjectRequest> {
        private OSSProgressCallback delegate;

        public PutProgressWrapper(OSSProgressCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            onPutProgress(request, currentSize, totalSize);
        }

        public void onPutProgress(PutObjectRequest request, long currentSize, long totalSize) {
            Logger2.info(TAG, "PutObject currentSize: " + currentSize + " totalSize: " + totalSize);
            if (delegate != null) {
                delegate.onProgress(request, currentSize, totalSize);
            }
        }
    }

    /**
     * Logs a put result or failure and then forwards it to the caller's callback if one was given.
     * putObjectForUser uses it.
     */
    private class PutCallbackWrapper implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        private OSSCompletedCallback delegate;

        public PutCallbackWrapper(OSSCompletedCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            onPutSuccess(request, result);
        }

        /**
         * Reads the result's fields for logging before calling the delegate, so it expects a
         * non-null result.
         */
        public void onPutSuccess(PutObjectRequest request, PutObjectResult result) {
            Logger2.info(TAG, "PutObject:UploadSuccess");
            Logger2.info(TAG, "ETag:" + result.getETag());
            Logger2.info(TAG, "RequestId:" + result.getRequestId());
            Logger2.info(TAG, "Body:" + result.getServerCallbackReturnBody());
            if (delegate != null) {
                delegate.onSuccess(request, result);
            }
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            onPutFailure(request, clientException, serviceException);
        }

        public void onPutFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            Logger2.error(TAG, "PutObject:UploadFail");
            // 请求异常
            if (clientException != null) {
                // 本地异常如网络异常等
                clientException.printStackTrace();
            }
            if (serviceException != null) {
                // 服务异常
                Logger2.error(TAG, "ErrorCode:" + serviceException.getErrorCode());
                Logger2.error(TAG, "RequestId:" + serviceException.getRequestId());
                Logger2.error(TAG, "HostId:" + serviceException.getHostId());
                Logger2.error(TAG, "RawMessage:" + serviceException.getRawMessage());
                serviceException.printStackTrace();
            }

            if (delegate != null) {
                delegate.onFailure(request, clientException, serviceException);
            }
        }
    }

    /**
     * Progress adapter for resumable requests, logged under its own tag before forwarding.
     */
    private class ResumableProgressWrapper implements OSSProgressCallback<ResumableUploadRequest> {
        private OSSProgressCallback delegate;

        public ResumableProgressWrapper(OSSProgressCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
            onResumableProgress(request, currentSize, totalSize);
        }

        public void onResumableProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
            Logger2.info("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);

            if (delegate != null) {
                delegate.onProgress(request, currentSize, totalSize);
            }
        }
    }

    /**
     * Completion adapter for resumable uploads. Failures are logged through android.util.Log with
     * each field name as the tag, then forwarded the same way as success.
     */
    private class ResumableCallbackWrapper implements OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {
        private OSSCompletedCallback delegate;

        public ResumableCallbackWrapper(OSSCompletedCallback delegate) {
            this.delegate = delegate;
        }


        @Override
        public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
            onResumableSuccess(request, result);
        }

        /**
         * Logs only a success line, not the result fields, before forwarding.
         */
        public void onResumableSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
            Logger2.info("resumableUpload", "success!");
            if (delegate != null) {
                delegate.onSuccess(request, result);
            }
        }

        @Override
        public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
            onResumableFailure(request, clientException, serviceException);
        }

        /**
         * Unlike the put wrapper, this path logs no upload-failure line and does not print the
         * service exception's stack trace.
         */
        public void onResumableFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
            // 请求异常
            if (clientException != null) {
                // 本地异常如网络异常等
                clientException.printStackTrace();
            }
            if (serviceException != null) {
                // 服务异常
                Log.e("ErrorCode", serviceException.getErrorCode());
                Log.e("RequestId", serviceException.getRequestId());
                Log.e("HostId", serviceException.getHostId());
                Log.e("RawMessage", serviceException.getRawMessage());
            }
            if (delegate != null) {
                delegate.onFailure(request, clientException, serviceException);
            }
        }
    }
}
