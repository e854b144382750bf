/*
 * Callbacks around an asynchronous HTTP request; every callback except failed receives an int
 * code.
 */
package com.dorrafen.iyijigou.listener;

public interface IAsyncHttpResponseHandler {

    // getdata启动
    void start(int code);

    // getdata完成
    void finish(int code);

    // 结果获取成功
    void success(int code, String data);

    // 结果获取失败
    void failed(String errorMsg);
}
