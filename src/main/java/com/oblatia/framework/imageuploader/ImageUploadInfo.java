/*
 * An immutable set of upload settings, filled through the nested Builder. Callers get a fresh
 * Builder from builder() or newBuilder(), which do the same thing, set what they need, and call
 * build(), which copies every builder field into final fields. The builder starts with the OSS
 * uploader type, the IMAGE media type, upload type -1 and enabled set to true. Every other flag
 * starts false, the user id starts at 0 and the file name at null. The upload type is the only
 * derived value, and the constructor resolves it from the media type when none was given.
 */
package com.oblatia.framework.imageuploader;

/**
 * How one upload is done: service, kind of file, retry and network rules, and the name and
 * owner of the stored file.
 */
public class ImageUploadInfo {
    private final int uploaderType;
    private final int uploadType;
    private final ImageUploaderMediaType mediaType;
    private final boolean retry;
    private final boolean retryUpload;
    private final boolean ignoreNetwork;
    private final boolean noSignUrl;
    private final boolean cache;
    private final boolean overwrite;
    private final boolean enabled;
    private final boolean reportResult;
    private final boolean needCompress;
    private final boolean needProgress;
    private final long userId;
    private final String fileName;

    /**
     * Package-private, so instances come only from Builder.build(). It reads b.mediaType.value()
     * only when the upload type is negative. A builder given a null media type with the upload
     * type left at -1 therefore throws NullPointerException here.
     */
    ImageUploadInfo(Builder b) {
        uploaderType = b.uploaderType;
        mediaType = b.mediaType;
        // Any non-negative upload type wins over the media type. With setMediaType(VIDEO) and no
        // upload type, -1 falls through to VIDEO's value, 1. With setUploadType(0) and VIDEO, the
        // result stays 0.
        uploadType = b.uploadType >= 0 ? b.uploadType : b.mediaType.value();
        retry = b.retry;
        retryUpload = b.retryUpload;
        ignoreNetwork = b.ignoreNetwork;
        noSignUrl = b.noSignUrl;
        cache = b.cache;
        overwrite = b.overwrite;
        enabled = b.enabled;
        reportResult = b.reportResult;
        needCompress = b.needCompress;
        needProgress = b.needProgress;
        userId = b.userId;
        fileName = b.fileName;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getUploaderType() {
        return uploaderType;
    }

    /** The media type's value, unless an upload type was given. */
    public int getUploadType() {
        return uploadType;
    }

    public ImageUploaderMediaType getMediaType() {
        return mediaType;
    }

    public boolean isRetry() {
        return retry;
    }

    public boolean isRetryUpload() {
        return retryUpload;
    }

    public boolean isIgnoreNetwork() {
        return ignoreNetwork;
    }

    public boolean isNoSignUrl() {
        return noSignUrl;
    }

    public boolean isCache() {
        return cache;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReportResult() {
        return reportResult;
    }

    public boolean isNeedCompress() {
        return needCompress;
    }

    public boolean isNeedProgress() {
        return needProgress;
    }

    public long getUserId() {
        return userId;
    }

    public String getFileName() {
        return fileName;
    }

    public static final class Builder {
        /**
         * Defaults to the OSS service. setUploaderType stores the raw int unchecked, including
         * values that no ImageupLoaderType carries.
         */
        private int uploaderType = ImageupLoaderType.OSS.value();
        /**
         * -1 means "not set". Any negative value passed to setUploadType acts the same way, and
         * the constructor then uses the media type's value.
         */
        private int uploadType = -1;
        private ImageUploaderMediaType mediaType = ImageUploaderMediaType.IMAGE;
        private boolean retry;
        private boolean retryUpload;
        private boolean ignoreNetwork;
        private boolean noSignUrl;
        private boolean cache;
        private boolean overwrite;
        /**
         * The only flag whose default is true.
         */
        private boolean enabled = true;
        private boolean reportResult;
        private boolean needCompress;
        private boolean needProgress;
        /**
         * 0 means no user. OssUploader sends an upload down its user path only when this id is
         * above 0.
         */
        private long userId;
        private String fileName;

        public Builder setUploaderType(int uploaderType) {
            this.uploaderType = uploaderType;
            return this;
        }

        public Builder setUploadType(int uploadType) {
            this.uploadType = uploadType;
            return this;
        }

        public Builder setMediaType(ImageUploaderMediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder setRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        public Builder setRetryUpload(boolean retryUpload) {
            this.retryUpload = retryUpload;
            return this;
        }

        public Builder setIgnoreNetwork(boolean ignoreNetwork) {
            this.ignoreNetwork = ignoreNetwork;
            return this;
        }

        public Builder setNoSignUrl(boolean noSignUrl) {
            this.noSignUrl = noSignUrl;
            return this;
        }

        public Builder setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder setOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setReportResult(boolean reportResult) {
            this.reportResult = reportResult;
            return this;
        }

        public Builder setNeedCompress(boolean needCompress) {
            this.needCompress = needCompress;
            return this;
        }

        /**
         * Writes the same needCompress field as setNeedCompress, so whichever of the two is called
         * last wins.
         */
        public Builder setCompress(boolean compress) {
            return setNeedCompress(compress);
        }

        public Builder setNeedProgress(boolean needProgress) {
            this.needProgress = needProgress;
            return this;
        }

        public Builder setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values. One builder can
         * therefore produce several differing infos if fields change between calls.
         */
        public ImageUploadInfo build() {
            return new ImageUploadInfo(this);
        }
    }
}
