/*
 * Activity screen for editing diary entries: each page of a ViewPager shows one calendar record
 * from a list queried for a date and mood type, with its text, up to three pictures, emoji input
 * and a checklist of daily events. onCreate first reads the mood type and date from the launching
 * intent, then builds the views and adapter, then loads the records on a background task through
 * CalendarRecordListController, whose original records are later the baseline for change
 * detection. The visibility of the keyboard bar, emoji panel, event bar and bottom bar is
 * coordinated through the keyboardShown flag, a Handler fed by ResizeLayout callbacks, and
 * toggleMoodBar. On exit, saveAndExit compares each page's record with its original, queues the
 * pictures of records whose image set changed for upload, and saves the changed records in a
 * network task that posts DiaryChangedEvent; onEventMainThread then marks the calendar changed and
 * finishes the screen.
 */
package com.velnenex.calendar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblatia.app.common.util.StringHelper;
import com.oblatia.framework.imageuploader.FileStorage;
import com.oblatia.framework.imageuploader.ImageUploadInfo;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.listener.PhotoActionListener;
import com.oblatia.framework.ui.photo.listener.PhotoSelectListener;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PhotoOptions;
import com.oblatia.framework.ui.views.ResizeLayout;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.AsyncRunnable;
import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.MoodDiaryAdapter;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.CalendarRecordListController;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.procotol.IconfontProtocal;
import com.velnenex.calendar.util.ActivityStack;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * 心情日记页面
 */
@SuppressLint("ResourceAsColor")
public class MooddiaryActivity extends MenstrualBaseActivity implements OnClickListener {

    /**
     * Intent extra keys that enterActivity writes and readIntent reads back, so both sides must
     * keep using these same constants.
     */
    private static final String MOOD_TYPE_KEY = "mood_type";
    private static final String MOOD_DATE_KEY = "mood_date";

    private String TAG = "MooddiaryActivity";
    /**
     * Index of the page shown in viewPager. It is set after loading and in onPageSelected, and
     * nearly every handler uses it to pick the record from pagerAdapter.
     */
    private int currentPosition = 0;


    private ViewPager viewPager;
    private MoodDiaryAdapter pagerAdapter;

    private ImageButton hideMoodButton; // 关闭心情事件菜单按钮
    private EditText diaryEditText;        // 日记编辑框

    private ImageView keyboardIcon; // 键盘按钮
    private EmojiLayout emojiLayout;    // 表情

    private LinearLayout moodEventLayout; // 心情事件菜单栏
    private ImageView inputCheckIcon; // 键盘控制按钮
    private ImageView keyboardCheckIcon;  // 键盘选择按钮
    private ImageView takePhotoIcon; // 拍照
    private ImageView closeKeyboardIcon; // 关闭键盘

    /**
     * Set true when the layout shrinks (TIME_TAB_HIDDEN) or the keyboard-check icon is tapped, and
     * false when the layout expands. Exit and toggleMoodBar read it to decide whether the soft
     * input must be hidden first.
     */
    private boolean keyboardShown;  // 标记是否显示键盘
    /**
     * Default is TYPE_NORMAL until readIntent overwrites it. In TYPE_BABY mode, messageHandler
     * does not restore bottomLayout when the keyboard hides.
     */
    private int moodType = CalendarRecordModel.TYPE_NORMAL;   // 是 心情日记 还是 宝贝日记
    /**
     * readIntent replaces this default with the Calendar passed in the intent. It is then handed
     * to queryRecords together with moodType.
     */
    private Calendar moodDate = Calendar.getInstance();  // 要编辑的日期


    /**
     * Event checkboxes bound in initCheckBoxes. refreshCheckBoxes copies the current record's
     * flags into them, and onCheckBoxChanged writes a user's tap back into the record.
     */
    private CheckBox washCheck;            // 洗头勾选框
    private CheckBox xizaoCheck;        // 洗澡勾选框
    private CheckBox stayLateCheck;        // 熬夜勾选框
    private CheckBox contraceptionCheck;    // 避孕药勾选框
    private CheckBox fatCheck;            // 叶酸勾选框
    private CheckBox caCheck;            // 补钙勾选框
    private CheckBox sportCheck;        // 运动勾选框
    private CheckBox meifaCheck;        // 美发勾选框
    private CheckBox taidongCheck;        // 胎动勾选框
    private CheckBox datingCheck;        // 约会
    private CheckBox prenatalCheck;        // 产检
    private CheckBox shoppingCheck;
    private CheckBox skincareCheck;
    private CheckBox makeupCheck;
    private CheckBox meijiaCheck;
    private CheckBox taijiaoCheck;
    /**
     * Created in loadRecords. It supplies the records as first queried (getOriginalRecords), which
     * saveAndExit compares against, and the page to open first (getCurrentPosition).
     */
    private CalendarRecordListController diaryController;

    private LinearLayout bottomLayout; // 底部菜单栏

    /**
     * Record of the page that was open when the photo picker was launched. The picker's
     * compressed-path callback writes the new image names into this record.
     */
    private CalendarRecordModel currentRecord;

    /**
     * Root container whose expand and shrink callbacks, wired in initEmojiLayout, drive the
     * keyboard-related visibility changes through messageHandler.
     */
    private ResizeLayout resizeLayout;

    /**
     * Toolbar shown above the keyboard or emoji panel. It is hidden only when the keyboard is not
     * flagged as shown and the emoji panel is not showing.
     */
    private View keyboardBar;

