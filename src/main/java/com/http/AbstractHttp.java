package com.http;

import com.alibaba.fastjson.JSON;

public abstract class AbstractHttp {

    /**
     * 请求失败:通过ObserverImp通知key对应的Command
     */
    protected static void handleFailure(byte[] responseBody, String key, int requestId, int statusCode) {
        ObserverImp.getInstance().notifyFailure(requestId, getErrorCode(statusCode), key,
                getErrorMessage(responseBody, statusCode));
    }

    /**
     * 无法连接时(状态码0)按未知错误处理
     */
    protected static int getErrorCode(int statusCode) {
        return statusCode == 0 ? StatusCodeHelp.ERROR_UNKNOWN : statusCode;
    }

    /**
     * 取服务器返回的result.msg,没有则按状态码给出提示
     */
    protected static String getErrorMessage(byte[] responseBody, int statusCode) {
        String msg = null;
        try {
            msg = JSON.parseObject(new String(responseBody)).getJSONObject("result").getString("msg");
        } catch (Exception e) {
            // 返回内容不是带result的json
        }
        return msg != null ? msg : StatusCodeHelp.getErrorMessage(StatusCodeHelp.TYPE_OTHER, getErrorCode(statusCode));
    }
}
