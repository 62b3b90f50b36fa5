/*
 * Shows a center-cropped image whose height is always three fifths of its measured width.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.oblatia.sdk.common.image.LoaderImageView;

public class PhotoTimeAxisImageView extends LoaderImageView {

	public PhotoTimeAxisImageView(Context context) {
		this(context, null);
	}

	public PhotoTimeAxisImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScaleType();
	}

	public PhotoTimeAxisImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScaleType();
	}

	private void initScaleType() {
		this.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width comes from the spec alone, and the height spec is then replaced with exactly
		// 3/5 of it, e.g. 500 px gives 300 px and 333 px gives 199 after truncation.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		// 高度计算：高为宽的3/5
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (childWidthSize * 3 / 5.0f), View.MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
