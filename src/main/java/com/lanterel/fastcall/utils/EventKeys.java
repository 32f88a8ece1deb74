/*
 * Holds shared string keys that tag events, such as the user-detail video, voice and gift dialogs
 * and the first-recharge query.
 */
package com.lanterel.fastcall.utils;

public class EventKeys {
    //用户详情页视频、语音、礼物弹窗的标识
    public static final String videoDialogKey = "user_detail_video_dialog";
    public static final String voiceDialogKey = "user_detail_voice_dialog";
    public static final String giftDialogKey = "user_detail_gift_dialog";
    //查询首次充值的标识
    public static final String firstRechargeQueryKey = "query_first_recharge";
}
