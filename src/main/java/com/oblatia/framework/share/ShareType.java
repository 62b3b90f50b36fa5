package com.oblatia.framework.share;

import com.oblatia.framework.share.sdk.SHARE_MEDIA;

/**
 * The share targets the share panels offer: the platforms (with their account type numbers:
 * Weibo 1, WeChat 2, QQ 4) and the panel's own actions.
 */
public enum ShareType {
    SINA(1, SHARE_MEDIA.SINA, R.drawable.share_sina, R.string.share_sina),
    WX_FRIENDS(2, SHARE_MEDIA.WEIXIN, R.drawable.share_wx_friends, R.string.share_wx_friends),
    WX_CIRCLES(3, SHARE_MEDIA.WEIXIN_CIRCLE, R.drawable.share_wx_circles, R.string.share_wx_circles),
    QQ_ZONE(4, SHARE_MEDIA.QZONE, R.drawable.share_qq_zone, R.string.share_qq_zone),
    QQ_FRIENDS(5, SHARE_MEDIA.QQ, R.drawable.share_qq_friends, R.string.share_qq_friends),
    SMS(6, null, R.drawable.share_sms, R.string.share_sms),
    COPY_URL(7, null, R.drawable.share_copy_url, R.string.share_copy_url),
    SHARE_TALK(8, null, R.drawable.share_talk, R.string.share_talk),
    REFRESH_URL(9, null, R.drawable.share_refresh_url, R.string.share_refresh_url),
    REPORT_URL(10, null, R.drawable.share_report_url, R.string.share_report_url),
    FAVORITE_TIP(11, null, R.drawable.share_favorite, R.string.share_favorite),
    FAVORITED_TIP(12, null, R.drawable.share_favorited, R.string.share_favorited),
    REPORT_ERROR(13, null, R.drawable.share_report_error, R.string.share_report_error);

    private final int shareType;
    private final SHARE_MEDIA shareMedia;
    private final int iconId;
    private final int titleId;

    ShareType(int shareType, SHARE_MEDIA shareMedia, int iconId, int titleId) {
        this.shareType = shareType;
        this.shareMedia = shareMedia;
        this.iconId = iconId;
        this.titleId = titleId;
    }

    public int getShareType() {
        return shareType;
    }

    /** The platform, or null for the panel's own actions. */
    public SHARE_MEDIA getShareMedia() {
        return shareMedia;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTitleId() {
        return titleId;
    }

    /** The platforms a share panel shows when none are chosen. */
    public static ShareType[] getDefaultShareTypeValues() {
        return new ShareType[]{WX_CIRCLES, WX_FRIENDS, QQ_FRIENDS, QQ_ZONE, SINA};
    }
}
