/*
 * Result callback: failure with code and message, or success carrying an object or list.
 */
package com.tortatix.yijie.http;

import java.util.List;

public interface MyCallBack {

    void onFail(int errcode, String msg);

    void onSuccess(int code, Object data);

    void onSuccessList(int code, List list);

}
