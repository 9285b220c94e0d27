/*
 * Fragment version of BaseActivity's HUD and toast helpers. onAttach keeps the host context, and
 * onCreate builds the SVProgressHUD from getActivity(), which is attached by then.
 * dismissProgressDialog checks for a null HUD, so it does nothing before onCreate. The show
 * methods use the HUD directly, so they need onCreate to have run.
 */
package com.tortatix.yijie.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;

public class BaseFragment extends Fragment {
	
	private SVProgressHUD mSVProgressHUD;
	public Context context;
	

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDialog();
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

		if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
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
		Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
	}

	private void initDialog() {
		mSVProgressHUD = new SVProgressHUD(getActivity());
	}

	/**
	 * The no-argument form shows a fixed message with the BlackCancel mask rather than Black.
	 */
	public void showProgressDialog() {
		dismissProgressDialog();
		mSVProgressHUD.showWithStatus("加载中...", SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
	}
	
	/**
	 * This is not a framework override, because Fragment receives no key events; the host activity
	 * has to call it.
	 */
	public void onKeyDown() {
		if (mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
		}
	}


}