    /**
     * Finishes any instance of this screen that ActivityStack tracks, then starts a fresh one.
     * FLAG_ACTIVITY_NEW_TASK lets the caller start it from a context that is not an Activity.
     */
    public static void enterActivity(Context mContext, int moodType, Calendar moodDate) {
        ActivityStack.getInstance().finishActivity(MooddiaryActivity.class);
        Intent i = new Intent(mContext, MooddiaryActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(MOOD_TYPE_KEY, moodType);
        // Calendar is Serializable, and readIntent reads it back with getSerializableExtra
        // under the same key.
        i.putExtra(MOOD_DATE_KEY, moodDate);
        mContext.startActivity(i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_mooddiary;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: readIntent must come before loadRecords because the query uses
        // moodDate and moodType, and initTitle must come before loadRecords because the load
        // callback uses pagerAdapter and viewPager.
        super.onCreate(savedInstanceState);
        // Registers the screen so a later enterActivity can finish it. onDestroy removes it again.
        ActivityStack.getInstance().addActivity(this);
        Logger2.info(TAG, "--onCreate");
        readIntent();
        initTitle();
        loadRecords();
    }

    private void readIntent() {
        moodType = getIntent().getIntExtra(MOOD_TYPE_KEY, CalendarRecordModel.TYPE_NORMAL);
        // getSerializableExtra returns null when the extra is absent, so moodDate is null if the
        // screen was started without it.
        moodDate = (Calendar) getIntent().getSerializableExtra(MOOD_DATE_KEY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while the screen is resumed and unregistered in onPause, so a
        // "diary_show_dialog" broadcast starts the add-photo flow only for a visible screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(diaryShowReceiver, new IntentFilter("diary_show_dialog"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(diaryShowReceiver);
        super.onPause();
    }


    /**
     * Local broadcast receiver that starts the same add-photo flow as the two photo icons.
     */
    private BroadcastReceiver diaryShowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("diary_show_dialog")) {
                addPhoto();
            }
        }
    };

    /**
     * Closes the emoji panel and the event bar, then reads the current record's image string: the
     * baby image for TYPE_BABY, the diary image set otherwise. A comma-separated string that
     * splits into exactly three parts shows the limit toast; otherwise the picker opens. For
     * example, "a.jpg,b.jpg,c.jpg" splits into 3 and stops, while "a.jpg,b.jpg" opens the picker.
     * Any exception is caught and printed.
     */
    private void addPhoto() {
        try {
            emojiLayout.hideEmojiLayout();
            toggleMoodBar(false);
            boolean limitReached = false;
            CalendarRecordModel picRecord = pagerAdapter.getRecord(currentPosition);
            String pics = picRecord.getMoodType() == CalendarRecordModel.TYPE_BABY
                    ? picRecord.getmBabyImage() : picRecord.getmDiaryImgSet();
            if (pics != null && pics.indexOf(",") != -1) {
                if (pics.split(",").length == 3) {
                    limitReached = true;
                }
            }
            if (limitReached) {
                ToastUtils.show(this, "最多只能添加三张图片哦~");
            } else {
                openPhotoPicker();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled by onResultSelect. onResultSelectCompressPath then writes the compressed paths into
     * these entries, matching them by index.
     */
    private List<PhotoModel> selectedPhotos = new ArrayList<>();
    // 保存图片
    private List<String> diaryImages = new ArrayList<>();

    /**
     * Launches the shared photo picker for the current page, with an empty preselection and the
     * application context. The options carry the allowed pick count, the user id from
     * CalendarController and the "mooddiary" tag. Nothing happens when the adapter returns no
     * record for the page.
     */
    private void openPhotoPicker() {

        currentRecord = null;
        currentRecord = pagerAdapter.getRecord(currentPosition);
        if (currentRecord != null) {
            // Cleared before the refill so names from an earlier launch or another page do not
            // carry over into this record.
            diaryImages.clear();
            // Only TYPE_NORMAL and TYPE_BABY records contribute existing names; for other types
            // the list stays empty.
            if (currentRecord.getMoodType() == CalendarRecordModel.TYPE_NORMAL) {
                diaryImages.addAll(currentRecord.convertDiaryImg2Set());
            } else if (currentRecord.getMoodType() == CalendarRecordModel.TYPE_BABY) {
                diaryImages.addAll(currentRecord.convertBabyDiaryImg2Set());
            }
            // Remaining slots out of three, floored at zero. For example, 1 existing image allows
            // 2 picks, and 3 existing images allow 0.
            int maxCount = 3 - diaryImages.size();
            maxCount = Math.max(maxCount, 0);
            PhotoOptions options = new PhotoOptions(maxCount, false, CalendarController.getUserId(MooddiaryActivity.this), "mooddiary");
            options.setTitle("日记");
            PhotoActivity.enterActivity(getApplicationContext(), new ArrayList<PhotoModel>(), options, new PhotoSelectListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onResultSelect(List<PhotoModel> pt) {
                    // Keeps the selected photo models so the later compressed-path callback can
                    // attach paths to them.
                    if (pt != null)
                        Logger2.debug(TAG, "------>onResultSelect:" + pt.size());
                    selectedPhotos.clear();
                    selectedPhotos.addAll(pt);
                }

                @Override
                public void onResultSelectCompressPath(List<String> paths) {
                    // For each compressed path, the path becomes both the compress path and the
                    // thumbnail of the photo at the same index, and only the file name is kept;
                    // for example, ".../cache/abc.jpg" yields "abc.jpg". The names are appended to
                    // diaryImages, joined back into the record's image field for its type, and the
                    // adapter redraws the images of currentPosition. Exceptions are caught and
                    // printed.
                    if (paths != null) {
                        try {
                            Logger2.debug(TAG, "------>onResultSelectCompressPath:" + paths.size());
                            List<String> diaryName = new ArrayList<>();
                            for (int i = 0; i < paths.size(); i++) {
                                String cp = paths.get(i);
                                selectedPhotos.get(i).compressPath = cp;
                                selectedPhotos.get(i).UrlThumbnail = cp;
                                File file = new File(cp);
                                diaryName.add(file.getName());
                            }

                            // Records of any other mood type get no image names stored.
                            switch (currentRecord.getMoodType()) {
                                case CalendarRecordModel.TYPE_NORMAL:
                                    diaryImages.addAll(diaryName);
                                    currentRecord.setmDiaryImgSet(currentRecord.convertDiaryImg2Str(diaryImages).toString());
                                    pagerAdapter.setImagePath(currentPosition, currentRecord.getmDiaryImgSet());
                                    break;
                                case CalendarRecordModel.TYPE_BABY:
                                    diaryImages.addAll(diaryName);
                                    currentRecord.setmBabyImage(currentRecord.convertDiaryImg2Str(diaryImages)
                                            .toString());
                                    pagerAdapter
                                            .setImagePath(currentPosition, currentRecord.getmBabyImage());
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new PhotoActionListener() {
                @Override
                public void onAction(int v) {
                    switch (v) {
                        case 0:
                            break;
                    }
                }
            });

        }
    }


    /**
     * Message codes for messageHandler. TIME_TAB_SHOW is sent when the layout expands and the
     * bottom tab comes back; TIME_TAB_HIDDEN is sent when the layout shrinks for the keyboard.
     */
    private final int TIME_TAB_SHOW = 0;
    private final int TIME_TAB_HIDDEN = 1;

    /**
     * Created on the main thread, so its messages run on the UI thread. On TIME_TAB_SHOW it clears
     * keyboardShown, restores bottomLayout unless in baby mode, and hides keyboardBar unless emoji
     * is showing. On TIME_TAB_HIDDEN it sets the flag, hides the bottom bar, shows keyboardBar and
     * closes the emoji panel and event bar.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                switch (msg.what) {
                    case TIME_TAB_SHOW: // 键盘隐藏
                        keyboardShown = false;
                        if (moodType != CalendarRecordModel.TYPE_BABY) {
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                        if (!emojiLayout.isEmojiShowing()) {
                            keyboardBar.setVisibility(View.GONE);
                        }
                        break;
                    case TIME_TAB_HIDDEN: // 键盘显示
                        keyboardShown = true;
                        Logger2.log("handleMessage");
                        bottomLayout.setVisibility(View.GONE);
                        // The photo icon is offered only while the current page has fewer than
                        // three images: for example, 2 images gives VISIBLE, 3 gives GONE.
                        takePhotoIcon.setVisibility(pagerAdapter.getImageCount(viewPager.getCurrentItem())
                                < 3 ? View.VISIBLE : View.GONE);
                        keyboardBar.setVisibility(View.VISIBLE);
                        emojiLayout.hideEmojiLayout();
                        toggleMoodBar(false);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onDestroy() {
        // Removes the screen from ActivityStack, clears the controller's original record list and
        // drops the adapter reference. Any exception during cleanup is caught and printed.
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        Logger2.info(TAG, "--onDestroy");
        try {
            if (diaryController.getOriginalRecords() != null) {
                diaryController.getOriginalRecords().clear();
            }
            if (pagerAdapter != null) {
                pagerAdapter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft input when the screen stops so it does not remain open over whatever
        // screen comes next.
        DeviceUtils.hideSoftInput(this);
    }

    /**
     * Sets the title bar texts, finds the views, wires click and page listeners, creates the
     * adapter and attaches it to viewPager. loadRecords depends on the adapter and pager created
     * here.
     */
    private void initTitle() {
        titleBar.setTitleRes(R.string.mood_diary);
        titleBar.setRightText("所有日记");

        titleBar.setLeftIconClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With the keyboard up, the hide request is sent first and exitDiary runs 100 ms
                // later on a new main-thread Handler; otherwise exitDiary runs at once.
                if (keyboardShown) {
                    DeviceUtils.hideSoftInput(MooddiaryActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitDiary();
                        }
                    }, 100);
                } else {
                    exitDiary();
                }
            }
        });
        titleBar.setRightTextClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the panels, then saves with isExit false, so changed records are written
                // while the screen stays open. MyRecordsActivity is then opened on top.
                emojiLayout.hideEmojiLayout();
                toggleMoodBar(false);
                saveAndExit(false);
                MyRecordsActivity.enterActivity(MooddiaryActivity.this);
            }
        });

