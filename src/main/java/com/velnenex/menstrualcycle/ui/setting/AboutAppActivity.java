/*
 * Shows the about screen: a title, the installed version name prefixed with "V", and three rows
 * that each open an HTML page bundled in the APK assets inside WebActivity. onClick pairs each row
 * with a page title and a URL built by assetUrl, then hands both to openWebPage.
 */
package com.velnenex.menstrualcycle.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.util.PackageUtil;
import com.velnenex.menstrualcycle.R;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.activity.WebActivity;

public class AboutAppActivity extends MenstrualBaseActivity implements View.OnClickListener {

    private TextView versionText;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context, such as
     * the application context.
     */
    public static void entryActivity(Context context) {
        Intent intent = new Intent(context, AboutAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_about_app;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    private void initView() {
        titleBar.setTitle("关于西柚大姨妈");
        versionText = (TextView) findViewById(R.id.about_app_tv);
        // The version is read from the package info through the application context, so it is
        // whatever versionName the installed build declares.
        versionText.setText("V" + PackageUtil.getPackageInfo(AppContext.getContext()).versionName);

        findViewById(R.id.about_mz_ll).setOnClickListener(this);
        findViewById(R.id.about_ys_ll).setOnClickListener(this);
        findViewById(R.id.about_xy_ll).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_mz_ll://免责声明
                openWebPage("免责声明",assetUrl("disclaimer.html"));
                break;
            case R.id.about_ys_ll://隐私声明
                openWebPage("隐私声明",assetUrl("privacy.html"));
                break;
            case R.id.about_xy_ll://用户使用协议
                openWebPage("用户使用协议",assetUrl("protocol.html"));
                break;
        }
    }

    private void openWebPage(String title, String url) {
        WebActivity.entryActivity(title, url);
    }

    private String assetUrl(String pageName) {
        return "file:///android_asset/"+pageName;
    }

}
