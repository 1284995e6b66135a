/*
 * Maps server and network error codes to user-facing Chinese messages. The type argument matters
 * only for 401: TYPE_LOGIN yields a login-expired message, while TYPE_OTHER or any other type
 * yields an empty string.
 */
package com.http;

public class StatusCodeHelp {

    /**
     * These are the values for the type argument of getErrorMessage.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_OTHER = 2;
    public static final int HTTP_UNAUTHORIZED = 401;
    public static final int ERROR_UNKNOWN = -1;

    public static String getErrorMessage(int type, int errorCode) {
        StringBuffer msg = new StringBuffer();
        // Negative codes cover account and login errors, 0 a connection timeout, 498 and 499
        // parameter-validation and business errors, and -98 an outdated version. Any unlisted
        // code, e.g. 500, falls to the default network-error message.
        switch (errorCode) {
            case -300:
                msg.append("账户密码不正确");
                break;
            case -301:
                msg.append("密码错误超过5次 被锁2小时");
                break;
            case -302:
                msg.append("两次密码不一致");
                break;
            case -100:
                msg.append("登录名不能为空!");
                break;
            case -200:
                msg.append("账户不存在");
                break;
            case -201:
                msg.append("账户已被锁");
                break;
            case -202:
                msg.append("账户已被冻结");
                break;
            case -203:
                msg.append("账户被删除");
                break;
            case -204:
                msg.append("账户已存在");
                break;
            case -205:
                msg.append("邮箱已存在");
                break;
            case -207:
                msg.append("请绑定用户手机号，以方便接受商品！");
                break;
            case -208:
                msg.append("请绑定用户地址，以方便接受商品！");
                break;
            case 0:
                msg.append("连接超时");
                break;
            case 498:
                msg.append("参数验证错误");
                break;
            case 499:
                msg.append("业务错误");
                break;
            case 401:
                switch (type) {
                    case TYPE_LOGIN:
                        msg.append("登录失效");
                        break;
                    // For 401 with a non-login type nothing is appended, so
                    // getErrorMessage(TYPE_OTHER, 401) returns "".
                    case TYPE_OTHER:
                        break;
                    default:
                        break;
                }
                break;
            case -98:
                msg.append("版本过低");
                break;
            default:
                msg.append("网络异常!");
                break;
        }
        return msg.toString();
    }
}
