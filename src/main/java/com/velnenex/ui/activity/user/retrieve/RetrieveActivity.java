/*
 * Entry screen for account recovery: four rows each open a separate screen, for recovery by phone,
 * by email or by nickname, or for the local account list.
 */
package com.velnenex.ui.activity.user.retrieve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velnenex.account.R;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.ui.activity.user.password.FindPasswordByEmailActivity;
import com.velnenex.ui.activity.user.password.FindPasswordByPhoneActivity;

/**
 * 找回密码
 *
 */
public class RetrieveActivity extends MenstrualBaseActivity implements View.OnClickListener{
	private String tag="RetrievePswdActivity";
	
	/**
	 * Starts this screen from any Context, without extra flags.
	 */
	public static void toRetrievePswdIntent(Context mContext){
		Intent intent=new Intent(mContext,RetrieveActivity.class);
		mContext.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitleRes(R.string.retrieve_account_pswd);
		fixOrientation();
	}
	@Override
	public int getLayoutId() {
		return R.layout.layout_retrieve_pswd;
	}
	
	/**
	 * Registers this activity as the click listener for all four rows; onClick tells them apart by
	 * id.
	 */
	private void fixOrientation(){
		RelativeLayout rl_rephone=(RelativeLayout)findViewById(R.id.rlRePhone);
		RelativeLayout rl_reemail=(RelativeLayout)findViewById(R.id.rlReEmail);
		RelativeLayout rl_reaccount=(RelativeLayout)findViewById(R.id.rlReAccount);
		RelativeLayout rlLookaccount = (RelativeLayout) findViewById(R.id.rlLookAccount);
		rl_rephone.setOnClickListener(this);
		rl_reemail.setOnClickListener(this);//找回密码
		rl_reaccount.setOnClickListener(this);//找回账号
		rlLookaccount.setOnClickListener(this);//查找本地账号
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked row's id. The email screen is opened with a second argument of
		// 0.
		int vId=view.getId();
		if(vId==R.id.rlRePhone){
			FindPasswordByPhoneActivity.enterActivity(RetrieveActivity.this);
		}
		else if(vId==R.id.rlReEmail){
			FindPasswordByEmailActivity.enterActivity(RetrieveActivity.this,0);
		}
		else if(vId==R.id.rlReAccount){
			RetrieveByNicknameActivity.enterActivity(RetrieveActivity.this);
		}
		else if(vId==R.id.rlLookAccount){
			RetrieveByLocalActivity.enterActivity(RetrieveActivity.this);
		}
	}
}
