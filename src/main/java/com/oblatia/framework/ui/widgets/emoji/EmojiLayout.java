/*
 * Shows a grid of the emoji strings from ExpressionManager and replaces the bound edit box's
 * selection with the one tapped. Visibility is the panel's only state: isEmojiShowing reads it,
 * showEmojiPanel and hideEmojiPanel change it and notify both listener types. The toggle view
 * given to setSwitchView switches between the panel and the soft keyboard. setEditText must be
 * called for insertion and for showing the keyboard, since both do nothing without an edit box.
 * setActivity supplies the input method lookup and the focus fallback.
 */
package com.oblatia.framework.ui.widgets.emoji;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.expression.ExpressionManager;

/**
 * An emoji panel under an edit box: tapping an emoji inserts it at the cursor. A toggle view
 * switches between the panel and the keyboard; listeners hear the panel show and hide.
 */
public class EmojiLayout extends LinearLayout {
    private final GridView grid;
    private Activity activity;
    private EditText editText;
    private View toggleView;
    private boolean autoShowKeyboard = true;
    private EmojiListener emojiListener;
    private OnEmojiPanelListener panelListener;

    public interface EmojiListener {
        void onShow();

        void onHide();
    }

    public interface OnEmojiPanelListener {
        void onEmojiPanelShow();

        void onEmojiPanelHide();
    }

    public EmojiLayout(Context context) {
        this(context, null);
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setGravity(Gravity.CENTER);
        // The list is copied once here, so the grid keeps the set as it was when the panel was
        // built.
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                ExpressionManager.getInstance().getExpressions()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 inflates a single TextView, which is why the cast holds; each
                // emoji is then centred in its cell.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                insert((String) parent.getItemAtPosition(position));
            }
        });
        // The height is fixed at 220 density-independent pixels, for example 660 pixels at density
        // 3.0.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (220 * context.getResources().getDisplayMetrics().density)));
        setVisibility(GONE);
    }

    private void insert(String emoji) {
        if (editText == null) {
            return;
        }
        // A missing selection reads as -1 and is clamped to 0, so the emoji goes at the start.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        // The selection ends can come in reverse order: for start 5 and end 2, the range 2 to 5 is
        // replaced. Equal ends just insert at the cursor.
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /** Same as {@link #setEditText}. */
    public void bindEditText(EditText editText) {
        setEditText(editText);
    }

    /** The view that switches between the panel and the keyboard. */
    public void setSwitchView(View view) {
        this.toggleView = view;
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing through the toggle always brings the keyboard back, unlike
                    // hideEmojiLayout, which checks autoShowKeyboard first.
                    if (isEmojiShowing()) {
                        hideEmojiPanel();
                        showKeyboard();
                    } else {
                        showEmojiPanel();
                    }
                }
            });
        }
    }

    /** Same as {@link #setSwitchView}. */
    public void setEmojiToggleView(View view) {
        setSwitchView(view);
    }

    public void setAutoShowKeyboard(boolean autoShowKeyboard) {
        this.autoShowKeyboard = autoShowKeyboard;
    }

    /** Whether a tab row of extra expression sets shows; this panel has one set only. */
    public void setExtraTabVisible(boolean visible) {
    }

    public void setPanelVisibleOnInit(boolean visible) {
        // This sets visibility directly, so no listener hears about the initial state.
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEmojiListener(EmojiListener listener) {
        this.emojiListener = listener;
    }

    public void setOnEmojiPanelListener(OnEmojiPanelListener listener) {
        this.panelListener = listener;
    }

    public boolean isEmojiShowing() {
        // Only VISIBLE counts as showing; INVISIBLE reads as hidden.
        return getVisibility() == VISIBLE;
    }

    public void showEmojiPanel() {
        // The keyboard is hidden first so it and the panel are never up together. There is no
        // guard, so the listeners hear a show on every call, even when the panel was already
        // visible.
        hideKeyboard();
        setVisibility(VISIBLE);
        if (emojiListener != null) {
            emojiListener.onShow();
        }
        if (panelListener != null) {
            panelListener.onEmojiPanelShow();
        }
    }

    public void hideEmojiPanel() {
        // This guard makes the hide listeners fire only when the panel actually goes from visible
        // to gone.
        if (!isEmojiShowing()) {
            return;
        }
        setVisibility(GONE);
        if (emojiListener != null) {
            emojiListener.onHide();
        }
        if (panelListener != null) {
            panelListener.onEmojiPanelHide();
        }
    }

    /** Hides the panel; true when it was showing. */
    public boolean hideEmojiLayout() {
        // The state is read before hiding, because afterwards the panel always reports hidden.
        boolean showing = isEmojiShowing();
        hideEmojiPanel();
        if (showing && autoShowKeyboard) {
            showKeyboard();
        }
        return showing;
    }

    private InputMethodManager inputMethodManager() {
        // The activity set through setActivity is used first, and this view's own context is the
        // fallback.
        Context context = activity != null ? activity : getContext();
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void showKeyboard() {
        if (editText != null) {
            editText.requestFocus();
            inputMethodManager().showSoftInput(editText, 0);
        }
    }

    private void hideKeyboard() {
        // Without an edit box, the activity's focused view supplies the window token; with
        // neither, the keyboard is left alone.
        View focus = editText != null ? editText : (activity != null ? activity.getCurrentFocus() : null);
        if (focus != null) {
            inputMethodManager().hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
