/*
 * Base activity that other screens extend, holding one SVProgressHUD and a few shared helpers.
 * onCreate registers the activity with AppManager, stores itself in mContext and builds the HUD.
 * onDestroy dismisses the HUD, pauses Glide and unregisters the activity. Every show method first
 * dismisses the current HUD, so the single instance switches between loading, success and error
 * states instead of stacking them. All HUD methods need onCreate to have run, since the field is
 * only set there.
 */
package com.tortatix.yijie.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.utils.AppManager;
import com.tortatix.yijie.utils.NetUtils;
import com.tortatix.yijie.utils.SPUtils;
import com.tortatix.yijie.utils.StatusBarUtil;
import com.tortatix.yijie.utils.ToastUtils;

public class BaseActivity extends AppCompatActivity {
	
	public Context mContext;
	private SVProgressHUD mSVProgressHUD;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		initDialog();
	}

	/**
	 * Stores the value under Constants.SP_Token, the same key Constants.getToken reads back.
	 */
	public void setUserId(String userId){
		SPUtils.put(mContext, Constants.SP_Token, userId);
	}

	public boolean userIsLogin() {
		// false is the fallback passed to SPUtils, so an unset flag reads as logged out.
		return (Boolean) SPUtils.get(BaseActivity.this, Constants.SP_IsLogin, false);
	}

	private void initDialog() {
		mSVProgressHUD = new SVProgressHUD(this);
	}

	/**
	 * A null view only sets the translucent flag and skips the padding step.
	 */
	public void setStatus(View view){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		if (view != null){
			StatusBarUtil.setPaddingSmart(this, view);
		}
	}
	
	
	public void showProgressDialog(String msg) {
		dismissProgressDialog();
		mSVProgressHUD.showWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.Black);
	}

	public void showProgressWhiteDialog(String msg) {
		dismissProgressDialog();
		mSVProgressHUD.showWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.Clear);
	}

	public void dismissProgressDialog() {

		if (mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
		}

	}



	public void showProgressSuccess(String message) {
		dismissProgressDialog();
		mSVProgressHUD.showSuccessWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
	}

	public void showProgressError(String message) {
		dismissProgressDialog();
		mSVProgressHUD.showErrorWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
	}

	public void showToastShort(String content) {
		Toast.makeText(BaseActivity.this, content, Toast.LENGTH_SHORT).show();
	}

	public boolean netIsConnect() {
		if (!NetUtils.hasNetWorkConnection(BaseActivity.this)) {
			ToastUtils.showShort(BaseActivity.this, "网络出问题啦");
			return false;
		} else {
			return true;
		}
	}
	
	// Back key closes a visible progress dialog instead of leaving the screen
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats of a held key fail the count check and go straight to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mSVProgressHUD.isShowing()) {
				mSVProgressHUD.dismiss();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		// Pauses the application-level Glide request manager, which affects loads started from any
		// screen, not only this one.
		Glide.with(this.getApplicationContext()).pauseRequests();
		AppManager.getAppManager().removeActivity(this);

	}
}
