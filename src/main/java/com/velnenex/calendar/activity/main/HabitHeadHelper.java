/*
 * Keeps the title, hint, arrow visibility and click listener of a header row and writes them into
 * its child views. The builder collects these values, and the constructor copies them and looks up
 * the three child views. refresh then pushes all stored state at once, while each setter updates
 * its own part immediately.
 */
package com.velnenex.calendar.activity.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenex.calendar.R;

/**
 * 小习惯标题帮助类
 */
public class HabitHeadHelper {

	private View view;

	private String title;
	private String hint;
	private boolean hidden;
	private View.OnClickListener clickListener;
	private TextView titleView;
	private TextView hintView;
	private View arrowView;

	public HabitHeadHelper(HabitHeadBuilder builder) {
		super();
		// The builder must have a view set, since the lookups below call findViewById on it.
		this.view = builder.view;
		this.title = builder.title;
		this.hint = builder.hint;
		this.hidden = builder.hidden;
		this.clickListener = builder.clickListener;
		this.titleView = (TextView) view.findViewById(R.id.tv_habit_head_title);
		this.hintView = (TextView) view.findViewById(R.id.tv_habit_head_hint);
		this.arrowView = view.findViewById(R.id.iv_habit_head_arrow);
	}

	public void resetTopMargin() {
		if (view != null) {
			// Assumes the row sits in a RelativeLayout; other layout params fail the cast.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			params.topMargin = 0;
			view.setLayoutParams(params);
		}
	}

	public void refresh() {
		// A null or empty title or hint shows as blank text.
		arrowView.setVisibility(hidden ? View.GONE : View.VISIBLE);
		titleView
				.setText(TextUtils.isEmpty(title) ? "" : title);
		hintView.setText(TextUtils.isEmpty(hint) ? "" : hint);
		// The listener goes on the hint and the arrow only, not the title, and is attached here
		// rather than in the constructor.
		if (clickListener != null) {
			hintView.setOnClickListener(clickListener);
			arrowView.setOnClickListener(clickListener);
		}
	}

	public void setTitle(String title) {
		this.title = title;
		titleView
				.setText(TextUtils.isEmpty(title) ? "" : title);
	}

	public void setHint(String hint) {
		this.hint = hint;
		hintView.setText(TextUtils.isEmpty(hint) ? "" : hint);
	}
	
	/**
	 * Passing true hides the arrow with GONE, so it takes no space.
	 */
	public void setArrowHidden(boolean hidden) {
		this.hidden = hidden;
		arrowView.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	/**
	 * Same effect as setTitle.
	 */
	public void setTitleText(String title) {
		this.title = title;
		titleView
				.setText(TextUtils.isEmpty(title) ? "" : title);
	}

	public static class HabitHeadBuilder {
		private View view;

		private String title;
		private String hint;
		private boolean hidden;
		private View.OnClickListener clickListener;

		public HabitHeadBuilder setView(View view) {
			this.view = view;
			return this;
		}

		public HabitHeadBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public HabitHeadBuilder setHint(String hint) {
			this.hint = hint;
			return this;
		}

		public HabitHeadBuilder setHidden(boolean hidden) {
			this.hidden = hidden;
			return this;
		}

		public HabitHeadBuilder setClickListener(
				View.OnClickListener clickListener) {
			this.clickListener = clickListener;
			return this;
		}

		public HabitHeadHelper build() {
			return new HabitHeadHelper(this);
		}

	}

}