        keyboardBar = findViewById(R.id.mooddiary_keboard_bar_fl);
        inputCheckIcon = (ImageView) findViewById(R.id.mooddiary_inputCheck_iv);
        keyboardCheckIcon = (ImageView) findViewById(R.id.mooddiary_keboardcheck_iv);
        keyboardCheckIcon.setOnClickListener(this);
        takePhotoIcon = (ImageView) findViewById(R.id.mooddiary_takephoto_iv);
        takePhotoIcon.setOnClickListener(this);
        closeKeyboardIcon = (ImageView) findViewById(R.id.mooddiary_close_keyboard_iv);
        closeKeyboardIcon.setOnClickListener(this);

        hideMoodButton = (ImageButton) findViewById(R.id.ib_hide_mood_event);
        hideMoodButton.setOnClickListener(this);

        bottomLayout = (LinearLayout) findViewById(R.id.linearBottom);
        moodEventLayout = (LinearLayout) findViewById(R.id.ll_mood_event);
        emojiLayout = (EmojiLayout) findViewById(R.id.emojiLayout);
        emojiLayout.setAutoShowKeyboard(false);
        resizeLayout = (ResizeLayout) findViewById(R.id.rootContainer);

        keyboardIcon = (ImageView) findViewById(R.id.mooddiary_keboard_iv);
        keyboardIcon.setOnClickListener(this);
        // initEmojiLayout uses inputCheckIcon and resizeLayout, so it must run after those views
        // are found above.
        initEmojiLayout();

        initCheckBoxes();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        deleteIcon = (ImageView) findViewById(R.id.mooddiary_del_b_iv);
        pagerAdapter = new MoodDiaryAdapter(this);
        // A tap on an image removes the image at that index from the current record, using the
        // baby or the normal field by type, and pushes the resulting string back to the adapter.
        pagerAdapter.setOnImageClickListener(new MoodDiaryAdapter.OnImageClickListener() {
            @Override
            public void onImageSelected(int position) {
                CalendarRecordModel model = pagerAdapter.getRecord(currentPosition);
                if (model.getMoodType() == CalendarRecordModel.TYPE_NORMAL) {
                    model.reduceDiaryImage(position);
                    pagerAdapter.setImagePath(currentPosition, model.getmDiaryImgSet());
                } else if (model.getMoodType() == CalendarRecordModel.TYPE_BABY) {
                    model.reduceBabyDiaryImage(position);
                    pagerAdapter.setImagePath(currentPosition, model.getmBabyImage());
                }
            }
        });
        // Checkbox states are refreshed before the bar is toggled, so the bar opens showing the
        // current record's events.
        pagerAdapter.setOnMoodEventListener(new MoodDiaryAdapter.OnMoodEventListener() {
            @Override
            public void onAddEventClick() {
                pagerAdapter.getRecord(currentPosition);
                refreshCheckBoxes(currentPosition);
                if (moodEventLayout.getVisibility() == View.VISIBLE) {
                    toggleMoodBar(false);
                } else {
                    toggleMoodBar(true);
                }
            }

            @Override
            public void onMoodEventHidden() {
            }
        });
        pagerAdapter.setOnDiaryStateListener(new MoodDiaryAdapter.OnDiaryStateListener() {
            @Override
            public void onDiaryStateChanged(final boolean state) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float pos2, int pos2pix) {
                Logger2.debug(TAG, "onPageSelected:" + position + ";age2:" + pos2pix);
            }

            @Override
            public void onPageSelected(int position) {
                // currentPosition is stored first because updateTitle and toggleMoodBar read it.
                // Then the keyboard, emoji panel and event bar are closed for the new page.
                currentPosition = position;
                updateTitle();
                if (keyboardShown) {
                    DeviceUtils.hideSoftInput(MooddiaryActivity.this);
                }
                emojiLayout.hideEmojiLayout();
                toggleMoodBar(false);
                Logger2.debug(TAG, "onPageSelected:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Logger2.debug(TAG, "onPageSelected state:" + state);
            }
        });
        // The adapter is attached only after all of its listeners are set.
        viewPager.setAdapter(pagerAdapter);

