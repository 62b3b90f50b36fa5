/*
 * Plain mutable holder for the parameters of one upload: whether it is enabled, the object key,
 * the local file path and a MIME type, plus several deprecated connection fields. It has no logic
 * of its own, and every value keeps the Java default, false or null, until its setter is called.
 */
package com.oblatia.framework.imageuploader.params;

public class UploadParams {

    /**
     * Stays false until setEnabled is called.
     */
    private boolean enabled;
    /**
     * The deprecated fields are only stored and returned here, and nothing in this class reads
     * them.
     */
    @Deprecated
    private String bucketName;
    /**
     * Stored exactly as given, with no check for null or empty values.
     */
    private String objectKey;
    private String localPath;
    @Deprecated
    private String callbackUrl;
    @Deprecated
    private String endpoint;
    @Deprecated
    private String token;
    @Deprecated
    private String region;
    @Deprecated
    private String accessKey;
    /**
     * Free-form string; this class does not check that it is a valid MIME type.
     */
    private String mimeType;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Deprecated
    public String getCallbackUrl() {
        return callbackUrl;
    }

    @Deprecated
    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    @Deprecated
    public String getBucketName() {
        return bucketName;
    }

    @Deprecated
    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Deprecated
    public String getEndpoint() {
        return endpoint;
    }

    @Deprecated
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    @Deprecated
    public String getToken() {
        return token;
    }

    @Deprecated
    public void setToken(String token) {
        this.token = token;
    }

    @Deprecated
    public String getRegion() {
        return region;
    }

    @Deprecated
    public void setRegion(String region) {
        this.region = region;
    }

    @Deprecated
    public String getAccessKey() {
        return accessKey;
    }

    @Deprecated
    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
