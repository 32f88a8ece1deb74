/*
 * Builds the gift, per-time charge and call-order requests and hands them to the shared Retrofit
 * service from RetrofitClient. sendGift and chargeCall collect their arguments in a map, and
 * toBody serializes the map to a JSON request body. The three order methods differ only in the
 * type string they pass to startIm. payOrder forwards its arguments unchanged.
 */
package com.lanterel.fastcall.network.api;

import com.lanterel.fastcall.model.GiftSendResp;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.utils.JsonUtils;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 礼物及通话消费相关请求
 */
public class GiftApi {

    /**
     * 赠送礼物
     *
     * @param sendId    送礼人id
     * @param acceptId  收礼人id
     * @param presentId 礼物id
     * @param orderNo   订单号
     * @param num       数量
     */
    public static Flowable<GiftSendResp> sendGift(String sendId, String acceptId, String presentId, String orderNo, int num) {
        Map<String, Object> params = new HashMap<>();
        // The server expects the key "persion_id" exactly as spelled; renaming it changes the
        // request.
        params.put("persion_id", sendId);
        params.put("accept_id", acceptId);
        params.put("present_id", presentId);
        params.put("order_no", orderNo);
        // num goes into the map as an Integer while every id goes in as a String, so the
        // serializer can emit it as a number rather than a string.
        params.put("num", num);
        return RetrofitClient.getInstance().getApiService().givePresent(toBody(params));
    }

    /**
     * 通话、私聊按时扣费
     *
     * @param sellId    被叫（收费）方id
     * @param buyId     付费方id
     * @param extra     通话附加信息
     * @param consume   私聊计费阶段：1 开始 2 续费，通话为空
     * @param orderNo   订单号
     * @param startTime 开始计费的时间
     */
    public static Flowable<String> chargeCall(String sellId, String buyId, String extra, String consume, String orderNo, String startTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("sell_id", sellId);
        params.put("buy_id", buyId);
        params.put("extra", extra);
        params.put("consume", consume);
        params.put("order_no", orderNo);
        params.put("start_time", startTime);
        // The service's consume endpoint answers with a String. Nothing in this method interprets
        // that reply; it is left to the subscriber.
        return RetrofitClient.getInstance().getApiService().consume(toBody(params));
    }

    /** 语音通话下单，返回订单号 */
    public static Flowable<String> createAudioOrder(String buyId, String sellId) {
        // "voice", "video" and "pair" are the only values these order methods send; the buy and
        // sell ids are passed in the same positions for all three.
        return RetrofitClient.getInstance().getApiService().startIm(buyId, sellId, "voice");
    }

    /** 视频通话下单，返回订单号 */
    public static Flowable<String> createVideoOrder(String buyId, String sellId) {
        return RetrofitClient.getInstance().getApiService().startIm(buyId, sellId, "video");
    }

    /** 闪配通话下单，返回订单号 */
    public static Flowable<String> createPickupOrder(String buyId, String sellId) {
        return RetrofitClient.getInstance().getApiService().startIm(buyId, sellId, "pair");
    }

    /** 订单扣费，返回扣费后的金豆余额 */
    public static Flowable<Integer> payOrder(String orderId, int state) {
        return RetrofitClient.getInstance().getApiService().cutMoney(orderId, state);
    }

    private static RequestBody toBody(Map<String, Object> params) {
        // Serializes the whole parameter map with JsonUtils and labels the body as UTF-8 JSON,
        // which is the form givePresent and consume receive.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtils.toJson(params));
    }
}
