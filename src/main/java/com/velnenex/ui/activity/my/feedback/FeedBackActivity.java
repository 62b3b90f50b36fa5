/*
 * Shows a feedback screen: a ListView whose header holds the form (content box, QQ and phone
 * fields, category tag, up to three photo slots, submit button) and whose rows are earlier
 * feedback entries. These entries are fetched in background tasks and paged in as the user
 * scrolls. onCreate reads the intent extras, builds the header and footer, attaches the adapter,
 * starts the first load and then binds the listeners, in that order, because later steps use the
 * flags and views set up by earlier ones. Submitting validates the form, uploads pictures not yet
 * uploaded, then runs FeedBackSubmitTask. The photoModels and selectedImagePaths lists,
 * uploadedUrls, tagsModels with selectedTagIndex, and the submitting and loadingMore flags are
 * shared across these callbacks.
 */
package com.velnenex.ui.activity.my.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.app.common.networktool.NetworkToolController;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.common.AppPackageChecker;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.UploadListener;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.listener.ScrollListenerWrapper;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.listener.PhotoSelectListener;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PhotoOptions;
import com.oblatia.framework.ui.photo.model.PreviewPhotoModel;
import com.oblatia.framework.ui.util.UriCallParams;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.protocol.SyToAccountStub;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.request.ExecutorTask;
import com.velnenex.ui.activity.my.feedback.upload.RecordUploadController;
import com.velnenex.ui.dialog.wheel.ListWheelDialog;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends MenstrualBaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys: DEFAULT_TEXT prefills the content box, IS_YZJ_FEEDBACK turns on the
     * stricter contact rules, and SELECT_TYPE carries the value that loadData passes to indexOfTag
     * to preselect a category.
     */
    public static final String DEFAULT_TEXT = "default_text";
    public static final String IS_YZJ_FEEDBACK = "isYzjFeedback";
    public static final String SELECT_TYPE = "SELECT_TYPE";
    private EditText contentEdit, qqEdit, phoneEdit;
    private ListView listView;
    private RelativeLayout tagsLayout;
    private TextView tagsText;
    private FeedBackAdapter adapter;
    private View footerView;
    private Button submitButton;
    private LoadingDialogHelper loadingDialog;

    private LoadingView loadingView;
    private FeedBackAllModel feedBackData;
    private FeedBackSubmitTask submitTask;
    /**
     * Index into tagsModels; it starts at 0 and is changed by the wheel dialog or a matched
     * selectType. doSubmit reads tagsModels.get(selectedTagIndex) for the tag id it sends.
     */
    private int selectedTagIndex;
    /**
     * True from the submit task's onPreExecute until it finishes or is cancelled, or until the
     * dialog is cancelled; doSubmit will not start a second task while it is set.
     */
    private boolean submitting;

    private String logTag = "FeedBackActivity";

    /**
     * Three photo slots; photoViews[i] is found from photoViewIds[i], and onPhotoClicked maps a
     * clicked view id back to that same index i.
     */
    private int[] photoViewIds = new int[] { R.id.publish_iv1, R.id.publish_iv2, R.id.publish_iv3 };
    private LoaderImageView[] photoViews = new LoaderImageView[photoViewIds.length];

    /**
     * Direction argument sent with loadMore requests, together with the created_at value of the
     * last loaded row.
     */
    private String nextDirection = "next";
    private String prevDirection = "prev";

    // 需要上传的图片路径集合
    private List<String> selectedImagePaths = new ArrayList<String>();
    /**
     * The picker's current selection, drawn into the slots in this order; after compression it
     * stays index-aligned with selectedImagePaths.
     */
    private List<PhotoModel> photoModels = new ArrayList<PhotoModel>();

    // 一共最多可以提交的图片数量
    private int maxPhotoCount = 3;
    // 取小图片的大小
    private int photoSize = 50;

    /**
     * 反馈数据列表
     */
    private List<FeedBackModel> feedBacks = new ArrayList<FeedBackModel>();

    /**
     * Copy of the server's tag list, refilled on each fillFormFromData call; the wheel dialog
     * lists names in this order, so the index it returns can be used here directly.
     */
    private List<FeedBackTagsModel> tagsModels = new ArrayList<FeedBackTagsModel>();
    /*
     * 已经上传成功的图片
     */
    private List<String> uploadedUrls = new ArrayList<String>();

    /**
     * -1 when the extra is missing; loadData only preselects a tag when indexOfTag returns a
     * non-negative index for this value.
     */
    private int selectType;//入口传入的默认反馈分类
    /**
     * Set in readIntentExtras; when true, both contact fields are required, the submit task is
     * sent mode 1 instead of 0, and tapping the tag row reloads data if no tags are cached yet.
     */
    private boolean isYzjFeedback = false;

    /**
     * 打开问题反馈页面的通知 Intent
     */
    public static Intent getNotifyIntent(Context context) {
        // NEW_TASK is needed when the intent is started from a context that is not an Activity,
        // such as a notification.
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentExtras must run first because loadData, started from initList, uses
        // isYzjFeedback and selectType. initViews must come before initList because the adapter
        // and refreshPhotos need the list and photo views. bindListeners comes last because it
        // uses views found earlier.
        readIntentExtras();
        setupTitleBar();
        initViews();
        initList();
        bindListeners();
    }

    private void setupTitleBar() {
        titleBar.setTitleRes(R.string.set_item_fankui);
        // The right-hand title text opens the help page through the protocol stub, using the
        // application context.
        titleBar.setRightText("帮助").setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolInterpreter.getDefault().create(SyToAccountStub.class).toFeedBackWebViewActivity(getApplicationContext());//跳转到帮助中心页面
            }
        });

    }

    /**
     * Starts the screen with only the mode flag; NEW_TASK lets callers pass a non-Activity
     * context.
     */
    public static void start(Context context, boolean isYzjFeedback) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra(IS_YZJ_FEEDBACK, isYzjFeedback);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with a category to preselect and text to prefill the content box; the mode
     * flag is left at its default of false.
     */
    public static void start(Context context, int selectType, String defaultValue) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra(SELECT_TYPE, selectType);
        intent.putExtra(DEFAULT_TEXT, defaultValue);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void readIntentExtras() {
        boolean yzjFeedback = false;
        // URI-call parameters arrive as strings, so the mode is enabled only when the value is
        // numeric and equals 1. For example "1" turns it on, while "0" or "true" leave it off.
        if (UriCallParams.hasCallParams(getIntent())) {
            String isYzjFeedback_str = UriCallParams.getParam(IS_YZJ_FEEDBACK, getIntent().getExtras());
            if (!StringUtils.isEmpty(isYzjFeedback_str) && com.oblatia.app.common.util.StringUtils.isNumeric(isYzjFeedback_str)) {
                int isYzjFeedback_int = StringUtils.toInt(isYzjFeedback_str);
                if (isYzjFeedback_int == 1) {
                    yzjFeedback = true;
                }
            }
        }

        // Either source can enable the mode: the URI parameter or the boolean extra.
        isYzjFeedback = yzjFeedback || getIntent().getBooleanExtra(IS_YZJ_FEEDBACK, false);

        selectType = getIntent().getIntExtra(SELECT_TYPE, -1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback;
    }

    private void initViews() {

        listView = (ListView) findViewById(R.id.listView);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        // 头部view
        LayoutInflater infla = SkinHelper.getInstance(getApplicationContext()).getLayoutInflater();
        // Inflated without a parent because the ListView takes it over as its header row.
        View header = infla.inflate(R.layout.feedback_new_list_header, null);
        contentEdit = (EditText) header.findViewById(R.id.editContent);
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // While a finger is on the content box, the ListView is told not to intercept
                // touches, so the multi-line box can scroll its own text. ACTION_UP gives
                // interception back. Returning false lets the EditText still handle focus and the
                // cursor.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        contentEdit.setText(getIntent().getStringExtra(DEFAULT_TEXT));
        tagsLayout = (RelativeLayout) header.findViewById(R.id.rl_tags);
        tagsText = (TextView) header.findViewById(R.id.tvTags);
        qqEdit = (EditText) header.findViewById(R.id.editQQ);
        phoneEdit = (EditText) header.findViewById(R.id.editPhone);
        submitButton = (Button) header.findViewById(R.id.btnFankui);

        // The header is added here, before initList calls setAdapter, which older Android versions
        // require.
        listView.addHeaderView(header);

        // foot view
        initFooter();

        initPhotoViews();

    }

    /**
     * 初始化尾部
     */
    private void initFooter() {
        // ListView底部提示的简单显示逻辑
        footerView = ViewUtilController.getInstance().inflateFooter(SkinHelper.getInstance(getApplicationContext()).getLayoutInflater());
        // The footer is added and then hidden at once; the scroll listener and loadMore later
        // switch it between its LOADING, NORMAL and COMPLETE states.
        listView.addFooterView(footerView);
        ViewUtilController.getInstance().hideView(footerView);
    }

    private void initList() {
        // The adapter shares the feedBacks list itself, so later clear and addAll calls followed
        // by notifyDataSetChanged update the rows.
        adapter = new FeedBackAdapter(this, feedBacks);
        listView.setAdapter(adapter);
        // With no photos chosen yet, refreshPhotos shows only slot 0 as an empty add slot.
        refreshPhotos();

        loadData(true);
        // Phone-state permission is requested as the list loads; network info is requested only
        // when it is granted, and a denial is ignored, so the form works either way.
        requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, true, new PermissionCallback() {
            @Override
            public void onGranted() {
                NetworkToolController.getInstance().requestNetworkInfo();
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     * 加载第一页列表数据
     */
    private void loadData(final boolean isFirst) {

        // On a first load with nothing cached, the list is hidden behind the loading view. On a
        // reload or a later call, the list stays visible while the fetch runs.
        if (isFirst) {
            if (feedBackData == null) {
                listView.setVisibility(View.GONE);
                loadingView.applyCode(FeedBackActivity.this, 111101);
            } else {
                listView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            loadingView.hide();
        }

        AsyncTaskManager.addTask(getApplicationContext(), new AsyncTaskManager.TaskCallback() {

            @Override
            public Object onExcute() {

                // Empty direction and time ask for the newest page.
                return FeedBackController.getInstance(getApplicationContext()).fetchFeedback("", "", isYzjFeedback);
            }

            @Override
            public void onFinish(Object Object) {
                // A null result marks a failure and also replaces data from an earlier load, so a
                // failed reload ends in the error view.
                feedBackData = (FeedBackAllModel) Object;
                if (feedBackData != null) {
                    fillFormFromData(false);
                    feedBacks.clear();
                    // The first page replaces the whole list and is sorted newest first.
                    feedBacks.addAll(FeedBackController.getInstance(getApplicationContext()).sortByTimeDesc(feedBackData.feedBackModels));

                    adapter.notifyDataSetChanged();
                    // If indexOfTag finds selectType in the tag list, say at position 2,
                    // selectedTagIndex becomes 2 and the second fill shows that tag's name as the
                    // label and its tips as the content hint.
                    int tagIndex = FeedBackController.getInstance(getApplicationContext()).indexOfTag(selectType, feedBackData.feedBackTagsModels);
                    if (tagIndex >= 0) {
                        selectedTagIndex = tagIndex;
                        fillFormFromData(true);
                    }
                }

                loadingView.hide();
                // The loading view is hidden first; updateEmptyView then decides between the list
                // and an error code.
                updateEmptyView();
            }

        });
    }

    /**
     * QQ and phone are overwritten only when the server returns non-empty values, so typed input
     * survives when the server has none. The tag list is always recopied. With isfromSelectType
     * true, the label and hint are taken from tagsModels at selectedTagIndex. Any exception, such
     * as a null feedBackData or an index outside the fresh list, is caught and printed, and the
     * form keeps its current text.
     */
    private void fillFormFromData(boolean isfromSelectType) {
        // 反馈接口数据不为空，则把qq和phone填写到EditText

        try {
            String qq = feedBackData.strQQ;
            if (!StringUtils.isEmpty(qq)) {
                qqEdit.setText(qq);
            }

            String telephone = feedBackData.strTelephone;
            if (!StringUtils.isEmpty(telephone)) {
                phoneEdit.setText(telephone);
            }

            // 第一次填充默认填充,后边确认选择后，检查是否有tagModels用来修改文字
            tagsModels.clear();
            tagsModels.addAll(feedBackData.feedBackTagsModels);
            if (isfromSelectType) {
                if (tagsModels.size() > 0) {
                    FeedBackTagsModel tagsModel = tagsModels.get(selectedTagIndex);
                    tagsText.setText(tagsModel.name);
                    contentEdit.setHint(tagsModel.tips);
                }
            } else {
                if (tagsModels.size() > 0 && isYzjFeedback) {
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新空view
     */
    private void updateEmptyView() {
        // With no data, the error code shown depends on connectivity: one code when offline and
        // another when online. With data, the list is shown.
        if (feedBackData == null) {
            listView.setVisibility(View.GONE);

            if (!NetworkUtils.isConnected(this)) {
                loadingView.applyCode(FeedBackActivity.this, 30300001);
            }else{
                loadingView.applyCode(FeedBackActivity.this,20200001);
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            loadingView.hide();
        }
    }

    /**
     * 初始化图像容器
     */
    private void initPhotoViews() {
        // photo
        photoSize = (DeviceUtils.getScreenWidth(getApplicationContext()) - (int) getResources().getDimension(R.dimen.space_xs) * 6) / 3;

        for (int i = 0; i < photoViews.length; i++) {
            photoViews[i] = (LoaderImageView) findViewById(photoViewIds[i]);
            // The cast expects each slot's parent to be a LinearLayout.
            LinearLayout.LayoutParams w = (LinearLayout.LayoutParams) photoViews[i].getLayoutParams();
            w.height = photoSize;
            w.width = photoSize;
            photoViews[i].requestLayout();
        }

        // The activity is the click listener for each slot; onClick passes every click on to
        // onPhotoClicked.
        for (int i = 0; i < photoViews.length; i++) {
            photoViews[i] = (LoaderImageView) findViewById(photoViewIds[i]);
            photoViews[i].setOnClickListener(this);
        }
    }

    @SuppressWarnings("deprecation")
    private void refreshPhotos() {
        // Slots before photoModels.size() show pictures, the slot at that index is an empty add
        // slot, and later slots are hidden, with maxPhotoCount as the cap. For example, 2 photos
        // give images in slots 0 and 1 with slot 2 empty, while 3 photos fill every slot and leave
        // no add slot.
        for (int i = 0; i < photoViews.length; i++) {
            if (i > photoModels.size() || i >= maxPhotoCount) {
                photoViews[i].setVisibility(View.GONE);
            } else {
                if (i == photoModels.size()) {
                    photoViews[i].setVisibility(View.VISIBLE);
                    photoViews[i].setImageBitmap(null);
                    if (photoModels.size() == 0) {
                        photoViews[i].setBackgroundResource(R.drawable.trans);
                    } else {
                        photoViews[i].setBackgroundResource(R.drawable.trans);
                    }
                } else {
                    photoViews[i].setVisibility(View.VISIBLE);
                    PhotoModel model = photoModels.get(i);
                    Context applicationContext = getApplicationContext();
                    ImageLoadParams options = new ImageLoadParams();
                    options.width = photoSize;
                    options.height = photoSize;
                    // The compressed path, set on UrlThumbnail by the picker's compress callback,
                    // takes priority over the original Url.
                    if (!StringUtils.isEmpty(model.UrlThumbnail)) {
                        ImageLoader.getInstance().displayImageInto(applicationContext,photoViews[i], photoModels.get(i).UrlThumbnail, options, null);
                    } else if (!StringUtils.isEmpty(model.Url)) {
                        ImageLoader.getInstance().displayImageInto(applicationContext,photoViews[i], photoModels.get(i).Url, options, null);
                    } else {

                        photoViews[i].setBackgroundDrawable(null);
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        onPhotoClicked(v);
    }

    /**
     * A slot at index i holds a picture when photoModels.size() >= i + 1. Such a slot opens the
     * preview of every selected photo, starting at i, with a delete callback; an empty slot opens
     * the picker instead. Exceptions are caught and printed.
     */
    private void onPhotoClicked(View v) {
        try {
            for (int i = 0; i < photoViewIds.length; i++) {
                if (v.getId() == photoViewIds[i]) {
                    if (photoModels.size() >= i + 1) {

                        int num = photoModels.size();
                        List<PreviewPhotoModel> listModel = new ArrayList<PreviewPhotoModel>();
                        for (int j = 0; j < num; j++) {
                            PreviewPhotoModel previewPhotoModel = new PreviewPhotoModel();
                            // The preview is built from the original Url of each photo, not from
                            // the compressed path.
                            previewPhotoModel.selected = false;
                            previewPhotoModel.url = photoModels.get(j).Url;
                            listModel.add(previewPhotoModel);
                        }

                        Logger2.log(logTag, "进入预览页面：" + listModel.size());
                        PreviewImageActivity.enterActivity(this, true, false, 0, listModel, i, new PreviewImageActivity.OnDeleteListener() {

                            @Override
                            public void onDelete(int position) {

                                try {
                                    Logger2.log(logTag, "------->onDelete position:" + position);
                                    // Delete removes the same position from both lists, which are
                                    // index-aligned after compression, and then redraws the slots.
                                    photoModels.remove(position);
                                    selectedImagePaths.remove(position);
                                    refreshPhotos();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } else {
                        openPhotoPicker();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开图片选择
     */
    private void openPhotoPicker() {
        // The picker allows 3 photos and is given the user identity and a "feedback" tag; the
        // current photoModels list is passed in with it.
        PhotoOptions options = new PhotoOptions(3, false, UserController
                .getInstance().getUserIdentity(getApplicationContext()),
                "feedback");
        options.setTitle("帮助与反馈");
        PhotoActivity.enterActivity(getApplicationContext(), photoModels,
                options, new PhotoSelectListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onResultSelect(List<PhotoModel> photoModels) {
                        // A null or empty result leaves the current selection unchanged; otherwise
                        // it replaces photoModels as a whole.
                        if (photoModels != null && photoModels.size() != 0) {
                            FeedBackActivity.this.photoModels.clear();
                            FeedBackActivity.this.photoModels
                                    .addAll(photoModels);
                            refreshPhotos();
                        }
                    }

                    @Override
                    public void onResultSelectCompressPath(List<String> strList) {
                        // 压缩后的图片路径
                        if (strList != null && strList.size() != 0) {
                            // The compressed path i is written onto photoModels entry i, as both
                            // thumbnail and compressPath. This relies on the paths coming in the
                            // same order and count as the photos. selectedImagePaths is then
                            // replaced by these paths, which doSubmit uploads.
                            for (int i = 0; i < strList.size(); i++) {
                                String strImgPath = strList.get(i);
                                FeedBackActivity.this.photoModels.get(i)
                                        .UrlThumbnail = strImgPath;
                                FeedBackActivity.this.photoModels.get(i)
                                        .compressPath = strImgPath;
                            }
                            FeedBackActivity.this.selectedImagePaths.clear();
                            FeedBackActivity.this.selectedImagePaths
                                    .addAll(strList);
                        }
                    }
                });
    }

    private void bindListeners() {
        // 反馈
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in this order: tag chosen, contact rules for the mode, phone format,
                // QQ format, content, network. The first check that fails shows a toast and stops.
                // For example, in the stricter mode with only a phone number filled in, the user
                // gets the two-contacts toast.
                String content = contentEdit.getText().toString();
                String qq = qqEdit.getText().toString();
                String phone = phoneEdit.getText().toString();

                // If the label still shows the default prompt text, no tag has been picked yet.
                if (tagsText.getText().toString().equals(getResources().getString(R.string.selectfankui))) {
                    ToastUtils.show(FeedBackActivity.this, "请选择您要反馈的问题类型哦~");
                    return;
                }

                if (isYzjFeedback) {
                    if (StringUtils.isEmpty(qq) || StringUtils.isEmpty(phone)) {
                        ToastUtils.show(FeedBackActivity.this, "为更好的解决你的问题，请填写两种联系方式哦~");
                        return;
                    }
                } else {
                    // Outside the stricter mode, one of the two contact fields is enough.
                    if (StringUtils.isEmpty(qq) && StringUtils.isEmpty(phone)) {
                        ToastUtils.show(FeedBackActivity.this, "请至少填写一种联系方式哦~");
                        return;
                    }
                }

                // 联系方式填写规范判断
                if (!StringUtils.isEmpty(phone) && !com.oblatia.app.common.util.StringUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(FeedBackActivity.this, "电话号码格式不正确~");
                    return;
                }
                // Each format check runs only on a field that is filled in, so an empty QQ field
                // passes here.
                if (!StringUtils.isEmpty(qq) && !com.oblatia.app.common.util.StringUtils.isValidQq(qq)) {
                    ToastUtils.show(FeedBackActivity.this, "QQ格式不正确~");
                    return;
                }
                
            	// Content is checked after the contact fields, so contact problems are reported
            	// first.
            	if (StringUtils.isEmpty(content) ) {
					ToastUtils.show(FeedBackActivity.this, "为了更好的帮你，请写下反馈意见哦~");
					return;
				}
                
                

                // When offline, only a toast is shown; no dialog or task is started.
                if (!NetworkUtils.isConnected(getApplicationContext())) {
                    ToastUtils.show(FeedBackActivity.this, getString(R.string.network_broken));
                } else {

                    showSubmitDialog();
                }

            }
        });

        // 重新加载
        loadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the loading or error view retries the first-page load.
                loadData(true);

            }
        });

        // 选择标签
        tagsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The tag picker needs a network connection. In the stricter mode with no tags
                // cached, a reload runs instead of the dialog. In the other mode, showTagDialog
                // does nothing when the list is empty.
                if (!NetworkUtils.isConnected(getApplicationContext())) {
                    ToastUtils.show(FeedBackActivity.this, getString(R.string.network_broken));
                } else {

                    if (isYzjFeedback) {
                        if (tagsModels == null || tagsModels.size() == 0) {//如果请求失败，就再次请求
                            loadData(false);
                            return;
                        } else {
                            showTagDialog();
                        }
                    } else {
                        showTagDialog();
                    }
                }
            }
        });

        listView.setOnScrollListener(new ScrollListenerWrapper(
                getApplicationContext(), new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // Paging is skipped while the list is empty.
                if (feedBacks.size() == 0) {
                    return;
                }

                // The adapter is backed by feedBacks, so this index also picks the oldest loaded
                // entry, whose created_at is the paging cursor.
                int lastInScreen = adapter.getCount() - 1;

                // 如果停止滚动
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // 如果列表页是最后一个，并且不在加载数据，则加载下一页
                    if (!loadingMore && view.getLastVisiblePosition() >= lastInScreen) {

                        // The flag is set before the request so that further idle events do not
                        // start duplicate pages; loadMore's onFinish clears it.
                        loadingMore = true;

                        ViewUtilController.getInstance().updateFooter(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
                        FeedBackModel lastFeedBackModel = feedBacks.get(lastInScreen);
                        String updatedTime = lastFeedBackModel.created_at;
                        if (!StringUtils.isEmpty(updatedTime)) {
                            loadMore(updatedTime, isYzjFeedback);
                        } else {
                            // A last row without a created_at value marks the footer as complete,
                            // and no request is sent.
                            ViewUtilController.getInstance().updateFooter(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
                        }

                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        }));
    }

    /**
     * Shared between the scroll listener and loadMore to keep paging to one request at a time.
     */
    private boolean loadingMore = false;

    private void loadMore(final String updatedTime, final boolean isYzj) {
        AsyncTaskManager.addTask(getApplicationContext(), new AsyncTaskManager.TaskCallback() {

            @Override
            public Object onExcute() {

                // Asks for the page that follows the given created_at value, in the same mode as
                // the first load.
                return FeedBackController.getInstance(getApplicationContext()).fetchFeedback(nextDirection, updatedTime, isYzj);
            }

            @Override
            public void onFinish(Object Object) {
                loadingMore = false;
                FeedBackAllModel feedBackModel = (FeedBackAllModel) Object;

                // A null or empty result marks the footer as complete, so a failed request looks
                // the same as the end of the list.
                if (feedBackModel != null && feedBackModel.feedBackModels.size() > 0) {
                    // Each new page is sorted on its own and then appended below the rows already
                    // loaded.
                    feedBacks.addAll(FeedBackController.getInstance(getApplicationContext()).sortByTimeDesc(feedBackModel.feedBackModels));
                    adapter.notifyDataSetChanged();
                    ViewUtilController.getInstance().updateFooter(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
                } else {
                    ViewUtilController.getInstance().updateFooter(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
                }

            }

        });
    }

    private void showSubmitDialog() {
        // A new dialog helper is made for each submit. Cancelling the dialog cancels any running
        // task and clears submitting, so the user can submit again.
        loadingDialog = new LoadingDialogHelper();
        loadingDialog.show(this, "反馈中", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (submitTask != null) {
                    submitTask.cancel(true);
                }
                submitting = false;
            }
        });

        doSubmit();

    }

    /**
     * 上传问题反馈的表单信息
     */
    private void doSubmit() {
        try {
            // A request is already running: the new dialog is closed and nothing else happens.
            if (submitting) {
                Logger2.log(logTag, "正在反馈中");
                if (loadingDialog != null) {
                    loadingDialog.dismiss(FeedBackActivity.this);
                }
            } else {

                String content = contentEdit.getText().toString();
                String qq = qqEdit.getText().toString();
                String phone = phoneEdit.getText().toString();

                // Sends the id of the chosen tag. An empty tag list throws here; the outer catch
                // then closes the dialog.
                int type = tagsModels.get(selectedTagIndex).id;

                // The task takes a snapshot of the form now but runs only once all pending
                // pictures are uploaded.
                submitTask = new FeedBackSubmitTask(content, qq, phone, type, isYzjFeedback ? 1 : 0);

                // Passes the local record database to the upload controller alongside the
                // feedback.
                RecordUploadController.getInstance().uploadDatabase(context);

                if (selectedImagePaths != null && selectedImagePaths.size() > 0) {
                    // 首先上传图片，然后再提交反馈
                    final List<String> pending = new ArrayList<String>();
                    for (String path : selectedImagePaths) {
                        if (!uploadedUrls.contains(path)) {
                            pending.add(path);
                        }
                    }
                    boolean isUpdate = false;
                    for (String url : selectedImagePaths) {
                        if (!uploadedUrls.contains(url)) {
                            Logger2.log(logTag, "上传图片 url:" + url);
                            UnUploadPicModel model = new UnUploadPicModel();
                            model.strFilePathName = url;
                            model.strFileName = com.oblatia.sdk.core.StringUtils.getFileName(url);
                            ImageUploader.getInstance().uploadModel(model, null, new UploadListener() {
                                @Override
                                public void onSuccess(String url) {
                                    try {
                                        Logger2.log(logTag, "上传图片成功，url" + url);
                                        // The url reported by the callback is remembered, so a
                                        // retry after a failed submit skips pictures already sent.
                                        uploadedUrls.add(url);
                                        if (pending.contains(url)) {
                                            pending.remove(url);
                                            Logger2.log(logTag, "上传图片成功，还剩下：" + pending.size());
                                        }

                                        if (pending.size() == 0) {
                                            if (submitTask != null) {
                                                submitTask.executeTask();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onProcess(String name, int process) {
                                }

                                @Override
                                public void onFail(String name, String code, String msg) {
                                    // A failed upload closes the dialog and shows the server's
                                    // message, or a generic one. The task is not run, so
                                    // submitting stays false and the user can tap submit again.
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss(FeedBackActivity.this);
                                    }
                                    if (!TextUtils.isEmpty(msg)) {
                                        ToastUtils.show(getApplicationContext(), msg);
                                    } else {
                                        ToastUtils.show(getApplicationContext(), "上传图片失败");
                                    }
                                }
                            });
                            isUpdate = true;
                        }
                    }

                    // isUpdate is false when every path is already in uploadedUrls. The task then
                    // runs on the main thread after a 3000 ms delay, through a Handler created
                    // here.
                    if (!isUpdate) {
                        if (submitTask != null) {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitTask.executeTask();
                                }

                            }, 3000);
                        }
                    }
                } else {
                    // 无需上传图片，直接走信息提交流程
                    if (submitTask != null) {
                        // With no pictures, the form is submitted straight away.
                        submitTask.executeTask();
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            if (loadingDialog != null) {
                loadingDialog.dismiss(FeedBackActivity.this);
            }
        }
    }

    /**
     * Background request carrying the form snapshot taken in doSubmit. The picture list, unlike
     * the rest of the form, is read from selectedImagePaths when the request runs.
     */
    private class FeedBackSubmitTask extends
            ExecutorTask<Void, Void, Object> {

        private String content;
        private String qq;
        private String phone;
        private int tagId;
        private int isYzjMode;

        @Override
        protected Object doInBackground(Void... params) {
            return submitRequest(params);
        }

        public FeedBackSubmitTask(String content, String qq, String phone, int tagId, int isYzjmode) {
            this.content = content;
            this.qq = qq;
            this.phone = phone;
            this.tagId = tagId;
            this.isYzjMode = isYzjmode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread before any background work starts, so a second doSubmit sees
            // it.
            submitting = true;
        }

        protected Object submitRequest(Void... params) {
            // Sends the form fields, the mode value and the current selectedImagePaths list to the
            // account API.
            return AccountApi.getInstance().submitFeedback(getApplicationContext(), content, qq, phone, tagId, isYzjMode, selectedImagePaths);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            submitting = false;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            try {
                // A null or unsuccessful result goes to the error branch; a cast or parse
                // exception is caught below, and the dialog is closed there.
                HttpResult httpResult = (HttpResult) result;
                submitting = false;
                if (httpResult != null && httpResult.isSuccess()) {

                    if (loadingDialog != null) {
                        loadingDialog.dismiss(FeedBackActivity.this);
                    }
                    String jsonResult = httpResult.getResult().toString();
                    // Outside the main app, a response whose "mode" is 1 carries its payload in
                    // "data", which is decrypted through the protocol stub to get the JSON.
                    if (!AppPackageChecker.isMainApp()) {
                        JSONObject jsonObject = JSON.parseObject(jsonResult);
                        if (jsonObject != null && jsonObject.getIntValue("mode") == 1) {
                            String dataStr = jsonObject.getString("data");
                            jsonResult = ProtocolInterpreter.getDefault().create(SyToAccountStub.class).decrypt(dataStr);
                        }
                    }
                    // 提交成功，把反馈的数据加入到数列顶端
                    if (!StringUtils.isEmpty(jsonResult)) {
                        // The new entry is inserted at index 0, which keeps the list newest first.
                        org.json.JSONObject dataJson = new org.json.JSONObject(jsonResult);
                        FeedBackModel model = new FeedBackModel(dataJson);
                        feedBacks.add(0, model);
                    }

                    adapter.notifyDataSetChanged();
                    ToastUtils.show(getApplicationContext(), "感谢你的反馈，大姨妈会尽快回复~");

                    // After a successful submit, the form is reset. uploadedUrls is cleared so
                    // that the next submission uploads again. The content is emptied.
                    // fillFormFromData(true) reapplies the cached contact fields and the tag label
                    // and hint. The photos are cleared and the slots redrawn.
                    uploadedUrls.clear();
                    contentEdit.setText("");
                    fillFormFromData(true);

                    photoModels.clear();
                    selectedImagePaths.clear();
                    refreshPhotos();

                } else {

                    if (loadingDialog != null) {
                        loadingDialog.dismiss(FeedBackActivity.this);
                    }

                    String errorMsg = "";
                    if (httpResult != null) {
                        errorMsg = httpResult.getErrorMessage();
                    }

                    // A generic toast appears only when no error message came back.
                    if (StringUtils
                            .isEmpty(errorMsg)) {
                        ToastUtils.show(getApplicationContext(), "反馈失败");
                    }

                    if (loadingDialog != null) {
                        loadingDialog.dismiss(FeedBackActivity.this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null) {
                    loadingDialog.dismiss(FeedBackActivity.this);
                }
            }
        }
    }

    /**
     * Lists the tag names in tagsModels order and opens the wheel at the current index. OK stores
     * the chosen index and refreshes the label and hint. Nothing is shown when no tags are loaded.
     */
    void showTagDialog() {

        if (tagsModels.size() > 0) {
            List<String> showTags = new ArrayList<String>();
            for (FeedBackTagsModel temp : tagsModels) {
                showTags.add(temp.name);
            }
            ListWheelDialog dialog = new ListWheelDialog(this, showTags, this.selectedTagIndex);
            dialog.setOkListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedTagIndex = which;
                    fillFormFromData(true);
                }
            });
            dialog.show();
        }
    }

}
