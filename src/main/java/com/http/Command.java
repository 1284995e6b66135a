package com.http;

/**
 * 接收网络请求结果(由ObserverImp或AppHttp回调)
 */
public interface Command {

    <T> void notifySuccess(int requestId, int statusCode, T data);

    <T> void notifyFailure(int requestId, int statusCode, T data);
}
