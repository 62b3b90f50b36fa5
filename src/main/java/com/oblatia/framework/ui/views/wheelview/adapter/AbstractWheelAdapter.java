package com.oblatia.framework.ui.views.wheelview.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Abstract wheel adapter provides common functionality for adapters.
 */
public abstract class AbstractWheelAdapter extends ObservableWheelAdapter {

	/**
	 * As an item or empty-item resource, this value means a plain TextView is created in code
	 * instead of inflating a layout.
	 */
	public static final int TEXT_VIEW_ID = -1;

	public static final int DEFAULT_TEXT_COLOR = 0xFF101010;

	public static final int DEFAULT_ITEM_COLOR = 0xFF700070;

	public static final int DEFAULT_TEXT_SIZE = 24;

	// No view
	protected static final int NO_VIEW_ID = 0;

	// Text settings
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;

	// Layout inflater
	protected LayoutInflater layoutInflater;

	// Context
	protected Context context;

	// Item view scpecification
	protected int itemResource;

	protected int itemTextResource;

	// Empty items view specification
	protected int emptyItemResource;

	/**
	 * itemResource may be TEXT_VIEW_ID (plain TextView), NO_VIEW_ID (no view is created) or a
	 * layout to inflate. itemTextResource NO_VIEW_ID means the item view itself is the TextView.
	 */
	protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;

		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 */
	protected AbstractWheelAdapter(Context context) {
		// Items become plain TextViews, and their text is set on the item view itself.
		this(context, TEXT_VIEW_ID);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param itemResource
	 *            the resource ID for inflated layout
	 */
	protected AbstractWheelAdapter(Context context, int itemResource) {
		this(context, itemResource, NO_VIEW_ID);
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getItemResource() {
		return itemResource;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public int getItemTextResource() {
		return itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public int getEmptyItemResource() {
		return emptyItemResource;
	}

	public void setEmptyItemResource(int emptyItemResource) {
		this.emptyItemResource = emptyItemResource;
	}

	@Override
	public View getItemView(int index, View convertView, ViewGroup parent) {
		// An index outside 0..getItemsCount()-1 returns null rather than throwing.
		if (index >= 0 && index < getItemsCount()) {
			if (convertView == null) {
				convertView = createItemView(itemResource, parent);
			}
			TextView textView = getTextView(convertView, itemTextResource);
			if (textView != null) {
				CharSequence text = getItemText(index);
				// Null text is shown as empty, so a reused view never keeps the previous item's
				// text.
				if (text == null) {
					text = "";
				}
				textView.setText(text);

				// Only the plain TextViews created here get the default styling. Inflated layouts
				// keep their own.
				if (itemResource == TEXT_VIEW_ID) {
					configureTextView(textView);
				}
			}
			return convertView;
		}
		return null;
	}

	@Override
	public View getEmptyView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			// emptyItemResource starts at NO_VIEW_ID, so unless it is set, this returns null when
			// there is no view to reuse.
			convertView = createItemView(emptyItemResource, parent);
		}
		if (emptyItemResource == TEXT_VIEW_ID && convertView instanceof TextView) {
			configureTextView((TextView) convertView);
		}

		return convertView;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setGravity(Gravity.CENTER);
		// setTextSize(float) takes scaled pixels, so the default 24 means 24sp.
		view.setTextSize(textSize);
		view.setLines(1);
		view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	protected abstract CharSequence getItemText(int index);

	/**
	 * Returns text view for text item
	 * 
	 * @param view
	 *            the item view or null
	 * @param textResource
	 *            the text resource Id; if resource is 0 returns passed view if it is TextView
	 * @return the text view or null
	 */
	private TextView getTextView(View view, int textResource) {
		TextView text = null;
		try {
			if (textResource == NO_VIEW_ID && view instanceof TextView) {
				text = (TextView) view;
			} else if (textResource != NO_VIEW_ID) {
				text = (TextView) view.findViewById(textResource);
			}
		} catch (ClassCastException e) {
			// A resource id that does not point to a TextView surfaces as IllegalStateException
			// instead of ClassCastException.
			throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
		}

		return text;
	}

	/**
	 * Creates a view from resource
	 * 
	 * @param resource
	 *            the resource Id
	 * @param parent
	 *            the parent view
	 * @return the created view
	 */
	private View createItemView(int resource, ViewGroup parent) {
		switch (resource) {
		case NO_VIEW_ID:
			return null;

		case TEXT_VIEW_ID:
			return new TextView(context);

		default:
			return layoutInflater.inflate(resource, parent, false);
		}
	}
}
