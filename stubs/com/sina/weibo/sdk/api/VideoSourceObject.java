/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk; the registries serve only the newer,
 * different SDK): a plain stand-in for Weibo sign-in and sharing with only the members the
 * app calls, written from its callers. Without the Weibo client, sign-in fails.
 */
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject {
    public Uri videoPath;
}
