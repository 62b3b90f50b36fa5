/*
 * Holds everything one share needs in a plain bean: texts and links, an optional image in
 * ShareImage, mini program fields, and flags for the extra actions of the share panel. Nothing is
 * validated or defaulted beyond Java's zero values, so unset strings and arrays are null, ints are
 * 0 and every flag is false. Being Serializable along with ShareImage, an instance can be put into
 * an Intent or Bundle as one value.
 */
package com.oblatia.framework.share.data;

import java.io.Serializable;

/**
 * What a share carries: texts, links, image or mini program, and which extra actions the
 * share panel offers. Media type 3 is a WeChat mini program.
 */
public class BaseShareInfo implements Serializable {
    /**
     * The fixed value lets serialized instances be read back after compatible field changes;
     * changing it makes previously serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    public static final int MEDIA_MINI_PROGRAM = 3;

    /**
     * Title and content are free text of any length; no byte or length limit is applied here.
     */
    private String title;
    private String content;
    private String from;
    private String topTitle;
    private String miniProgramId;
    private String miniProgramPath;
    private int miniProgramType;
    private String url;
    private String currentUrl;
    /**
     * Null until set; the image may carry an address, a local path, both or neither.
     */
    private ShareImage shareMediaInfo;
    private String location;
    private boolean showDynamic;
    /**
     * uri is a separate field from url and currentUrl; each of the three has its own getter and
     * setter, and none is derived from another.
     */
    private String uri;
    /**
     * Defaults to 0, so it equals MEDIA_MINI_PROGRAM only after an explicit
     * setShareMediaType(MEDIA_MINI_PROGRAM).
     */
    private int shareMediaType;
    /**
     * All panel flags default to false, so each extra action stays off until its setter turns it
     * on.
     */
    private boolean showCopyUrl;
    private boolean showRefreshUrl;
    private boolean showReport;
    private String[] reportMsgs;
    private boolean showCollectTip;
    /**
     * Independent of showCollectTip; setting one never changes the other.
     */
    private boolean showCollectTipStatus;
    private boolean showReportError;
    private String showReportErrorTitle;
    private String showReportErrorTypeId;
    private boolean directShare;
    private String noShareShowMessage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public ShareImage getShareMediaInfo() {
        return shareMediaInfo;
    }

    /**
     * Accepts null, which clears any image held.
     */
    public void setShareMediaInfo(ShareImage shareMediaInfo) {
        this.shareMediaInfo = shareMediaInfo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isShowDynamic() {
        return showDynamic;
    }

    public void setShowDynamic(boolean showDynamic) {
        this.showDynamic = showDynamic;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getShareMediaType() {
        return shareMediaType;
    }

    public void setShareMediaType(int shareMediaType) {
        this.shareMediaType = shareMediaType;
    }

    public boolean isShowCopyUrl() {
        return showCopyUrl;
    }

    public void setShowCopyUrl(boolean showCopyUrl) {
        this.showCopyUrl = showCopyUrl;
    }

    public boolean isShowRefreshUrl() {
        return showRefreshUrl;
    }

    public void setShowRefreshUrl(boolean showRefreshUrl) {
        this.showRefreshUrl = showRefreshUrl;
    }

    public boolean isShowReport() {
        return showReport;
    }

    public void setShowReport(boolean showReport) {
        this.showReport = showReport;
    }

    /**
     * Returns the held array itself, so changing its elements changes this object's state.
     */
    public String[] getReportMsgs() {
        return reportMsgs;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array show through
     * getReportMsgs.
     */
    public void setReportMsgs(String[] reportMsgs) {
        this.reportMsgs = reportMsgs;
    }

    public boolean isShowCollectTip() {
        return showCollectTip;
    }

    public void setShowCollectTip(boolean showCollectTip) {
        this.showCollectTip = showCollectTip;
    }

    public boolean isShowCollectTipStatus() {
        return showCollectTipStatus;
    }

    public void setShowCollectTipStatus(boolean showCollectTipStatus) {
        this.showCollectTipStatus = showCollectTipStatus;
    }

    public boolean isShowReportError() {
        return showReportError;
    }

    public void setShowReportError(boolean showReportError) {
        this.showReportError = showReportError;
    }

    public String getShowReportErrorTitle() {
        return showReportErrorTitle;
    }

    public void setShowReportErrorTitle(String showReportErrorTitle) {
        this.showReportErrorTitle = showReportErrorTitle;
    }

    public String getShowReportErrorTypeId() {
        return showReportErrorTypeId;
    }

    public void setShowReportErrorTypeId(String showReportErrorTypeId) {
        this.showReportErrorTypeId = showReportErrorTypeId;
    }

    public boolean isDirectShare() {
        return directShare;
    }

    public void setDirectShare(boolean directShare) {
        this.directShare = directShare;
    }

    public String getNoShareShowMessage() {
        return noShareShowMessage;
    }

    public void setNoShareShowMessage(String noShareShowMessage) {
        this.noShareShowMessage = noShareShowMessage;
    }

    /**
     * Reads the same field as getShowReportErrorTypeId; the two names differ only in the case of
     * the last letter, and both return what setShowReportErrorTypeId stored.
     */
    public String getShowReportErrorTypeID() {
        return showReportErrorTypeId;
    }
}
