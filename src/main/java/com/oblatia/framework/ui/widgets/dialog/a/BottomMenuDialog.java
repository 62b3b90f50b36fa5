/*
 * Shows a list of MenuItem rows as a bottom menu with an optional title, content text and cancel
 * row. initDatas copies the items into the items list and, when four arguments arrive, the two
 * gravities. initUI then hides the title, content and divider, empties container and adds one
 * tappable row per item with thin dividers between them. It follows the rows with a cancel row
 * unless the second argument is Boolean false. Tapping any row reports to whichever of the three
 * listeners are set and then dismisses the dialog; setTitle and setContent only work after initUI
 * has found their views.
 */
package com.oblatia.framework.ui.widgets.dialog.a;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.attr.MutableAttr;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.wheel.BaseWheelDialog;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单弹框
 */
@SuppressLint("ResourceAsColor")
public class BottomMenuDialog extends BaseWheelDialog {
    protected TextView titleView;
    protected TextView contentView;
    protected View divider;
    protected LinearLayout container;
    /**
     * Holds a copy of the caller's items; initDatas refills this list rather than keeping the
     * caller's reference.
     */
    protected List<MenuItem> items = new ArrayList<MenuItem>();

    public BottomMenuDialog(Activity mContext, List<MenuItem> items) {
        this(mContext, items, true);
    }

    public BottomMenuDialog(Activity mContext, List<MenuItem> items, int titleGravity, int textGravity) {
        super(mContext, items, true, titleGravity, textGravity);
    }

    public BottomMenuDialog(Activity mContext, List<MenuItem> items, boolean hasBottom) {
        super(mContext, items, hasBottom);
    }

