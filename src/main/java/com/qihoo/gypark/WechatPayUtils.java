/*
 * Hands payment parameters from response entities to the WeChat SDK. Each of the four
 * sendPayRequest overloads copies the same seven fields into a PayReq. It sends the request
 * through the object from MyApplication.getWxApi() and logs only whether the send call returned
 * true.
 */
package com.qihoo.gypark;

import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;

import app.net.entity.DoPayEntity;
import app.net.entity.OrderPayEntity;
import app.net.entity.ParkDoPayEntity;
import app.net.entity.ParkPayEntity;

public class WechatPayUtils {
    /**
     * The values are passed through unchanged because the sign field covers the other parameters,
     * and any altered value would no longer match it. A null entity throws NullPointerException at
     * the first getter.
     */
    public static void sendPayRequest(final DoPayEntity entity) {
        PayReq payReq = new PayReq();
        payReq.appId = entity.getAppid();
        payReq.partnerId = entity.getPartnerid();
        payReq.nonceStr = entity.getNoncestr();
        payReq.prepayId = entity.getPrepayid();
        payReq.timeStamp = entity.getTimestamp();
        payReq.packageValue = entity.getPackageValue();
        payReq.sign = entity.getSign();
        // A true result only means the request was handed to WeChat, not that the payment
        // completed.
        boolean result = MyApplication.getWxApi().sendReq(payReq);
        Log.d("wechatutils", "result is " + result);
    }


    public static void sendPayRequest(final ParkPayEntity entity) {
        PayReq payReq = new PayReq();
        payReq.appId = entity.getAppid();
        payReq.partnerId = entity.getPartnerid();
        payReq.nonceStr = entity.getNoncestr();
        payReq.prepayId = entity.getPrepayid();
        payReq.timeStamp = entity.getTimestamp();
        payReq.packageValue = entity.getPackageValue();
        payReq.sign = entity.getSign();
        boolean result = MyApplication.getWxApi().sendReq(payReq);
        Log.d("wechatutils", "result is " + result);
    }

    public static void sendPayRequest(final ParkDoPayEntity entity) {
        PayReq payReq = new PayReq();
        payReq.appId = entity.getAppid();
        payReq.partnerId = entity.getPartnerid();
        payReq.nonceStr = entity.getNoncestr();
        payReq.prepayId = entity.getPrepayid();
        payReq.timeStamp = entity.getTimestamp();
        payReq.packageValue = entity.getPackageValue();
        payReq.sign = entity.getSign();
        boolean result = MyApplication.getWxApi().sendReq(payReq);
        Log.d("wechatutils", "result is " + result);
    }

    /**
     * Same mapping as the other overloads; only the log tag differs.
     */
    public static void sendPayRequest(final OrderPayEntity entity) {
        PayReq payReq = new PayReq();
        payReq.appId = entity.getAppid();
        payReq.partnerId = entity.getPartnerid();
        payReq.nonceStr = entity.getNoncestr();
        payReq.prepayId = entity.getPrepayid();
        payReq.timeStamp = entity.getTimestamp();
        payReq.packageValue = entity.getPackageValue();
        payReq.sign = entity.getSign();
        boolean result = MyApplication.getWxApi().sendReq(payReq);
        Log.d("OrderPayTask", "sendReq result is " + result);
    }
}
