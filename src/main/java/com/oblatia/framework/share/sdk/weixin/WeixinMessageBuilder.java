/*
 * Turns the share content held by the ShareMessageBuilder base into a WXMediaMessage for the
 * Tencent open SDK. The caller sets mediaType and then calls buildMessage, which picks one private
 * build method per type and afterwards applies the base class limits: it recompresses an oversized
 * thumbnail, cuts title and description by byte length and fills an empty title with the default.
 * A MiniProgramMedia payload found by the constructor makes getType report 8, the type whose build
 * method reads that payload.
 */
package com.oblatia.framework.share.sdk.weixin;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.oblatia.framework.share.sdk.ShareConfig;
import com.oblatia.framework.share.sdk.ShareMessageBuilder;
import com.oblatia.framework.share.sdk.ShareParams;
import com.oblatia.framework.share.sdk.media.ImageMedia;
import com.oblatia.framework.share.sdk.media.MiniProgramMedia;
import com.oblatia.framework.share.sdk.media.MusicMedia;
import com.oblatia.framework.share.sdk.media.ShareContent;
import com.oblatia.framework.share.sdk.media.VideoMedia;
import com.oblatia.framework.share.sdk.util.AppContextHolder;
import com.oblatia.framework.share.sdk.util.FileUtils;
import com.oblatia.framework.share.sdk.util.ImageUtils;
import com.oblatia.sdk.core.Logger2;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

/**
 * 微信分享信息构建器
 */
public class WeixinMessageBuilder extends ShareMessageBuilder {

    /**
     * 微信分享的缩略图大小
     */
    private final int THUMB_SIZE = 150;

    /**
     * 默认是-1
     */
    public int mediaType = -1;
    /**
     * Set only when the share params carry a MiniProgramMedia; buildMiniProgramMessage
     * dereferences it, so mediaType 8 needs such a payload.
     */
    private MiniProgramMedia miniProgramMedia;

    public WeixinMessageBuilder(ShareParams shareParams) {
        super(shareParams);
        if (shareParams.media != null && shareParams.media instanceof MiniProgramMedia) {
            miniProgramMedia = (MiniProgramMedia) shareParams.media;
        }
    }

    @Override
    public int getType() {
        if (miniProgramMedia != null) {
            //小程序分享类型
            return 8;
        }
        return super.getType();
    }

    public WXMediaMessage buildMessage() {
        WXMediaMessage result = null;
        // Types 1 and 3 are handled alike: with an empty webpage URL they become plain text
        // messages, otherwise webpage messages. Any value without a case, including the default
        // -1, leaves the result null and skips the limits below.
        switch (mediaType) {
            case 1://没有网页链接时按纯文本分享
                if (TextUtils.isEmpty(getWebpageUrl())) {
                    result = buildTextMessage();
                } else {
                    result = buildWebpageMessage();
                }
                break;
            case 2:
                result = buildImageMessage();
                break;
            case 3://没有网页链接时按纯文本分享
                if (TextUtils.isEmpty(getWebpageUrl())) {
                    result = buildTextMessage();
                } else {
                    result = buildWebpageMessage();
                }
                break;
            case 4:
                result = buildMusicMessage();
                break;
            case 5:
                result = buildVideoMessage();
                break;
            case 6:
                result = buildFileMessage();
                break;
            case 7:
                result = buildEmojiMessage();
                break;
            case 8:
                result = buildMiniProgramMessage();
                break;
            default:
                break;
        }
        if (result != null) {
            byte[] data = result.thumbData;

            int maxThumbBytes = getThumbMaxBytes();
            // Only the thumbnail is checked here; image data for type 2 is limited inside
            // buildImageMessage.
            if (data != null && data.length > maxThumbBytes) {
                data = ImageUtils.compressBytes(data, maxThumbBytes);
                result.thumbData = data;
            }
            // Length is measured in bytes, not characters: on Android getBytes uses UTF-8, so with
            // a limit of 30 a title of ten Chinese characters (30 bytes) is already cut. A title
            // over the limit is cut, not replaced; only an empty title gets the default.
            if (!TextUtils.isEmpty(result.title) && result.title.getBytes().length >= getTitleMaxBytes()) {
                //对字数进行截取
                result.title = cutToBytes(result.title, getTitleMaxBytes());
            } else if (TextUtils.isEmpty(result.title)) {
                //默认的标题
                result.title = getDefaultTitle();
            }
            // The description is cut the same way but stays as it is when empty; it gets no
            // default.
            if (!TextUtils.isEmpty(result.description) && result.description.getBytes().length >= getDescriptionMaxBytes()) {
                //对字数进行截取
                result.description = cutToBytes(result.description, getDescriptionMaxBytes());
            }
        }
        return result;
    }

