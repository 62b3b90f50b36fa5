/*
 * A ViewPager adapter that shows one page per calendar record, each page holding a diary text box,
 * date, weekday and lunar-date labels, a row of event icons and a row of image thumbnails. Records
 * live in a list, and each inflated page is cached by position so that later calls such as
 * setImagePath, clearRecord and setEditFocus can find and redraw it. Typing writes back into the
 * record, while image and event refreshes rebuild their rows from the record. Most per-record
 * methods branch on the mood type, because normal and baby records keep text, mood and images in
 * separate fields. After changes, the diary-state listener is told whether the record at the
 * current primary position has any diary content.
 */
package com.velnenex.calendar.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblatia.app.common.util.DateUtils;
import com.oblatia.app.common.util.LunarCalendar;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.views.CustomEditText;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.ImageOptions;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.CalendarRecordModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class MoodDiaryAdapter extends PagerAdapter implements View.OnClickListener{
	private String TAG = "MoodDiaryAdatper";

	private boolean showMoodEvent = false;
	private Activity activity;
	private List<CalendarRecordModel> records;
	/**
	 * Page views keyed by adapter position. instantiateItem fills this map and overwrites any
	 * earlier view at the same position. destroyItem detaches the view from the container but
	 * leaves its entry here.
	 */
	private HashMap<Integer, View> itemViews;

	private View currentView;
	/**
	 * Starts at 0 and is only changed by setPrimaryItem. Until then, notifyDiaryState reports on
	 * record 0.
	 */
	private int currentPosition;

    private OnMoodEventListener eventListener;
    private OnDiaryStateListener diaryStateListener;
    private OnImageClickListener imageClickListener;

    /**
     * Reassigned for every page set up, so it holds the most recent page's button. onClick tells
     * the buttons apart by view id rather than through these fields.
     */
    private TextView addEventButton;
    private TextView pictureButton;
	
	/**
	 * Square thumbnail edge. For example, a 1080 px wide screen gives 1080 / 3.23 = 334.37,
	 * truncated to 334 px.
	 */
	private int imageSize;
	private int imageSpacing;
	private ImageOptions imageOptions;
	
	/**
	 * These three pixel sizes are computed lazily on the first setEditFocus call. A value of 0
	 * means not yet computed.
	 */
	int bottomPadding;
	int normalBottomMargin;
	int expandedBottomMargin;
	
	@SuppressLint("UseSparseArrays")
	public MoodDiaryAdapter(Activity activity)
	{
		this.activity = activity;
		records = new ArrayList<CalendarRecordModel>();
		itemViews = new HashMap<Integer, View>();
		
		imageSize = (int)(DeviceUtils.getScreenWidth(activity) / 3.23);
		imageOptions = new ImageOptions();
		imageOptions.width = imageSize;
		imageOptions.height = imageSize;
		imageOptions.placeholderRes = R.drawable.trans;
		imageOptions.backgroundColorRes = R.color.black_f;
	}
	
	/**
	 * Replaces the contents of the adapter's own list, so the caller's list is never kept. Passing
	 * null leaves the adapter empty but still notifies the pager.
	 */
	public void setRecords(List<CalendarRecordModel> records)
	{
		this.records.clear();
		appendRecords(records);
	}
	
	public void appendRecords(List<CalendarRecordModel> records)
	{
		if (records != null)
		{
			this.records.addAll(records);
		}
		// Because getItemPosition returns POSITION_NONE, this makes the pager destroy and rebuild
		// every live page from the records.
		notifyDataSetChanged();
	}
	
	/**
	 * Bounds-checked lookup that returns null outside 0..count-1. notifyDiaryState relies on this
	 * when the list is empty.
	 */
	public CalendarRecordModel getRecord(int position)
	{
		if (position >= 0 && position < getCount())
		{
			return records.get(position);
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public int getCount() 
	{
		return records.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// Inflated with no parent, so the layout root's own layout_ attributes are not applied.
		// container.addView supplies the pager's default params.
		View view = ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.mooddiary_layout, null);
		setupItem(position, view);
		container.addView(view);
		itemViews.put(position, view);
		return view;
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		super.setPrimaryItem(container, position, object);
		currentView = (View)object;
		
		// Notifies only on a change of position. The first primary page at position 0 does not
		// notify, because currentPosition already starts at 0.
		if (currentPosition != position)
		{
			currentPosition = position;
			notifyDiaryState();
		}
	}
	
	@Override
	public int getItemPosition(Object object)
	{
		// Treating every page as changed forces a full rebuild on each data change, so no page
		// keeps state the records do not hold.
		return POSITION_NONE;
	}
	
    public View getCurrentView()
    {
        return currentView;
    }
    
    /**
     * Empty body. It is invoked after text edits and after image and event refreshes, so a
     * subclass overriding it receives each update with the affected view and record.
     */
    public void onRecordUpdated(View view, CalendarRecordModel record)
    {
    	
    }
    /**
     * Event icon size in pixels. -1 means addEventIcon has not computed it yet.
     */
    private int itemWidth = -1;
    private int itemHeight = -1;
	/**
	 * 设置事件背景
	 */
	public void setEventBackground(View view, CalendarRecordModel record){
		// Any exception here, for example from a null record or a page without the button, is
		// printed and ignored.
		try {
			TextView addEventButton = (TextView)view.findViewById(R.id.tvAddMoodEvent); 
			if (record.hasEventNew()) {
				addEventButton.setBackgroundResource(R.drawable.trans);
			} else {
				addEventButton.setBackgroundResource(R.drawable.trans);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置图片背景
	 */
	private void setPictureBackground(View view, CalendarRecordModel record)
	{
		// Records whose type is neither normal nor baby leave the button background unchanged.
		pictureButton = (TextView)view.findViewById(R.id.tvPicture);
		
		if(record.getMoodType() == CalendarRecordModel.TYPE_NORMAL){
			if (record.convertDiaryImg2Set() != null && record.convertDiaryImg2Set().size() > 0) {
				pictureButton.setBackgroundResource(R.drawable.btn_diary_image_selector);
			} else {
				pictureButton.setBackgroundResource(R.drawable.trans);
			}
		}else if(record.getMoodType() == CalendarRecordModel.TYPE_BABY){
			if (record.convertBabyDiaryImg2Set() != null && record.convertBabyDiaryImg2Set().size() > 0) {
				pictureButton.setBackgroundResource(R.drawable.btn_diary_image_selector);
			} else {
				pictureButton.setBackgroundResource(R.drawable.trans);
			}
		}
	}
	/**
	 * 设置表情数据编辑的Layout的margin
	 * @param position
	 * @param hasFocus
	 */
	public void setEditFocus(int position, boolean hasFocus)
	{
		// Resets every cached page to the unfocused layout first, so only the page at position can
		// end up expanded.
		for (Map.Entry<Integer, View> entry:itemViews.entrySet()) 
		{
			View scrollView = entry.getValue().findViewById(R.id.scrollview);
			View editText = entry.getValue().findViewById(R.id.edit_id);
			
			// The margins and padding are converted from dp once, then reused on later calls.
			if (normalBottomMargin <= 0)
			{
				normalBottomMargin = DeviceUtils.dpToPx(activity.getApplicationContext(), 21);
			}
			
			if (expandedBottomMargin <= 0)
			{
				expandedBottomMargin = DeviceUtils.dpToPx(activity.getApplicationContext(), 50);
			}
			if(bottomPadding<=0){
				bottomPadding = DeviceUtils.dpToPx(activity.getApplicationContext(), 70);
			}
			
			editText.setPadding(0, 0, 0, bottomPadding);
			
			// Assumes the scroll view sits in a LinearLayout. Any other parent makes this cast
			// throw, and nothing here catches it.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)scrollView.getLayoutParams();
			params.bottomMargin = normalBottomMargin;
			// When focused, the page gets a 50 dp bottom margin and its edit box loses the 70 dp
			// bottom padding. Other pages keep a 21 dp margin and the 70 dp padding.
			if (entry.getKey() == position && hasFocus)
			{
				params.bottomMargin = expandedBottomMargin;
				
				editText.setPadding(0, 0, 0, 0);
			}
		}
	}
	
	public int getImageCount(int position)
	{
		// Not bounds-checked like getRecord, so an invalid position throws. The method returns 0
		// for a null image set or any other mood type.
		CalendarRecordModel record = records.get(position);
		if(record.getMoodType() == CalendarRecordModel.TYPE_NORMAL){
			if (record.convertDiaryImg2Set() != null)
			{
				return record.convertDiaryImg2Set().size();
			}
		}else if(record.getMoodType() == CalendarRecordModel.TYPE_BABY){
			if (record.convertBabyDiaryImg2Set() != null)
			{
				return record.convertBabyDiaryImg2Set().size();
			}
		}
		
		return 0;
	}
	
	public void clearRecord(int position)
	{
		// Any failure, such as no cached view for this position, is printed and swallowed. By then
		// the record's fields may already be cleared while the page still shows the old content.
		try 
		{
			CalendarRecordModel record = records.get(position); 
			// Normal records reset mood to -1, but baby records reset it to 0. Each type has its
			// own empty value.
			if(record.getMoodType() == CalendarRecordModel.TYPE_NORMAL){
				record.setmExtend("");
				record.setmMood(-1);
				record.setmDiaryImgSet(null);
				record.clearEvent();
			}else if(record.getMoodType() == CalendarRecordModel.TYPE_BABY){
				record.setmBabyExtend("");
				record.setmBabyMood(0);
				record.setmBabyImage(null);
				record.setmBabyThing(0);
			}
			records.set(position, record);
			
			View view = itemViews.get(position);
			EditText editText = (EditText)view.findViewById(R.id.edit_id);
			// Clearing the box fires the watcher attached in bindRecordView, which writes "" back
			// into the record and notifies diary state.
			editText.setText("");
			
			refreshEvents(view, position, record);
			refreshImages(view, position);

			notifyDiaryState();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void addImageView(final View view, final int index, final int position, String imageUrl)
	{
		try 
		{
			// Empty URLs add nothing, so the thumbnail index i from refreshImages can skip numbers
			// in the container.
			if (!StringUtils.isEmpty(imageUrl)) 
			{
				final LoaderImageView imageView = new LoaderImageView(activity);
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(imageSize, imageSize);
				// These margins are raw pixels, not dp.
				ll.setMargins(5, 0, 5, 0);
				imageView.setLayoutParams(ll);
				LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.mood_image_container);
				linearlayout.addView(imageView);
				imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				String path = resolveImagePath(imageUrl);
				ImageLoader.getInstance().displayImageInto(activity, imageView, path, imageOptions, null);
				
				// A snapshot of the record's image list taken when the thumbnail is built. The
				// preview opens with this whole list, starting at this thumbnail's index.
				final List<String> paths = new ArrayList<String>();
				if(records.get(position).getMoodType() == CalendarRecordModel.TYPE_NORMAL){
					paths.addAll(records.get(position).convertDiaryImg2Set());
				}else if(records.get(position).getMoodType() == CalendarRecordModel.TYPE_BABY){
					paths.addAll(records.get(position).convertBabyDiaryImg2Set());
				}
				imageView.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						try 
						{
							// The soft keyboard is closed first, before the preview screen opens.
							if (DeviceUtils.isInputMethodActive(activity)) 
							{
								DeviceUtils.hideSoftInput(activity);
							}
							List<PhotoModel> models = new ArrayList<PhotoModel>();
							for(int i = 0; i < paths.size(); i++){
								String addressPath = resolveImagePath(paths.get(i));
								PhotoModel model = new PhotoModel();
								model.thumbnailUrl = addressPath;
								model.url = addressPath;
								models.add(model);
							}
							PreviewImageActivity.enterActivity(activity, true, true, 2, models, index, new PreviewImageActivity.OnPreviewListener() {
								
								@Override
								public void onPreview(int position) 
								{
									if (imageClickListener != null) 
									{
										// Passes on the index reported by the preview screen,
										// which can differ from this thumbnail's own index.
										imageClickListener.onImageSelected(position);
									}
								}
							});
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				});
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Prefers the local original file, then the compressed copy, then the remote URL. For example,
	 * if the original is gone but the compressed file exists, the compressed path is returned.
	 */
	private String resolveImagePath(String path) 
	{
		String targetUrl = ImageUploaderUtil.getCompressedPath(activity, path);
		String originalPath = ImageUploaderUtil.getLocalPath(activity, path);
		String address = ImageUploaderUtil.getUrl(path);
		
		if (!(new File(originalPath).exists()))
		{
			if (new File(targetUrl).exists()) 
			{
				address = targetUrl;
			}
		}
		else
		{
			address = originalPath;
		}
		return address;
	}
	
	public void setOnImageClickListener(OnImageClickListener listener)
	{
		this.imageClickListener = listener;
	}
	
	/**
	 * Order matters here. The events and images are drawn first, and the text is bound last, so
	 * the watcher is attached only after the initial text is set.
	 */
	private void setupItem(final int position, View view) 
	{
		addEventButton = (TextView)view.findViewById(R.id.tvAddMoodEvent);
		// The tag carries the page position, but onClick itself tells the buttons apart by view
		// id.
		addEventButton.setTag(position);
		addEventButton.setOnClickListener(this);
		
		pictureButton = (TextView)view.findViewById(R.id.tvPicture);
		pictureButton.setTag(position);
		pictureButton.setOnClickListener(this);
		
		CalendarRecordModel record = records.get(position);
		
		refreshEvents(view, position, record);
		
		refreshImages(view, position);

		bindRecordView(position, view, record);
	}
	
	private void bindRecordView(final int position, View view, CalendarRecordModel record)
	{
		try 
		{
			ScrollView scrollView = (ScrollView)view.findViewById(R.id.scrollview);
			scrollView.scrollTo(0, 0);
			final CustomEditText editView = (CustomEditText)view.findViewById(R.id.edit_id);
			TextView dateView = (TextView) view.findViewById(R.id.text_date_id);
			TextView weekView = (TextView)view.findViewById(R.id.week_id);
			TextView nlView = (TextView)view.findViewById(R.id.nl_id);
			if(record.getMoodType() == CalendarRecordModel.TYPE_NORMAL){
				// A null diary text is shown as empty. Records of any other type keep the layout's
				// default text.
				editView.setContentText(record.getmExtend() == null ? "" : record.getmExtend()); 
			}else if(record.getMoodType() == CalendarRecordModel.TYPE_BABY){
				editView.setContentText(record.getmBabyExtend() == null ? "" : record.getmBabyExtend());
			}
			// Puts the cursor at the end of the existing text.
			editView.setSelection(editView.getText().toString().length());
			dateView.setText(DateUtils.formatDate(record.getmCalendar()));
			weekView.setText(DateUtils.getWeekDay(record.getmCalendar()));
			
			LunarCalendar chinaCalendar = new LunarCalendar(record.getmCalendar());
			nlView.setText(chinaCalendar.toLunarString());
			
			// Added after setContentText, so filling in the stored text does not write it back.
			// Pages are freshly inflated per instantiateItem, so each view gets one watcher.
			editView.addTextChangedListener(new TextWatcher() 
			{
				@Override
				public void onTextChanged(CharSequence letter, int start, int before, int count) {}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) 
				{
					
				}
				
				@Override
				public void afterTextChanged(Editable s) 
				{
					// The record is looked up again by position on every change, so after
					// setRecords an edit goes into whatever record now sits at this position.
					CalendarRecordModel record = records.get(position);
					if(record.getMoodType() == CalendarRecordModel.TYPE_NORMAL){
						record.setmExtend(s.toString());
					}else if(record.getMoodType() == CalendarRecordModel.TYPE_BABY){
						record.setmBabyExtend(s.toString());
					}
					records.set(position, record);
					onRecordUpdated(itemViews.get(position), record);
					// Reports on currentPosition, not on this page's position. The two match while
					// the user types on the primary page.
					notifyDiaryState();
				}
			});
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

    /**
     * The page at position must already be instantiated. refreshImages swallows a missing view,
     * but setPictureBackground would throw on it.
     */
    public void setImagePath(int position, String path)
    {
        CalendarRecordModel record = records.get(position);
        
        if(record.getMoodType() == CalendarRecordModel.TYPE_NORMAL){
        	record.setmDiaryImgSet(path);
            records.set(position, record);
        }else if(record.getMoodType() == CalendarRecordModel.TYPE_BABY){
        	record.setmBabyImage(path);
            records.set(position, record);
        }
        
        View view = itemViews.get(position); 
        refreshImages(view, position);
        setPictureBackground(view, record);
    }

	private void refreshImages(View view, int position)
	{
		try 
		{
			LinearLayout imageContainer = (LinearLayout)view.findViewById(R.id.mood_image_container);
			// Rebuilds the row from scratch, so repeated calls do not stack duplicate thumbnails.
			imageContainer.removeAllViews();
			LinearLayout hintView = (LinearLayout)view.findViewById(R.id.hint_id);
			
			// Stays empty for mood types other than normal and baby. If the record's converted set
			// is null, nothing is added.
			List<String> list = new ArrayList<String>();
			if(records.get(position).getMoodType() == CalendarRecordModel.TYPE_NORMAL){
				list = records.get(position).convertDiaryImg2Set();
			}else if(records.get(position).getMoodType() == CalendarRecordModel.TYPE_BABY){
				list = records.get(position).convertBabyDiaryImg2Set();
			}
			
			if (list != null && list.size() > 0)
			{
				for (int i = 0; i < list.size(); i++) 
				{
					addImageView(view, i, position, list.get(i));
				}		
			}
			
			LogUtils.info(TAG, "位置：" + position + "  图片容器大小为：" + imageContainer.getChildCount());
			// An empty row is hidden with GONE, so it takes no space in the page layout.
			if (imageContainer.getChildCount() == 0)
			{
				imageContainer.setVisibility(View.GONE);
			} else {
				imageContainer.setVisibility(View.VISIBLE);
			}
			notifyDiaryState();
			// This hook receives the hint view here, while the other callers pass the whole page.
			onRecordUpdated(hintView, records.get(position));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) 
	{
		try 
		{
			int id = view.getId();
			if (id == R.id.tvAddMoodEvent)
			{
				LogUtils.info(TAG,"----->bShowMoodEvent:" + showMoodEvent);
				if (eventListener != null)
				{
                    eventListener.onAddEventClick();
				}
			}
			else if (id == R.id.tvPicture)
			{
				// A local broadcast is delivered only to receivers registered in this app process
				// for the action "diary_show_dialog".
				Intent intent = new Intent("diary_show_dialog");
				LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Callers pass records.get(position) as mCurrentModel. The type check reads the list, while
	 * the icons are drawn from the model.
	 */
	public void refreshEvents(View view, int position, CalendarRecordModel mCurrentModel)
	{
		try 
		{
			LinearLayout linear = (LinearLayout)view.findViewById(R.id.linearEventContainer);
			linear.removeAllViews();
			
			// Stays -1 unless the mood view id matches one of the five cases, and the > 0 check
			// then skips the mood icon.
			int mMoodResId = -1;
			if(records.get(position).getMoodType() == CalendarRecordModel.TYPE_NORMAL){
				// 添加心情
				if (-1 != mCurrentModel.getMoodViewIdByType(records.get(position).getMoodType()))
				{
					int moodViewId = mCurrentModel.getMoodViewIdByType(records.get(position).getMoodType());
					if (moodViewId == R.id.checkNormal) {
						mMoodResId = R.drawable.trans;
					} else if (moodViewId == R.id.checkKiss) {
						mMoodResId = R.drawable.trans;
					} else if (moodViewId == R.id.checkHappy) {
						mMoodResId = R.drawable.trans;
					} else if (moodViewId == R.id.checkAngry) {
						mMoodResId = R.drawable.trans;
					} else if (moodViewId == R.id.checkCry) {
						mMoodResId = R.drawable.trans;
					}
					
					if (mMoodResId > 0) {
						addEventIcon(linear, mMoodResId);
					}
				}
				
				if (mCurrentModel.ismWash()) {
					addEventIcon(linear, R.drawable.trans);
				}
				if (mCurrentModel.ismXizao()) {
					addEventIcon(linear, R.drawable.trans);
				}
				if (mCurrentModel.ismStayLate()){
					addEventIcon(linear, R.drawable.trans);
				}
				if (mCurrentModel.ismContraception()){
					addEventIcon(linear, R.drawable.trans);
				}
				if (mCurrentModel.ismFAT()) {
					addEventIcon(linear, R.drawable.trans);
				}
				if (mCurrentModel.ismCa()) {
					addEventIcon(linear, R.drawable.trans);
				}
				if (mCurrentModel.ismSport()) {
					addEventIcon(linear, R.drawable.trans);
				}
				if (mCurrentModel.ismMeifa()) {
					addEventIcon(linear, R.drawable.trans);
				}
				if (mCurrentModel.ismTaidong()) {
					addEventIcon(linear, R.drawable.trans);
				}
				if (mCurrentModel.ismDating()) {
					addEventIcon(linear, R.drawable.trans);
				}
				if (mCurrentModel.ismPrenatalDiagnosis()) {
					addEventIcon(linear, R.drawable.trans);
				}
				if (mCurrentModel.ismShopping()) {
					addEventIcon(linear, R.drawable.trans);
				}
				if (mCurrentModel.ismSkinCare()) {
					addEventIcon(linear, R.drawable.trans);
				}
				if (mCurrentModel.ismMakeup()) {
					addEventIcon(linear, R.drawable.trans);
				}
				if (mCurrentModel.ismMeijia()) {
					addEventIcon(linear, R.drawable.trans);
				}
				if (mCurrentModel.ismTaijiao()) {
					addEventIcon(linear, R.drawable.trans);
				}
			}else if(records.get(position).getMoodType() == CalendarRecordModel.TYPE_BABY){	
				if (-1 != mCurrentModel.getMoodViewIdByType(records.get(position).getMoodType()))
				{
					int moodViewId = mCurrentModel.getMoodViewIdByType(records.get(position).getMoodType());
					if (moodViewId == R.id.checkNormal) {
						mMoodResId = R.drawable.trans;
					} else if (moodViewId == R.id.checkKiss) {
						mMoodResId = R.drawable.trans;
					} else if (moodViewId == R.id.checkHappy) {
						mMoodResId = R.drawable.trans;
					} else if (moodViewId == R.id.checkAngry) {
						mMoodResId = R.drawable.trans;
					} else if (moodViewId == R.id.checkCry) {
						mMoodResId = R.drawable.trans;
					}
					
					if (mMoodResId > 0) {
						addEventIcon(linear, mMoodResId);	
					}
				}
				// The baby event matches only exact powers of two. A combined value such as 3 (1 |
				// 2) hits no case and adds no icon.
				switch (mCurrentModel.getmBabyThing())
				{
					case 1:
						addEventIcon(linear, R.drawable.trans);
						break;
					case 2:
						addEventIcon(linear, R.drawable.trans);
						break;
					case 4:
						addEventIcon(linear, R.drawable.trans);
						break;
					case 8:
						addEventIcon(linear, R.drawable.trans);
						break;
					case 16:
						addEventIcon(linear, R.drawable.trans);
						break;
					case 32:
						addEventIcon(linear, R.drawable.trans);
						break;
					case 64:
						addEventIcon(linear,R.drawable.trans);
						break;
					case 128:
						addEventIcon(linear,R.drawable.trans);
						break;
					case 256:
						addEventIcon(linear,R.drawable.trans);
						break;
					case 512:
						addEventIcon(linear,R.drawable.trans);
						break;
					default:
						break;
				}
			}
			
			LogUtils.info(TAG, "位置：" + position + "  事件容器大小为：" + linear.getChildCount());
			// The row is hidden when neither a mood nor an event produced an icon.
			if (linear.getChildCount() == 0)
			{
				linear.setVisibility(View.GONE);
			} else {
				linear.setVisibility(View.VISIBLE);
			}
			
			onRecordUpdated(view, mCurrentModel);
			// The button backgrounds are updated after the row so they reflect the same record.
			setEventBackground(view, mCurrentModel);
			setPictureBackground(view, mCurrentModel);
			
			notifyDiaryState();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	private Drawable loadDrawable(@DrawableRes int res)
	{
		return SkinManager.getInstance().getDrawable(res);
	}
	
	private void addEventIcon(LinearLayout linear, int resId)
	{
		// Icon size is computed once so that 11 icons fit in one row
		if(itemWidth <=-1){
			// For example, on a 1080 px screen at 3 px per dp, the spacing is 15 px and each 25 dp
			// side inset is 75 px. That gives (1080 − 150 − 150) / 11 = 780 / 11 = 70 px, using
			// integer division.
			int width = DeviceUtils.getScreenWidth(activity.getApplicationContext());
			imageSpacing = DeviceUtils.dpToPx(activity.getApplicationContext(), 5);
			itemWidth = width - DeviceUtils.dpToPx(activity.getApplicationContext(), 25)*2 - imageSpacing*10;
			itemWidth /= 11;
			itemHeight = itemWidth;
		}
		LoaderImageView imageView = new LoaderImageView(activity);
		// A fresh local option set drawn as a white-ringed circle. It shadows the thumbnail
		// options field.
		ImageOptions imageOptions = new ImageOptions();
		imageOptions.isCircle = true;
		imageOptions.strokeWidth = 2;
		imageOptions.strokeColor = SkinManager.getInstance().getColor(R.color.white);
		ImageLoader.getInstance().displayResourceInto(linear.getContext(), imageView, resId, imageOptions, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
		// Only icons after the first get a left gap, so 11 icons take 11 × 70 + 10 × 15 = 920 px
		// of the 930 px between the insets.
		if(linear.getChildCount() != 0){
			params.leftMargin = imageSpacing;
		}
		linear.addView(imageView, params);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view cached for this position, which is the object instantiateItem returned.
		// The map entry is kept.
		container.removeView(itemViews.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its own view, as returned by instantiateItem.
		return view==object;
	}

	/**
	 * onAddEventClick is called from onClick when the add-event button is tapped.
	 */
	public interface OnMoodEventListener
	{
		public void onAddEventClick();
		
		public void onMoodEventHidden();
	}
	
	public interface OnImageClickListener
	{
		public void onImageSelected(int index);
	}
	
	public interface OnDiaryStateListener
	{
		/**
		 * Receives true when the current record has either a normal diary or a baby mood diary.
		 */
		public void onDiaryStateChanged(boolean isDiaryWritten);
	}
	
	public void setOnMoodEventListener(OnMoodEventListener listener)
	{
		this.eventListener = listener;
	}
	
	public void setOnDiaryStateListener(OnDiaryStateListener listener) 
	{
		this.diaryStateListener = listener;
	}

	/**
	 * Always describes the record at currentPosition, whatever page triggered the change. With an
	 * empty list, getRecord returns null and nothing is sent.
	 */
	private void notifyDiaryState() 
	{
		if (diaryStateListener != null)
		{
			CalendarRecordModel record = getRecord(currentPosition);
			if (record == null)
			{
				return;
			}
			boolean hasWritten = record.hasDiary() || record.hasBabyMoodDiary();

			diaryStateListener.onDiaryStateChanged(hasWritten);
		}
	}
	
	public boolean isShowMoodEvent()
	{
		return this.showMoodEvent;
	}
}
