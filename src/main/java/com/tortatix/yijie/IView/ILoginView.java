/*
 * Interface a presenter drives to update the login screen's send control and to show or hide a
 * progress dialog.
 */
package com.tortatix.yijie.IView;

/**
 * What LoginPresenter drives on the login screen.
 */
public interface ILoginView {

    void setSendText(String text);

    void setSendClick(boolean isAble);

    void showBaseProgressDialog(String msg);

    void hideBaseProgressDialog();
}
