/*
 * Holds one view reference, set by attachView and set back to null by detachView, so code that
 * runs later must check it for null.
 */
package com.tortatix.yijie.presenter.impl;

import com.tortatix.yijie.presenter.IBasePresenter;

public class BasePresenter<T> implements IBasePresenter {

	
	public T mView;

	//绑定view，一般在初始化中调用该方法
	void attachView(T view) {
		this.mView = view;
	}

	//解绑view，一般onDestroy中调用
	@Override
	public void detachView() {
		this.mView = null;
	}

}
