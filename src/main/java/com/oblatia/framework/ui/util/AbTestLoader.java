package com.oblatia.framework.ui.util;

import android.app.Activity;
import android.content.Intent;

import com.oblatia.framework.ui.abtest.ui.UiABTest;

import java.io.Serializable;

/**
 * The A/B test a page was opened with: a {@link UiABTest} in the intent's "ui_abtest" extra.
 */
public class AbTestLoader {
    public static final String EXTRA_UI_ABTEST = "ui_abtest";

    public static UiABTest getUiABTest(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent == null) {
            return null;
        }
        try {
            Serializable value = intent.getSerializableExtra(EXTRA_UI_ABTEST);
            return value instanceof UiABTest ? (UiABTest) value : null;
        } catch (Exception e) {
            return null;
        }
    }
}
