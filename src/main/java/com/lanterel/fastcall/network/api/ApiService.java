package com.lanterel.fastcall.network.api;

import c.ad;

import com.lanterel.fastcall.model.Ad;
import com.lanterel.fastcall.model.Aliacount;
import com.lanterel.fastcall.model.AllGift;
import com.lanterel.fastcall.model.BalanceOfPayments;
import com.lanterel.fastcall.model.FirstRecharge;
import com.lanterel.fastcall.model.GiftEntity;
import com.lanterel.fastcall.model.GiftSendResp;
import com.lanterel.fastcall.model.LoginBean;
import com.lanterel.fastcall.model.MsgInfo;
import com.lanterel.fastcall.model.NewWithdraw;
import com.lanterel.fastcall.model.PayAliInfo;
import com.lanterel.fastcall.model.PickupListResp;
import com.lanterel.fastcall.model.QiNiu;
import com.lanterel.fastcall.model.SwitchMarket;
import com.lanterel.fastcall.model.SystemNotice;
import com.lanterel.fastcall.model.TokenModel;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.UserDetailGiftListBean;
import com.lanterel.fastcall.model.UserVideo;
import com.lanterel.fastcall.model.Version;
import com.lanterel.fastcall.model.Video;
import com.lanterel.fastcall.model.VideoComment;
import com.lanterel.fastcall.model.VideoPriceBean;
import com.lanterel.fastcall.model.Withdraw;
import com.lanterel.fastcall.model.WithdrawProportion;

