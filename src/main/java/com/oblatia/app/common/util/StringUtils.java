/*
 * Validates form input with precompiled regular expressions and offers small string, list and JSON
 * helpers. The phone, e-mail, QQ and code checks return false for null and trim before matching.
 * Several methods are aliases that forward to one check, so each caller keeps its own name while
 * sharing one rule.
 */
package com.oblatia.app.common.util;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String checks of the app's forms (phone, code, e-mail, QQ) and a few helpers.
 */
public class StringUtils {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Five to twelve digits with no leading zero, so 10000 passes and 01234 fails.
     */
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,11}$");
    private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{4,6}$");
    private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isNumeric(String str) {
        // Unlike the form checks this does not trim, so " 12" fails. An empty string fails too,
        // because the pattern needs at least one digit.
        return str != null && NUMERIC.matcher(str).matches();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String str) {
        return str != null && PHONE.matcher(str.trim()).matches();
    }

    public static boolean isPhone(String str) {
        return isPhoneNumber(str);
    }

    public static boolean isValidPhoneNumber(String str) {
        return isPhoneNumber(str);
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }

    public static boolean isValidQq(String str) {
        return str != null && QQ.matcher(str.trim()).matches();
    }

    /**
     * An SMS code: 4 to 6 digits.
     */
    public static boolean isVerifyCode(String str) {
        return str != null && VERIFY_CODE.matcher(str.trim()).matches();
    }

    public static boolean isValidCode(String str) {
        return isVerifyCode(str);
    }

    /**
     * The display length: a character outside ASCII counts 2, others 1. Null counts 0.
     */
    public static int getLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Counts UTF-16 units, so "a中" gives 1 + 2 = 3. A character outside the Basic
            // Multilingual Plane is two units above 127 and counts 4.
            length += str.charAt(i) > 127 ? 2 : 1;
        }
        return length;
    }

    public static int getCharCount(String str) {
        return getLength(str);
    }

    /**
     * Copies the non-null calendars, sorted oldest first for order 0 and newest first otherwise.
     */
    public static List<Calendar> sortCalendars(List<Calendar> calendars, final int order) {
        List<Calendar> sorted = new ArrayList<>();
        if (calendars != null) {
            for (Calendar calendar : calendars) {
                if (calendar != null) {
                    sorted.add(calendar);
                }
            }
        }
        // Calendar.compareTo orders by time in milliseconds. Negating it for any order other than
        // 0 puts the newest first. The caller's list is never reordered.
        Collections.sort(sorted, new Comparator<Calendar>() {
            @Override
            public int compare(Calendar a, Calendar b) {
                int result = a.compareTo(b);
                return order == 0 ? result : -result;
            }
        });
        return sorted;
    }

    public static int getInt(JSONObject json, String key) {
        // optInt gives 0 for a missing or non-numeric value, so 0 covers both a null object and an
        // absent key.
        return json == null ? 0 : json.optInt(key);
    }

    public static String getString(JSONObject json, String key) {
        // A null object gives an empty string, and so does a missing key through optString.
        return json == null ? "" : json.optString(key);
    }
}