    @Override
    public String getDefaultTitle() {
        return super.getDefaultTitle();
    }

    /**
     * 构建自定义表情分享消息
     */
    private WXMediaMessage buildEmojiMessage() {
        // The emoji media must be set; its URI string is the path used unless the media is local.
        ShareContent shareContent = getShareContent();
        ImageMedia mediaObject = shareContent.emojiMedia;
        String emojiPath = mediaObject.getUri().toString();
        WXEmojiObject emojiObject = new WXEmojiObject();
        // For local media the resolved file path replaces the URI string.
        if (shareContent.emojiMedia.isLocal()) {//如果是本地图片
            emojiPath = ImageUtils.resolveLocalPath(mediaObject.getLocalPath());
            //检测是否存在文件,如果不存在按缩略图尺寸解码
            File file = new File(emojiPath);
            if (!file.exists()) {
                ImageUtils.decodeBitmap(mediaObject.getLocalPath(), THUMB_SIZE, THUMB_SIZE);
            }
        }
        emojiObject.emojiPath = emojiPath;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = emojiObject;
        // Thumbnail sources in order: explicit thumb media, then a thumb URL decoded with the 150
        // by 150 thumbnail size and JPEG-compressed to the thumbnail byte limit, then the emoji
        // media's own thumbnail bytes.
        if (shareContent.getThumbMedia() != null) {
            msg.thumbData = shareContent.thumbMedia.getThumbBytes();
        } else if (!TextUtils.isEmpty(shareContent.getThumbUrl())) {
            Bitmap bitmap = ImageUtils.decodeBitmap(shareContent.getThumbUrl(), THUMB_SIZE, THUMB_SIZE);
            byte[] compressData = ImageUtils.compressBitmap(bitmap, Bitmap.CompressFormat.JPEG, getThumbMaxBytes());
            msg.thumbData = compressData;
            // The bitmap is recycled once its bytes are taken, releasing its pixel memory early.
            bitmap.recycle();
        } else {
            msg.thumbData = mediaObject.getThumbBytes();
        }
        //设置分享消息面板的标题和描述
        msg.title = getTitle();
        msg.description = getDescription();
        return msg;
    }

