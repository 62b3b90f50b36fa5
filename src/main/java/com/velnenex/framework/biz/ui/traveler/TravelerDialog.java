/*
 * Shows a confirmation dialog that offers to log in with a detected account. Its text, account
 * name and round avatar are filled from a TravelerInfo. The constructor builds the layout at once,
 * so the info must be supplied before any view exists. A button click first dismisses the dialog
 * and then reports onConfirm or onCancel to the listener set through setListener. A cancel by back
 * press or outside touch also reaches onCancel, through the cancel listener. show and
 * dismissDialog catch exceptions and only print them, so a failed display is not thrown to the
 * caller.
 */
package com.velnenex.framework.biz.ui.traveler;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.velnenex.account.R;

/**
 * 联合登陆确认对话框
 */
public class TravelerDialog extends Dialog implements View.OnClickListener {
	
    protected Context context;
	protected View rootView;
	protected LinearLayout topLayout;
	protected TextView titleView;
	protected TextView contentView;
	protected Button okButton;
	protected Button cancelButton;
    protected TravelerDialogListener listener;

    private TravelerInfo info; // 账号信息
    private LoaderImageView avatarView;//用户头像
    private TextView accountView;//用户账号

	public TravelerDialog(Context context,TravelerInfo info) {
        super(context);
        // Marks the window as not focusable before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        this.context = context;
        this.info = info;
        initView();
	}

	/**
	 * 初始化UI布局和初始化事件
	 */
	protected void initView() {
        // requestWindowFeature has to run before setContentView, which is why the title is removed
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_login_dialog);

		rootView = findViewById(R.id.rootView);
		rootView.setBackgroundDrawable(new ColorDrawable(0x0000FF00));

		topLayout = (LinearLayout)findViewById(R.id.dialog_top);
		titleView = (TextView)findViewById(R.id.tvTitle);
		contentView = (TextView)findViewById(R.id.tvContent);
		okButton = (Button)findViewById(R.id.btnOK);
		okButton.setOnClickListener(this);
		cancelButton = (Button)findViewById(R.id.btnCancle);
		cancelButton.setOnClickListener(this);

        avatarView = (LoaderImageView)findViewById(R.id.iv_avatar);
        accountView = (TextView)findViewById(R.id.tv_account);
        // The content is filled only after accountView and avatarView are looked up, because
        // initContent writes into both.
        initContent();

        setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (null != listener) {
							listener.onCancel();
						}
					}
				}
        );

        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x0000FF00));
	}

    /**
     * 设置内容区域的具体内容
     */
    private void initContent() {
        // Any failure while building the text or loading the avatar is printed, and the dialog
        // keeps whatever was already set.
        try {

            int accountType = info.getAccountType();
            // There are four messages. The choice depends on whether the info is this app's own
            // last login and whether AccountType.isNormal accepts it. The non-normal variants
            // insert the account-type string twice.
            if (!info.isLastLoginData()) {
                if (AccountType.isNormal(info)) {
                    // 如果是普通账号
                    contentView.setText("" + info.getAppName() + "。是否使用该账号直接登录？");
                } else {
                    contentView.setText("检测您已使用" + AccountType.getAccountString(accountType) + "" + info.getAppName() + "" + AccountType.getAccountString(accountType) + "登录时检查是否为同一账号哦~");
                }
            } else {
                // 上次使用账号登录
                if (AccountType.isNormal(info)) {
                    // 普通账号
                    contentView.setText("亲爱滴~检测到你上次使用以下账号登录" + info.getAppName() + "，是否使用该账号登录？");
                } else {
                    // 三方账号
                    contentView.setText("亲爱滴~检测到你上次使用以下账号登录" + info.getAppName() + "" + AccountType.getAccountString(accountType) + "登录时检查是否为同一账号哦~");
                }
            }

            // 设置账号信息
            accountView.setText("" + info.getAccountName());
            ImageLoadParams options = new ImageLoadParams();
            options.placeholderRes = R.drawable.trans;
            options.failedRes = R.drawable.trans;
            options.round = true;
            // The avatar is requested at 50dp square, converted to device pixels, with rounding
            // and a placeholder and failure drawable.
            options.width = DeviceUtils.dpToPx(context, 50);
            options.height = DeviceUtils.dpToPx(context, 50);
            ImageLoader.getInstance().displayImageInto(context, avatarView, info.getAvatar(), options, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns this so the call can be chained after the constructor and before show.
     */
    public TravelerDialog setListener(TravelerDialogListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog(){
	  try {
        dismiss();
      }catch (Exception e){
       e.printStackTrace();
      }
    }

	@Override
	public void onClick(View v) {
        // The dialog is closed before either callback runs. With no listener, a click only closes
        // it.
        dismissDialog();
		int id = v.getId();
		if (id == R.id.btnOK) {
            if (null != listener) {
                listener.onConfirm();
            }
		} else if (id == R.id.btnCancle) {
            if (null != listener) {
                listener.onCancel();
            }
		}
	}

	@Override
	public void show() {
        try {
            super.show();
        }catch (Exception e){
            e.printStackTrace();
        }
	}

    /**
     * 登陆监听器
     */
    public static interface TravelerDialogListener {
        public void onConfirm();
        public void onCancel();
    }

}
