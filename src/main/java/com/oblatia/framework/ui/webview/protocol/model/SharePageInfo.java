/*
 * Serializable holder for one shared page: text fields, image and source URLs, and integer type,
 * article and module codes.
 */
package com.oblatia.framework.ui.webview.protocol.model;

import java.io.Serializable;

public class SharePageInfo implements Serializable {
    int flags;
    public String title;
    public String comment; // 评论
    public String content;
    public String imageURL;
    public int type;
    public int article;
    public String fromURL;
    public int moduleId;
}
