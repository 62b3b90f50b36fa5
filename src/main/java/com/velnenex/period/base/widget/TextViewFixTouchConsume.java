/*
 * A TextView that consumes only touches landing on a ClickableSpan, so taps elsewhere pass on to
 * the parent. Its nested LinkTouchMovementMethod finds the span under the finger, selects it on
 * down, clicks it on up and sets the view's linkHit flag. onTouchEvent clears that flag, lets the
 * framework route the event to the movement method, then returns the flag.
 */
package com.velnenex.period.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

@SuppressLint({"AppCompatCustomView"})
public class TextViewFixTouchConsume extends TextView {

    // While true, onTouchEvent reports only link hits instead of the superclass result.
    boolean onlyConsumeLinks = true;
    // LinkTouchMovementMethod sets this during super.onTouchEvent, and it is read right after. It
    // stays false unless that movement method is installed on the view.
    boolean linkHit;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Reset before each event so a link hit from an earlier event can't carry over to this
        // one.
        this.linkHit = false;
        boolean onTouchEvent = super.onTouchEvent(motionEvent);
        if (!this.onlyConsumeLinks) {
            return onTouchEvent;
        }
        return this.linkHit;
    }

    @Override // android.view.View
    public boolean hasFocusable() {
        return false;
    }

    @Override // android.widget.TextView, android.view.View
    public boolean performLongClick() {
        return false;
    }

    public void setHtmlText(String html) {
        // Wraps the result of Html.fromHtml in a SpannableStringBuilder so the view is given a
        // mutable spannable copy.
        Spanned fromHtml = Html.fromHtml(html);
        setText(new SpannableStringBuilder(fromHtml));
    }

    public static class LinkTouchMovementMethod extends LinkMovementMethod {

        /**
         * A lazily created instance that every caller of getInstance shares.
         */
        static LinkTouchMovementMethod instance;

        public static LinkTouchMovementMethod getInstance() {
            if (instance == null) {
                instance = new LinkTouchMovementMethod();
            }
            return instance;
        }

        @Override // android.text.method.LinkMovementMethod, android.text.method.MovementMethod, android.text.method.ScrollingMovementMethod
        public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            if (action == 1 || action == 0) {
                // Converts the touch to layout coordinates by removing the padding and adding the
                // scroll. It then finds the line at that y and the character offset at that x.
                int x = ((int) motionEvent.getX()) - textView.getTotalPaddingLeft();
                int y = ((int) motionEvent.getY()) - textView.getTotalPaddingTop();
                int scrollX = x + textView.getScrollX();
                int scrollY = y + textView.getScrollY();
                Layout layout = textView.getLayout();
                int offsetForHorizontal = layout.getOffsetForHorizontal(layout.getLineForVertical(scrollY), scrollX);
                ClickableSpan[] spans = spannable.getSpans(offsetForHorizontal, offsetForHorizontal, ClickableSpan.class);
                // Only the first span at that offset is used: down selects its range and up calls
                // its onClick.
                if (spans.length != 0) {
                    if (action == 1) {
                        spans[0].onClick(textView);
                    } else if (action == 0) {
                        Selection.setSelection(spannable, spannable.getSpanStart(spans[0]), spannable.getSpanEnd(spans[0]));
                    }
                    // Tell the view that a link consumed this touch
                    if (textView instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) textView).linkHit = true;
                    }
                    return true;
                }
                // A touch that misses every link clears the selection and still goes to Touch, but
                // returns false so the view doesn't consume it.
                Selection.removeSelection(spannable);
                Touch.onTouchEvent(textView, spannable, motionEvent);
                return false;
            }
            // Moves and all other actions are handled by Touch alone.
            return Touch.onTouchEvent(textView, spannable, motionEvent);
        }
    }
}
