/*
 * Result codes as strings. Several names share one value, such as "-2" for the verify, refused,
 * sex and old-password errors, so a code's meaning depends on the request.
 */
package com.oblavex.step.step;

/**
 * 服务器返回字段
 */
public class SimpleResponse {

    /**
     * 返回结果类型
     */

    public static final String ERROR_VERIFY_TYPE = "-2";//验证码输入错误
    public static final String ERROR_NO_EXIST_TYPE = "0";//未注册
    public static final String ERROR_SERVICE_TYPE = "-1";
    public static final String ERROR_REFUSED_TYPE = "-2";//服务器拒绝服务
    public static final String ERROR_ABNORMAL_TYPE = "-1";//消息异常
    public static final String ERROR_LOGIN_TYPE = "0";
    public static final String ERROR_SEX_TYPE = "-2";
    public static final String ACCOUNT_NOT_ACTIVATED = "-4";//账号未激活
    public static final String ERROR_APPID_EMPTY_TYPE = "-3";
    public static final String OLD_PASSWORD_ERROR_TYPE = "-2";
    /**
     * Matches the -97 that BaseObserver routes to tokenFail, while SUCCESS_TYPE's "1" is the code
     * routed to onSuccess.
     */
    public static final String TOKEN_TIME_OUT = "-97";
    public static final String SELECT_EMPTY_TYPE = "2";


    public static final String SUCCESS_TYPE = "1";
}
