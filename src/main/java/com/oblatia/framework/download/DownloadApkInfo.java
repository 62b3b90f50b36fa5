/*
 * Holds the details of one downloaded APK: source URL, package name, local path, label, version
 * name and version code. It turns them into a single "||"-joined string and parses that string
 * back, so the whole set fits in one preferences value. It also reports whether the recorded file
 * is still on disk and whether the recorded package is installed.
 */
package com.oblatia.framework.download;

import android.content.Context;
import android.content.pm.PackageManager;

import com.oblatia.sdk.core.StringUtils;

import java.io.File;

public class DownloadApkInfo {
    private String downloadUrl;
    /**
     * 下载的apk文件在本地的路径
     */
    private String filePath;
    /**
     * 第三方应用包名
     */
    private String packageName;
    /**
     * 第三方应用名字
     */
    private String name;
    /**
     * 第三方应用的版本名字
     */
    private String versionName;
    /**
     * 第三方应用的版本code
     */
    private String versionCode;

    private static final String SEPARATOR = "||";
    /**
     * Escaped form of the separator, because String.split takes a regular expression and an
     * unescaped | means alternation.
     */
    private static final String SPLIT_REGEX = "\\|\\|";
    /**
     * If any field itself contains "||", the saved text splits into more than six parts and parse
     * returns null for it.
     */
    private static final String FORMAT = "%s||%s||%s||%s||%s||%s";

    public DownloadApkInfo(String downloadUrl, String packageName, String filePath, String name, String versionName, String versionCode) {
        this.downloadUrl = downloadUrl;
        this.packageName = packageName;
        this.filePath = filePath;
        this.name = name;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    /**
     * Used only by parse, which passes exactly six entries in the order FORMAT writes them.
     */
    private DownloadApkInfo(String... infos) {
        this.downloadUrl = infos[0];
        this.packageName = infos[1];
        this.filePath = infos[2];
        this.name = infos[3];
        this.versionName = infos[4];
        this.versionCode = infos[5];
    }

    /**
     * Returns false for an empty path or a missing file, and also when the file check throws.
     */
    public boolean fileExists() {
        boolean exist = false;
        boolean notEmpty = StringUtils.isNotEmpty(filePath);
        try {
            if (notEmpty) {
                File file = new File(filePath);
                if (file != null) {
                    exist = file.exists();
                }
            }
        } catch (Exception e) {
        }
        return exist;
    }

    /**
     * An empty package name gives false without a lookup; otherwise NameNotFoundException from the
     * PackageManager means the package is not installed.
     */
    public boolean isInstalled(Context context) {
        boolean isInstalled = false;
        boolean isEmpty = StringUtils.isEmpty(packageName);
        if (!isEmpty) {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                isInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                isInstalled = false;
            }
        }
        return isInstalled;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String serialize() {
        // String.format writes a null field as the text "null", and parse reads that text back as
        // is.
        return String.format(FORMAT, downloadUrl, packageName, filePath, name, versionName, versionCode);
    }

    public static DownloadApkInfo parse(String serializedInfo) {
        DownloadApkInfo info = null;
        boolean isEmpty = StringUtils.isEmpty(serializedInfo);
        if (!isEmpty) {
            // Limit -1 keeps trailing empty parts, so "u||p||f||n||v||" still yields six entries
            // with an empty version code. Any other count leaves info null.
            String[] infos = serializedInfo.split(SPLIT_REGEX, -1);
            if (infos != null && infos.length == 6) {
                info = new DownloadApkInfo(infos);
            }
        }
        return info;
    }

    @Override
    public String toString() {
        return "DownloadApkInfo{" + "mDownloadFilePath='" + filePath + '\'' + ", mPackageName='" + packageName + '\'' + ", mName='"
                + name + '\'' + ", mVersionName='" + versionName + '\'' + ", mVersionCode='" + versionCode + '\''
                + ", mDownloadApkUrl='" + downloadUrl + '\'' + '}';
    }
}
