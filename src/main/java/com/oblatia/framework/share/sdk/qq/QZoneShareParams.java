/*
 * Builds the Bundle for a QZone share from the same share data as QQShareParams, with its own
 * layout. buildBundle picks a request type and records in imageFallback whether a missing link
 * forced the fallback type. It lets a private helper add single image keys, then folds those keys
 * into string lists. The flag is shared state: it must be set before putImage reads it, and
 * isImageFallback reports the last build.
 */
package com.oblatia.framework.share.sdk.qq;

import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.framework.share.sdk.ShareParams;
import com.oblatia.framework.share.sdk.media.BaseMedia;
import com.oblatia.framework.share.sdk.media.ImageMedia;
import com.oblatia.framework.share.sdk.media.MeetyouediaObject;

import java.util.ArrayList;

public class QZoneShareParams extends QQShareParams {
    public QZoneShareParams(ShareParams shareParams) {
        super(shareParams);
    }

    /**
     * Reset at the start of every buildBundle, so it only describes the most recent call; when
     * true, putImage limits images to a local file.
     */
    private boolean imageFallback = false;
    public boolean isImageFallback() {
        return imageFallback;
    }

    /**
     * 构建需要分享的数据
     */
    @Override
    public Bundle buildBundle() {
        Bundle bundle = new Bundle();
        int type;
        String summary = getText();
        imageFallback = false;
        // Types 4 and 5 use request type 2 with cover and audio keys; any type outside 1 to 5
        // sends type 1 with no image keys.
        switch (getShareType()) {
            case 1:
                // Types 1, 2 and 3 all treat an empty link as missing.
                if (TextUtils.isEmpty(getTargetUrl())) {
                    imageFallback = true;
                    putImage(bundle);
                    type = 3;//没有链接时回落
                } else {
                    putImage(bundle);
                    type = 1;
                }
                break;
            case 2:
            case 3:
                if (TextUtils.isEmpty(getTargetUrl())) {
                    imageFallback = true;
                    type = 3;//没有链接时回落
                } else {
                    type = 1;
                }
                // Called only after imageFallback has been set, because putImage reads the flag.
                putImage(bundle);
                break;
            case 4:
            case 5:
                type = 2;
                putLocalImage(bundle);
                break;
            default:
                type = 1;
        }

        bundle.putString("summary", summary);
        // 网络图片和本地图片共用同一个列表
        ArrayList<String> list = new ArrayList<String>();
        // The single imageUrl string is removed and replaced by a list under the same key. Both
        // keys end up holding the same list object, filled with the URL first and then the local
        // path, so it has zero to two entries.
        String imageUrl = bundle.getString("imageUrl");
        bundle.remove("imageUrl");
        if (!TextUtils.isEmpty(imageUrl)) {
            list.add(imageUrl);
        }

        bundle.putStringArrayList("imageUrl", list);

        String imageLocalUrl = bundle.getString("imageLocalUrl");
        bundle.remove("imageLocalUrl");
        if (!TextUtils.isEmpty(imageLocalUrl)) {
            list.add(imageLocalUrl);
        }

        bundle.putStringArrayList("imageLocalUrl", list);
        // Unlike the QQ bundle, no cflag or appName entries are added here.
        bundle.putInt("req_type", type); //分享的消息摸醒
        bundle.putString("title", TextUtils.isEmpty(this.getTitle()) ? getDefaultTitle() : this.getTitle());
        bundle.putString("targetUrl", this.getTargetUrl());

        return bundle;
    }

    @Override
    public String getDefaultTitle() {
        return super.getDefaultTitle();
    }

    /**
     * Unlike the parent's helper of the same name, this one takes the cover from music or video
     * and also writes audio_url, but never changes the target URL.
     */
    private void putLocalImage(Bundle bundle) {
        ImageMedia photo;
        BaseMedia baseMedia;
        String photoLink = null;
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
        String audioLink = ((MeetyouediaObject) baseMedia).toUrl();

        bundle.putString("audio_url", audioLink);

    }

    /**
     * In fallback mode only a file-backed image is used, and a URL image adds nothing; otherwise
     * the image goes under imageUrl or imageLocalUrl by its kind.
     */
    private void putImage(Bundle bundle) {
        if (imageFallback) {
            if (getImage() != null && getImage().getFile() != null) {
                bundle.putString("imageLocalUrl", getImage().getFile().toString());
            }
        } else {
            if (getImage() != null) {
                ImageMedia imageMedia = getImage();
                if (imageMedia.isUrlMedia()) {
                    bundle.putString("imageUrl", imageMedia.toUrl());
                } else {
                    bundle.putString("imageLocalUrl", imageMedia.getFile().toString());
                }
            }
        }


    }
}
