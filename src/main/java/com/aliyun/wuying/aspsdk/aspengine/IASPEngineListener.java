package com.aliyun.wuying.aspsdk.aspengine;

/**
 * 设置ASPEngineListener后，异步回调SDK引擎事件通知 注册路径：{@link IASPEngine#registerASPEngineListener}
 */
public interface IASPEngineListener {

    /**
     * 连接成功回调
     *
     */
    void onConnectionSuccess();

    /**
     * 连接失败回调
     *
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onConnectionFailure(int errorCode, String errorMsg);

    /**
     * 引擎断开通知
     */
    void onDisconnected(int errorCode);

    /**
     * 引擎重连
     */
    void onReconnect();

    /**
     * 引擎错误通知
     *
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onEngineError(int errorCode, String errorMsg);
}
