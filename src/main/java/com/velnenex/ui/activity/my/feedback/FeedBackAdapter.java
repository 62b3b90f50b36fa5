/*
 * Binds FeedBackModel entries to list rows through BaseAdapter. Each row shows a time, a sender
 * label, optional text with links and an optional image grid. The constructor computes the image
 * cell width once, and bindImages uses it to size every picture. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.velnenex.ui.activity.my.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.views.CustomUrlTextView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageOptions;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.period.base.widget.FigureImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class FeedBackAdapter extends BaseAdapter {
    private Context context;                                            // 上下文
    private List<FeedBackModel> feedBackList;                            // 反馈列表
    private float itemWidth;

    public FeedBackAdapter(Context c, List<FeedBackModel> data) {
        // The caller's list is kept by reference, so later changes to it show up once the adapter
        // is notified.
        this.feedBackList = data;
        this.context = c;

        // 根据屏幕计算单个图片占得宽度，用于设置图片的大小。按一行最多显示3个计算
        itemWidth = (DeviceUtils.getScreenWidth(context) - DeviceUtils.dpToPx(c, 30.0F) - DeviceUtils.dpToPx(c, 6.0F)) / 3;
    }

    @Override
    public int getCount() {
        return feedBackList.size();
    }

    @Override
    public Object getItem(int position) {
        return feedBackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A row is inflated only when no recycled view is given; otherwise the holder from the tag
        // is reused, so each field has to be set again on every call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ViewFactory.from(context).getLayoutInflater()
                    .inflate(R.layout.feedback_new_item, parent, false);
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FeedBackModel model = feedBackList.get(position);

        holder.timeText.setText(model.created_at);

        // 我的反馈
        if (model.type == 1) {
            holder.whoText.setText("我的反馈");
            holder.whoText.setTextColor(context.getResources().getColor(R.color.black_b));
            bindImages(holder, model);
        }
        // 客服回复
        if (model.type == 2) {
            holder.whoText.setText("客服回复");
            holder.whoText.setTextColor(context.getResources().getColor(R.color.red_a));
            bindImages(holder, model);
        }

        // Empty content hides the text view and any other content shows it, so a recycled row
        // never keeps an earlier entry's visibility.
        if (StringUtils.isEmpty(model.content)) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setUrlColor(R.color.colour_a);
            holder.contentText.setUrlText(model.content);
        }

        return convertView;
    }

    /**
     * 设置帖子图片列表
     *
     * @param holder
     * @param model
     */
    private void bindImages(ViewHolder holder, FeedBackModel model) {
        // images starts as an empty list in FeedBackModel, so an entry without images hides the
        // grid.
        if (model.images.size() > 0) {
            holder.imageGrid.setVisibility(View.VISIBLE);
            ImageOptions options = new ImageOptions();
            options.showPlaceholder = true;//设置加载中图片
            options.placeholder = R.color.black_f;
            options.tag = context.hashCode();
            // The cast truncates: a 324px cell gives 216px.
            options.height = (int) (itemWidth / 1.5);//高度为宽度的2/3
            options.width = (int) itemWidth;
            // The 3 passed here is the same column count that the constructor divides the width
            // by.
            holder.imageGrid.setImages(toImageList(model.images), options.width,
                    options.height, 3, options);
        } else {
            holder.imageGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps each URL in an ImageInfo with only url set, keeping the list order.
     */
    private List<FigureImageView.ImageInfo> toImageList(List<String> model) {
        List<FigureImageView.ImageInfo> list = new ArrayList<FigureImageView.ImageInfo>();
        for (String url : model) {
            FigureImageView.ImageInfo imageInfo = new FigureImageView.ImageInfo();
            imageInfo.url = url;
            list.add(imageInfo);
        }
        return list;
    }

    public class ViewHolder {
        public TextView timeText, whoText;                            // 回复时间，发送方
        public CustomUrlTextView contentText;                        // 所发的内容
        public FigureImageView imageGrid;                             // 回复图片
        public View line;

        /**
         * Looks up the row's views once per inflated layout, so later binds skip the lookups.
         */
        public void findViews(View convertView) {
            line = convertView.findViewById(R.id.line1);
            contentText = (CustomUrlTextView) convertView.findViewById(R.id.tvContent);
            timeText = (TextView) convertView.findViewById(R.id.tvTime);
            whoText = (TextView) convertView.findViewById(R.id.tvWho);
            imageGrid = (FigureImageView) convertView.findViewById(R.id.gvImage);
        }
    }
}
