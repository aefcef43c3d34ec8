package com.hpplay.happyplay.aw.manager;

import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.ToastUtil;

/**
 * Stand-in for the TV maker's payment SDK (a billing service that is not available here): it
 * takes the order that a web page hands over, logs it and tells the user that payment is not
 * available. Nothing is ever charged or marked paid, so no NotifyEvent follows.
 */
public class LetvPayHelper {
    private static final String TAG = "LetvPayHelper";
    private static final String MSG_PAY_UNAVAILABLE = "当前设备暂不支持支付";

    public static void orderPay(String productId, String productName, String productPrice, String orderId) {
        LePlayLog.w(TAG, "orderPay not available, order " + orderId + ": " + productId + " / " + productName
                + " / " + productPrice);
        ToastUtil.show(MSG_PAY_UNAVAILABLE);
    }
}
