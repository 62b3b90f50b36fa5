/*
 * Lets the user choose single or married and hands the choice back through a static
 * MarriageListener when the screen closes. doIntent or getIntent stores the listener and passes
 * the current state in the "isMerried" extra. onCreate reads that state, binds the rows, shows the
 * matching check mark and wires the clicks. Tapping a row only changes the married field and the
 * check marks. The result reaches the listener in onBackPressed, which runs for both the system
 * back key and the title bar's left icon.
 */
package com.velnenex.ui.activity.my.myprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.callback.MarriageListener;
import com.velnenex.account.R;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

/**
 * 选择单身/已婚状态页面
 */
public class MarriageActivity extends MenstrualBaseActivity {
	private boolean married;// 当前状态：是否已婚

	private RelativeLayout unmarriedLayout;
	private RelativeLayout marriedLayout;

	private TextView unmarriedTitle;
	private TextView marriedTitle;

	private ImageView unmarriedCheck;
	private ImageView marriedCheck;
	/**
	 * Static, so it outlives any one screen and is replaced on every doIntent or getIntent call.
	 * When it is null, the selection is simply dropped on close.
	 */
	private static MarriageListener listener;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start the screen from a non-activity Context such as the
	 * application context.
	 */
	public static void doIntent(Context mContext, boolean isMerried,
			MarriageListener l) {
		listener = l;
		Intent intent = new Intent();
		intent.setClass(mContext, MarriageActivity.class);
		intent.putExtra("isMerried", isMerried);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public static Intent getIntent(Context mContext, boolean isMerried,
			MarriageListener l) {
		listener = l;
		Intent intent = new Intent();
		intent.setClass(mContext, MarriageActivity.class);
		intent.putExtra("isMerried", isMerried);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_marriage_select;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: married must be read and the views bound before updateCheckState
		// runs, or it would act on a default state or on null views.
		readArguments();
		bindViews();
		updateCheckState();
		setListeners();
	}

	/**
	 * 获取传过来的参数
	 */
	private void readArguments() {
		married = getIntent().getBooleanExtra("isMerried", false);
	}

	/**
	 * 绑定子Views
	 */
	private void bindViews() {
		titleBar.setTitle("");

		unmarriedLayout = (RelativeLayout) findViewById(R.id.ll_Unmarried);

		marriedLayout = (RelativeLayout) findViewById(R.id.ll_Married);

		unmarriedTitle = (TextView) findViewById(R.id.tvUnmarriedTitle);
		marriedTitle = (TextView) findViewById(R.id.tvMarriedTitle);

		unmarriedCheck = (ImageView) findViewById(R.id.ivUnmarriedCheck);

		marriedCheck = (ImageView) findViewById(R.id.ivMarriedCheck);
	}

	/**
	 * 更新“是否已婚”状态
	 */
	private void updateCheckState() {
		// Keeps exactly one of the two check marks visible so the screen always shows a single
		// current choice.
		if (married) {
			unmarriedCheck.setVisibility(View.GONE);
			marriedCheck.setVisibility(View.VISIBLE);
		} else {
			unmarriedCheck.setVisibility(View.VISIBLE);
			marriedCheck.setVisibility(View.GONE);
		}

	}

	private void setListeners() {
		unmarriedLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				married = false;
				updateCheckState();
			}
		});
		marriedLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				married = true;
				updateCheckState();

			}
		});
		titleBar.setLeftIconClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Routed through onBackPressed so the title-bar back icon also reports the
					// selection to the listener.
					onBackPressed();
				}
			});

	}

	@Override
	public void onBackPressed() {
		// This is the only place the selection leaves the screen. Leaving by any path that skips
		// onBackPressed reports nothing.
		if (listener != null) {
			listener.onSelected(married);
		}
		finish();
	}
}