    @Override
    public void initDatas(Object... params) {
        // A failed cast or a missing first argument is caught and printed, leaving items as it
        // was.
        try {
            List<MenuItem> _items = (List<MenuItem>) params[0];
            // A null list keeps the current items; a non-null one replaces them completely, so
            // duplicates in it become duplicate rows.
            if (_items != null) {
                if (this.items == null)
                    this.items = new ArrayList<MenuItem>();
                this.items.clear();
                this.items.addAll(_items);
            }
            // The four-argument constructor passes the title and item gravities after hasBottom.
            if (params.length > 3) {
                mTitleGravity = (Integer) params[2];
                mTextGravity = (Integer) params[3];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any combination of the three listeners may be set; an item tap calls each non-null one in
     * the order item, value, position.
     */
    public OnItemSelectedListener itemListener;
    public OnValueSelectedListener valueListener;
    public OnPositionSelectedListener positionListener;

    public interface OnItemSelectedListener {
        public void onSelected(int position, String text);
    }

    public interface OnValueSelectedListener {
        public void onSelected(int position, int value);
    }

    public interface OnPositionSelectedListener {
        public void onSelected(int position);
    }

    public void setItemListener(OnItemSelectedListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setValueListener(OnValueSelectedListener valueListener) {
        this.valueListener = valueListener;
    }

    /**
     * Null or empty text changes nothing, so this cannot hide a title once shown; non-empty text
     * shows the title together with the divider. titleView is null until initUI runs, so calling
     * this earlier throws NullPointerException.
     */
    public void setTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rules as setTitle: empty text is ignored and non-empty text also reveals the shared
     * divider.
     */
    public void setContent(String text) {
        if (!TextUtils.isEmpty(text)) {
            contentView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            contentView.setText(text);
        }
    }

    public void setPositionListener(OnPositionSelectedListener positionListener) {
        this.positionListener = positionListener;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void initUI(Object... params) {
        LinearLayout ll_content = findViewById(R.id.ll_content);
        // The layout may lack ll_content; the white background is applied only when the view is
        // found.
        if (ll_content != null) {
            SkinManager.getInstance().setBackground(ll_content, R.drawable.apk_all_white);
        }
        titleView = findViewById(R.id.tvTitle);
        contentView = findViewById(R.id.tv_content);
        divider = findViewById(R.id.lineView);
        // Title, content and divider start hidden and are revealed only by setTitle, setContent or
        // show.
        titleView.setVisibility(View.GONE);
        titleView.setGravity(mTitleGravity);
        // 8dp is converted to pixels for the current screen density before use as padding.
        int padding = DeviceUtils.dpToPx(mContext.getApplicationContext(), 8f);
        titleView.setPadding(padding, 0, padding, 0);// 左右间距
        contentView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        container = (LinearLayout) findViewById(R.id.linearContainer);
        // Clearing first means a repeated initUI rebuilds the rows instead of appending a second
        // copy.
        container.removeAllViews();

        // With a null items list neither item rows nor the cancel row are added.
        if (items != null) {
            addItemViews();
            // Only a Boolean false suppresses the cancel row; true or any non-Boolean second
            // argument adds it, e.g. (items, false) gives item rows only, while the four-argument
            // constructor passes true.
            if (params[1] instanceof Boolean) {
                boolean dialogCfg = (Boolean) params[1];
                if (dialogCfg) {
                    addCancelButton();
                }
            } else {
                addCancelButton();
            }
        }
    }

    private void addItemViews() {
        for (int i = 0; i < items.size(); i++) {
            final MenuItem item = items.get(i);
            TextView txtItem = new TextView(mContext);
            SkinManager.getInstance().setBackground(txtItem, R.drawable.apk_all_white_selector);
            txtItem.setGravity(mTextGravity);
            txtItem.setText(item.text);
            txtItem.setTextColor(SkinManager.getInstance().getColor(R.color.black_at));
            txtItem.setTextSize(18f);
            int padding = DeviceUtils.dpToPx(mContext.getApplicationContext(), 8f);
            txtItem.setPadding(padding, padding, padding, padding);
            // Position, text and value are copied into final locals so each click listener reports
            // its own row.
            final int index = i;
            final String text = item.text;
            final int value = item.value;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The fixed 48dp height replaces WRAP_CONTENT, so every row has the same height
            // whatever its text size.
            lp.height = DeviceUtils.dpToPx(getContext(), 48f);
            txtItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onSelected(index, text);
                    }
                    if (valueListener != null) {
                        valueListener.onSelected(index, value);
                    }
                    if (positionListener != null) {
                        positionListener.onSelected(index);
                    }
                    // Dismissal follows all callbacks, so listeners run while the dialog is still
                    // showing.
                    dismissSafely();
                }

            });
            // A 1-pixel divider goes before every row except the first, so n items get n - 1
            // dividers.
            if (i != 0) {
                addDivider(container, R.color.black_e, 1);
            }
            container.addView(txtItem, lp);
            // Hands the row to addRuntimeView together with a red selector background and a white
            // text colour attribute.
            applyItemStyle(txtItem);
        }
    }

    /**
     * The cancel row reports position -1 with empty text to itemListener and value -1 to
     * valueListener; positionListener is not called for it.
     */
    private void addCancelButton() {
        TextView txtItem = new TextView(mContext);
        SkinManager.getInstance().setBackground(txtItem, R.drawable.apk_all_white_selector);
        txtItem.setGravity(Gravity.CENTER);
        txtItem.setText("取消");
        txtItem.setTextColor(SkinManager.getInstance().getColor(R.color.black_at));
        txtItem.setTextSize(18f);
        int padding = DeviceUtils.dpToPx(mContext.getApplicationContext(), 8f);
        txtItem.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.height = DeviceUtils.dpToPx(getContext(), 48f);
        txtItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onSelected(-1, "");
                }
                if (valueListener != null) {
                    valueListener.onSelected(-1, -1);
                }
                dismissSafely();
            }

        });
        // A 10dp-tall divider visually separates the cancel row from the item rows.
        addDivider(container, R.color.black_e, DeviceUtils.dpToPx(mContext.getApplicationContext(), 10f));
        container.addView(txtItem, lp);
        applyCancelStyle(txtItem);
    }

    /**
     * hight is a pixel height used directly in the layout params; callers convert dp themselves.
     */
    private void addDivider(LinearLayout container, int resId, int hight) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hight);
        View view = new View(mContext);
        SkinManager.getInstance().setBackground(view, resId);
        container.addView(view, lp);
    }

    private void applyItemStyle(TextView txtItem) {
        MutableAttr colorAttr = createMutableAttr(MutableAttr.TYPE.TEXT_COLOR.getRealName(), R.color.white_a);
        MutableAttr bgAttr = createMutableAttr(MutableAttr.TYPE.BACKGROUND.getRealName(), R.drawable.btn_red_selector);
        ArrayList<MutableAttr> attrs = new ArrayList<MutableAttr>();
        attrs.add(bgAttr);
        attrs.add(colorAttr);
        addRuntimeView(txtItem, attrs);
    }

    private void applyCancelStyle(TextView txtItem) {
        MutableAttr colorAttr = createMutableAttr(MutableAttr.TYPE.TEXT_COLOR.getRealName(), R.color.btn_red_to_white_color_selector);
        MutableAttr bgAttr = createMutableAttr(MutableAttr.TYPE.BACKGROUND.getRealName(), R.drawable.btn_transparent_reb_selector);
        ArrayList<MutableAttr> attrs = new ArrayList<MutableAttr>();
        attrs.add(bgAttr);
        attrs.add(colorAttr);
        addRuntimeView(txtItem, attrs);
    }

    /**
     * Any exception from dismiss is printed instead of thrown, so a click handler cannot crash on
     * it.
     */
    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_bottom_menu_dialog_new;
    }

    @Override
    public void show() {
        // Visibility is recomputed from the title's current text, so a title set through
        // getTitleView is also shown and a cleared one is hidden.
        if (TextUtils.isEmpty(titleView.getText())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        super.show();
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    public TextView getTitleView() {
        return titleView;
    }
}
