package com.oblatia.framework.ui.webview;

import java.io.Serializable;

/**
 * What a page shares (title, content, image, URL and the share panel's switches), and the result
 * a page hands back to native code (type, code, message and the item it names).
 */
public class WebViewDO implements Serializable {
    public String mCurrentWebViewUrl;
    private String type;
    private String title;
    private String content;
    private String image_url;
    private String url;
    private String location;
    private int mediaType;
    private String uri;
    private boolean noStatusBar;
    private boolean white;
    private boolean showDynamic;
    private boolean showCopylinks;
    private boolean showCollectTip;
    private boolean showCollectTipStatus;
    private boolean showRefreshUrl;
    private boolean showReportError;
    private boolean showReportMsg;
    private boolean useMoreShareDialog;
    private boolean listenShare;
    private String showReportErrorTitle;
    private String showReportErrorTypeID;
    private String[] reportMsgs;
    private String minProgramPath;
    private String minProgramUserName;
    private int miniProgramType;
    private transient Object object;
    // Result fields of a page.
    private int code;
    private String message;
    private int id;
    private int category;
    private int b_count;
    private String item_id;
    private int shop_type;
    private int quantity;
    private String sku_id;
    private int coin_amount;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public int getMediaType() { return mediaType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public boolean isNoStatusBar() { return noStatusBar; }
    public void setNoStatusBar(boolean noStatusBar) { this.noStatusBar = noStatusBar; }
    public boolean isWhite() { return white; }
    public void setWhite(boolean white) { this.white = white; }
    public boolean isShowDynamic() { return showDynamic; }
    public void setShowDynamic(boolean showDynamic) { this.showDynamic = showDynamic; }
    public boolean isShowCopylinks() { return showCopylinks; }
    public void showCopylinks(boolean show) { this.showCopylinks = show; }
    public boolean isShowCollectTip() { return showCollectTip; }
    public void showCollectTip(boolean show) { this.showCollectTip = show; }
    public boolean isShowCollectTipStatus() { return showCollectTipStatus; }
    public void setShowCollectTipStatus(boolean status) { this.showCollectTipStatus = status; }
    public boolean isShowRefreshUrl() { return showRefreshUrl; }
    public void setShowRefreshUrl(boolean show) { this.showRefreshUrl = show; }
    public boolean isShowReportError() { return showReportError; }
    public void showReportError(boolean show) { this.showReportError = show; }
    public boolean isShowReportMsg() { return showReportMsg; }
    public void setShowReportMsg(boolean show) { this.showReportMsg = show; }
    public boolean isUseMoreShareDialog() { return useMoreShareDialog; }
    public void setUseMoreShareDialog(boolean use) { this.useMoreShareDialog = use; }
    public boolean isListenShare() { return listenShare; }
    public void setListenShare(boolean listenShare) { this.listenShare = listenShare; }
    public String getShowReportErrorTitle() { return showReportErrorTitle; }
    public void setShowReportErrorTitle(String title) { this.showReportErrorTitle = title; }
    public String getShowReportErrorTypeID() { return showReportErrorTypeID; }
    public void setShowReportErrorTypeID(String typeId) { this.showReportErrorTypeID = typeId; }
    public String[] getReportMsgs() { return reportMsgs; }
    public void setReportMsgs(String[] reportMsgs) { this.reportMsgs = reportMsgs; }
    public String getMinProgramPath() { return minProgramPath; }
    public void setMinProgramPath(String path) { this.minProgramPath = path; }
    public String getMinProgramUserName() { return minProgramUserName; }
    public void setMinProgramUserName(String userName) { this.minProgramUserName = userName; }
    public int getMiniProgramType() { return miniProgramType; }
    public void setMiniProgramType(int type) { this.miniProgramType = type; }
    public String getCurrentWebViewUrl() { return mCurrentWebViewUrl; }
    public void setCurrentWebViewUrl(String url) { this.mCurrentWebViewUrl = url; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getCategory() { return category; }
    public void setCategory(int category) { this.category = category; }
    public int getB_count() { return b_count; }
    public void setB_count(int b_count) { this.b_count = b_count; }
    public String getItem_id() { return item_id; }
    public void setItem_id(String item_id) { this.item_id = item_id; }
    public int getShop_type() { return shop_type; }
    public void setShop_type(int shop_type) { this.shop_type = shop_type; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public String getSku_id() { return sku_id; }
    public void setSku_id(String sku_id) { this.sku_id = sku_id; }
    public int getCoin_amount() { return coin_amount; }
    public void setCoin_amount(int coin_amount) { this.coin_amount = coin_amount; }
}