    private WXMediaMessage buildMusicMessage() {
        MusicMedia musicShareInfo = getMusicMedia();
        WXMusicObject musicObj = new WXMusicObject();
        // The music page URL falls back to the webpage URL and then to the fallback URL.
        if (TextUtils.isEmpty(musicShareInfo.getMusicUrl())) {
            if (TextUtils.isEmpty(getWebpageUrl())) {
                musicObj.musicUrl = getFallbackUrl();
            } else {
                musicObj.musicUrl = getWebpageUrl();
            }
        } else {
            musicObj.musicUrl = musicShareInfo.getMusicUrl();
        }
        musicObj.musicDataUrl = musicShareInfo.getMusicDataUrl();

        // Low-bandwidth URLs are copied only when non-empty; otherwise the SDK object keeps its
        // own value.
        if (!TextUtils.isEmpty(musicShareInfo.getLowBandDataUrl())) {
            musicObj.musicLowBandDataUrl = musicShareInfo.getLowBandDataUrl();
        }
        if (!TextUtils.isEmpty(musicShareInfo.getLowBandUrl())) {
            musicObj.musicLowBandUrl = musicShareInfo.getLowBandUrl();
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = musicObj;
        // Title order: music title, then the shared title, then the default title.
        if (TextUtils.isEmpty(musicShareInfo.getMusicTitle())) {
            if (TextUtils.isEmpty(getTitle())) {
                msg.title = getDefaultTitle();
            } else {
                msg.title = getTitle();
            }
        } else {
            msg.title = musicShareInfo.getMusicTitle();
        }
        msg.description = getDescription();
        msg.mediaObject = musicObj;
        if (musicShareInfo.getThumbUrl() != null || musicShareInfo.getThumbImage() != null) {
            byte[] thumbByte = null;
            if (!"".equals(musicShareInfo.getThumbUrl()) || musicShareInfo.getThumbUrl() != null) {
                // A thumb image wins over a thumb URL; the URL is loaded through ImageMedia with
                // the application context. Without bytes the message gets no thumbnail.
                if (musicShareInfo.getThumbImage() != null) {
                    thumbByte = musicShareInfo.getThumbImage().getBytes();
                } else if (!TextUtils.isEmpty(musicShareInfo.getThumbUrl())) {
                    ImageMedia thumbMedia = new ImageMedia(AppContextHolder.getContext(), musicShareInfo.getThumbUrl());
                    thumbByte = thumbMedia.getBytes();
                }
                if (thumbByte != null) {
                    Logger2.info("share with thumb");
                    msg.thumbData = thumbByte;
                }
            }
        }
        return msg;
    }

    private WXMediaMessage buildFileMessage() {
        WXFileObject wxFileObject = new WXFileObject();
        // The whole file is read into memory and placed in fileData.
        byte[] bytes = FileUtils.readBytes(getFilePath());
        wxFileObject.fileData = bytes;
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = wxFileObject;
        mediaMessage.description = getDescription();
        mediaMessage.title = getTitle();
        return mediaMessage;
    }

    private WXMediaMessage buildTextMessage() {
        WXTextObject textObj = new WXTextObject();
        // The description doubles as the message text; the title is set as well.
        textObj.text = getDescription();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = getDescription();
        msg.title = getTitle();
        return msg;
    }

    private WXMediaMessage buildImageMessage() {
        ImageMedia shareImageInfo = getImageMedia();
        WXImageObject imgObj = new WXImageObject();
        WXMediaMessage msg = new WXMediaMessage();
        // Image bytes over the thumbnail limit are recompressed toward the image byte limit and
        // smaller ones are passed unchanged; when no bytes come back imageData stays unset. No
        // title or description is set here, though buildMessage later fills the default title.
        byte[] bmpData = shareImageInfo.getBytes();
        if (bmpData != null) {
            int maxThumb = getThumbMaxBytes();
            if (bmpData.length > maxThumb) {
                bmpData = ImageUtils.compressBytes(bmpData, getImageMaxBytes());
                imgObj.imageData = bmpData;
            } else {
                imgObj.imageData = bmpData;
            }
        }
        msg.mediaObject = imgObj;
        return msg;
    }

    private WXMediaMessage buildVideoMessage() {
        VideoMedia shareInfo = getVideoMedia();
        WXVideoObject videoObj = new WXVideoObject();
        videoObj.videoUrl = shareInfo.getVideoUrl();
        if (!TextUtils.isEmpty(shareInfo.getLowBandUrl())) {
            /// 视频低带宽资源
            videoObj.videoLowBandUrl = shareInfo.getLowBandUrl();
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = videoObj;
        // An empty title falls back to the default title here, before buildMessage would do the
        // same.
        if (TextUtils.isEmpty(getTitle())) {
            msg.title = getDefaultTitle();
        } else {
            msg.title = getTitle();
        }
        msg.description = getDescription();

        byte[] thumbData = null;
        // A thumb URL takes priority over a thumb image, and an empty byte array is treated as no
        // thumbnail.
        if (!TextUtils.isEmpty(shareInfo.getThumbUrl())) {
            ImageMedia image = new ImageMedia(AppContextHolder.getContext(), shareInfo.getThumbUrl());
            thumbData = image.getBytes();
        } else {
            ImageMedia thumbImage = shareInfo.getThumbImage();
            if (thumbImage != null) {
                thumbData = thumbImage.getBytes();
            }
        }
        if (thumbData != null && thumbData.length > 0) {
            msg.thumbData = thumbData;
        }
        return msg;
    }

    private WXMediaMessage buildWebpageMessage() {
        ImageMedia imageMedia = getImageMedia();
        // The fallback URL is written back into the builder, so later getWebpageUrl calls see it
        // too.
        if (TextUtils.isEmpty(getWebpageUrl())) {
            setWebpageUrl(getFallbackUrl());
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = getWebpageUrl();
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = getTitle();
        msg.description = getDescription();
        msg.mediaObject = webpage;
        if (imageMedia != null) {
            // The image media bytes serve as the thumbnail; buildMessage then compresses them when
            // they exceed the thumbnail limit.
            msg.thumbData = imageMedia.getBytes();
        }
        return msg;
    }

    /**
     * 构建小程序分享消息
     */
    private WXMediaMessage buildMiniProgramMessage() {
        WXMiniProgramObject wxMiniObject = new WXMiniProgramObject();
        if (TextUtils.isEmpty(getWebpageUrl())) {
            setWebpageUrl(getFallbackUrl());
        }
        wxMiniObject.webpageUrl = getWebpageUrl();
        // An empty user name falls back to ShareConfig.DEFAULT_USER_NAME; path and mini program
        // type are copied as given.
        wxMiniObject.userName = TextUtils.isEmpty(miniProgramMedia.getUserName()) ? ShareConfig.DEFAULT_USER_NAME : miniProgramMedia.getUserName();
        wxMiniObject.path = miniProgramMedia.getPath();
        wxMiniObject.miniprogramType = miniProgramMedia.getMiniProgramType();

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.title = getTitle();
        mediaMessage.description = getDescription();
        mediaMessage.mediaObject = wxMiniObject;
        ImageMedia image = getImageMedia();
        if (image != null) {
            // The thumbnail comes from the image media, as for webpage messages.
            mediaMessage.thumbData = image.getBytes();
        }
        return mediaMessage;
    }
}
