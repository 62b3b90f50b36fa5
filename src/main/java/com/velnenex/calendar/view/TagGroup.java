package com.velnenex.calendar.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's own symptom tags: one row per tag (a tap removes it) and an input row that adds a
 * tag when submitted. The hint view shows while there is no tag and no input.
 */
public class TagGroup extends LinearLayout {

    /** True while the input row holds text. */
    public boolean hasInput;

    /** True while the input row holds text that is not yet a tag. */
    public boolean editing;

    private final List<String> tags = new ArrayList<String>();

    private final LinearLayout tagRows;

    private final EditText input;

    private TextView hintView;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tagRows = new LinearLayout(context);
        tagRows.setOrientation(VERTICAL);
        addView(tagRows);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hasInput = s.length() > 0;
                editing = hasInput;
                updateHint();
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitInput();
                return true;
            }
        });
        addView(input);
    }

    public void setHintView(TextView hintView) {
        this.hintView = hintView;
        updateHint();
    }

    public void setTags(List<String> list) {
        tags.clear();
        tagRows.removeAllViews();
        if (list != null) {
            for (String tag : list) {
                addTag(tag);
            }
        }
        updateHint();
    }

    public void setTags(String... list) {
        setTags(Arrays.asList(list));
    }

    public String[] getTags() {
        return tags.toArray(new String[0]);
    }

    /** Adds the input as a tag when it holds text; returns false when the text is blank. */
    public boolean submitInput() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return !hasInput;
        }
        if (!tags.contains(text)) {
            addTag(text);
        }
        input.setText("");
        updateHint();
        return true;
    }

    /** Checks the pending input and adds it; false keeps the screen open. */
    public boolean checkInput() {
        return submitInput();
    }

    private void addTag(final String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        tags.add(tag);
        final TextView row = new TextView(getContext());
        row.setText(tag);
        row.setPadding(0, 8, 0, 8);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tags.remove(tag);
                tagRows.removeView(row);
                updateHint();
            }
        });
        tagRows.addView(row);
    }

    private void updateHint() {
        if (hintView != null) {
            hintView.setVisibility(tags.isEmpty() && !hasInput ? VISIBLE : GONE);
        }
    }
}
