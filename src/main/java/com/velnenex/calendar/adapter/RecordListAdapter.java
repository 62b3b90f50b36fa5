/*
 * Builds the diary timeline: one row per day record, showing month and day, a year header where
 * the year changes, event icons, diary text and a row of images. getView picks the row layout.
 * Today's empty record gets an animated add prompt; every other row is filled by bindEventIcons
 * and bindExtras, and each row opens the diary page on click. loadImages sizes each image as a
 * grid cell or as one full-width picture. bindImageView loads the image and opens a preview of all
 * the row's images. resolveImagePath maps each stored name to a temp file, a cache file or a URL,
 * and memoises the choice in pathCache.
 */
package com.velnenex.calendar.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.imageuploader.FileStorage;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.views.CustomUrlTextView;
import com.oblatia.framework.ui.views.RecordHorScrollView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.MooddiaryActivity;
import com.velnenex.calendar.model.AllRecordModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class RecordListAdapter extends BaseAdapter {
    private String logTag = "MyRecordsAdapter";
    /**
     * The caller's list is read directly on every adapter call, so whoever changes it must call
     * notifyDataSetChanged.
     */
    public List<AllRecordModel> records;
    private Activity activity;
    private ImageLoadParams imageOptions;
    /**
     * Captured once at construction; it acts as the previous year of the first row, so a header
     * above row 0 appears only when that row is from another year.
     */
    private int currentYear;
    /**
     * Width in pixels left for images after 74dp of side content. For example, on a 1080px screen
     * at density 3 it is 1080 − 222 = 858.
     */
    private float contentWidth;
    /**
     * Maps each stored image name to its resolved path for the adapter's lifetime, so file checks
     * run once per name.
     */
    private HashMap<String, String> pathCache;

    public RecordListAdapter(Activity activity, List<AllRecordModel> records) {
        super();
        this.activity = activity;
        this.records = records;
        imageOptions = new ImageLoadParams();
        imageOptions.placeholderColor = R.color.black_f;
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        contentWidth = DeviceUtils.getScreenWidth(activity) - DeviceUtils.dpToPx(activity, 74);
        pathCache = new HashMap<String, String>();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        if (convertView == null) {
            holder = new RecordViewHolder();
            LayoutInflater inflater = SkinHelper.getInstance(activity).getLayoutInflater();
            convertView = inflater.inflate(R.layout.diary_layout_item,
                    parent, false);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        // The bottom divider is hidden on every row.
        holder.bottomDivider.setVisibility(View.GONE);
        // The top divider starts visible on all rows but the first; the year check and the
        // position-1 check below may hide it again.
        if (position == 0) {
            holder.topDivider.setVisibility(View.GONE);
        } else {
            holder.topDivider.setVisibility(View.VISIBLE);
        }
        AllRecordModel model = records.get(position);
        holder.monthText.setText(model.getStrMonth());
        holder.dateText.setText(model.getStrDay());
        // The size saved from the layout is restored on each bind, because a recycled view may
        // still carry the 20sp size set for today's row.
        holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.dateTextSize);
        holder.yearLayout.setVisibility(View.GONE);
        int year = model.getStrYear();
        holder.yearText.setText(year + "");
        int preYear;
        // Each row compares its year with the row above. With a current year Y and rows from Y, Y
        // and Y−1, only the third row shows a header, and its top divider is hidden.
        if (position > 0) {
            preYear = records.get(position - 1).getStrYear();
        } else {
            preYear = currentYear;
        }
        if (year != preYear) {
            holder.topDivider.setVisibility(View.GONE);
            // 年份分割线
            holder.yearLayout.setVisibility(View.VISIBLE);
        }
        AllRecordModel preModel;
        // Only the second row does this: it drops its top divider when the first row has neither
        // text nor images.
        if (position == 1) {
            preModel = records.get(position - 1);
            if (StringUtils.isEmpty(preModel.getmExtend()) && StringUtils.isEmpty(preModel.getmDiaryImgSet())) {
                holder.topDivider.setVisibility(View.GONE);
            }
        }

        // 处理事件
        if (model.isToday()) {
            // Today's row shows the date alone, cleared of its month and set at 20sp.
            holder.monthText.setText("");
            holder.dateText.setTextSize(20);
            // An empty today has no text, no images and no events; instead of content it shows the
            // add prompt.
            if (StringUtils.isEmpty(model.getmExtend()) && StringUtils.isEmpty(model.getmDiaryImgSet()) && !model.hasEventNew()) {
                holder.addLayout.setVisibility(View.VISIBLE);
                holder.imageContainer.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.GONE);
                holder.eventScroll.setVisibility(View.GONE);
                // The head icon slides in from the left straight away. The text icon is hidden
                // first, then made visible and faded in 500 ms later.
                Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
                holder.addHeadIcon.startAnimation(animation);
                // The Handler is created during getView on the UI thread, so the delayed runnable
                // runs there too. It holds the icon view itself, not the row's data.
                Handler handler = new Handler();
                final ImageView imageView = holder.addTextIcon;
                imageView.setVisibility(View.GONE);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        imageView.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);
                        imageView.startAnimation(animation);
                    }
                }, 500);
            } else {
                // 显示日记
                holder.addLayout.setVisibility(View.GONE);
                // 处理事件
                bindEventIcons(model, holder);
                bindExtras(model, holder);
            }
        } else {
            // Rows other than today never show the add prompt; their events and content are bound
            // directly.
            holder.addLayout.setVisibility(View.GONE);
            // 处理事件
            bindEventIcons(model, holder);
            bindExtras(model, holder);
        }
        // 进入具体日记页的点击事件
        bindEnterDiaryClick(holder, model);
        return convertView;
    }

    /**
     * 进入具体日记页的点击事件
     */
    private void bindEnterDiaryClick(RecordViewHolder holder, final AllRecordModel model) {
        // Clicks on the content area open the diary page for this record's calendar day. Any
        // exception thrown while starting it is printed and swallowed, so a click can silently do
        // nothing.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    MooddiaryActivity.enterActivity(activity, 1, model.getmCalendar());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 绑定图片、内容
     */
    private void bindExtras(AllRecordModel model, RecordViewHolder holder) {
        // 绑定图片、内容
        if (TextUtils.isEmpty(model.getmExtend()) && TextUtils.isEmpty(model.getmDiaryImgSet())) {
            // A record with neither text nor images hides both the image container and the text
            // view.
            holder.imageContainer.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.GONE);
        } else {
            // With images, the text gets a 15dp bottom margin; without them the margin is 0. The
            // layout params are changed in place, so requestLayout is needed to apply them.
            if (!TextUtils.isEmpty(model.getmDiaryImgSet())) {
                holder.imageContainer.setVisibility(View.VISIBLE);
                loadImages(holder, model);
                ((LinearLayout.LayoutParams) holder.contentText.getLayoutParams()).bottomMargin = DeviceUtils
                        .dpToPx(activity, 15);
                // Without this call, a recycled row could keep the margin from its previous
                // record.
                holder.contentText.requestLayout();
            } else {
                holder.imageContainer.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams) holder.contentText.getLayoutParams()).bottomMargin = DeviceUtils.dpToPx(
                        activity, 0);
                holder.contentText.requestLayout();
            }
            if (!TextUtils.isEmpty(model.getmExtend())) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setUrlText(model.getmExtend());
            } else {
                holder.contentText.setVisibility(View.GONE);
            }
        }
    }

    /***
     * 加载图片
     */
    public void loadImages(RecordViewHolder holder, AllRecordModel model) {
        try {
            // The image field holds names separated by commas; each one is resolved to a path
            // separately.
            final String[] imagePaths = model.getmDiaryImgSet().split(",");
            final int length = imagePaths.length;
            // If no names are found the container is hidden and nothing more is built.
            if (length == 0) {
                holder.imageContainer.setVisibility(View.GONE);
                return;
            } else {
                holder.imageContainer.setVisibility(View.VISIBLE);
            }
            // 重新调整布局
            // Children are rebuilt on every bind, since a recycled row's sizes belong to its previous record.
            holder.imageContainer.removeAllViews();
            int childCount = holder.imageContainer.getChildCount();
            if (childCount != length) {
                holder.imageContainer.removeAllViews();
                // One LoaderImageView is created per name. Views start with MATCH_PARENT width and
                // WRAP_CONTENT height until a size can be read from the name.
                for (int i = 0; i < length; i++) {
                    final LoaderImageView imageView = new LoaderImageView(activity);
                    holder.imageContainer.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    String localPath = resolveImagePath(imagePaths[i]);
                    // If a name resolves to null or an empty path, its view stays in the container
                    // but gets no size, gravity or image.
                    if (localPath != null && !localPath.equals("")) {
                    } else {
                        continue;
                    }
                    // The first value is used as the width and the second as the height; when no
                    // pair is found, the view keeps its default size.
                    int[] wh = UrlUtil.parseSizeFromName(localPath);
                    if (wh != null && wh.length == 2) {
                        if (length > 1) {
                            // 9宫格
                            float size = (contentWidth - 16) / 3;
                            // With several images, each is a square one third of contentWidth
                            // after 16px of gaps. For example, contentWidth 858 gives (858 − 16) /
                            // 3 = 280.67, cast to 280px, with an 8px right margin.
                            params.width = (int) size;
                            params.height = (int) size;
                            params.rightMargin = 8;
                        } else {
                            // 一张图
                            params.width = (int) contentWidth;
                            // A single image fills contentWidth and keeps its aspect ratio; this
                            // is float arithmetic. For example, 858 × 600 / 400 = 1287px for a
                            // 400×600 pair.
                            params.height = (int) (contentWidth * wh[1] / wh[0]);
                            // Tall images are capped at a third of the screen height. For example,
                            // a 100×1000 pair gives 8580px, which is replaced by 2340 / 3 = 780 on
                            // a 2340px-high screen.
                            if (params.height > 3000) {
                                int height = DeviceUtils.getScreenHeight(activity) / 3;
                                params.height = height;
                            }
                        }
                    }
                    params.gravity = Gravity.CENTER;
                    imageView.setLayoutParams(params);
                    // The pixel size just computed is passed on as the decode size for this image.
                    bindImageView(imageView, imagePaths, i, params.width, params.height);
                }
            } else {
                for (int i = 0; i < length; i++) {
                    LoaderImageView imageView = (LoaderImageView) holder.imageContainer.getChildAt(i);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    bindImageView(imageView, imagePaths, i, params.width, params.height);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 图片加载
     */
    private void bindImageView(final LoaderImageView imageView, final String[] imagePaths, final int position,
                               int width, int height) {
        // imageOptions is a single instance shared by all rows; its size is overwritten just
        // before each load request.
        imageOptions.width = width;
        imageOptions.height = height;
        String path = resolveImagePath(imagePaths[position]);
        // The path is resolved again here, which is normally a pathCache hit after loadImages
        // resolved it.
        ImageLoader.getInstance().displayImageInto(activity, imageView, path, imageOptions, null);
        // 点击查看大图
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking builds a preview list from all of the row's images, not only the one
                // clicked, and marks each as unselected. The same resolved path is used as both
                // its url and its path.
                int length = imagePaths.length;
                List<PhotoModel> photos = new ArrayList<PhotoModel>();
                for (int i = 0; i < length; i++) {
                    PhotoModel photo = new PhotoModel();
                    photo.selected = false;
                    String path = imagePaths[i];
                    photo.url = photo.path = resolveImagePath(path);
                    photos.add(photo);
                }
                // The clicked index is passed so the preview opens on the image that was tapped.
                PreviewImageActivity.enterActivity(activity, true, true,
                        1, photos, position, null);
            }
        });
    }
    /**
     * A name is looked up in pathCache first; on a miss its temp, cache and URL forms are all
     * computed before a file check chooses one.
     */
    private String resolveImagePath(String url) {
        String path = null;
        if (pathCache.containsKey(url)) {
            path = pathCache.get(url);
        } else {
            String temp1 = FileStorage.getCachePath(activity, url);
            String tempPath = FileStorage.getTempPath(activity, url);
            String tempPath2 = FileStorage.getUrl(url);
            // The temp file wins if it exists. Otherwise the cache file is used if it exists, and
            // failing both the URL form is used.
            if (!(new File(tempPath)).exists()) {
                if ((new File(temp1)).exists()) {
                    tempPath = temp1;
                } else {
                    tempPath = tempPath2;
                }
            }
            // The choice is stored for good, so a file that appears later is not picked up for
            // that name.
            pathCache.put(url, tempPath);
            path = tempPath;
        }
        return path;
    }

    /**
     * 显示事件图标
     *
     * @param model  数据
     * @param holder 视图
     */
    private void bindEventIcons(AllRecordModel model, RecordViewHolder holder) {
        // Each icon is set in both directions on every bind, because a recycled row may still show
        // icons from another record.
        if (model.hasEventNew()) {
            holder.eventScroll.setVisibility(View.VISIBLE);
            if (model.ismBreakfast()) {
                holder.breakfastIcon.setVisibility(View.VISIBLE);
            } else {
                holder.breakfastIcon.setVisibility(View.GONE);
            }
            // Exercise and sport share one icon, which shows if either flag is set.
            if (model.ismExcercise() || model.ismSport()) {
                holder.sportIcon.setVisibility(View.VISIBLE);
            } else {
                holder.sportIcon.setVisibility(View.GONE);
            }
            if (model.ismBaba()) {
                holder.babaIcon.setVisibility(View.VISIBLE);
            } else {
                holder.babaIcon.setVisibility(View.GONE);
            }
            if (model.ismWash()) {
                holder.xitouIcon.setVisibility(View.VISIBLE);
            } else {
                holder.xitouIcon.setVisibility(View.GONE);
            }
            if (model.ismXizao()) {
                holder.xizaoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.xizaoIcon.setVisibility(View.GONE);
            }
            if (model.ismStayLate()) {
                holder.aoyeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.aoyeIcon.setVisibility(View.GONE);
            }
            if (model.ismContraception()) {
                holder.biyunyaoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.biyunyaoIcon.setVisibility(View.GONE);
            }
            if (model.ismFAT()) {
                holder.yesuanIcon.setVisibility(View.VISIBLE);
            } else {
                holder.yesuanIcon.setVisibility(View.GONE);
            }
            if (model.ismCa()) {
                holder.gaipianIcon.setVisibility(View.VISIBLE);
            } else {
                holder.gaipianIcon.setVisibility(View.GONE);
            }
            if (model.ismMeifa()) {
                holder.meifaIcon.setVisibility(View.VISIBLE);
            } else {
                holder.meifaIcon.setVisibility(View.GONE);
            }
            if (model.ismTaidong()) {
                holder.taidongIcon.setVisibility(View.VISIBLE);
            } else {
                holder.taidongIcon.setVisibility(View.GONE);
            }
            if (model.ismDating()) {
                holder.datingIcon.setVisibility(View.VISIBLE);
            } else {
                holder.datingIcon.setVisibility(View.GONE);
            }
            if (model.ismDating()) {
                holder.datingIcon.setVisibility(View.VISIBLE);
            } else {
                holder.datingIcon.setVisibility(View.GONE);
            }
            if (model.ismPrenatalDiagnosis()) {
                holder.chanjianIcon.setVisibility(View.VISIBLE);
            } else {
                holder.chanjianIcon.setVisibility(View.GONE);
            }
            if (model.ismShopping()) {
                holder.shoppingIcon.setVisibility(View.VISIBLE);
            } else {
                holder.shoppingIcon.setVisibility(View.GONE);
            }
            if (model.ismSkinCare()) {
                holder.skincareIcon.setVisibility(View.VISIBLE);
            } else {
                holder.skincareIcon.setVisibility(View.GONE);
            }
            if (model.ismMakeup()) {
                holder.makeupIcon.setVisibility(View.VISIBLE);
            } else {
                holder.makeupIcon.setVisibility(View.GONE);
            }
            if (model.ismMeijia()) {
                holder.meijiaIcon.setVisibility(View.VISIBLE);
            } else {
                holder.meijiaIcon.setVisibility(View.GONE);
            }
            if (model.ismTaijiao()) {
                holder.taijiaoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.taijiaoIcon.setVisibility(View.GONE);
            }
            // 情绪日记
            if (model.getmMood() == 0) {
                holder.chaoHappyIcon
                        .setVisibility(View.GONE);
            } else {
                holder.chaoHappyIcon.
                        setVisibility(View.GONE);
            }
            if (model.getmMood() == 1) {
                holder.tingHappyIcon.
                        setVisibility(View.GONE);
            } else {
                holder.tingHappyIcon.setVisibility(View.GONE);
            }
            if (model.getmMood() == 2) {
                holder.yibanHappyIcon.setVisibility(View.GONE);
            } else {
                holder.yibanHappyIcon.setVisibility(View.GONE);
            }
            if (model.getmMood() == 3) {
                holder.noHappyIcon.
                        setVisibility(View.GONE);
            } else {
                holder.noHappyIcon.setVisibility(View.GONE);
            }
            if (model.getmMood() == 4) {
                holder.tingSadIcon.
                        setVisibility(View.GONE);
            } else {
                holder.tingSadIcon.setVisibility(View.GONE);
            }
        } else {
            // A record with no events hides the whole icon strip.
            holder.eventScroll.setVisibility(View.GONE);
        }
    }

    /**
     * Caches every view of a diary row, looked up once per inflated row.
     */
    public class RecordViewHolder {
        private View yearLayout;
        private TextView yearText;
        private LinearLayout contentLayout;
        public LinearLayout container;
        private View topDivider;
        private View bottomDivider;
        public TextView dateText;
        /**
         * The date text size in pixels as inflated from the layout; getView restores it on each
         * bind.
         */
        public float dateTextSize;
        public TextView monthText;
        // 添加按钮
        public View addLayout;
        public ImageView addHeadIcon;
        public ImageView addTextIcon;


        public RecordHorScrollView eventScroll;
        // 事件
        public ImageView xitouIcon;
        public ImageView xizaoIcon;
        public ImageView aoyeIcon;
        public ImageView biyunyaoIcon;
        public ImageView yesuanIcon;
        public ImageView gaipianIcon;
        public ImageView meifaIcon;
        public ImageView taidongIcon;
        public ImageView datingIcon;
        public ImageView chanjianIcon;
        public ImageView shoppingIcon;
        public ImageView skincareIcon;
        public ImageView makeupIcon;
        public ImageView meijiaIcon;
        public ImageView taijiaoIcon;
        public ImageView breakfastIcon;
        public ImageView sportIcon;
        public ImageView babaIcon;
        public LinearLayout imageContainer;
        // 内容
        public CustomUrlTextView contentText;
        // 心情
        public ImageView chaoHappyIcon;
        public ImageView tingHappyIcon;
        public ImageView yibanHappyIcon;
        public ImageView noHappyIcon;
        public ImageView tingSadIcon;

        public void bindViews(View skinView) {
            yearLayout = skinView.findViewById(R.id.diary_item_year_ll);
            yearText = (TextView) skinView.findViewById(R.id.diary_item_yearTV);
            contentLayout = (LinearLayout) skinView.findViewById(R.id.ll_image_content);
            topDivider = skinView.findViewById(R.id.viewTopDivider);
            bottomDivider = skinView.findViewById(R.id.viewBottomDivider);
            container = (LinearLayout) skinView.findViewById(R.id.linearContainer);
            dateText = (TextView) skinView.findViewById(R.id.tv_diary_date);
            // Read right after lookup, before any bind changes it, so it keeps the layout's own
            // size.
            dateTextSize = dateText.getTextSize();
            monthText = (TextView) skinView.findViewById(R.id.tv_diary_month);
            addLayout = skinView.findViewById(R.id.rl_diary_add);
            addHeadIcon = (ImageView) skinView.findViewById(R.id.iv_diary_add_head);
            addTextIcon = (ImageView) skinView.findViewById(R.id.iv_diary_add_text);
            eventScroll = (RecordHorScrollView) skinView.findViewById(R.id.scrollviewEvent);
            imageContainer = (LinearLayout) skinView.findViewById(R.id.linearImage);
            contentText = (CustomUrlTextView) skinView.findViewById(R.id.tvContent);

            breakfastIcon = (ImageView) skinView.findViewById(R.id.ivBreakfast);
            sportIcon = (ImageView) skinView.findViewById(R.id.ivSport);
            babaIcon = (ImageView) skinView.findViewById(R.id.ivBaba);
            xitouIcon = (ImageView) skinView.findViewById(R.id.ivXitou);
            xizaoIcon = (ImageView) skinView.findViewById(R.id.ivXizao);
            aoyeIcon = (ImageView) skinView.findViewById(R.id.ivAoye);
            biyunyaoIcon = (ImageView) skinView.findViewById(R.id.ivBiyunyao);
            yesuanIcon = (ImageView) skinView.findViewById(R.id.ivYesuan);
            gaipianIcon = (ImageView) skinView.findViewById(R.id.ivGaipian);
            meifaIcon = (ImageView) skinView.findViewById(R.id.ivMeifa);
            taidongIcon = (ImageView) skinView.findViewById(R.id.ivTaidong);
            datingIcon = (ImageView) skinView.findViewById(R.id.ivDating);
            chanjianIcon = (ImageView) skinView.findViewById(R.id.ivChanjian);
            shoppingIcon = (ImageView) skinView.findViewById(R.id.ivShopping);
            skincareIcon = (ImageView) skinView.findViewById(R.id.ivSkincare);
            makeupIcon = (ImageView) skinView.findViewById(R.id.ivMakeup);
            meijiaIcon = (ImageView) skinView.findViewById(R.id.ivMeijia);
            taijiaoIcon = (ImageView) skinView.findViewById(R.id.ivTaijiao);

            chaoHappyIcon = (ImageView) skinView.findViewById(R.id.record_iv_chao_happy);
            tingHappyIcon = (ImageView) skinView.findViewById(R.id.record_iv_ting_happy);
            yibanHappyIcon = (ImageView) skinView.findViewById(R.id.record_iv_yiban_happy);
            noHappyIcon = (ImageView) skinView.findViewById(R.id.record_iv_no_happy);
            tingSadIcon = (ImageView) skinView.findViewById(R.id.record_iv_ting_sad);
        }
    }

    /**
     * A value of −1 means the size has not been computed yet; the first setItemSize call fills
     * both, and later calls reuse them.
     */
    private int itemWidth = -1;
    private int itemHeight = -1;

    private void setItemSize(ImageView imageView, @StringRes int minTextWidthResId) {
        if (itemWidth <= -1) {
            // Two 25dp widths plus ten 5dp gaps are subtracted from the screen width, and the rest
            // is split into 11 square cells. For example, at density 3 on a 1080px screen: (1080 −
            // 300) / 11 = 70px.
            int dateWidth = DeviceUtils.dpToPx(activity.getApplicationContext(), 25) * 2 + DeviceUtils
                    .dpToPx(activity.getApplicationContext(), 5) * 10;
            itemHeight = itemWidth = (DeviceUtils.getScreenWidth(activity.getApplicationContext()) - dateWidth)
                    / 11;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView
                .getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        imageView.setLayoutParams(params);
    }

    private void setDefaultItemSize(ImageView imageView) {
        setItemSize(imageView, 0);
    }
}
