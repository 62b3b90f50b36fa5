/*
 * Extends the share panel's bottom row. When the share info allows copying the link, refreshing or
 * reporting, those items are added in that order instead of the row being hidden. Each item starts
 * a share task for its type and then closes the dialog.
 */
package com.oblatia.framework.share.ui;

import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel with a second row for the page's own actions (copy link, refresh, report),
 * as the share info allows them.
 */
public class MoreShareDialog extends ShareDialog {
    public MoreShareDialog(Builder builder) {
        super(builder);
    }

    List<ShareType> moreTypes() {
        List<ShareType> types = new ArrayList<ShareType>();
        // A null share info gives an empty list, which keeps the parent's hiding behaviour.
        if (shareInfo != null) {
            if (shareInfo.isShowCopyUrl()) {
                types.add(ShareType.COPY_URL);
            }
            if (shareInfo.isShowRefreshUrl()) {
                types.add(ShareType.REFRESH_URL);
            }
            if (shareInfo.isShowReport()) {
                types.add(ShareType.REPORT_URL);
            }
        }
        return types;
    }

    @Override
    protected void hideBottomViews() {
        List<ShareType> types = moreTypes();
        if (types.isEmpty()) {
            super.hideBottomViews();
            return;
        }
        bottomScrollView.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        for (final ShareType type : types) {
            // Inflated without a parent, then added to the bottom container.
            View item = skinInflater.getInflater().inflate(R.layout.layout_share_text_view, null);
            SkinManager.getInstance().applyResource(item.findViewById(R.id.ivShare), type.getIconId());
            ((TextView) item.findViewById(R.id.tvShare)).setText(type.getTitleId());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareInterceptor != null) {
                        // The interceptor's result replaces the field itself, so later clicks
                        // start from it; if it returns null, no task is created.
                        shareInfo = shareInterceptor.provide(type, shareInfo);
                    }
                    if (shareInfo != null) {
                        currentShareTask = shareManager.create(activity, type, shareInfo, shareListener);
                    }
                    // The dialog closes whether or not a task was created.
                    dismiss();
                }
            });
            bottomContainer.addView(item);
        }
    }
}
