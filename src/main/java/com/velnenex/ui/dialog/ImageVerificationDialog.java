/*
 * Modal dialog that shows a Base64-encoded verification image, collects the characters the user
 * types and reports confirm, refresh and cancel to an ImageVerificationListener. The constructor
 * builds the views and draws the first image. The caller keeps the token and reads the typed code
 * through getInputCode when onConfirm fires. After onRefresh, the caller supplies a new image and
 * token through refresh. The dialog never checks the code itself: on a wrong answer the caller
 * calls showInputError, and after confirm the dialog stays open until the caller closes it.
 */
package com.velnenex.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.period.base.toast.ToastUtils;

public class ImageVerificationDialog extends Dialog implements View.OnClickListener{
    protected Activity activity;
    protected String titleText;
    protected String subtitleText;
    protected ImageVerificationListener listener;
	protected View rootView;
	
	private Button cancelButton;
    private Button okButton;
    private LinearLayout dialogLayout;
    private ImageView phoneImage;
    private TextView updateText;
    private TextView hintText;
    private EditText codeInput;

    /**
     * Opaque value handed in with each image and returned unchanged by getToken; refresh replaces
     * it together with the image.
     */
    private String token;
    private String imageData;
    
    public ImageVerificationDialog(Activity activity, String imageData, String token) {
    	super(activity);
    	this.activity=activity;
    	this.token = token;
    	this.imageData = imageData;
    	 // Views are looked up first so that showImage has an ImageView to draw into.
    	 initViews();
    	 showImage();
    }
    
    protected void initViews() {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.layout_dialog_phone_image_verification);
    	rootView = findViewById(R.id.rootView);
    	// alpha 为 0，即透明背景
    	rootView.setBackgroundDrawable(new ColorDrawable(0x0000FF00));
    	dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
    	phoneImage = (ImageView) findViewById(R.id.iv_phone_image);
    	updateText = (TextView) findViewById(R.id.tv_update);
    	codeInput = (EditText) findViewById(R.id.et_phone_code);
    	hintText = (TextView) findViewById(R.id.tv_phone_hint);
    	cancelButton = (Button) findViewById(R.id.btnCancle);
    	okButton = (Button) findViewById(R.id.btnOK);
    	cancelButton.setOnClickListener(this);
    	okButton.setOnClickListener(this);
    	updateText.setOnClickListener(this);
    	// Back press or outside touch reaches the listener through onCancel, the same callback as
    	// the cancel button.
    	setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(listener != null){
					listener.onCancel();
				}
			}
		});
    	
    	applySkin();
    	Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is the screen width less 50 dp; for example a 1080 px screen at density 3 gives
        // 1080 - 150 = 930 px.
        lp.width = DeviceUtils.getScreenWidth(activity.getApplicationContext())-DeviceUtils.dpToPx(activity.getApplicationContext(), 50.0F);
        // The window background is also fully transparent, so only the layout's own drawables show
        // around the content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x0000FF00));
    }
 
    /**
     * Invalid Base64 throws inside the try and leaves the previous image in place, while bytes
     * BitmapFactory cannot decode give a null bitmap, which clears the view.
     */
    private void showImage(){
    	try {
    		byte[] bytes = Base64.decode(imageData, Base64.DEFAULT);
        	Bitmap bp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        	phoneImage.setImageBitmap(bp);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Called after onRefresh with the new image and token; it only redraws once the ImageView has
     * been found.
     */
    public void refresh(String imageData, String token){
    	this.token = token;
    	this.imageData = imageData;
    	if(phoneImage!=null){
    		showImage();
    	}
    }
    
    public String getToken(){
    	return token;
    }
    
    /**
     * Every skin lookup sits in one try, so a failure skips the remaining steps but does not stop
     * construction of the dialog.
     */
    protected void applySkin() {
    	try {
    		SkinManager.getInstance().setDrawable(dialogLayout, R.drawable.trans);
    		SkinManager.getInstance().setDrawable(codeInput, R.drawable.trans);
    		SkinManager.getInstance().setDrawable(cancelButton, R.drawable.btn_transparent_reb_selector);
    		SkinManager.getInstance().setDrawable(okButton, R.drawable.btn_red_selector);
    		cancelButton.setTextColor(SkinManager.getInstance().getColorStateList(R.color.btn_red_to_white_color_selector));
    		SkinManager.getInstance().setTextColor(okButton, R.color.white_a);
    		SkinManager.getInstance().setTextColor(updateText, com.velnenex.account.R.color.black_at);
    		SkinManager.getInstance().setTextColor(hintText, com.velnenex.account.R.color.black_at);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
 
   
    /*** 设置监听器*/
    public ImageVerificationDialog setListener(ImageVerificationListener listener) {
        this.listener = listener;
        return this;
    }
    
    public void close(){
    	try {
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Returns the raw text, possibly empty; only the OK branch of onClick rejects empty input, and
     * only before onConfirm.
     */
    public String getInputCode(){
    	return codeInput.getText().toString();
    }
    
    @Override
    public void onClick(View view) {
        int id = view.getId();
        Context ctx = activity.getApplicationContext();
        // Confirm needs a network and a non-empty code. Each failed check shows a toast and
        // returns without calling the listener, and the dialog stays open either way.
        if (id == R.id.btnOK) {
        	if(!NetworkUtils.isNetworkAvailable(getContext())){
				ToastUtils.show(ctx, "咦？网络不见了，请检查网络连接");
				return;
			}
			if (StringUtils.isEmpty(codeInput.getText().toString())) {
				ToastUtils.show(ctx, "请输入图中字符获取验证码");
				return;
			}
			if (listener != null) {
				listener.onConfirm();
			}
        }else if(id == R.id.btnCancle){
        	// close uses dismiss, which does not fire the OnCancelListener, so onCancel is
        	// reported once here and not again from that listener.
        	close();
        	if(listener != null){
            	listener.onCancel();
            }
        }else if(id == R.id.tv_update){
        	// Refresh only asks the listener for a new image; the dialog changes when the caller
        	// passes that image to refresh.
        	if(!NetworkUtils.isNetworkAvailable(getContext())){
				ToastUtils.show(ctx, "咦？网络不见了，请检查网络连接");
				return;
			}
        	if(listener != null){
            	listener.onRefresh();
            }
        }
    }
    
    /**
     * Clears the typed code and turns the hint red so the user retypes; no method here resets the
     * hint afterwards.
     */
    public void showInputError(){
    	codeInput.setText("");
    	hintText.setText("请输入正确字符");
    	SkinManager.getInstance().setTextColor(hintText, R.color.red_b);
    }
    
    @Override
    public void show() {
        // Any exception from showing is printed and swallowed, so callers get no signal that the
        // dialog failed to appear.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*** 设置确认按钮的文本*/
    public ImageVerificationDialog setOkText(String okText) {
    	// Works because the constructor has already found the buttons; returns this so setters can
    	// be chained.
    	okButton.setText(okText);
        return this;
    }
    public ImageVerificationDialog setOkText(int resid) {
    	okButton.setText(activity.getString(resid));
        return this;
    }
    /*** 设置取消按钮的文本*/
    public ImageVerificationDialog setCancelText(String cancelText) {
    	cancelButton.setText(cancelText);
        return this;
    }
    public ImageVerificationDialog setCancelText(int resid) {
    	cancelButton.setText(activity.getString(resid));
        return this;
    }
    
    public interface ImageVerificationListener {
        void onRefresh();    // 更换图形验证码
        void onConfirm();    // 点击确定
        void onCancel();   // 取消
    }
}
