/*
 * Shows the mood-diary row of the calendar panel, retitled as a pregnancy diary in pregnancy mode.
 * initView inflates the layout, hides every indicator icon, and wires a click that clears the
 * new-diary flag and opens MooddiaryActivity for the record's date. fillData sets the title from
 * the model's pregnancy state. It then shows the text, picture and event icons per field when the
 * record has a diary, or only the no-content icon when it does not. mActivity must be set for both
 * the title strings and the click.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.MooddiaryActivity;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.DataSaverPrefs;
import com.velnenex.calendar.procotol.IconfontProtocal;

import java.util.HashMap;
import java.util.Map;

/**
 * 心情日记
 */
public class DiaryView extends BasePanelView {

    private ImageView moodPicView;
    private ImageView moodEmojiView;
    private ImageView moodContentView;
    private ImageView moodEventView;
    private ImageView noContentView;
    private RelativeLayout moodLayout;
    private TextView moodTitleText;

    public DiaryView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        super.infactor(R.layout.layout_calendar_panel_item_xinqingriji);
        moodPicView = (ImageView) findViewById(R.id.record_tv_extend_mood_pic);
        moodEmojiView =(ImageView) findViewById(R.id.record_tv_extend_mood_emoji);
        moodContentView = (ImageView) findViewById(R.id.record_tv_extend_mood_ctn);
        moodEventView = (ImageView) findViewById(R.id.record_tv_extend_mood_event);
        noContentView = (ImageView) findViewById(R.id.record_iv_no_content);
        moodTitleText =(TextView)findViewById(R.id.tvXinqing);
        // All indicators start hidden so nothing shows before the first fillData.
        moodPicView.setVisibility(View.GONE);
    	moodEmojiView.setVisibility(View.GONE);
        moodContentView.setVisibility(View.GONE);
        moodEventView.setVisibility(View.GONE);
          noContentView.setVisibility(View.GONE);
        moodLayout= (RelativeLayout)findViewById(R.id.linearMood);




        findViewById(R.id.linearMood).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Map m = new HashMap<String, String>();
            	m.put("身份", String.valueOf(CalendarController.getInstance().getModeManager().getIdentity()));
            	// The new-diary flag is cleared before the diary screen opens, whether or not
            	// anything is then written.
            	DataSaverPrefs.getInstance().setNewXinqing(false);
            	// The diary screen opens on the record's own calendar and receives a fixed mode
            	// argument of 1.
            	MooddiaryActivity.enterActivity(mActivity, 1,mCalendarModel.record.getmCalendar());
                mActivity.getApplicationContext();
            }
        });
    }

    @Override
    public void fillResource() {
        SkinManager.getInstance().setBackground((View) rootView.findViewById(R.id.record_iv_no_content), R.drawable.trans);
        SkinManager.getInstance().setImageDrawable((ImageView) rootView.findViewById(R.id.record_tv_extend_mood), R.drawable.trans);
        SkinManager.getInstance().setBackground((View) rootView.findViewById(R.id.linearMood), R.drawable.trans);
        SkinManager.getInstance().setTextColor((TextView) rootView.findViewById(R.id.tvXinqing), R.color.black_a);
        SkinManager.getInstance().setBackground((View) rootView.findViewById(R.id.dividerXinqingriji), R.drawable.trans);
    }



    @Override
    public void fillData() {
        try {
            // The title string depends only on the model's pregnancy state.
            if(mCalendarModel.isPregnancy()){
                moodTitleText.setText(mActivity.getResources().getString(R.string.pregnancy_diary));
            }else{
                moodTitleText.setText(mActivity.getResources().getString(R.string.mood_diary));
            }
            // Each icon follows one record field independently, so a diary with only a picture
            // shows just the picture icon.
            if (mCalendarModel.record.hasDiary()) {
                // The content icon shows whenever StringUtils.isNull does not flag the extended
                // text.
                if (!StringUtils.isNull(mCalendarModel.record.getmExtend())) {
                    moodContentView.setVisibility(View.VISIBLE);
                } else {
                    moodContentView.setVisibility(View.GONE);
                }

                if (!StringUtils.isNull(mCalendarModel.record.getmDiaryImgSet())) {
                    moodPicView.setVisibility(View.VISIBLE);
                } else {
                    moodPicView.setVisibility(View.GONE);
                }

                if (mCalendarModel.record.hasEventNew()) {
                    moodEventView.setVisibility(View.VISIBLE);
                } else {
                    moodEventView.setVisibility(View.GONE);
                }
                // The no-content icon is hidden for any diary, even one where none of the three
                // checks above turns an icon on.
                noContentView.setVisibility(View.GONE);

            } else {
            	// The emoji icon is hidden only on this branch; with a diary it keeps its earlier
            	// state, which initView set to hidden.
            	moodEmojiView.setVisibility(View.GONE);
                moodPicView.setVisibility(View.GONE);
                moodContentView.setVisibility(View.GONE);
                moodEventView.setVisibility(View.GONE);
                noContentView.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            // A failure partway through, such as a null mActivity, is printed and can leave the
            // title or icons in a mixed state.
            e.printStackTrace();
        }
    }


    /**
     * Builds an icon-font drawable at size 22 from the given string resource, tinted with the
     * skin's red_bt colour list, and sets it on the view.
     */
    private void setIconfontDrawable(ImageView view,@StringRes int contentId){
        ColorStateList color = SkinManager.getInstance().getColorStateList(R.color.red_bt);
        String content = view.getContext().getString(contentId);
        Drawable drawable = ProtocolInterpreter.getDefault().create(IconfontProtocal.class).getIconfont(color,22.0F,content);
        view.setImageDrawable(drawable);
    }
}
