/*
 * Holds static, process-wide lists that decide how result codes, request paths and registered url
 * entries are treated. The code lists are filled lazily from the fixed arrays on first use, and
 * the add and remove methods can then extend or trim them. The skip paths are seeded the same way
 * by getSkipPaths. Every caller in the process shares the same lists.
 */
package com.oblatia.framework.http;

import android.text.TextUtils;

import com.oblatia.sdk.common.http.interceptor.HttpInterceptor;

import java.util.ArrayList;
import java.util.List;

public class RequestFilter {
    private static List<String> skipPaths = new ArrayList<>();
    private static List<Entry> entries = new ArrayList<>();
    private static List<Integer> allowedCodes = new ArrayList<>();
    private static List<Integer> extraCodes = new ArrayList<>();
    private static List<Integer> silentCodes = new ArrayList<>();
    private static Integer[] baseCodeArray = new Integer[]{11, 13, 16, 401, 405, 17, 406, 5, 6, 7, 18};
    private static Integer[] extraCodeArray = new Integer[]{1, 4, 5, 6, 7, 13, 401};
    private static Integer[] silentCodeArray = new Integer[]{21};
    private static List<Integer> ignoredCodes = new ArrayList<>();
    private static Integer[] ignoredCodeArray = new Integer[]{11000110, 11001103, 13102401}; // 不弹出错误提示的错误码

    public static boolean isAllowedCode(int code) {
        initCodes();
        // The range check runs before the list lookup, so 404 is allowed although no array holds
        // it, and removeAllowedCode cannot disallow any code from 400 to 499.
        if (code >= 400 && code <= 499) { // 4xx的错误码都视为允许
            return true;
        }
        return allowedCodes.contains(code);
    }

    public static boolean isExtraCode(int code) {
        initCodes();
        return extraCodes.contains(code);
    }

    public static boolean isSilentCode(int code) {
        initCodes();
        return silentCodes.contains(code);
    }

    /**
     * Runs only while allowedCodes is empty, which is why each code accessor calls it first. Base
     * codes go into allowedCodes only, extra codes into allowedCodes and extraCodes, and silent
     * codes into allowedCodes and silentCodes.
     */
    private static void initCodes() {
        if (allowedCodes.size() == 0) {
            for (int code : baseCodeArray) {
                allowedCodes.add(code);
            }
            for (int code : extraCodeArray) {
                allowedCodes.add(code);
                extraCodes.add(code);
            }
            for (int code : silentCodeArray) {
                allowedCodes.add(code);
                silentCodes.add(code);
            }
        }
    }

    public static void addExtraCode(int code) {
        initCodes();
        if (!extraCodes.contains(code)) {
            extraCodes.add(code);
        }
    }

    public static void removeExtraCode(int code) {
        initCodes();
        if (extraCodes.contains(code)) {
            extraCodes.remove(Integer.valueOf(code));
        }
    }

    public static void addAllowedCode(int code) {
        initCodes();
        if (!allowedCodes.contains(code)) {
            allowedCodes.add(code);
        }
    }

    public static void removeAllowedCode(int code) {
        initCodes();
        if (allowedCodes.contains(code)) {
            allowedCodes.remove(Integer.valueOf(code));
        }
    }

    public static boolean isIgnoredCode(int code) {
        // The ignored list has its own lazy seed, separate from initCodes, so it fills
        // independently of the other code lists.
        initIgnoredCodes();
        return ignoredCodes.contains(code);
    }

    private static void initIgnoredCodes() {
        if (ignoredCodes.size() == 0) {
            for (int code : ignoredCodeArray) {
                ignoredCodes.add(code);
            }
        }
    }

    public static void addIgnoredCode(int code) {
        initIgnoredCodes();
        if (!ignoredCodes.contains(code)) {
            ignoredCodes.add(code);
        }
    }

    public static void removeIgnoredCode(int code) {
        initIgnoredCodes();
        if (ignoredCodes.contains(code)) {
            ignoredCodes.remove(Integer.valueOf(code));
        }
    }

    /**
     * 返回不弹出错误提示的路径
     *
     * @return
     */
    public static List getSkipPaths() {
        // Only this getter fills the defaults. isSkipPath calls it before matching.
        if (skipPaths.size() == 0) { // 首次access时，初始化
            skipPaths.add("diary_node_post.php");
            skipPaths.add("/v2/pregnant_photo");
        }
        return skipPaths;
    }

    public static boolean isSkipPath(String path) {
        // Matching is by substring, so a path such as /api/v2/pregnant_photo/list is skipped. A
        // null path throws NullPointerException.
        getSkipPaths();
        boolean needSkip = false;
        for (int i = 0; i < skipPaths.size(); i++) {
            String skipPath = skipPaths.get(i);
            if (path.contains(skipPath)) {
                needSkip = true;
                break;
            }
        }
        return needSkip;
    }

    public static boolean isNewEntry(HttpInterceptor.InterceptorData request) {
        // A null request counts as new. Otherwise the request url and its method value are checked
        // against the stored keyword and code pairs.
        return request == null || !containsEntry(request.url, request.method);
    }

    public static void addEntry(String path, int code) {
        // Empty paths are ignored. A path already matched by a stored pair with the same code is
        // not stored again.
        if (!TextUtils.isEmpty(path) && !containsEntry(path, code)) {
            Entry entry = new Entry();
            entry.code = code;
            entry.keyword = path;
            entries.add(entry);
        }
    }

    private static boolean containsEntry(String path, int code) {
        boolean contain = false;
        if (!TextUtils.isEmpty(path)) {
            for (Entry entry : entries) {
                // The stored keyword only has to occur inside the given path, so an entry with
                // keyword /v2/foo also matches /v2/foo/bar.
                if (path.contains(entry.keyword) && code == entry.code) {
                    contain = true;
                    break;
                }
            }
        }
        return contain;
    }

    private static class Entry {
        private String keyword;
        private int code;

        public Entry() {
        }
    }
}
