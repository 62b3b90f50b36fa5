/*
 * Attaches TextWatchers that cap what an EditText holds, either by the byte length of its GB2312
 * encoding or by its char count, and optionally show a toast when text is cut. After each edit the
 * watcher reads the whole text and computes the allowed prefix. Only when that prefix is shorter
 * does it write the prefix back and move the cursor to its end. The setText call re-enters
 * afterTextChanged, but that second pass finds the text within the limit and changes nothing.
 */
package com.velnenex.calendar.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.velnenex.period.base.toast.ToastUtils;

import java.io.UnsupportedEncodingException;

public class EditTextLimiter {

    public static void addByteLimit(EditText editText, final int maxLengthBytes) {
        // Same byte cap with no toast.
        addByteLimitWithToast(editText, maxLengthBytes, false);
    }

    public static void addByteLimitWithToast(final EditText editText, final int maxLengthBytes, final boolean showToast) {
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(Editable s) {
                    String content = editText.getText().toString();
                    String content_byTruncated = truncateToGb2312(content, maxLengthBytes);
                    // Comparing char lengths is enough because the truncation only ever returns a
                    // prefix of content.
                    if (content.length() > content_byTruncated.length()) {
                        editText.setText(content_byTruncated);
                        int len = content_byTruncated.length();
                        // Puts the cursor after the last kept character.
                        editText.setSelection(len);
                        if (showToast) {
                            ToastUtils.show(editText.getContext(), "输入的字数不能超过" + maxLengthBytes + "字");
                        }
                    }
                }
            });
        }
    }

    public static void addCharLimit(final EditText editText, final int maxLengthChar, final boolean showToast) {
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(Editable s) {
                    String content = editText.getText().toString();
                    if (content.length() > maxLengthChar) {
                        // Counts UTF-16 code units, so a character outside the Basic Multilingual
                        // Plane uses two of maxLengthChar.
                        editText.setText(content.substring(0, maxLengthChar));
                        editText.setSelection(maxLengthChar);
                        if (showToast) {
                            ToastUtils.show(editText.getContext(), "输入的字数不能超过" + maxLengthChar + "字");
                        }
                    }
                }
            });
        }
    }

    /**
     * In GB2312 each Chinese character takes two bytes and each ASCII character one, so len 10
     * allows five Chinese characters or ten ASCII letters; characters GB2312 cannot encode are
     * written as a one-byte '?'.
     */
    private static String truncateToGb2312(String context, int len) {
        try {
            byte[] bytes = context.getBytes("GB2312");
            String temp_cut;
            if (bytes.length > len) {
                byte[] bytes2 = new byte[len];
                for (int i = 0; i < len; i++) {
                    bytes2[i] = bytes[i];
                }
                // The byte cut can split a two-byte character. For "ab中" (4 bytes) with len 3, the
                // half character decodes to one extra char, so len_org is 3; "ab中" re-encodes to 4
                // bytes, more than 3, so the branch below drops one char and keeps "ab".
                temp_cut = new String(bytes2, "GB2312");
                int len_org = temp_cut.length();
                byte[] bytes_org = context.substring(0, len_org).getBytes("GB2312");
                if (bytes_org.length <= bytes2.length) {
                    context = context.substring(0, len_org);
                    // Dropping a trailing high surrogate keeps the result from ending in half of a
                    // surrogate pair.
                    if (len_org > 0 && Character.isHighSurrogate(context.charAt(len_org - 1))) {
                        context = context.substring(0, len_org - 1);
                    }
                } else if (bytes_org.length > bytes2.length) {
                    context = context.substring(0, len_org - 1);
                }
            }
        } catch (UnsupportedEncodingException e) {
            // If GB2312 is unavailable, the text is returned unchanged.
            e.printStackTrace();
        }
        return context;
    }
}
