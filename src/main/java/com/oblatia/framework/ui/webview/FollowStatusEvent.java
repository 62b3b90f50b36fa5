package com.oblatia.framework.ui.webview;

/** Posted when a web page follows (type 0) or unfollows (type 1) a user. */
public class FollowStatusEvent {
    public final int type;
    public final int userId;
    public final boolean success;
    public final Object data;
    public final boolean fromNative;

    public FollowStatusEvent(int type, int userId, boolean success, Object data, boolean fromNative) {
        this.type = type;
        this.userId = userId;
        this.success = success;
        this.data = data;
        this.fromNative = fromNative;
    }
}
