/*
 * Binds one tool entry: a title, a "new" badge and an icon loaded at the icon view's layout size.
 * The badge shows only when the model's is_new is the string "true" and the time stored locally
 * under "tool_" plus the tool id equals the model's new_time. A stored time is read from
 * preferences once per key, then served from a per-holder map.
 */
package com.velnenex.calendar.adapter.viewholder;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.ToolModel;

/**
 * 工具item ViewHolder
 */


public class ToolViewHolder extends BaseViewHolder<ToolModel> {

    private View itemRoot;
    private LoaderImageView iconImage;
    private TextView newBadge;
    private TextView titleText;
    private ImageLoadParams imageOptions = new ImageLoadParams(); // 图片控制参数
    private ArrayMap<String, String> tagCache;      // 缓存

    public ToolViewHolder(View itemRoot) {
        super(itemRoot);
        this.itemRoot = itemRoot.findViewById(R.id.item_root);
        this.iconImage = (LoaderImageView) itemRoot.findViewById(R.id.id_image);
        this.titleText = (TextView) itemRoot.findViewById(R.id.id_text);
        this.newBadge = (TextView) itemRoot.findViewById(R.id.id_new);
    }

    /**
     * Created lazily on first use and kept for the holder's lifetime.
     */
    private ArrayMap<String, String> getTagCache() {
        if (tagCache == null) {
            tagCache = new ArrayMap<>();
        }
        return tagCache;
    }

    /**
     * 本地记录的时间与工具的 new_time 一致时返回 true
     */
    private boolean isNewTool(Context context, ToolModel model) {
        boolean isNew = false;
        // For a tool with id 12 the key is "tool_12", used for both the map and preferences.
        String toolNewTimeKey = "tool_" + model.getId();
        // A cached value is used even if the preference has changed since it was first read.
        if (getTagCache().containsKey(toolNewTimeKey)) {
            String cacheNewTime = getTagCache().get(toolNewTimeKey);
            isNew = model.getNew_time().equals(cacheNewTime);
        } else {
            // With no stored value the tool is not new and nothing is cached, so preferences are
            // checked again on the next bind.
            if (PreferenceUtils.contains(context, toolNewTimeKey)) {
                String sharesNewTime = PreferenceUtils.getString("tool_" + model.getId(), context);
                if (!getTagCache().containsKey(toolNewTimeKey)) {
                    getTagCache().put(toolNewTimeKey, sharesNewTime);
                }
                isNew = model.getNew_time().equals(sharesNewTime);
            }
        }

        return isNew;
    }

    @Override
    public void bind(ToolModel model, int position) {
        titleText.setText(!StringUtils.isEmpty(model.getTitle()) ? model.getTitle() : ""); // 标题

        // Short-circuit: isNewTool, and any preference read, runs only when is_new equals "true".
        boolean isShowNew = model.getIs_new().equals("true") && isNewTool(this.newBadge.getContext(), model);
        newBadge.setVisibility(isShowNew ? View.VISIBLE : View.GONE); // 头顶新icon显示与否

        // 按控件尺寸加载图片
        ViewGroup.LayoutParams layoutParams = iconImage.getLayoutParams();
        // Sizes come from the layout params rather than the measured size, so they are available
        // before layout has run.
        imageOptions.width = layoutParams.width;
        imageOptions.height = layoutParams.height;
        ImageLoader.getInstance().displayImageInto(iconImage.getContext(), iconImage, model.getIcon(), imageOptions, null);
    }
}
