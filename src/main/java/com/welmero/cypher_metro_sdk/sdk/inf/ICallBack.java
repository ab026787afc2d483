/*
 * Receives outcomes of initialization, login and logout as paired success/failure callbacks; each
 * passes an int code except login success, which delivers a Bundle.
 */
package com.welmero.cypher_metro_sdk.sdk.inf;

import android.os.Bundle;

public interface ICallBack {
     /**
     * 初始化成功
      *
     */
    void  initSuccess(int code);


    /**
     * 初始化失败
     */
    void  initFailed(int code);


    /**
     * 登录成功
     */
    void loginSuccess(Bundle result);


    /**
     * 登录失败
     */
    void loginFailed(int code);




    /**
     * 退出登录成功
     */
    void logoutSuccess(int code);


    /**
     * 退出登录失败
     */
    void logoutFailed(int code);
}
