/*
 * Login actions: phone-and-code login, sending a code, two third-party logins and viewing the
 * agreement.
 */
package com.tortatix.yijie.presenter;

public interface ILoginPresenter extends IBasePresenter{

	void login(String phone, String code);

	void sendCode(String phone);

	void qqLogin();

	void wxLogin();

	void seeAgreement();

}
