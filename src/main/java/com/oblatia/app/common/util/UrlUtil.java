/*
 * Static helpers that build and inspect URLs: they produce device and account query strings for
 * selected hosts, read image dimensions out of file names, and rewrite image links into resized
 * variants based on thumbnail mode, picture quality and Wi-Fi state. buildThumbnailUrl gathers the
 * user settings and hands them to resolveImageUrl, which strips any existing image-processing
 * query before asking ImageResizer for a resized link. The class keeps no mutable state. Several
 * methods catch every exception and return a default (empty string, null or 0) instead of
 * throwing.
 */
package com.oblatia.app.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.framework.user.UserInfoProvider;
import com.oblatia.framework.util.AppUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtil {
    private static final String TAG = "UrlUtil";

    /**
     * 为URL增加公共的参数
     */
    public static String appendCommonParams(Context context, String url, int mode) {
        // Only the extra suffix is returned, not the full URL, so the caller must append it. The
        // suffix stays empty for hosts outside the three checked domains, and also when any lookup
        // throws.
        String extraParam = "";
        try {
            String imei = DeviceUtils.getCachedImei(context);
            String imeiWithSerial = DeviceUtils.getImei(context);
            String version = PackageUtil.getVersionName(context);
            String channel = AppUtil.getBundleId(context);
            // The user id is narrowed from long to int before it is appended.
            int myuid = (int) UserInfoProvider.getInstance().getUserId();
            String appid = AccountManager.getInstance().getPlatFormAppId();
            StringBuffer sb = new StringBuffer();
            sb.append("device_id=").append(imei).append("&platform=android&v=")
                    .append(version).append("&imei=").append(imeiWithSerial)
                    .append("&bundleid=").append(channel)
                    .append("&mode=").append(mode).append("&app_id=").append(appid);
            String ParamStr = sb.toString();
            if (isHostOf(url, "seeyouyima.com") || isHostOf(url, "xixiaoyou.com")) {
                // The separator depends on whether the URL already has a query: "?" starts one and
                // "&" extends it.
                if (url.contains("?")) {
                    extraParam = "&" + ParamStr;
                } else {
                    extraParam = "?" + ParamStr;
                }
            } else if (isHostOf(url, UrlKeywords.TAOBAO_HOST)) {
                if (url.contains("?")) {
                    extraParam = "&myuid=" + myuid + "&tbuid=" + AccountManager.getInstance().getTbUserId(context)
                            + "&" + ParamStr;
                } else {
                    extraParam = "?myuid=" + myuid + "&tbuid=" + AccountManager.getInstance().getTbUserId(context)
                            + "&" + ParamStr;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extraParam;
    }

    /**
     * Matches case-insensitively, either exactly or on a dot boundary. For domain "foo.com",
     * "img.FOO.com" matches but "badfoo.com" does not. A URL with no host, or a null domain, gives
     * false.
     */
    private static boolean isHostOf(String url, String domain) {
        String host = Uri.parse(url).getHost();
        if (host == null || domain == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        String target = domain.toLowerCase(Locale.US);
        return host.equals(target) || host.endsWith("." + target);
    }

    /**
     * Takes the last two underscore-separated parts as width and height, and drops the extension
     * from the height. For "a_b_300_400.jpg" it returns {300, 400}. Fewer than three parts, or a
     * non-numeric part, gives null.
     */
    public static int[] parseSizeFromName(String url) {
        int[] sizes = null;
        try {
            if (url != null) {
                String[] stringNames = url.split("_");
                if (stringNames != null && stringNames.length >= 3) {
                    int length = stringNames.length;
                    String width = stringNames[length - 2];
                    String height = stringNames[length - 1];
                    int pos = height.indexOf(".");
                    if (pos > 0) {
                        height = height.substring(0, pos);
                    }
                    sizes = new int[]{Integer.parseInt(width), Integer.parseInt(height)};
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizes;
    }

    public static int[] parseSizeListFromName(String url) {
        int[] sizes = null;
        try {
            if (url != null) {
                // Everything up to the first underscore is dropped, unless the underscore is at
                // index 0. For "img_w300_h400.png" the remaining text is "w300_h400.png".
                int startIndex = url.indexOf("_");
                if (startIndex > 0) {
                    url = url.substring(startIndex + 1);
                }
                String[] stringNames = url.split("_");
                if (stringNames != null && stringNames.length >= 2) {
                    List<Integer> tempList = new ArrayList<>();
                    for (String number : stringNames) {
                        // Removes the "w" and "h" markers and the extension, so "w300" becomes 300
                        // and "h400.png" becomes 400. Pieces that still fail to parse are skipped
                        // silently.
                        number = number.replace("w", "");
                        number = number.replace("h", "");
                        int pos = number.indexOf(".");
                        if (pos > 0) {
                            number = number.substring(0, pos);
                        }
                        try {
                            tempList.add(Integer.parseInt(number));
                        } catch (Exception e) {

                        }
                    }
                    // Only the first two numbers that parse are used; any further ones are
                    // ignored.
                    if (tempList.size() >= 2) {
                        sizes = new int[]{tempList.get(0), tempList.get(1)};
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizes;
    }

    /**
     * Returns the second-to-last underscore part as the width, using the same layout as
     * parseSizeFromName. Any failure gives 0.
     */
    public static int parseWidthFromName(String url) {
        int width = 0;
        try {
            if (url != null) {
                String[] stringNames = url.split("_");
                if (stringNames != null && stringNames.length >= 3) {
                    int length = stringNames.length;
                    String widthStr = stringNames[length - 2];
                    String height = stringNames[length - 1];
                    int pos = height.indexOf(".");
                    if (pos > 0) {
                        height = height.substring(0, pos);
                    }
                    width = Integer.parseInt(widthStr);
                    // the height must still parse, otherwise 0 is returned
                    int height_end = Integer.parseInt(height);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }

    //获取资源图片的高度
    public static int getResourceHeight(Context context, int resId) {
        // Decodes the whole bitmap just to read its height. A resource that does not decode gives
        // 0.
        Bitmap pBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        int height = 0;
        if (pBitmap != null) {
            height = pBitmap.getHeight();
        }
        return height;
    }

    /**
     * 图片链接的尺寸，从链接的名称里取
     */
    public static int[] parseSizeFromUrl(String url) {
        int[] sizes = null;
        try {
            if (url.contains("youzijie.seeyouyima.com")) {
                String realUrl = URLDecoder.decode(url, "utf-8");
                int indexEnd = realUrl.indexOf("@");
                if (indexEnd >= 0) {
                    sizes = parseSizeFromName(realUrl.substring(0, indexEnd));
                } else {
                    sizes = parseSizeFromName(url);
                }
            } else {
                sizes = parseSizeFromName(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizes;
    }

    @Deprecated
    public static String getThumbnailUrlWithQuality(Context mContext, String url, int maxWidth, int maxHeight, int quaity) {
        // The quality argument is not passed on; the quality comes from the account settings in
        // buildThumbnailUrl.
        return buildThumbnailUrl(mContext, url, maxWidth, maxHeight);
    }

    @Deprecated
    public static String getThumbnailUrlBySize(Context mContext, String url, int maxWidth, int maxHeight) {
        return buildThumbnailUrl(mContext, url, maxWidth, maxHeight);
    }

    /**
     * 根据设置获取缩略图链接
     */
    public static String buildThumbnailUrl(Context mContext, String url, int maxWidth, int maxHeight) {
        // Reads thumbnail mode and picture quality from AccountManager, and the Wi-Fi state at the
        // time of the call.
        return resolveImageUrl(mContext, url, maxWidth, maxHeight, AccountManager.getInstance().isThumbMode(mContext)
                , AccountManager.getInstance().getPictureQuality(mContext), NetworkUtils.isWifi(mContext));
    }

    @Deprecated
    public static String appendImageViewWithQuality(String url, int maxWidth, int maxHeight, int quality) {
        String flag = "?";
        if (url.contains("?")) {
            flag = "&";
        }
        if (Build.VERSION.SDK_INT >= 18) {
            url += flag + "imageView2/1/q/" + quality + "/w/" + maxWidth + "/h/" + maxHeight + "/format/webp";
        } else {
            url += flag + "imageView2/1/q/" + quality + "/w/" + maxWidth + "/h/" + maxHeight;
        }
        return url;
    }

    @Deprecated
    public static String appendImageViewSize(String url, int maxWidth, int maxHeight) {
        return appendImageViewSizeWebp(url, maxWidth, maxHeight);
    }

    @Deprecated
    public static String appendImageViewSizeWebp(String url, int maxWidth, int maxHeight) {
        // Same layout as appendImageViewWithQuality, but without a quality segment.
        String flag = "?";
        if (url.contains("?")) {
            flag = "&";
        }
        if (Build.VERSION.SDK_INT >= 18) {
            url += flag + "imageView2/1/w/" + maxWidth + "/h/" + maxHeight + "/format/webp";
        } else {
            url += flag + "imageView2/1/w/" + maxWidth + "/h/" + maxHeight;
        }
        return url;
    }

    @Deprecated
    public static String appendSizeQualitySuffix(String url, int maxWidth, int maxHeight, int quality) {
        // Appends an "@" suffix rather than a query. With 200, 100 and 75 the suffix is
        // "@200_100h_75q.webp".
        url += "@" + maxWidth + "_" + maxHeight + "h_" + quality + "q.webp";
        return url;
    }

    @Deprecated
    public static String appendSizeSuffix80(String url, int maxWidth, int maxHeight) {
        // Same as appendSizeQualitySuffix, with the quality fixed at 80.
        url += "@" + maxWidth + "_" + maxHeight + "h_" + 80 + "q.webp";
        return url;
    }

    /**
     * 根据条件获取链接
     *
     * @param originUrl    当前图片链接
     * @param networkFlag  true：wifi，false：非wifi
     * @param thumbMode    true：缩略图模式，false：原图模式
     * @param pictureLevel 图片质量
     */
    public static String resolveImageUrl(Context context, String originUrl, int widthInPx, int heightInPx, boolean thumbMode, int pictureLevel, boolean networkFlag) {
        try {
            if (!TextUtils.isEmpty(originUrl)) {
                // 动态化图片的链接裁切
                if (originUrl.contains("?imageView2") || originUrl.contains("?imageMogr2") ||
                        originUrl.contains("?imageView")) {
                    // Keeps only the text before the first "?", so a new size is applied to the
                    // bare link. If nothing follows the "?", the URL is returned unchanged.
                    String[] subUrls = originUrl.split("\\?");
                    if (subUrls == null || subUrls.length < 2) {
                        return originUrl;
                    }
                    originUrl = subUrls[0];
                }

                // Quality 0 is passed in original mode or on Wi-Fi; pictureLevel is used only in
                // thumbnail mode off Wi-Fi. Height is passed before width.
                if (!thumbMode || networkFlag) { // 原图模式或wifi状态下设置是原图
                    originUrl = ImageResizer.getInstance().getResizedUrl(heightInPx, widthInPx, 0, originUrl);
                } else { // 缩略图模式
                    originUrl = ImageResizer.getInstance().getResizedUrl(heightInPx, widthInPx, pictureLevel, originUrl);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // On an exception, whatever originUrl holds at that point is returned, which may already
        // have its query stripped.
        return originUrl;
    }

    /**
     * The alternation of extensions used by extractFileName's pattern.
     */
    private static final String fileExtensions = "avi|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|zip|docx|doc";

    @Deprecated
    public static String extractFileName(String str) {
        String pattern = "[\\w]+[\\.](" + fileExtensions + ")";

        Pattern patt = Pattern.compile(pattern);
        Matcher matcher = patt.matcher(str);
        String fileName = "";
        // Every match overwrites the previous one, so the last match wins. For
        // "dl/report.pdf?x=a.zip" the result is "a.zip". With no match the result is an empty
        // string.
        while (matcher.find()) {
            fileName = matcher.group();
        }
        return fileName;
    }

    public static String getQueryParameter(String url, String key) {
        String res = "";
        try {
            Uri uri = Uri.parse(url);
            // Android's Uri.getQueryParameter returns null when the key is absent, so callers can
            // get null even though res starts empty.
            res = uri.getQueryParameter(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 判断是否是资源File链接
     */
    public static boolean isStaticResourceUrl(String url) {
        // Tests for substrings anywhere in the URL, including the query, so "?f=x.png" also counts
        // as a resource. A null URL throws a NullPointerException.
        if (url.contains(".js") || url.contains(".jpg") || url.contains(".png") || url.contains(".gif")
                || url.contains(".jpeg") || url.contains(".ico") || url.contains(".webp")
                || url.contains(".bmp") || url.contains(".css") || url.contains(".ttf")
                || url.contains(".svg") || url.contains(".tif") || url.contains(".html")
                || url.contains(".woff") || url.contains(".htm")) {
            return true;
        }
        return false;
    }

    public static boolean isUrlValid(String url) {


        return true;
    }

    public static String removeWhitespace(String temp) {
        // Removes spaces, tabs, carriage returns and newlines. Both the input and the result are
        // written to the log.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");

        Logger2.log("original string:" + temp);
        String afterReplace = p.matcher(temp).replaceAll("");
        Logger2.log("after replace:" + afterReplace);
        return afterReplace;
    }

    public static String appendQueryParam(String url, String key, String value) {
        if (StringUtils.isEmpty(url)){
            return url;
        }
        String symbol;
        // A URL with no "/" is treated as already percent-encoded, so the encoded forms of "?",
        // "=" and "&" are used. For "page%3Fa%3D1" the separator is "%26", giving
        // "page%3Fa%3D1%26k=v".
        if (!url.contains("/")) {
            if (url.contains("%3F") && !url.contains("%3D")) {
                symbol = "";
            } else if (url.contains("%3F") && url.contains("%3D")) {
                symbol = "%26";
            } else {
                symbol = "%3F";
            }
        } else {
            if (url.contains("?") && !url.contains("=")) {
                symbol = "";
            } else if (url.contains("?") && url.contains("=")){
                symbol = "&";
            } else {
                symbol = "?";
            }
        }
        return url + symbol + key + "=" + value;
    }

}
