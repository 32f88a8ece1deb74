package com.lanterel.fastcall.utils;

import android.text.TextUtils;

import com.mellanix.model.MsgGiftEntity;
import com.lanterel.fastcall.model.GiftEntity;
import com.lanterel.fastcall.model.UserDetailGiftListBean;

public class JsonUtils2 {

    public static MsgGiftEntity toMsgGift(GiftEntity giftEntity) {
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
        return MsgGiftEntity.buildMsgGiftMsg(giftEntity.present + "",
                giftEntity.present_name, giftEntity.present_img,
                giftEntity.price, giftEntity.present_img, 1);
    }

    public static MsgGiftEntity toMsgGiftBasic(GiftEntity giftEntity) {
        return MsgGiftEntity.buildMsgGiftMsg(giftEntity.getId(),
                giftEntity.getPresent_name(), giftEntity.getPresent_img(),
                giftEntity.getPrice(), giftEntity.getResult_img(),
                giftEntity.getBuy_count());
    }
}
