/*
 * Turns ShareParams into a WeiboMultiMessage for sharing through the Weibo client, and supplies
 * the trimmed text and compressed image bytes that SinaShare also posts through the HTTP API.
 * buildMessage picks an image message when an image is set, otherwise a video message when the
 * video path is local, otherwise a text-only message. Every message kind carries a text object
 * built from getText, so the byte-limit trimming applies to all of them. Content, title, url,
 * media and limits come from the ShareMessageBuilder getters.
 */
package com.oblatia.framework.share.sdk.sina;

import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.framework.share.sdk.ShareMessageBuilder;
import com.oblatia.framework.share.sdk.ShareParams;
import com.oblatia.framework.share.sdk.media.ImageMedia;
import com.oblatia.framework.share.sdk.util.AppContextHolder;
import com.oblatia.framework.share.sdk.util.ImageUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.io.File;

public class SinaMessageBuilder extends ShareMessageBuilder
{

	public SinaMessageBuilder(ShareParams params)
	{
		super(params);
	}

	/**
	 * The source is chosen in order: the image itself, then the media object's thumb path or thumb
	 * image, then the video's thumb path or thumb image. Only one of the three branches runs, so a
	 * media object without thumbs leaves the video unchecked and returns null. Any bytes found are
	 * compressed with ImageUtils.compress at the given dimension; when no source yields bytes, the
	 * result is null.
	 */
	public byte[] getImageBytes(int dimen)
	{
		byte[] mBytes = null;
		if (getImage() != null)
		{
			mBytes = getImage().toBytes();
		}
		else if (getMediaObject() != null)
		{
			if (!TextUtils.isEmpty(getMediaObject().getThumb()))
			{
				mBytes = new ImageMedia(AppContextHolder.getContext(), getMediaObject().getThumb())
						.toBytes();
			}
			else if (getMediaObject().getThumbImage() != null)
			{
				mBytes = getMediaObject().getThumbImage().toBytes();
			}
		}
		else if (getVideo() != null)
		{
			if (!TextUtils.isEmpty(getVideo().getThumb()))
			{
				mBytes = new ImageMedia(AppContextHolder.getContext(), getVideo().getThumb()).toBytes();
			}else if (getVideo().getThumbImage() != null)
			{
				mBytes = getVideo().getThumbImage().toBytes();
			}
		}
		if (mBytes != null)
		{
			mBytes = ImageUtils.compress(mBytes, dimen);
		}
		return mBytes;
	}

	private TextObject buildTextObject()
	{
		TextObject obj = new TextObject();
		// getText may write the default text into the content as a side effect.
		obj.text = getText();
		obj.title = getTitle();
		obj.actionUrl = getTargetUrl();
		return obj;
	}

	@Override
	public String getDefaultText()
	{
		// Only delegates to the base class.
		return super.getDefaultText();
	}

	/**
	 * Text trimmed to the byte limit; a target url is kept whole at the end.
	 */
	public String getText()
	{
		if (TextUtils.isEmpty(getContent()))
		{
			// This stores the default text as the content, so later calls see it as set.
			setContent(getDefaultText());
		}
		String result = null;
		if(TextUtils.isEmpty(getTargetUrl())){
			// Limits count bytes in the platform default charset. Example: 300-byte content, limit
			// 140, no url gives at most the first 140 bytes, ending on a whole character.
			result=getContent().getBytes().length> getMaxTextLength()? cutToBytes(getContent(), getMaxTextLength()):getContent();
		}else{
			String raw = getContent() + getTargetUrl();
			// Example: limit 140 and a 20-character url leave at most 120 bytes of content before the url;
			// a url at least as long as the limit leaves only the url.
			int tip = getMaxTextLength()-getTargetUrl().length();
			// Trimming happens only when content plus url exceeds the byte limit; otherwise both
			// are returned joined directly, with no separator.
			if(raw.getBytes().length> getMaxTextLength()){
				result =cutToBytes(getContent(), tip<=0?0:tip)+getTargetUrl();
			}else{
				result = raw;
			}
		}
		return result;
	}

	private ImageObject buildImageObject()
	{
		ImageObject obj = new ImageObject();
		obj.imageData = getImageBytes(getImageSize());
		return obj;
	}

	public WeiboMultiMessage buildMessage()
	{
		// An image takes precedence over a video. A remote video falls through to a text-only
		// message, so the video is dropped.
		if (getImage() != null)
		{
			return buildImageMessage();
		}
		else if (getVideo() != null
				&& isLocalPath(getVideo().getPath()))
		{
			return buildVideoMessage();
		}
		return buildTextMessage();
	}
	
	private WeiboMultiMessage buildTextMessage(){
		WeiboMultiMessage message = new WeiboMultiMessage();
		message.textObject = buildTextObject();
		return message;
	}
	
	private WeiboMultiMessage emptyMessage(){
		return new WeiboMultiMessage();
	}

	private boolean isLocalPath(String path) {
		if(TextUtils.isEmpty(path)){
			return false;
		} 
		return !(path.startsWith("http")||path.startsWith("https"));
	}

	private WeiboMultiMessage buildVideoMessage() {
		WeiboMultiMessage message = new WeiboMultiMessage();
		message.videoSourceObject= buildVideoSource();
		message.textObject= buildTextObject();
		return message;
	}

	/**
	 * Any exception while building gives a null videoSourceObject, and the message then holds only
	 * text.
	 */
	private VideoSourceObject buildVideoSource() {
		VideoSourceObject videoObj=null;
		try {
			videoObj= new VideoSourceObject();
			videoObj.videoPath = Uri.fromFile(new File(getVideo().getPath()));
		} catch (Exception e) {
			e.printStackTrace();
			videoObj = null;
		}
		return videoObj;
	}
	
	private WeiboMultiMessage buildImageMessage(){
		WeiboMultiMessage message = new WeiboMultiMessage();
		// The image bytes are compressed to getImageSize() before being attached.
		message.imageObject = buildImageObject();
		message.textObject = buildTextObject();
		return message;
	}

}
