/*
 * Fills the shared emoji list once, on first use, and hands callers copies of it; both methods
 * lock the single instance.
 */
package com.oblatia.framework.ui.widgets.expression;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The emoji set the input panels offer. */
public class ExpressionManager {
    private static final ExpressionManager INSTANCE = new ExpressionManager();
    private final List<String> expressions = new ArrayList<>();

    public static ExpressionManager getInstance() {
        return INSTANCE;
    }

    /**
     * The context is never read, so init(null) from getExpressions is enough, and a filled list
     * returns at once.
     */
    public synchronized void init(Context context) {
        if (!expressions.isEmpty()) {
            return;
        }
        // Smileys from U+1F600 to U+1F64F.
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            // These code points lie above U+FFFF, so each entry is a two-char surrogate pair; the
            // inclusive range gives 80 entries.
            expressions.add(new String(Character.toChars(codePoint)));
        }
    }

    public synchronized List<String> getExpressions() {
        if (expressions.isEmpty()) {
            init(null);
        }
        // Each call returns a new unmodifiable copy, so callers cannot change the shared list.
        return Collections.unmodifiableList(new ArrayList<>(expressions));
    }
}
