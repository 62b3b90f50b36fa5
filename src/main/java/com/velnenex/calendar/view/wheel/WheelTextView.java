/*
 * Wheel picker that shows an array of strings, one centered TextView per row built by the inner
 * adapter. The selected row is drawn in selectedColor and every other row in normalColor.
 * Selections made by scrolling pass through an internal listener, which updates the adapter's
 * highlighted position before forwarding to the caller's OnItemSelectListener. setCurrentIndex
 * does the same for selections made in code.
 */
package com.velnenex.calendar.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.view.wheel.abs.WheelAdapterView;
import com.velnenex.calendar.view.wheel.abs.WheelGallery;

public class WheelTextView extends WheelView {

    private WheelTextAdapter adapter;
    private String[] items;
    /**
     * init replaces both literal defaults with skin colors, so they only apply until init runs.
     */
    private int selectedColor=0xffff5073;
    private int normalColor=0xff999999;
    private OnItemSelectListener itemSelectListener;

    Context  context;
	public WheelTextView(Context context) {
        super(context);
        init(context);
    }

    public WheelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void  init(Context context){

        selectedColor= SkinManager.getInstance().getColor(R.color.red_b);
        normalColor=SkinManager.getInstance().getColor(R.color.black_c);

        this.context=context;
        adapter = new WheelTextAdapter(context);
        setAdapter(adapter);
        // The adapter is updated before forwarding, so the highlight moves even when no external
        // listener is set.
        setOnItemSelectedListener(new WheelAdapterView.OnItemSelectedListener() {
			@Override
			public void onNothingSelected(WheelAdapterView<?> parent) {
				
			}
			
			@Override
			public void onItemSelected(WheelAdapterView<?> parent, View view, int position,
					long id) {
				adapter.setSelectedPosition(position);
				if (itemSelectListener != null) {
					itemSelectListener.onItemSelected(parent, view, position,
							id);
				}
			}
		});
    }

    public void setItems(String[] items){
        this.items=items;
        // The adapter stores the same array reference, so later changes to the caller's array show
        // up after the next redraw.
        adapter.setItems(this.items);
        adapter.notifyDataSetChanged();
    }

    public void setCurrentIndex(int index) {
    	setSelection(index);
        // Sets the highlight directly instead of relying on the selection listener.
        adapter.setSelectedPosition(index);
    }

    /**
     * 设置选中颜色，仅支持字体颜色设置
     */
    public void setSelectedColor(int color){
        // Only rows drawn afterwards use the new color, because nothing triggers a redraw here.
        this.selectedColor=color;
    }
    
    
    public void setOnItemSelectListener(OnItemSelectListener listener){
    	this.itemSelectListener=listener;
    }
    
    public interface OnItemSelectListener{
    	public void onItemSelected(WheelAdapterView<?> parent, View view, int position, long id) ;
    }
    
	/**
	 * As a non-static inner class it reads the outer selectedColor and normalColor on every
	 * getView call.
	 */
	protected class WheelTextAdapter extends BaseAdapter {

        /**
         * Starts at 0, so row 0 is highlighted before any selection is made.
         */
        private int selectedPosition;
		String[] items = new String[] {};
		int itemWidth = LayoutParams.MATCH_PARENT;
		/**
		 * The value is treated as 60 dp and converted to pixels in the constructor.
		 */
		int itemHeight = 60;
		Context context = null;

		public WheelTextAdapter(Context context) {
			this.context = context;
			// 设置item高度
			itemHeight = DeviceUtils.dpToPx(context, itemHeight);
		}

		public void setItems(String[] items) {
			this.items = items;
		    notifyDataSetChanged();
		}

        public void setSelectedPosition(int selectedPosition) {
            // Notifies only when the position actually changes, which avoids redundant rebinding.
            if(this.selectedPosition!=selectedPosition){
                this.selectedPosition=selectedPosition;
                notifyDataSetChanged();
            }
        }

		@Override
		public int getCount() {
			// Passing null to setItems makes this throw a NullPointerException.
			return this.items.length;
		}

		@Override
		public Object getItem(int position) {
			return getItemText(position);
		}

		public String getItemText(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0, so the id given to onItemSelected carries no information; the
			// position identifies the row.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    TextView text = null;
			// Layout params, gravity and text size are set only on new rows; recycled rows keep
			// them.
			if (convertView == null) {
				convertView = new TextView(context);
				convertView.setLayoutParams(new WheelGallery.LayoutParams(
						itemWidth, itemHeight));
				text = (TextView) convertView;
				text.setGravity(Gravity.CENTER);
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F);
			}

			if (text == null) {
				text = (TextView) convertView;
			}

			text.setText(items[position]);
			// 是否选中该项
			if (selectedPosition == position) {
                text.setTextColor(selectedColor);
			}else{
                text.setTextColor(normalColor);
            }
			return convertView;
		}
	}
}
