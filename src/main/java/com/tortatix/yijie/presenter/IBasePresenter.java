/*
 * Base presenter contract, made of the one call that detaches the view.
 */
package com.tortatix.yijie.presenter;

public interface IBasePresenter {

	//解绑view
	void detachView();
}
