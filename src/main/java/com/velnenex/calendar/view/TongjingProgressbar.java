/*
 * Horizontal progress bar with an arrow image that animates toward a pixel length.
 * setTargetProgress records the length and starts a Handler loop, which moves a value by a fifth
 * of the change per message and calls setProgress. setProgress turns the pixels into a percentage
 * of the view width and moves the arrow to that x. The messages run on the thread that built the
 * view, and the handler holds the view only through a weak reference.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 带箭头指示的进度条
 */
public class TongjingProgressbar extends RelativeLayout{

	private ProgressBar progressBar;
	private ImageView arrowView;
	private ProgressHandler handler;
	/**
	 * Example: lastProgress 0 and currentProgress 100 give step 20. Messages carry 0, 20, 40, 60
	 * and 80, and each sets the next value, ending at 100. The message carrying 100 is within 1 px
	 * of currentProgress, so it stores 100 as lastProgress and stops.
	 */
	private static class ProgressHandler extends Handler{
		private WeakReference<TongjingProgressbar> progressRef;
		public ProgressHandler(TongjingProgressbar mProgress){
			super();
			progressRef = new WeakReference<TongjingProgressbar>(mProgress);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages are ignored once the view has been garbage collected.
			if(progressRef.get() != null){
				float progress = (Float) msg.obj;
				if(progressRef.get().progressStep<0){
					if (Math.abs(progress - progressRef.get().currentProgress) > 1) {
						Message msgTmp = new Message();
						msgTmp.obj = progress + progressRef.get().progressStep;
						progressRef.get().setProgress((Float) msgTmp.obj);
						this.sendMessage(msgTmp);
					} else{
						progressRef.get().lastProgress = progressRef.get().currentProgress;
						if(progressRef.get().targetProgress <= progressRef.get().currentProgress){
							progressRef.get().progressBar.setProgress(100);
						}
					}
				} else{
					if (Math.abs(progressRef.get().currentProgress - progress) > 1) {
						Message msgTmp = new Message();
						msgTmp.obj = progress + progressRef.get().progressStep;
						progressRef.get().setProgress((Float) msgTmp.obj);
						Logger2.info("tongjing", "finish=>>"+msgTmp.obj);
						this.sendMessage(msgTmp);
					} else{
						progressRef.get().lastProgress = progressRef.get().currentProgress;
						if(progressRef.get().targetProgress <= progressRef.get().currentProgress){
							progressRef.get().progressBar.setProgress(100);
						}
					}
				}
			}
		}
	}
	
	public TongjingProgressbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TongjingProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TongjingProgressbar(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context){
		View view = SkinHelper.getInstance(context).getLayoutInflater().inflate(R.layout.tongjing_progress_layout, null);
		progressBar = (ProgressBar) view.findViewById(R.id.tongjingProgress);
		arrowView = (ImageView) view.findViewById(R.id.arrowIv);
		arrowView.setVisibility(View.GONE);
		addView(view);
		handler = new ProgressHandler(TongjingProgressbar.this);
	}
	
	public void setProgress(float pro) {
		moveArrow(pro);
		int width = this.getWidth();
		// pro is in pixels and the width must be above zero, e.g. width 400 and pro 100 give
		// ceil(25.0) = 25.
		int progress = (int) Math.ceil(100f / width * pro);
		progressBar.setProgress(progress);
	}

	/**
	 * currentProgress is the pixel length the running animation heads for; lastProgress is where
	 * the previous animation ended and the next one starts.
	 */
	private float currentProgress = 0;//定时增长的那个值
	/**
	 * Compared with currentProgress when an animation ends; if it is not above it, the bar is set
	 * to 100.
	 */
	private float targetProgress;
	private float lastProgress = 0;
	private static final float MAX_PROGRESS = 100;
	private float progressStep = 5;//滚动的步长
	public void setTargetProgress(float currentLength,float pro) {
		this.currentProgress = currentLength;
		this.targetProgress = pro;
		// Cancels any step loop still queued before a new one starts.
		handler.removeCallbacksAndMessages(null);
		// Lengths below 1 set the bar to 0 with no animation and become the next start.
		if(currentLength < 1){
			lastProgress = currentLength;
			progressBar.setProgress(0);
			return;
		}
		// A length equal to where the last animation ended leaves nothing to animate.
		if(currentLength != lastProgress){
			progressStep = (currentLength - lastProgress)/5f;
			Message msg = new Message();
			msg.obj = lastProgress;
			handler.sendMessage(msg);
		}
	}
	
	public void setArrowVisibility(int visibility){
		arrowView.setVisibility(visibility);
	}

	public void moveArrow(float pro){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
		// Offsets the arrow's left margin from pro by DeviceUtils.dpToPx for 5f.
		params.leftMargin = (int)pro-DeviceUtils.dpToPx(AppContext.getContext(), 5f);
		arrowView.setLayoutParams(params);
		arrowView.requestLayout();
		JSONObject jsonObject = new JSONObject();
	}
}
