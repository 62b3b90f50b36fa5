/*
 * Shows an edit screen whose behaviour comes from the ShareEditController registered in
 * ShareRegistry under the key passed in the "controllerKey" extra. onCreate and onNewIntent both
 * read that key and rebuild the layout, then hand the title bar, edit box and counter to the
 * controller, which reports back through this activity as its ShareListener. A success closes the
 * screen, a failure shows its message, and every finish notifies the callbacks stored under this
 * instance's hash code.
 */
package com.oblatia.framework.share.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareRegistry;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.controller.ShareCallbackManager;
import com.oblatia.framework.share.controller.ShareEditController;
import com.oblatia.framework.share.controller.ShareListener;
import com.oblatia.framework.ui.base.LinganActivity;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 带有编辑框的分享界面
 * 通过controllerKey指定ShareRegistry中注册的ShareEditController
 */

public class ShareActivity extends LinganActivity implements ShareListener {

    private EditText editText;
    private TextView countView;

    private String controllerKey;

    /**
     * @param context 上下文
     * @param key     ShareRegistry已经注册过的ShareEditController的key
     */
    public static void start(Context context, String key) {
        Intent intent = new Intent();
        intent.setClass(context, ShareActivity.class);
        // NEW_TASK lets callers start the screen from a non-Activity context such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("controllerKey", key);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent must be stored first, since readControllerKey reads getIntent.
        setIntent(intent);
        readControllerKey();
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readControllerKey();
        setupViews();
    }

    /**
     * 读取需要显示的controller的key
     */
    private void readControllerKey() {
        controllerKey = getIntent().getStringExtra("controllerKey");
    }

    private void setupViews() {
        setContentView(R.layout.layout_share);
        editText = (EditText) findViewById(R.id.share_et_main);
        countView = (TextView) findViewById(R.id.share_tv_count);

        // The controller receives the views in this order: title bar, edit text, count view.
        View[] views = {titleBar, editText, countView};
        // The key must name a registered ShareEditController; the lookup is cast and used without
        // a null check.
        ShareEditController controllerKey = (ShareEditController) ShareRegistry.getController(this.controllerKey);
        controllerKey.setListener(this);
        controllerKey.bindViews(this, views);
    }

    @Override
    public void onStart(ShareType shareType) {

    }

    @Override
    public void onSuccess(ShareType shareType) {
        finish();
    }

    @Override
    public void onFailed(ShareType shareType, int errorCode, String errorMsg) {
        ToastHelper.showToast(this, errorMsg);
    }

    @Override
    public void finish() {
        //不管为什么finish,都给其他的API接口回调
        super.finish();
        DeviceUtils.hideSoftInput(this); // 隐藏键盘
        //回调
        ShareEditController controllerKey = (ShareEditController) ShareRegistry.getController(this.controllerKey);
        //回调的key为当前界面的hashCode
        String callbackKey = "" + this.hashCode();
        // Listeners are looked up under the decimal string of this activity's hash code, so they
        // must have been registered in ShareCallbackManager under that same string to be called.
        ShareCallbackManager callbackManager = ShareCallbackManager.getInstance();
        for (ShareListener listener : callbackManager.getCallbacks(callbackKey)) {
            // Null entries in the callback list are skipped.
            if (listener != null) {
                listener.onEditViewDisappear(controllerKey.getShareType());
            }
        }
    }

    @Override
    public void onEditViewDisappear(ShareType shareType) {

    }
}
