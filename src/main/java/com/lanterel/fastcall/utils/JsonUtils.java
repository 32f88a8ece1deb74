/*
 * Wraps one shared Gson for JSON conversion and builds MsgGiftEntity gift messages from two kinds
 * of gift data.
 */
package com.lanterel.fastcall.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.mellanix.model.MsgGiftEntity;
import com.lanterel.fastcall.model.GiftEntity;
import com.lanterel.fastcall.model.UserDetailGiftListBean;

/**
 * Gson 序列化
 */
public class JsonUtils {

    /**
     * Gson keeps no per-call state, so this one instance serves every call, across threads.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * @return 解析失败时为 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // A null json string also yields null from Gson, so callers see the same result as for
            // a parse failure.
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static MsgGiftEntity toMsgGift(GiftEntity giftEntity) {
        // Defaults are written into the caller's own entity before building: zero counts become 1,
        // and an empty income becomes "0".
        if (giftEntity.getNum() == 0) {
            giftEntity.setNum(1);
        }
        if (giftEntity.getRealNum() == 0) {
            giftEntity.setRealNum(1);
        }
        if (TextUtils.isEmpty(giftEntity.getWomanInCome())) {
            giftEntity.setWomanInCome("0");
        }
        return MsgGiftEntity.buildMsgGiftMsg(giftEntity.getId(),
                giftEntity.getPresent_name(), giftEntity.getPresent_img(),
                giftEntity.getPrice(), giftEntity.getResult_img(),
                giftEntity.getBuy_count(), giftEntity.getNum(),
                giftEntity.getRealNum(), giftEntity.getWomanInCome());
    }

    public static MsgGiftEntity toMsgGiftFromDetail(UserDetailGiftListBean.DetailsBean giftEntity) {
        // The numeric present id becomes a string by concatenation. present_img fills both image
        // slots that toMsgGift fills with the present and result images, and 1 takes the buy-count
        // slot.
        return MsgGiftEntity.buildMsgGiftMsg(giftEntity.present + "",
                giftEntity.present_name, giftEntity.present_img,
                giftEntity.price, giftEntity.present_img, 1);
    }

    public static MsgGiftEntity toMsgGiftBasic(GiftEntity giftEntity) {
        // Passes the same six fields as toMsgGift's first six, with no defaults applied and no
        // change to the entity.
        return MsgGiftEntity.buildMsgGiftMsg(giftEntity.getId(),
                giftEntity.getPresent_name(), giftEntity.getPresent_img(),
                giftEntity.getPrice(), giftEntity.getResult_img(),
                giftEntity.getBuy_count());
    }
}
