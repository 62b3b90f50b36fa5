/*
 * Turns the content held by ShareMessageBuilder into a Bundle of QQ share keys. buildBundle picks
 * a request type from the share type and lets one helper add image or audio keys. It then adds
 * summary, type, link and title, plus optional cflag and appName values from ShareConfig.
 * putMusicParams may set the target URL, so it must run before the link is read.
 */
package com.oblatia.framework.share.sdk.qq;

import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.framework.share.sdk.ShareConfig;
import com.oblatia.framework.share.sdk.ShareMessageBuilder;
import com.oblatia.framework.share.sdk.ShareParams;
import com.oblatia.framework.share.sdk.media.BaseMedia;
import com.oblatia.framework.share.sdk.media.ImageMedia;
import com.oblatia.framework.share.sdk.media.MeetyouediaObject;

public class QQShareParams extends ShareMessageBuilder {
    public QQShareParams(ShareParams shareParams) {
        super(shareParams);
    }

    /**
     * 构建需要分享的数据
     */
    public Bundle buildBundle() {
        Bundle bundle = new Bundle();
        int reqType;
        // req_type：1 默认，2 音频，5 纯图片
        switch (getShareType()) {
            case (2):
                reqType = 5;
                putLocalImage(bundle);
                break;
            case (3):
                reqType = 1;
                putImage(bundle);
                break;
            case (4):
            case (5):
                reqType = 2;
                putMusicParams(bundle);
                break;
            default:
                reqType = 1;
        }
        bundle.putString("summary", getText());

        bundle.putInt("req_type", reqType); // 分享的消息摸醒
        // Read after the switch so that a link filled in by putMusicParams from the media URL is
        // included.
        bundle.putString("targetUrl", getTargetUrl());
        if (!TextUtils.isEmpty(getTitle())) {
            bundle.putString("title", getTitle());
        } else {
            bundle.putString("title", getDefaultTitle());
        }
        // Only the values 1 and 2 are written; any other cflag leaves the key out of the bundle.
        if (ShareConfig.cflag == 1) {
            bundle.putInt("cflag", 1);
        } else if (ShareConfig.cflag == 2) {
            bundle.putInt("cflag", 2);
        }
        if (!TextUtils.isEmpty(ShareConfig.appName)) {
            bundle.putString("appName", ShareConfig.appName);
        }

        return bundle;
    }

    @Override
    public String getDefaultTitle() {
        return super.getDefaultTitle();
    }

    /**
     * Adds the path of the image's file; no key is added when there is no image.
     */
    private void putLocalImage(Bundle bundle) {
        if (getImage() != null) {
            bundle.putString("imageLocalUrl", getImage().getFile().toString());
        }
    }


    /**
     * URL-backed images go under imageUrl and file-backed ones under imageLocalUrl, so at most one
     * of the two keys is set.
     */
    private void putImage(Bundle bundle) {
        if (getImage() != null) {
            if (getImage().isUrlMedia()) {
                bundle.putString("imageUrl", getImage().toUrl());

            } else {
                bundle.putString("imageLocalUrl", getImage().getFile().toString());
            }
        }
    }

    /**
     * Picks a cover from the music first, and from the video only when there is no music. A thumb
     * URL wins, even an empty one, since only null is tested; then the thumb image; then the
     * general share image. The same media's URL becomes audio_url, and also the target link when
     * that is empty.
     */
    private void putMusicParams(Bundle bundle) {
        //音频链接
        String audioLink;
        //音乐封面
        ImageMedia photo;
        //封面链接
        String photoLink = null;
        BaseMedia baseMedia;
        if (getMusic() != null) {
            baseMedia = getMusic();
            photo = getMusic().getThumbImage();
            photoLink = getMusic().getThumbUrl();
        } else if (getVideo() != null) {
            baseMedia = getVideo();
            photo = getVideo().getThumbImage();
            photoLink = getVideo().getThumbUrl();
        } else {
            baseMedia = null;
            photo = null;
        }
        if (photoLink != null) {
            bundle.putString("imageUrl", photoLink);
        } else if (photo != null) {
            if (photo.isUrlMedia()) {
                bundle.putString("imageUrl", photo.toUrl());

            } else {
                bundle.putString("imageLocalUrl", photo.getFile().toString());
            }

        } else if (getImage() != null) {
            if (getImage().isUrlMedia()) {
                bundle.putString("imageUrl", getImage().toUrl());

            } else {
                bundle.putString("imageLocalUrl", getImage().getFile().toString());
            }
        }

        if (TextUtils.isEmpty(getTargetUrl())) {
            setTargetUrl(((MeetyouediaObject) baseMedia).toUrl());
        }
        audioLink = ((MeetyouediaObject) baseMedia).toUrl();
        bundle.putString("audio_url", audioLink);
    }

}
