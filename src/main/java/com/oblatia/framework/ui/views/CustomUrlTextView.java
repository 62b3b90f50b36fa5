/*
 * Scans the given text with the platform web-URL pattern, wraps each match in a link span and a
 * colour span, and shows the result.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.TextView;

import java.util.regex.Matcher;

/** A text whose web addresses are shown as tappable links in the link colour. */
public class CustomUrlTextView extends TextView {
    private int urlColor = 0xFF3F88C5;

    public CustomUrlTextView(Context context) {
        super(context);
    }

    public CustomUrlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The link colour, as a colour resource. */
    public void setUrlColor(int colorRes) {
        // The colour is read only here, so text already shown keeps its old link colour until
        // setUrlText runs again.
        this.urlColor = getResources().getColor(colorRes);
    }

    public void setUrlText(String text) {
        if (text == null) {
            setText("");
            return;
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        boolean found = false;
        while (matcher.find()) {
            found = true;
            String url = matcher.group();
            String target = url.contains("://") ? url : "http://" + url;
            spannable.setSpan(new URLSpan(target), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(urlColor), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
        // The link movement method, which makes the spans tappable, is set only when a match was
        // found; it is not cleared for text without matches.
        if (found) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
