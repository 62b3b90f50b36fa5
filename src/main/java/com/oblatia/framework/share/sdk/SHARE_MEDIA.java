package com.oblatia.framework.share.sdk;

/**
 * The platforms the share SDK talks to.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