        ImageView addBabydailyButton = (ImageView) findViewById(R.id.mooddiary_todo_b_iv);
        ImageView takePhotoButton = (ImageView) findViewById(R.id.mooddiary_takephoto_b_iv);
        addBabydailyButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);

        ImageView todoButton = (ImageView) findViewById(R.id.mooddiary_todo_iv);
        todoButton.setOnClickListener(this);

        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes through a confirmation dialog rather than happening on the tap
                // itself.
                confirmDeleteDiary();
            }
        });
    }

    /**
     * The title switches between the pregnancy and mood diary strings according to isPregnancy of
     * the record on the current page.
     */
    private void updateTitle() {
        if (pagerAdapter.getRecord(currentPosition).isPregnancy()) {
            titleBar.setTitleRes(R.string.pregnancy_diary);
        } else {
            titleBar.setTitleRes(R.string.mood_diary);
        }
    }

    /**
     * queryRecords runs in onExcute on a calendar IO task that shows a loading text. onFinish
     * hands the list to the adapter, jumps without animation to the controller's starting page,
     * and calls refreshDiaryState. A null result leaves the pager empty.
     */
    private void loadRecords() {
        diaryController = new CalendarRecordListController();
        // 先获取记录列表
        AsyncTaskManager.addCalendarIoTask(this, true, getResources().getString(R.string.loading), new AsyncTaskManager.TaskCallback() {

            @Override
            public void onFinish(Object obj) {
                if (obj != null) {
                    List<CalendarRecordModel> list = (List<CalendarRecordModel>) obj;
                    if (list != null) {
                        pagerAdapter.setRecords(list);
                        // The start index comes from the controller, which computed it during
                        // queryRecords.
                        currentPosition = diaryController.getCurrentPosition();
                        viewPager.setCurrentItem(currentPosition, false);
                        refreshDiaryState();
                    }
                }
            }

            @Override
            public Object onExcute() {
                return diaryController.queryRecords(moodDate, moodType);
            }
        });

        // When the keyboard opens, bottomLayout is hidden. The adapter is told the focus state for
        // the page currently shown, whether the keyboard opens or closes.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    bottomLayout.setVisibility(View.GONE);
                }
                if (pagerAdapter != null) {
                    pagerAdapter.setEditFocus(viewPager.getCurrentItem(), isOpen);
                }
            }
        });
    }

    /**
     * Gathers the text, the images, an event flag and a mood flag from the record fields that
     * match its type; records of any other type count as having no mood. When all four are empty,
     * the edit box is focused and the keyboard opened. For example, a normal record with no text,
     * no images, no events and getMoodByType returning -1 opens the keyboard. Checkboxes, event
     * views and the title are then synced. Exceptions are caught and printed.
     */
    private void refreshDiaryState() {
        try {
            boolean hasMood = true;
            String diary = "";
            String pics = "";
            boolean hasAddMoodEvent = false;
            CalendarRecordModel model = pagerAdapter.getRecord(currentPosition);
            if (model.getMoodType() == CalendarRecordModel.TYPE_NORMAL) {
                diary = model.getmExtend();
                pics = model.getmDiaryImgSet();
                hasAddMoodEvent = model.hasEventNew();
                if (model.getMoodByType(model.getMoodType()) == -1) {
                    hasMood = false;
                }
            } else if (model.getMoodType() == CalendarRecordModel.TYPE_BABY) {
                diary = model.getmBabyExtend();
                pics = model.getmBabyImage();
                hasAddMoodEvent = model.getmBabyThing() > 0;
                if (model.getmBabyMood() <= 0) {
                    hasMood = false;
                }
            } else {
                hasMood = false;
            }

            if (StringUtils.isEmpty(diary) && StringUtils.isEmpty(pics) && !hasAddMoodEvent
                    && !hasMood) { // 日记为空时直接弹出键盘
                // The keyboard is opened only when the adapter already has a current page view to
                // take the focus.
                if (pagerAdapter.getCurrentView() != null) {
                    focusDiaryEdit();
                    DeviceUtils.showSoftInput(MooddiaryActivity.this, diaryEditText);
                }
            }
            refreshCheckBoxes(currentPosition);
            pagerAdapter.refreshEvents(pagerAdapter.getCurrentView(), currentPosition, model);
            updateTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * onShow binds the emoji panel to the EditText of the current page and raises its bottom
     * padding to the emoji layout height. onHide restores space_xxl padding and hides keyboardBar
     * when the keyboard is not up. Resize expand posts TIME_TAB_SHOW after 50 ms, only while an
     * input method is active; shrink sends TIME_TAB_HIDDEN at once.
     */
    private void initEmojiLayout() {
        emojiLayout.setActivity(this);
        emojiLayout.setEmojiListener(new EmojiLayout.EmojiListener() {
            @Override
            public void onShow() {
                try {
                    // The EditText is looked up again on each show because each pager page has its
                    // own edit box.
                    diaryEditText = (EditText) pagerAdapter.getCurrentView().findViewById(R.id.edit_id);
                    emojiLayout.setEditText(diaryEditText);
                    diaryEditText
                            .setPadding(getResources().getDimensionPixelSize(R.dimen.space_s), 0,
                                    getResources().getDimensionPixelSize(R.dimen.space_s),
                                    getResources().getDimensionPixelSize(
                                            R.dimen.emoji_layout_height));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHide() {
                try {
                    if (!keyboardShown) {
                        keyboardBar.setVisibility(View.GONE);
                    }
                    // Relies on diaryEditText having been set by onShow or focusDiaryEdit; any
                    // exception here is caught and printed.
                    diaryEditText
                            .setPadding(getResources().getDimensionPixelSize(R.dimen.space_s), 0,
                                    getResources().getDimensionPixelSize(R.dimen.space_s),
                                    getResources().getDimensionPixelSize(R.dimen.space_xxl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        emojiLayout.setSwitchView(inputCheckIcon);
        resizeLayout.setOnResizeListener(new ResizeLayout.ResizeListener() {

            @Override
            public void onExpand() {
                if (DeviceUtils.isInputMethodActive(getApplicationContext())) {
                    messageHandler.sendEmptyMessageDelayed(TIME_TAB_SHOW, 50);
                }

            }

            @Override
            public void onShrink() {
                messageHandler.sendEmptyMessage(TIME_TAB_HIDDEN);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.checkXitou // 洗头
                || id == R.id.checkXizao // 洗澡
                || id == R.id.checkAoye // 熬夜
                || id == R.id.checkBiyunyao // 避孕药
                || id == R.id.checkGaipian // 补钙
                || id == R.id.checkSport // 运动
                || id == R.id.checkYesuan // 补叶酸
                || id == R.id.checkMeifa // 美发
                || id == R.id.checkTaidong // 胎动
                || id == R.id.checkChanjian // 产检
                || id == R.id.checkDating // 约会
                || id == R.id.checkShopping // 购物
                || id == R.id.checkSkincare // 护肤
                || id == R.id.checkMakeup // 化妆
                || id == R.id.checkMeijia // 美甲
                || id == R.id.checkTaijiao) { // 胎教
            onCheckBoxChanged(currentPosition, v.getId(), ((CheckBox) v).isChecked());
        } else if (id == R.id.ib_hide_mood_event) { // 关闭心情事件菜单栏
            toggleMoodBar(false);
        } else if (id == R.id.mooddiary_keboard_iv) { // 键盘
            toggleMoodBar(false);
        } else if (id == R.id.mooddiary_close_keyboard_iv) { // 收起键盘/表情
            // The soft input is hidden only when flagged as shown, while the emoji panel is closed
            // in either case.
            if (keyboardShown) {
                DeviceUtils.hideSoftInput(MooddiaryActivity.this);
            }
            emojiLayout.hideEmojiLayout();
        } else if (id == R.id.mooddiary_takephoto_iv || id == R.id.mooddiary_takephoto_b_iv) { // 选取图片
            addPhoto();
        } else if (id == R.id.mooddiary_keboardcheck_iv) { // 点击编辑框，弹出键盘
            focusDiaryEdit();
            DeviceUtils.showSoftInput(MooddiaryActivity.this, diaryEditText);
            keyboardShown = true;
            toggleMoodBar(false);
        } else if (id == R.id.mooddiary_todo_iv || id == R.id.mooddiary_todo_b_iv) { // toolBar 按钮
            // The checkboxes are synced before toggling, the same way as in onAddEventClick.
            refreshCheckBoxes(currentPosition);
            if (moodEventLayout.getVisibility() == View.VISIBLE) {
                toggleMoodBar(false);
            } else {
                toggleMoodBar(true);
            }
        }
    }

    /**
     * Looks up the EditText of the adapter's current page and caches it in diaryEditText, which
     * showSoftInput and the emoji onHide callback then use.
     */
    private void focusDiaryEdit() {
        diaryEditText = (EditText) pagerAdapter.getCurrentView().findViewById(R.id.edit_id);
        diaryEditText.requestFocus();
    }

    private void clearPlaceholder() {
    }

    /**
     * Steps one page back, or shows a toast at index 0. currentPosition is changed before
     * setCurrentItem.
     */
    private void showPreviousPage() {
        if (pagerAdapter != null) {
            if (currentPosition == 0) {
                ToastUtils.show(this, "这是第一篇哦~");
            } else {
                currentPosition--;
                viewPager.setCurrentItem(currentPosition);
            }
        }
    }

    /**
     * Steps one page forward, or shows a toast at the last index, getCount() - 1.
     */
    private void showNextPage() {
        if (pagerAdapter != null) {
            if (currentPosition == (pagerAdapter.getCount() - 1)) {
                ToastUtils.show(this, "已经是最后一篇心情日记咯~");
            } else {
                currentPosition++;
                viewPager.setCurrentItem(currentPosition);
            }
        }
    }

    @Override
    public void onBackPressed() {
        exitDiary();
    }

    /**
     * Without an adapter the screen finishes at once with RESULT_OK; otherwise saveAndExit(true)
     * decides whether saving must happen first. Exceptions are caught and printed.
     */
    private void exitDiary() {
        try {
            if (pagerAdapter == null) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                saveAndExit(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存修改记录并退出界面
     */
    private void saveAndExit(boolean isExit) {
        // Records are compared only when the page count equals the original count, and then index
        // by index. For example, 5 pages against 5 originals compare pairs 0 to 4; if the counts
        // differ, both lists stay empty, nothing is uploaded, and with isExit true the screen
        // simply finishes.
        List<CalendarRecordModel> changedList = new ArrayList<CalendarRecordModel>();
        List<CalendarRecordModel> imgChangeList = new ArrayList<CalendarRecordModel>();
        if (pagerAdapter.getCount() == diaryController.getOriginalRecords().size()) {
            for (int i = 0; i < diaryController.getOriginalRecords().size(); i++) {
                CalendarRecordModel model = pagerAdapter.getRecord(i);
                if (model.getMoodType() == CalendarRecordModel.TYPE_NORMAL) {
                    // isDiaryEqual decides whether the text and events changed, while the image
                    // string is compared separately, so a record can land in either list or in
                    // both.
                    if (!model.isDiaryEqual((CalendarRecordModel) diaryController.getOriginalRecords().get(i))) {
                        changedList.add(model);
                        Logger2.debug(TAG,
                                "TYPE_NORMAL 心情日记发生变化："
                                        + model.getmCalendar().getTime().toLocaleString());
                    }
                    if (!StringHelper.isEqual(model.getmDiaryImgSet(), ((CalendarRecordModel) diaryController.getOriginalRecords().get(i))
                            .getmDiaryImgSet())) {
                        imgChangeList.add(model);
                    }
                } else if (model.getMoodType() == CalendarRecordModel.TYPE_BABY) {
                    if (!model.isBabyDiaryEqual((CalendarRecordModel) diaryController.getOriginalRecords().get(i))) {
                        changedList.add(model);
                        Logger2.debug(TAG,
                                "TYPE_BABY 心情日记发生变化："
                                        + model.getmCalendar().getTime().toLocaleString());
                    }
                    if (!StringHelper.isEqual(model.getmBabyImage(), ((CalendarRecordModel) diaryController.getOriginalRecords().get(i))
                            .getmBabyImage())) {
                        imgChangeList.add(model);
                    }
                }
            }
        }

        List<UnUploadPicModel> pics = new ArrayList<UnUploadPicModel>();
        // Every file name of each record whose image set changed is queued, not only the new ones.
        // For example, going from "a.jpg" to "a.jpg,b.jpg" queues both files. Baby records are
        // read through convertBabyDiaryImg2Set, others through convertDiaryImg2Set.
        for (int i = 0; i < imgChangeList.size(); i++) {
            List<String> mImages = new ArrayList<String>();
            if (imgChangeList.get(i).getMoodType() == CalendarRecordModel.TYPE_BABY) {
                mImages.addAll(imgChangeList.get(i).convertBabyDiaryImg2Set());
            } else {
                mImages.addAll(imgChangeList.get(i).convertDiaryImg2Set());
            }
            for (String fileName : mImages) {
                UnUploadPicModel model = new UnUploadPicModel();
                model.strFileName = fileName;
                // Each queued file's local path is resolved from its name through FileStorage.
                model.strFilePathName = FileStorage
                        .getImageFilePath(getApplicationContext(), fileName);
                Logger2.debug(TAG,
                        "加入队列：" + fileName + " 路径：" + model.strFilePathName);
                pics.add(model);
            }
        }
        Logger2.debug(TAG, "图片改变大小为：" + pics.size());
        // The upload starts only when there is at least one file, with compression on, progress
        // off and a null callback; this method does not wait for the upload to end.
        if (pics.size() > 0) {
            ImageUploader.getInstance().uploadList(pics,
                    ImageUploadInfo.newBuilder().setNeedProgress(false).setNeedCompress(true)
                            .build(), null);
        }
        Logger2.debug(TAG, "心情日记改变天数：" + changedList.size());
        // When exiting with changes, saving continues on a background task and finishing happens
        // later in onEventMainThread. When exiting without changes, the screen finishes at once.
        // Outside of exit, the records are saved with notification off, so the screen stays open.
        if (isExit) {
            if (changedList.size() > 0) {
                // 保存修改的记录
                saveChangedRecords(changedList, isExit);
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            saveChangedRecords(changedList, isExit);
        }
    }

    /**
     * 弹出删除日记确认的对话框，如果确认，则删除当前日记
     */
    private void confirmDeleteDiary() {
        // Asks only when the current record has content for its type; records of other types count
        // as having content. The message differs when the record's date is today. Confirming calls
        // clearRecord on the adapter for the current page; nothing is written to storage here,
        // since only saveAndExit saves records. Exceptions are caught and printed.
        try {
            if (pagerAdapter != null) {
                boolean hasContent = true;
                CalendarRecordModel model = pagerAdapter.getRecord(currentPosition);
                if (model.getMoodType() == CalendarRecordModel.TYPE_NORMAL) {
                    hasContent = model.hasMoodDiary();
                } else if (model.getMoodType() == CalendarRecordModel.TYPE_BABY) {
                    hasContent = model.hasBabyMoodDiary();
                }
                if (hasContent) {
                    String info = CalendarHelper.isSameCalendarDate(model.getmCalendar(),
                            Calendar.getInstance()) ? "确定要删除这篇心情日记吗？" : "确定要删除当天的心情日志吗？";
                    final PinkAlertDialog dialog = new PinkAlertDialog(this, "提示", info);
                    dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                        @Override
                        public void onOk() {
                            dialog.dismiss();
                            pagerAdapter.clearRecord(currentPosition);
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelText("取消");
                    dialog.setOkText("删除");
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyCalendarChanged() {
        // 数据已改变，需要立即刷新一下
        CalendarController.getInstance().setCalendarChanged(true);
    }

    private void saveChangedRecords(final List<CalendarRecordModel> changedList,
                                    final boolean needNotify) {
        // The task shows "正在保存" and runs under the "mood-finish-group" and "mood-finish" names.
        // Each changed record is updated through the record manager in list order, and
        // DiaryChangedEvent is posted only when needNotify is true, which is the isExit value from
        // saveAndExit.
        diaryController.submitNetworkTask(this, "正在保存", "mood-finish-group", "mood-finish", new AsyncRunnable() {

            @Override
            public void run() {
                for (int i = 0; i < changedList.size(); i++) {
                    CalendarController.getInstance().getRecordManager().updateRecord(changedList.get(i));
                }
                if (needNotify) {
                    EventBus.getDefault().post(new DiaryChangedEvent());
                }
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back press that closes an open emoji panel is consumed. Otherwise the default handling
        // continues, which for the back key calls onBackPressed and so exitDiary.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
            try {
                if (emojiLayout.hideEmojiLayout()) { // 优先隐藏底部弹出层
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Binds the 16 event checkboxes and makes this activity the click listener of each, so onClick
     * can route them by id.
     */
    private void initCheckBoxes() {
        washCheck = (CheckBox) findViewById(R.id.checkXitou);
        xizaoCheck = (CheckBox) findViewById(R.id.checkXizao);
        stayLateCheck = (CheckBox) findViewById(R.id.checkAoye);
        contraceptionCheck = (CheckBox) findViewById(R.id.checkBiyunyao);
        fatCheck = (CheckBox) findViewById(R.id.checkYesuan);
        caCheck = (CheckBox) findViewById(R.id.checkGaipian);
        sportCheck = (CheckBox) findViewById(R.id.checkSport);
        meifaCheck = (CheckBox) findViewById(R.id.checkMeifa);
        taidongCheck = (CheckBox) findViewById(R.id.checkTaidong);
        datingCheck = (CheckBox) findViewById(R.id.checkDating);
        prenatalCheck = (CheckBox) findViewById(R.id.checkChanjian);
        shoppingCheck = (CheckBox) findViewById(R.id.checkShopping);
        skincareCheck = (CheckBox) findViewById(R.id.checkSkincare);
        makeupCheck = (CheckBox) findViewById(R.id.checkMakeup);
        meijiaCheck = (CheckBox) findViewById(R.id.checkMeijia);
        taijiaoCheck = (CheckBox) findViewById(R.id.checkTaijiao);

        washCheck.setOnClickListener(this);
        xizaoCheck.setOnClickListener(this);
        stayLateCheck.setOnClickListener(this);
        contraceptionCheck.setOnClickListener(this);
        fatCheck.setOnClickListener(this);
        caCheck.setOnClickListener(this);
        sportCheck.setOnClickListener(this);
        meifaCheck.setOnClickListener(this);
        taidongCheck.setOnClickListener(this);
        prenatalCheck.setOnClickListener(this);
        datingCheck.setOnClickListener(this);
        shoppingCheck.setOnClickListener(this);
        skincareCheck.setOnClickListener(this);
        makeupCheck.setOnClickListener(this);
        meijiaCheck.setOnClickListener(this);
        taijiaoCheck.setOnClickListener(this);


    }

    private void setIconfontDrawable(ImageView v, @StringRes int textId) {
        // Pressed state uses red_bt and every other state uses black_a. ColorStateList takes the
        // first matching entry, so the empty state set, which matches anything, must come last.
        int[] colors = new int[]{SkinManager.getInstance().getColor(R.color.red_bt),
                SkinManager.getInstance().getColor(R.color.black_a)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        applyIconfont(v, textId, colorStateList);
    }

    private void applyIconfont(ImageView v, @StringRes int textId, ColorStateList colorStateList) {
        // Gets an IconfontProtocal implementation from ProtocolInterpreter, renders the glyph
        // string from textId at size 26.0 in the given colors, and sets the result as the image.
        IconfontProtocal protocal = ProtocolInterpreter.getDefault().create(IconfontProtocal.class);
        Drawable icon = protocal.getIconfont(colorStateList, 26.0F, getString(textId));
        v.setImageDrawable(icon);
    }

    /**
     * 刷新心情事件勾选框状态
     */
    private void refreshCheckBoxes(int position) {
        // Only TYPE_NORMAL records update the boxes; for baby records they keep their last state.
        // Checked states are copied from the record's flags, then visibility depends on pregnancy
        // and on the mode from getModeManager. Wash, bath, stay-late, shopping, skincare and
        // makeup keep the visibility the layout gives them. Exceptions are caught and printed.
        try {
            CalendarRecordModel model = pagerAdapter.getRecord(position);
            if (model.getMoodType() == CalendarRecordModel.TYPE_NORMAL) {
                washCheck.setChecked(model.ismWash());
                xizaoCheck.setChecked(model.ismXizao());
                stayLateCheck.setChecked(model.ismStayLate());
                contraceptionCheck.setChecked(model.ismContraception());
                caCheck.setChecked(model.ismCa());
                sportCheck.setChecked(model.ismSport());
                fatCheck.setChecked(model.ismFAT());
                meifaCheck.setChecked(model.ismMeifa());
                taidongCheck.setChecked(model.ismTaidong());
                prenatalCheck.setChecked(model.ismPrenatalDiagnosis());
                datingCheck.setChecked(model.ismDating());
                shoppingCheck.setChecked(model.ismShopping());
                skincareCheck.setChecked(model.ismSkinCare());
                makeupCheck.setChecked(model.ismMakeup());
                meijiaCheck.setChecked(model.ismMeijia());
                taijiaoCheck.setChecked(model.ismTaijiao());
                // A pregnancy record shows sport, fetal movement, prenatal check and fetal
                // education, and hides six boxes, whatever the mode.
                if (model.isPregnancy()) {
                    fatCheck.setVisibility(View.GONE);
                    contraceptionCheck.setVisibility(View.GONE);
                    meifaCheck.setVisibility(View.GONE);
                    datingCheck.setVisibility(View.GONE);
                    meijiaCheck.setVisibility(View.GONE);
                    caCheck.setVisibility(View.GONE);

                    sportCheck.setVisibility(View.VISIBLE);
                    taidongCheck.setVisibility(View.VISIBLE);
                    prenatalCheck.setVisibility(View.VISIBLE);
                    taijiaoCheck.setVisibility(View.VISIBLE);
                } else {
                    // Mode 2 shows hair, folic acid, dating and nails; mode 1 and any other mode
                    // show contraception, hair, dating and nails instead.
                    int record = CalendarController.getInstance().getModeManager().getMode();
                    switch (record) {
                        case 1: {
                            if (model.isPregnancy()) {
                                fatCheck.setVisibility(View.GONE);
                                contraceptionCheck.setVisibility(View.GONE);
                                meifaCheck.setVisibility(View.GONE);
                                datingCheck.setVisibility(View.GONE);
                                meijiaCheck.setVisibility(View.GONE);
                                caCheck.setVisibility(View.GONE);

                                sportCheck.setVisibility(View.VISIBLE);
                                taidongCheck.setVisibility(View.VISIBLE);
                                prenatalCheck.setVisibility(View.VISIBLE);
                                taijiaoCheck.setVisibility(View.VISIBLE);
                            } else {
                                fatCheck.setVisibility(View.GONE);
                                caCheck.setVisibility(View.GONE);
                                sportCheck.setVisibility(View.GONE);
                                taidongCheck.setVisibility(View.GONE);
                                prenatalCheck.setVisibility(View.GONE);
                                taijiaoCheck.setVisibility(View.GONE);

                                contraceptionCheck.setVisibility(View.VISIBLE);
                                meifaCheck.setVisibility(View.VISIBLE);
                                datingCheck.setVisibility(View.VISIBLE);
                                meijiaCheck.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        case 2: {
                            contraceptionCheck.setVisibility(View.GONE);
                            caCheck.setVisibility(View.GONE);
                            sportCheck.setVisibility(View.GONE);
                            taidongCheck.setVisibility(View.GONE);
                            prenatalCheck.setVisibility(View.GONE);
                            taijiaoCheck.setVisibility(View.GONE);

                            meifaCheck.setVisibility(View.VISIBLE);
                            fatCheck.setVisibility(View.VISIBLE);
                            datingCheck.setVisibility(View.VISIBLE);
                            meijiaCheck.setVisibility(View.VISIBLE);
                            break;
                        }
                        default: {
                            fatCheck.setVisibility(View.GONE);
                            caCheck.setVisibility(View.GONE);
                            sportCheck.setVisibility(View.GONE);
                            taidongCheck.setVisibility(View.GONE);
                            prenatalCheck.setVisibility(View.GONE);
                            taijiaoCheck.setVisibility(View.GONE);
                            contraceptionCheck.setVisibility(View.VISIBLE);
                            meifaCheck.setVisibility(View.VISIBLE);
                            datingCheck.setVisibility(View.VISIBLE);
                            meijiaCheck.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
                // After the boxes are set, the adapter redraws the event background and the event
                // views of its current view, using the pager's current item rather than the
                // position argument.
                pagerAdapter.setEventBackground(pagerAdapter.getCurrentView(), model);
                pagerAdapter.refreshEvents(pagerAdapter.getCurrentView(), viewPager.getCurrentItem(), model);
            } else if (model.getMoodType() == CalendarRecordModel.TYPE_BABY) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 心情状态发生变更时，刷新记录
     */
    private void onCheckBoxChanged(int position, int id, boolean checked) {
        // Each checkbox id maps to one setter on the record at the given position. A toast with
        // the event name appears only when a box becomes checked; unchecking is silent. An unknown
        // id changes nothing, but the event views are still refreshed.
        CalendarRecordModel model = pagerAdapter.getRecord(position);
        if (id == R.id.checkXitou) { // 洗头
            if (checked) {
                ToastUtils.show(this, "洗头");
            }
            model.setmWash(checked);
        } else if (id == R.id.checkXizao) {// 洗澡
            if (checked) {
                ToastUtils.show(this, "洗澡");
            }
            model.setmXizao(checked);
        } else if (id == R.id.checkAoye) {// 熬夜
            if (checked) {
                ToastUtils.show(this, "熬夜");
            }
            model.setmStayLate(checked);
        } else if (id == R.id.checkBiyunyao) { // 避孕药
            if (checked) {
                ToastUtils.show(this, "避孕药");
            }
            model.setmContraception(checked);
        } else if (id == R.id.checkYesuan) {// 补叶酸
            if (checked) {
                ToastUtils.show(this, "叶酸");
            }
            model.setmFAT(checked);
        } else if (id == R.id.checkGaipian) {// 补钙
            if (checked) {
                ToastUtils.show(this, "补钙");
            }
            model.setmCa(checked);
        } else if (id == R.id.checkSport) {// 运动
            if (checked) {
                ToastUtils.show(this, "运动");
            }
            model.setmSport(checked);
        } else if (id == R.id.checkMeifa) {// 美发
            if (checked) {
                ToastUtils.show(this, "美发");
            }
            model.setmMeifa(checked);
        } else if (id == R.id.checkTaidong) {// 胎动
            if (checked) {
                ToastUtils.show(this, "胎动");
            }
            model.setmTaidong(checked);
        } else if (id == R.id.checkDating) {//约会
            if (checked) {
                ToastUtils.show(this, "约会");
            }
            model.setmDating(checked);
        } else if (id == R.id.checkChanjian) {//产检
            if (checked) {
                ToastUtils.show(this, "产检");
            }
            model.setmPrenatalDiagnosis(checked);
        } else if (id == R.id.checkShopping) {//购物
            if (checked) {
                ToastUtils.show(this, "购物");
            }
            model.setmShopping(checked);
        } else if (id == R.id.checkSkincare) {//护肤
            if (checked) {
                ToastUtils.show(this, "护肤");
            }
            model.setmSkinCare(checked);
        } else if (id == R.id.checkMakeup) {//化妆
            if (checked) {
                ToastUtils.show(this, "化妆");
            }
            model.setmMakeup(checked);
        } else if (id == R.id.checkMeijia) {//美甲
            if (checked) {
                ToastUtils.show(this, "美甲");
            }
            model.setmMeijia(checked);
        } else if (id == R.id.checkTaijiao) {//胎教
            if (checked) {
                ToastUtils.show(this, "胎教");
            }
            model.setmTaijiao(checked);
        }


        pagerAdapter.refreshEvents(pagerAdapter.getCurrentView(), position, model);
    }

    /**
     * Delete icon found in initTitle; its click opens confirmDeleteDiary.
     */
    private ImageView deleteIcon;

    /**
     * 显示或隐藏心情事件菜单栏
     */
    private void toggleMoodBar(boolean show) {
        // Each call does nothing when the bar is already in the requested state. To show it, the
        // soft input is hidden first if it is up, and the slide-in runs 50 ms later; the emoji
        // panel is closed either way. To hide it while the keyboard is up, the bar becomes GONE at
        // once without animation; otherwise it slides out.
        if (show) { // 显示
            if (moodEventLayout.getVisibility() != View.VISIBLE) {
                if (keyboardShown) {
                    DeviceUtils.hideSoftInput(MooddiaryActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateBottomLayout(moodEventLayout, true);
                        }
                    }, 50);
                } else {
                    animateBottomLayout(moodEventLayout, true);
                }
                emojiLayout.hideEmojiLayout();
            }
        } else {
            if (moodEventLayout.getVisibility() == View.VISIBLE) {
                if (keyboardShown) {
                    moodEventLayout.setVisibility(View.GONE);
                } else {
                    animateBottomLayout(moodEventLayout, false);
                }
            }
        }
    }

    // 根据显示或隐藏，执行动画
    private void animateBottomLayout(final LinearLayout toolBar, boolean show) {
        // Showing sets VISIBLE before the animation starts so the animation is seen. Hiding keeps
        // the bar VISIBLE during the animation and sets GONE in onAnimationEnd, so visibility
        // checks made during the slide-out still see VISIBLE.
        if (show) {
            toolBar.setVisibility(View.VISIBLE);
            Animation animShow = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
            toolBar.startAnimation(animShow);
        } else {
            Animation animHidden = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
            animHidden.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toolBar.setVisibility(View.GONE);
                }
            });
            toolBar.startAnimation(animHidden);
        }
    }

    /**
     * EventBus delivers this handler on the main thread, by its method name. It handles the event
     * posted at the end of an exiting save: it marks the calendar changed, sets RESULT_OK and
     * finishes.
     */
    public void onEventMainThread(DiaryChangedEvent dailyDsEvent) {
        notifyCalendarChanged();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Carries no data; its type alone routes the event to onEventMainThread.
     */
    private class DiaryChangedEvent {
    }
}