import io.a.k_2;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {

    String BASE_URL = "http://app.example/";

    String DATA_PROBE_URL = "http://open.xiaoniu.com/apis/v1/dataprobe/";

    /** 选择性别 */
    @FormUrlEncoded
    @POST("userCenter/user/select_gender")
    k_2<User> selectGender(@Field("id") String uid, @Field("sex") int sex);

    /**
     * 收藏/取消收藏视频
     */
    @FormUrlEncoded
    @POST("userCenter/userManager/doLikeVipVideo")
    k_2<String> doLikeVipVideo(@Field("pid") String uuid, @Field("vid") String vid, @Field("doLikeType") int type);

    /**
     * 登录
     *
     * @return 用户资料
     */
    @FormUrlEncoded
    @POST("userCenter/user/login")
    k_2<User> login(@Field("tel") String tel, @Field("code") String code, @Field("scource") int scource, @Field("device_no") String device_no, @Field("appChannelName") String appChannelName);

    /**
     * 用户注册or第三方登录
     */
    @FormUrlEncoded
    @POST("userCenter/user/reg_and_third")
    k_2<LoginBean> regAndThird(@Field("tel") String tel,
                               @Field("pwd") String pwd,
                               @Field("scource") int scource,
                               @Field("device_no") String deviceNo,
                               @Field("appChannelName") String appChannelName);

    /** 获取验证码 */
    @FormUrlEncoded
    @POST("userCenter/user/getSmsCode")
    k_2<String> getSmsCode(@Field("tel") String tel);

    /** 绑定账号 */
    @FormUrlEncoded
    @POST("userCenter/user/bindAccount")
    k_2<String> bindAccount(@Field("pid") String pid, @Field("tel") String tel, @Field("opend_id") String openId,
                            @Field("unbundling") int unbundling);

    /** 退出登录 */
    @FormUrlEncoded
    @POST("userCenter/user/loginout")
    k_2<String> logout(@Field("pid") String pid);

    /** 评论视频 */
    @FormUrlEncoded
    @POST("userCenter/userManager/comment_video")
    k_2<String> commentVideo(@Field("pid") String pid, @Field("vid") String vid, @Field("comment") String comment);

    /** 邀请人列表 */
    @FormUrlEncoded
    @POST("user/invite_people")
    k_2<List<User>> invitePeople(@Field("id") String uid, @Field("pageIndex") int pageIndex);

    /** 验证验证码跟号码是否一致 */
    @FormUrlEncoded
    @POST("userCenter/user/validationCode")
    k_2<String> validationCode(@Field("tel") String tel, @Field("code") String code);

    /**
     * 微信登录
     *
     * @param openId 微信的标识
     */
    @FormUrlEncoded
    @POST("userCenter/user/weixinLogin")
    k_2<User> weixinLogin(@Field("opend_id") String openId,
                          @Field("device_no") String deviceNo,
                          @Field("nick_name") String nickName,
                          @Field("appChannelName") String appChannelName);

    /**
     * 添加支付宝账号
     */
    @FormUrlEncoded
    @POST("userCenter/user/AddAliCount")
    k_2<String> addAliCount(@Field("persion_id") String persionId, @Field("account") String account, @Field("realname") String realname, @Field("facePhoto") String facePhoto, @Field("backPhoto") String backPhoto);

    /** 设置收费 */
    @FormUrlEncoded
    @POST("userCenter/user/charging_set")
    k_2<String> setChargingInfo(@Field("id") String uid, @FieldMap Map<String, String> fieldMap);

    /** 获取礼物列表 */
    @POST("activityCenter/present/present_query")
    k_2<List<GiftEntity>> getPresentList();

    /** 查看其他人的礼物 */
    @FormUrlEncoded
    @POST("userCenter/user/present_list")
    k_2<UserDetailGiftListBean> getPresentListOfOther(@Field("otherId") String uid);

    /**
     * 获取市场开关状态
     */
    @FormUrlEncoded
    @POST("userCenter/system/marketOnOff")
    k_2<SwitchMarket> marketOnOff(@Field("paramValue") String paramValue, @Field("versionName") String versionName);

    /**
     * 获取七牛token
     */
    @FormUrlEncoded
    @POST("userCenter/user/get_upload_token")
    k_2<QiNiu> getUploadToken(@Field("id") String id, @Field("type") String code);

    /**
     * 校验小姐姐是否上线
     *
     * @param ids 多个小姐姐id
     */
    @FormUrlEncoded
    @POST("userCenter/user/checkGoddess")
    k_2<List<String>> checkGoddess(@Field("ids") String ids);

    /** 编辑个人信息 */
    @FormUrlEncoded
    @POST("userCenter/user/editDate")
    k_2<User> editData(@Field("json") String json);

    /** 查收藏的跟关注的人 */
    @FormUrlEncoded
    @POST("userCenter/user/friend")
    k_2<List<User>> getFriends(@Field("id") String uid, @Field("flag") String flag, @Field("pageIndex") String pageIndex);

    /** 获取个人信息 */
    @FormUrlEncoded
    @POST("userCenter/user/persionOne")
    k_2<User> getPersionOne(@Field("id") String uid);

    /** 获取他人信息 */
    @FormUrlEncoded
    @POST("userCenter/user/otherPersionInfo")
    k_2<User> getOtherPersionInfo(@Field("self_id") String selfId, @Field("other_id") String otherId, @Field("type") int type);

    /** 获取个人状态 */
    @FormUrlEncoded
    @POST("userCenter/user/persionstate")
    k_2<String> getPersionState(@Field("id") String id);

    /** 获取消息信息 */
    @FormUrlEncoded
    @POST("userCenter/user/getInfoData")
    k_2<MsgInfo> getInfoData(@Field("persion_id") String persionId);

    /** 重设密码 */
    @FormUrlEncoded
    @POST("userCenter/user/find_pwd")
    k_2<String> findPwd(@Field("tel") String tel, @Field("pwd") String pwd);

    /** 收藏 */
    @FormUrlEncoded
    @POST("userCenter/user/add_paste")
    k_2<User> addPaste(@Field("persion_id") String persionId, @Field("accept_id") String acceptId);

    /** 取消收藏 */
    @FormUrlEncoded
    @POST("userCenter/user/cancel_paste")
    k_2<String> cancelPaste(@Field("id") int id);

    /** 注册时验证手机号是否被注册 */
    @FormUrlEncoded
    @POST("userCenter/user/reg_tel_exist")
    k_2<String> checkTelExist(@Field("tel") String tel);

    /** 查黑名单 */
    @FormUrlEncoded
    @POST("userCenter/user/myblacklist")
    k_2<List<User>> getBlacklist(@Field("id") String persionId, @Field("pageIndex") int pageIndex);

    /** 拉黑 */
    @FormUrlEncoded
    @POST("userCenter/user/add_black")
    k_2<User> addBlack(@Field("persion_id") String persionId, @Field("other_id") String other_id);

    /** 删除黑名单 */
    @FormUrlEncoded
    @POST("userCenter/user/del_black")
    k_2<String> deleteBlack(@Field("id") int id);

    /** 删除相册图片 */
    @FormUrlEncoded
    @POST("userCenter/user/delAlbum")
    k_2<String> deleteAlbum(@Field("id") String id, @Field("album") String album);

    /** 获取收支记录列表 */
    @FormUrlEncoded
    @POST("userCenter/user/inAndOut")
    k_2<List<BalanceOfPayments>> getInAndOut(@Field("persion_id") String persionId, @Field("type") String type, @Field("pageIndex") int pageIndex);

    /** 获取用户列表 */
    @FormUrlEncoded
    @POST("userCenter/userManager/personList")
    k_2<List<User>> getPersonList(@Field("id") String id, @Field("pageIndex") int pageIndex, @Field("sex") int sex,
                                  @Field("type") int type, @Field("beginIndex") int beginIndex);

    /** 获取排行榜 */
    @FormUrlEncoded
    @POST("userCenter/userManager/personRankList")
    k_2<List<User>> getPersonRankList(@Field("id") String id, @Field("timeType") int timeType,
                                      @Field("gradeType") int gradeType, @Field("pageIndex") int pageIndex);

    /** 获取我的排名 */
    @FormUrlEncoded
    @POST("userCenter/userManager/myRanking")
    k_2<User> getMyRanking(@Field("id") String id, @Field("timeType") int timeType, @Field("gradeType") int gradeType);

    /** 获取可能感兴趣的人 */
    @FormUrlEncoded
    @POST("userCenter/userManager/recommendPerson")
    k_2<List<User>> getRecommendList(@Field("pid") String persionId);

    /** 获取视频评论列表 */
    @FormUrlEncoded
    @POST("userCenter/userManager/getVipVideoCommentList")
    k_2<List<VideoComment>> getVipVideoCommentList(@Field("pid") String persionId, @Field("vid") String vid, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);


    /**
     * 申请提现
     */
    @FormUrlEncoded
    @POST("accountCenter/user/applicationWithdraw")
    k_2<String> applyWithdraw(@Field("pid") String pid, @Field("money") String money);

    /** 支付宝提现查询账户 */
    @FormUrlEncoded
    @POST("userCenter/user/selectByPersionId")
    k_2<Aliacount> getAliAccount(@Field("pid") String persionId);

    /** 上传视频 */
    @FormUrlEncoded
    @POST("userCenter/user/save_video")
    k_2<String> saveVideo(@Field("id") String id, @Field("path") String path, @Field("type") int type);

    /** 获取视频列表 */
    @FormUrlEncoded
    @POST("userCenter/user/get_video")
    k_2<List<Video>> getVideo(@Field("self_id") String selfId, @Field("tgt_id") String tgtId, @Field("type") int type);

    /**
     * 获取vip视频列表
     */
    @FormUrlEncoded
    @POST("userCenter/userManager/getVipVideoList")
    k_2<List<Video>> getVipVideoList(@Field("self_id") String selfId, @Field("pageIndex") int pageIndex);

    /**
     * 获取视频详情
     */
    @FormUrlEncoded
    @POST("userCenter/userManager/getVideoOne")
    k_2<Video> getVideoOne(@Field("self_id") String selfId, @Field("vid") String vid);

    /** 删除视频 */
    @FormUrlEncoded
    @POST("userCenter/user/delete_video")
    k_2<List<Video>> deleteVideo(@Field("pid") String pid, @Field("vid") int vid);

    /** 视频下单 */
    @FormUrlEncoded
    @POST("userCenter/user/video_order")
    k_2<String> videoOrder(@Field("pid") String pid, @Field("ids") String ids);

    /** 收益记录 */
    @FormUrlEncoded
    @POST("userCenter/user/balance")
    k_2<List<BalanceOfPayments>> getBalance(@Field("persion_id") String persionId, @Field("state") int state, @Field("type") int type, @Field("pageIndex") int pageIndex);

    /** 投诉他人 */
    @FormUrlEncoded
    @POST("userCenter/user/complaint")
    k_2<String> complaint(@Field("self_id") String selfId, @Field("other_id") String otherId, @Field("reason") String reason, @Field("photo") String photo, @Field("label") String label);

    /** 获取系统通知列表 */
    @FormUrlEncoded
    @POST("userCenter/user/notice_query")
    k_2<List<SystemNotice>> getNoticeList(@Field("persion_id")String persion_id);

    /**
     * 获取视频截屏时间配置
     */
    @POST("pairCenter/lightningPair/videoSnapshotTimeForSexy")
    k_2<String> videoSnapshotTime();

    /**
     * 上传用户在线截屏
     *
     * @param screenshot 上传的图片
     * @param buyId      主叫id
     * @param sellId     被叫id
     * @param fromPhone  来源平台
     */
    @FormUrlEncoded
    @POST("pairCenter/lightningPair/videoSnapshotForSexy")
    k_2<String> videoSnapshotForSexy(@Field("screenshot") String screenshot, @Field("buyId") String buyId, @Field("sellId") String sellId, @Field("fromPhone") String fromPhone);

    @FormUrlEncoded
    @POST("pairCenter/lightningPair/videoSnapshotForSexy")
    k_2<String> videoSnapshotForSexyByIds(@Field("screenshot") String screenshot, @Field("buyId") int buyId, @Field("sellId") int sellId, @Field("fromPhone") int fromPhone);

    @FormUrlEncoded
    @POST("quickcall-user/user/selectWithdrawByPid")
    k_2<List<Withdraw>> selectWithdrawList(@Field("pid") String persionId, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("accountCenter/user/selectWithdrawByPid")
    k_2<List<NewWithdraw>> selectWithdrawByPid(@Field("pid") String persionId, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);

    /**
     * 获取版本信息
     */
    @FormUrlEncoded
    @POST("userCenter/user/version")
    k_2<Version> getVersion(@Field("type") int type);

    /** 设置接听状态 */
    @FormUrlEncoded
    @POST("userCenter/user/alowed_to_answer")
    k_2<String> allowedToAnswer(@Field("id") String id, @Field("voice_state") int voice_state,
                                @Field("video_state") int video_state, @Field("sms_state") int sms_state);

    /** 更新推送阅读数 */
    @FormUrlEncoded
    @POST("userCenter/user/updatePushReadNum")
    k_2<String> updatePushReadNum(@Field("pushId") String pushId);

    /**
     * 更新im状态
     */
    @FormUrlEncoded
    @POST("userCenter/user/update_imstate")
    k_2<String> updateImState(@Field("pid") String pid, @Field("type") String type, @Field("code") String code);

    /**
     * 获取阅读记录
     */
    @FormUrlEncoded
    @POST("userCenter/user/getReadmeRecord")
    k_2<List<User>> getReadmeRecord(@Field("persion_id") String persionId, @Field("pageIndex") String pageIndex);

    /**
     * 获取app配置
     *
     * @param paramKey 参数名称
     */
    @FormUrlEncoded
    @POST("userCenter/system/getAppConfig")
    k_2<String> getAppConfig(@Field("paramKey") String paramKey);

    //========================================================支付接口===============================================================================

    /**
     * app支付宝支付
     *
     * @param persionId  个人id
     * @param price      充值金额
     * @param payType    支付方式
     * @param activityId 活动id
     */
    @FormUrlEncoded
    @POST("accountCenter/pay/aliAppPay")
    k_2<PayAliInfo> aliAppPay(@Field("user_id") String persionId, @Field("rechargeAmount") int price, @Field("payType") String payType, @Field("activityId") String activityId);

    /**
     * app微信支付
     *
     * @param persionId  个人id
     * @param price      充值金额
     * @param payType    支付方式
     * @param activityId 活动id
     */
    @FormUrlEncoded
    @POST("accountCenter/pay/wechatAppPay")
    k_2<PayAliInfo> wechatAppPay(@Field("user_id") String persionId, @Field("rechargeAmount") int price, @Field("payType") String payType, @Field("activityId") String activityId);


    //======================================================广告相关接口===============================================================================

    /**
     * 根据性别查询广告
     */
    @FormUrlEncoded
    @POST("activityCenter/ad/ad_query")
    k_2<List<Ad>> queryAd(@Field("sex") int sex, @Field("persion_id") String persionId);


    //===========================================================通用请求===============================================================================

    /**
     * 通用post请求
     */
    @POST
    k_2<String> postUrl(@Url String url, @Body ad body);


    /**
     * 发送心跳
     */
    @FormUrlEncoded
    @POST("userCenter/user/heartbeat")
    k_2<String> heartbeat(@Field("persion_id") String persionId);

    //===========================================================配对===============================================================================
    /**
     * 获取配对的女生列表
     *
     * @param maker : 性别
     * @param count : 要获取的数量
     */
    @FormUrlEncoded
    @POST("pairCenter/lightningPair/getWomenPairList")
    k_2<PickupListResp> getWomenPairList(@Field("maker") String maker, @Field("count") int count);


    //===========================================================礼物相关===============================================================================

    /**
     * 赠送礼物
     */
    @POST("userCenter/user/give_present")
    k_2<GiftSendResp> givePresent(@Body ad body);

    /**
     * 查看他人购买的礼物列表
     */
    @FormUrlEncoded
    @POST("userCenter/user/other_present_list")
    k_2<AllGift> getOtherPresentList(@Field("persion_id") String persionId, @Field("pageIndex") int pageIndex);

    //===========================================================钱包===============================================================================

    /**
     * 查询账户余额
     */
    @FormUrlEncoded
    @POST("accountCenter/user/queryAccount")
    k_2<TokenModel> queryAccount(@Field("userId") String persionId);

    /**
     * 获取最新提现比例
     */
    @POST("accountCenter/user/tokenasrmb")
    k_2<WithdrawProportion> getTokenAsRmb();

    /**
     * 查询首充信息
     */
    @FormUrlEncoded
    @POST("accountCenter/user/queryFirstRecharge")
    k_2<FirstRecharge> queryFirstRecharge(@Field("userId") String userId);

    /**
     * 消费
     */
    @POST("accountCenter/userConsume/consume")
    k_2<String> consume(@Body ad body);

    /**
     * 获取vip token
     */
    @POST("token/vip_token")
    k_2<Integer> getVipToken();

    /**
     * 扣费
     */
    @FormUrlEncoded
    @POST("im/v_cutmoney")
    k_2<Integer> cutMoney(@Field("orderid") String orderid, @Field("state") int state);


    /**
     * 开始服务状态接口
     *
     * @param buyId  : 消费者id
     * @param sellId : 生产者id
     * @param type   : 计费类型
     */
    @FormUrlEncoded
    @POST("im/v_start")
    k_2<String> startIm(@Field("buy_id") String buyId, @Field("sell_id") String sellId, @Field("type") String type);

    /**
     * 查询产品价格
     */
    @FormUrlEncoded
    @POST("accountCenter/userConsume/getProductByProductId")
    k_2<VideoPriceBean> getProductById(@Field("product_id") String product_id);

    //===========================================================视频相关===============================================================================

    /**
     * 根据视频id解锁视频
     */
    @FormUrlEncoded
    @POST("userCenter/userManager/unLockSingleVideo")
    k_2<UserVideo> unlockSingleVideo(@Field("pid") String pid, @Field("vid") int vid);

    /**
     * 解锁vip视频
     */
    @FormUrlEncoded
    @POST("quickcall-user/userManager/unLockVipVideo")
    k_2<User> unlockVipVideo(@Field("pid") String pid);


    //===========================================================配对===============================================================================
    /**
     * 打开接受配对状态接口
     *
     * @param pid : 用户Id
     */
    @FormUrlEncoded
    @POST("pairCenter/lightningPair/openWaitToPair")
    k_2<User> openWaitToPair(@Field("pid") String pid);

    /**
     * 关闭接受配对接口
     *
     * @param pid : 用户Id
     */
    @FormUrlEncoded
    @POST("pairCenter/lightningPair/closePairConn")
    k_2<User> closePairConn(@Field("pid") String pid);

    /**
     * 小姐姐是否在线并且空闲接口
     *
     * @param pid : 用户Id
     */
    @FormUrlEncoded
    @POST("pairCenter/lightningPair/isWomenOnLineAndFree")
    k_2<User> isWomenOnLineAndFree(@Field("pid") String pid);

    /**
     * 发起通话请求
     *
     * @param pid      : 发起方Id
     * @param acceptId : 接受方Id
     * @param type     : 类型
     * @param state    : 请求状态
     */
    @FormUrlEncoded
    @POST("pairCenter/user/initiateCommunicate")
    k_2<String> initiateCommunicate(@Field("pid") int pid, @Field("acceptId") int acceptId,
                                    @Field("type") int type, @Field("state") int state);


}
