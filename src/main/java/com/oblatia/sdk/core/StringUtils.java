package com.oblatia.sdk.core;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Collection;
import java.util.Iterator;

/**
 * Null-safe string helpers shared by the whole app.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /** True for null, "" and the text "null". */
    public static boolean isNull(CharSequence str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str.toString().trim());
    }

    public static boolean isNullOrEmpty(CharSequence str) {
        return isNull(str);
    }

    public static boolean isBlank(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean isValid(CharSequence str) {
        return !isBlank(str) && !isNull(str);
    }

    public static boolean containsBlank(CharSequence str) {
        return hasWhitespace(str);
    }

    public static boolean hasWhitespace(CharSequence str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.toString().equals(b.toString());
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    /** Equal when both are empty (null or "") or both hold the same text. */
    public static boolean equalsSafe(CharSequence a, CharSequence b) {
        if (isEmpty(a) && isEmpty(b)) {
            return true;
        }
        return isEqual(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean contains(String str, String part) {
        return str != null && part != null && str.contains(part);
    }

    /** Plain-text containment (not a regular expression). */
    public static boolean matches(String str, String part) {
        return contains(str, part);
    }

    public static boolean startsWith(String str, String prefix) {
        return str != null && prefix != null && str.startsWith(prefix);
    }

    public static String replace(String str, String target, String replacement) {
        if (str == null || isEmpty(target) || replacement == null) {
            return str;
        }
        return str.replace(target, replacement);
    }

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (part != null) {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }

    public static String join(Object... parts) {
        return concat(parts);
    }

    public static String join(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            Iterator<?> it = items.iterator();
            while (it.hasNext()) {
                sb.append(it.next());
                if (it.hasNext() && separator != null) {
                    sb.append(separator);
                }
            }
        }
        return sb.toString();
    }

    public static String toSafeString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static int toInt(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long toLong(Object value) {
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static float toFloat(Object value) {
        try {
            return Float.parseFloat(String.valueOf(value).trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static boolean toBoolean(Object value) {
        if (value == null) {
            return false;
        }
        String s = value.toString().trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    /** Parses a time given in seconds or milliseconds; returns milliseconds, 0 when unreadable. */
    public static long parseTime(String value) {
        long time = toLong(value);
        return time > 0 && time < 100000000000L ? time * 1000L : time;
    }

    /** Counts a CJK (non-ASCII) character as two, every other as one. */
    public static int getCharCount(String str) {
        if (str == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            count += str.charAt(i) > 0x7f ? 2 : 1;
        }
        return count;
    }

    public static boolean isNumeric(String str) {
        return !isEmpty(str) && str.matches("\\d+");
    }

    public static boolean isLetterAndDigit(String str) {
        return !isEmpty(str) && str.matches(".*[A-Za-z].*") && str.matches(".*\\d.*");
    }

    public static boolean isEmail(String str) {
        return !isEmpty(str) && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isPhoneNumber(String str) {
        return !isEmpty(str) && str.matches("1\\d{10}");
    }

    public static int toHashValue(String str) {
        return str == null ? 0 : str.hashCode();
    }

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** True when the clipboard already holds this url. */
    public static boolean isUrlCopied(Context context, String url) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            return cm != null && cm.hasPrimaryClip() && cm.getPrimaryClip().getItemCount() > 0
                    && isEqual(url, String.valueOf(cm.getPrimaryClip().getItemAt(0).getText()));
        } catch (Exception e) {
            return false;
        }
    }

    /** True when some installed app can open this url. */
    public static boolean isUrlOpenable(Context context, String url) {
        if (context == null || isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }
}
