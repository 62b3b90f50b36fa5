/*
 * Holds the upload settings for the object-storage client: the bucket name, the endpoint and two
 * server callback URLs, filled in once by the constructor. The values depend on two things read at
 * construction: AppPackageChecker.isMenstrualCycle() and the environment reported by
 * ConfigManager. Each combination maps to a fixed set of strings. Fields are public and also have
 * setters, so a caller such as OssManager can override a value on its own instance after loading.
 */
package com.oblatia.framework.imageuploader.oss;

import android.content.Context;

import com.oblatia.framework.common.AppPackageChecker;
import com.oblatia.framework.config.ConfigManager;

public class OssConfig {
    /**
     * Needed only so loadConfig can ask ConfigManager for the environment during construction.
     */
    private Context context;
    public String bucketName = "";
    /**
     * stsUrl, uploadDir, domain and cdnUrl are never set by loadConfig and stay empty strings
     * unless a caller uses their setters.
     */
    public String stsUrl = "";
    public String uploadDir = "";
    public String domain = "";
    public String cdnUrl = "";
    public String endpoint = "";
    public String dataCallbackUrl = "";
    public String avatarCallbackUrl = "";

    public OssConfig(Context context) {
        this.context = context;
        // Runs inside the constructor, so every getter already returns the loaded values once the
        // object exists.
        loadConfig();
    }

    /**
     * Picks one of two value families by the package check, then one of three environments. Any
     * environment other than PRE_PRODUCT or TEST, including null, gets the production values.
     */
    private void loadConfig() {
        if (AppPackageChecker.isMenstrualCycle()) {
            try {
                // Set before the environment lookup, so the bucket name is kept even if that
                // lookup throws and the catch block takes over.
                setBucketName("avatar-images");
                ConfigManager.Environment environment = ConfigManager.getInstance(context).getEnvironment();
                if (environment == ConfigManager.Environment.PRE_PRODUCT) {//预生产
                    setEndpoint("https://oss-cn-beijing.aliyuncs.com");
                    setDataCallbackUrl("https://test-alt-data.service.example/oss_callback");
                    setAvatarCallbackUrl("https://test-alt-users.service.example/avatar_callback");
                } else if (environment == ConfigManager.Environment.TEST) {//测试
                    // In this branch test gets the same endpoint and callback URLs as
                    // pre-production, and only production differs.
                    setEndpoint("https://oss-cn-beijing.aliyuncs.com");
                    setDataCallbackUrl("https://test-alt-data.service.example/oss_callback");
                    setAvatarCallbackUrl("https://test-alt-users.service.example/avatar_callback");
                } else {//生产
                    setEndpoint("https://oss-cn-beijing.aliyuncs.com");
                    setDataCallbackUrl("https://alt-data.service.example/oss_callback");
                    setAvatarCallbackUrl("https://alt-users.service.example/avatar_callback");
                }
            } catch (Exception e) {
                // If reading the environment fails, the production endpoint and callback URLs are
                // used, the same as the final else branch.
                e.printStackTrace();
                setEndpoint("https://oss-cn-beijing.aliyuncs.com");
                setDataCallbackUrl("https://alt-data.service.example/oss_callback");
                setAvatarCallbackUrl("https://alt-users.service.example/avatar_callback");
            }
        } else {
            try {
                setBucketName("avatar-images");
                ConfigManager.Environment environment = ConfigManager.getInstance(context).getEnvironment();
                // In this family each of the three environments gets its own callback hosts, while
                // the endpoint is the same for all.
                if (environment == ConfigManager.Environment.PRE_PRODUCT) {//预生产
                    setEndpoint("https://sc.service.example");
                    setDataCallbackUrl("https://yf-data.service.example/oss_callback");
                    setAvatarCallbackUrl("https://yf-users.service.example/avatar_callback");
                } else if (environment == ConfigManager.Environment.TEST) {//测试
                    setEndpoint("https://sc.service.example");
                    setDataCallbackUrl("https://test-data.service.example/oss_callback");
                    setAvatarCallbackUrl("https://test-users.service.example/avatar_callback");
                } else {//生产
                    setEndpoint("https://sc.service.example");
                    setDataCallbackUrl("https://data.service.example/oss_callback");
                    setAvatarCallbackUrl("https://users.service.example/avatar_callback");
                }
            } catch (Exception e) {
                // Same fallback as the other family: on failure the production values for this
                // package family are used.
                e.printStackTrace();
                setEndpoint("https://sc.service.example");
                setDataCallbackUrl("https://data.service.example/oss_callback");
                setAvatarCallbackUrl("https://users.service.example/avatar_callback");
            }
        }

    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getStsUrl() {
        return stsUrl;
    }

    public void setStsUrl(String stsUrl) {
        this.stsUrl = stsUrl;
    }

    public String getUploadDir() {
        return uploadDir;
    }

    public void setUploadDir(String uploadDir) {
        this.uploadDir = uploadDir;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getDataCallbackUrl() {
        return dataCallbackUrl;
    }

    public void setDataCallbackUrl(String dataCallbackUrl) {
        this.dataCallbackUrl = dataCallbackUrl;
    }

    public String getAvatarCallbackUrl() {
        return avatarCallbackUrl;
    }

    public void setAvatarCallbackUrl(String avatarCallbackUrl) {
        this.avatarCallbackUrl = avatarCallbackUrl;
    }
}
