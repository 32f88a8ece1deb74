/*
 * Declares the HTTP API as a Retrofit interface whose implementation is generated at runtime by
 * RetrofitClient.getApiService. Every method is a POST returning an RxJava Flowable. Most are
 * form-encoded with one @Field per parameter, while a few send a caller-built RequestBody, a
 * @FieldMap, or no parameters at all. Relative paths resolve against the base URL chosen in
 * RetrofitClient, and postUrl takes its address per call. Each response passes through
 * JsonResponseConverter, so the declared type describes the envelope's data member, or the whole
 * body when there is no envelope, and server error codes arrive as ApiException errors.
 */
package com.lanterel.fastcall.network.api;

import okhttp3.RequestBody;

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

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * The default server root, used unless the system property read by RetrofitClient.getBaseUrl
     * is set. Retrofit rejects a base URL whose path does not end in a slash. The paths declared
     * below have no leading slash, so they are appended to this path rather than replacing it; a
     * leading slash would resolve from the host root instead.
     */
    String BASE_URL = "http://app.example/";

    String DATA_PROBE_URL = "http://open.xiaoniu.com/apis/v1/dataprobe/";

    /** 选择性别 */
    @FormUrlEncoded
    @POST("userCenter/user/select_gender")
    Flowable<User> selectGender(@Field("id") String uid, @Field("sex") int sex);

    /**
     * 收藏/取消收藏视频
     */
    @FormUrlEncoded
    @POST("userCenter/userManager/doLikeVipVideo")
    Flowable<String> doLikeVipVideo(@Field("pid") String uuid, @Field("vid") String vid, @Field("doLikeType") int type);

    /**
     * 登录
     *
     * @return 用户资料
     */
    @FormUrlEncoded
    @POST("userCenter/user/login")
    Flowable<User> login(@Field("tel") String tel, @Field("code") String code, @Field("scource") int scource, @Field("device_no") String device_no, @Field("appChannelName") String appChannelName);

    /**
     * 用户注册or第三方登录
     */
    @FormUrlEncoded
    @POST("userCenter/user/reg_and_third")
    Flowable<LoginBean> regAndThird(@Field("tel") String tel,
                               @Field("pwd") String pwd,
                               @Field("scource") int scource,
                               @Field("device_no") String deviceNo,
                               @Field("appChannelName") String appChannelName);

    /** 获取验证码 */
    @FormUrlEncoded
    @POST("userCenter/user/getSmsCode")
    Flowable<String> getSmsCode(@Field("tel") String tel);

    /** 绑定账号 */
    @FormUrlEncoded
    @POST("userCenter/user/bindAccount")
    Flowable<String> bindAccount(@Field("pid") String pid, @Field("tel") String tel, @Field("opend_id") String openId,
                            @Field("unbundling") int unbundling);

    /** 退出登录 */
    @FormUrlEncoded
    @POST("userCenter/user/loginout")
    Flowable<String> logout(@Field("pid") String pid);

    /** 评论视频 */
    @FormUrlEncoded
    @POST("userCenter/userManager/comment_video")
    Flowable<String> commentVideo(@Field("pid") String pid, @Field("vid") String vid, @Field("comment") String comment);

    /** 邀请人列表 */
    @FormUrlEncoded
    @POST("user/invite_people")
    Flowable<List<User>> invitePeople(@Field("id") String uid, @Field("pageIndex") int pageIndex);

    /** 验证验证码跟号码是否一致 */
    @FormUrlEncoded
    @POST("userCenter/user/validationCode")
    Flowable<String> validationCode(@Field("tel") String tel, @Field("code") String code);

    /**
     * 微信登录
     *
     * @param openId 微信的标识
     */
    @FormUrlEncoded
    @POST("userCenter/user/weixinLogin")
    Flowable<User> weixinLogin(@Field("opend_id") String openId,
                          @Field("device_no") String deviceNo,
                          @Field("nick_name") String nickName,
                          @Field("appChannelName") String appChannelName);

    /**
     * 添加支付宝账号
     */
    @FormUrlEncoded
    @POST("userCenter/user/AddAliCount")
    Flowable<String> addAliCount(@Field("persion_id") String persionId, @Field("account") String account, @Field("realname") String realname, @Field("facePhoto") String facePhoto, @Field("backPhoto") String backPhoto);

    /** 设置收费 */
    @FormUrlEncoded
    @POST("userCenter/user/charging_set")
    Flowable<String> setChargingInfo(@Field("id") String uid, @FieldMap Map<String, String> fieldMap);

    /** 获取礼物列表 */
    @POST("activityCenter/present/present_query")
    Flowable<List<GiftEntity>> getPresentList();

    /** 查看其他人的礼物 */
    @FormUrlEncoded
    @POST("userCenter/user/present_list")
    Flowable<UserDetailGiftListBean> getPresentListOfOther(@Field("otherId") String uid);

    /**
     * 获取市场开关状态
     */
    @FormUrlEncoded
    @POST("userCenter/system/marketOnOff")
    Flowable<SwitchMarket> marketOnOff(@Field("paramValue") String paramValue, @Field("versionName") String versionName);

    /**
     * 获取七牛token
     */
    @FormUrlEncoded
    @POST("userCenter/user/get_upload_token")
    Flowable<QiNiu> getUploadToken(@Field("id") String id, @Field("type") String code);

    /**
     * 校验小姐姐是否上线
     *
     * @param ids 多个小姐姐id
     */
    @FormUrlEncoded
    @POST("userCenter/user/checkGoddess")
    Flowable<List<String>> checkGoddess(@Field("ids") String ids);

    /** 编辑个人信息 */
    @FormUrlEncoded
    @POST("userCenter/user/editDate")
    Flowable<User> editData(@Field("json") String json);

    /** 查收藏的跟关注的人 */
    @FormUrlEncoded
    @POST("userCenter/user/friend")
    Flowable<List<User>> getFriends(@Field("id") String uid, @Field("flag") String flag, @Field("pageIndex") String pageIndex);

    /** 获取个人信息 */
    @FormUrlEncoded
    @POST("userCenter/user/persionOne")
    Flowable<User> getPersionOne(@Field("id") String uid);

    /** 获取他人信息 */
    @FormUrlEncoded
    @POST("userCenter/user/otherPersionInfo")
    Flowable<User> getOtherPersionInfo(@Field("self_id") String selfId, @Field("other_id") String otherId, @Field("type") int type);

    /** 获取个人状态 */
    @FormUrlEncoded
    @POST("userCenter/user/persionstate")
    Flowable<String> getPersionState(@Field("id") String id);

    /** 获取消息信息 */
    @FormUrlEncoded
    @POST("userCenter/user/getInfoData")
    Flowable<MsgInfo> getInfoData(@Field("persion_id") String persionId);

    /** 重设密码 */
    @FormUrlEncoded
    @POST("userCenter/user/find_pwd")
    Flowable<String> findPwd(@Field("tel") String tel, @Field("pwd") String pwd);

    /** 收藏 */
    @FormUrlEncoded
    @POST("userCenter/user/add_paste")
    Flowable<User> addPaste(@Field("persion_id") String persionId, @Field("accept_id") String acceptId);

    /** 取消收藏 */
    @FormUrlEncoded
    @POST("userCenter/user/cancel_paste")
    Flowable<String> cancelPaste(@Field("id") int id);

    /** 注册时验证手机号是否被注册 */
    @FormUrlEncoded
    @POST("userCenter/user/reg_tel_exist")
    Flowable<String> checkTelExist(@Field("tel") String tel);

    /** 查黑名单 */
    @FormUrlEncoded
    @POST("userCenter/user/myblacklist")
    Flowable<List<User>> getBlacklist(@Field("id") String persionId, @Field("pageIndex") int pageIndex);

    /** 拉黑 */
    @FormUrlEncoded
    @POST("userCenter/user/add_black")
    Flowable<User> addBlack(@Field("persion_id") String persionId, @Field("other_id") String other_id);

    /** 删除黑名单 */
    @FormUrlEncoded
    @POST("userCenter/user/del_black")
    Flowable<String> deleteBlack(@Field("id") int id);

    /** 删除相册图片 */
    @FormUrlEncoded
    @POST("userCenter/user/delAlbum")
    Flowable<String> deleteAlbum(@Field("id") String id, @Field("album") String album);

    /** 获取收支记录列表 */
    @FormUrlEncoded
    @POST("userCenter/user/inAndOut")
    Flowable<List<BalanceOfPayments>> getInAndOut(@Field("persion_id") String persionId, @Field("type") String type, @Field("pageIndex") int pageIndex);

    /** 获取用户列表 */
    @FormUrlEncoded
    @POST("userCenter/userManager/personList")
    Flowable<List<User>> getPersonList(@Field("id") String id, @Field("pageIndex") int pageIndex, @Field("sex") int sex,
                                  @Field("type") int type, @Field("beginIndex") int beginIndex);

    /** 获取排行榜 */
    @FormUrlEncoded
    @POST("userCenter/userManager/personRankList")
    Flowable<List<User>> getPersonRankList(@Field("id") String id, @Field("timeType") int timeType,
                                      @Field("gradeType") int gradeType, @Field("pageIndex") int pageIndex);

    /** 获取我的排名 */
    @FormUrlEncoded
    @POST("userCenter/userManager/myRanking")
    Flowable<User> getMyRanking(@Field("id") String id, @Field("timeType") int timeType, @Field("gradeType") int gradeType);

    /** 获取可能感兴趣的人 */
    @FormUrlEncoded
    @POST("userCenter/userManager/recommendPerson")
    Flowable<List<User>> getRecommendList(@Field("pid") String persionId);

    /** 获取视频评论列表 */
    @FormUrlEncoded
    @POST("userCenter/userManager/getVipVideoCommentList")
    Flowable<List<VideoComment>> getVipVideoCommentList(@Field("pid") String persionId, @Field("vid") String vid, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);


    /**
     * 申请提现
     */
    @FormUrlEncoded
    @POST("accountCenter/user/applicationWithdraw")
    Flowable<String> applyWithdraw(@Field("pid") String pid, @Field("money") String money);

    /** 支付宝提现查询账户 */
    @FormUrlEncoded
    @POST("userCenter/user/selectByPersionId")
    Flowable<Aliacount> getAliAccount(@Field("pid") String persionId);

    /** 上传视频 */
    @FormUrlEncoded
    @POST("userCenter/user/save_video")
    Flowable<String> saveVideo(@Field("id") String id, @Field("path") String path, @Field("type") int type);

    /** 获取视频列表 */
    @FormUrlEncoded
    @POST("userCenter/user/get_video")
    Flowable<List<Video>> getVideo(@Field("self_id") String selfId, @Field("tgt_id") String tgtId, @Field("type") int type);

    /**
     * 获取vip视频列表
     */
    @FormUrlEncoded
    @POST("userCenter/userManager/getVipVideoList")
    Flowable<List<Video>> getVipVideoList(@Field("self_id") String selfId, @Field("pageIndex") int pageIndex);

    /**
     * 获取视频详情
     */
    @FormUrlEncoded
    @POST("userCenter/userManager/getVideoOne")
    Flowable<Video> getVideoOne(@Field("self_id") String selfId, @Field("vid") String vid);

    /** 删除视频 */
    @FormUrlEncoded
    @POST("userCenter/user/delete_video")
    Flowable<List<Video>> deleteVideo(@Field("pid") String pid, @Field("vid") int vid);

    /** 视频下单 */
    @FormUrlEncoded
    @POST("userCenter/user/video_order")
    Flowable<String> videoOrder(@Field("pid") String pid, @Field("ids") String ids);

    /** 收益记录 */
    @FormUrlEncoded
    @POST("userCenter/user/balance")
    Flowable<List<BalanceOfPayments>> getBalance(@Field("persion_id") String persionId, @Field("state") int state, @Field("type") int type, @Field("pageIndex") int pageIndex);

    /** 投诉他人 */
    @FormUrlEncoded
    @POST("userCenter/user/complaint")
    Flowable<String> complaint(@Field("self_id") String selfId, @Field("other_id") String otherId, @Field("reason") String reason, @Field("photo") String photo, @Field("label") String label);

    /** 获取系统通知列表 */
    @FormUrlEncoded
    @POST("userCenter/user/notice_query")
    Flowable<List<SystemNotice>> getNoticeList(@Field("persion_id")String persion_id);

    /**
     * 获取视频截屏时间配置
     */
    @POST("pairCenter/lightningPair/videoSnapshotTimeForSexy")
    Flowable<String> videoSnapshotTime();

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
    Flowable<String> videoSnapshotForSexy(@Field("screenshot") String screenshot, @Field("buyId") String buyId, @Field("sellId") String sellId, @Field("fromPhone") String fromPhone);

    /**
     * Same endpoint as videoSnapshotForSexy, but taking numeric ids. Retrofit writes an int field
     * in decimal form, so buyId 42, sellId 7 and fromPhone 1 produce the same form fields as
     * passing "42", "7" and "1" to the String overload. Unlike that overload, the ints cannot be
     * null, so all three fields are always present in the body; only screenshot can still be
     * dropped when null.
     */
    @FormUrlEncoded
    @POST("pairCenter/lightningPair/videoSnapshotForSexy")
    Flowable<String> videoSnapshotForSexyByIds(@Field("screenshot") String screenshot, @Field("buyId") int buyId, @Field("sellId") int sellId, @Field("fromPhone") int fromPhone);

    /**
     * Queries withdrawal history under a different path prefix than selectWithdrawByPid. It sends
     * only a page size, with no page index, and decodes the envelope's data as a list of Withdraw.
     * A null or missing data member leaves the whole envelope text for Gson. Gson then cannot read
     * an object as a list and throws, which surfaces as the converter's generic parse-error
     * ApiException.
     */
    @FormUrlEncoded
    @POST("quickcall-user/user/selectWithdrawByPid")
    Flowable<List<Withdraw>> selectWithdrawList(@Field("pid") String persionId, @Field("pageSize") int pageSize);

    /**
     * Paged form of the withdrawal query, sending both pageIndex and pageSize and decoding a list
     * of NewWithdraw. Which page numbering the server expects is not fixed here. The values pass
     * through unchanged as form fields, e.g. pageIndex 2 and pageSize 20 become pageIndex=2 and
     * pageSize=20, and the same envelope handling applies, so an empty data array yields an empty
     * list.
     */
    @FormUrlEncoded
    @POST("accountCenter/user/selectWithdrawByPid")
    Flowable<List<NewWithdraw>> selectWithdrawByPid(@Field("pid") String persionId, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);

    /**
     * 获取版本信息
     */
    @FormUrlEncoded
    @POST("userCenter/user/version")
    Flowable<Version> getVersion(@Field("type") int type);

    /** 设置接听状态 */
    @FormUrlEncoded
    @POST("userCenter/user/alowed_to_answer")
    Flowable<String> allowedToAnswer(@Field("id") String id, @Field("voice_state") int voice_state,
                                @Field("video_state") int video_state, @Field("sms_state") int sms_state);

    /** 更新推送阅读数 */
    @FormUrlEncoded
    @POST("userCenter/user/updatePushReadNum")
    Flowable<String> updatePushReadNum(@Field("pushId") String pushId);

    /**
     * 更新im状态
     */
    @FormUrlEncoded
    @POST("userCenter/user/update_imstate")
    Flowable<String> updateImState(@Field("pid") String pid, @Field("type") String type, @Field("code") String code);

    /**
     * 获取阅读记录
     */
    @FormUrlEncoded
    @POST("userCenter/user/getReadmeRecord")
    Flowable<List<User>> getReadmeRecord(@Field("persion_id") String persionId, @Field("pageIndex") String pageIndex);

    /**
     * 获取app配置
     *
     * @param paramKey 参数名称
     */
    @FormUrlEncoded
    @POST("userCenter/system/getAppConfig")
    Flowable<String> getAppConfig(@Field("paramKey") String paramKey);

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
    Flowable<PayAliInfo> aliAppPay(@Field("user_id") String persionId, @Field("rechargeAmount") int price, @Field("payType") String payType, @Field("activityId") String activityId);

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
    Flowable<PayAliInfo> wechatAppPay(@Field("user_id") String persionId, @Field("rechargeAmount") int price, @Field("payType") String payType, @Field("activityId") String activityId);


    //======================================================广告相关接口===============================================================================

    /**
     * 根据性别查询广告
     */
    @FormUrlEncoded
    @POST("activityCenter/ad/ad_query")
    Flowable<List<Ad>> queryAd(@Field("sex") int sex, @Field("persion_id") String persionId);


    //===========================================================通用请求===============================================================================

    /**
     * 通用post请求
     */
    @POST
    Flowable<String> postUrl(@Url String url, @Body RequestBody body);


    /**
     * 发送心跳
     */
    @FormUrlEncoded
    @POST("userCenter/user/heartbeat")
    Flowable<String> heartbeat(@Field("persion_id") String persionId);

    //===========================================================配对===============================================================================
    /**
     * 获取配对的女生列表
     *
     * @param maker : 性别
     * @param count : 要获取的数量
     */
    @FormUrlEncoded
    @POST("pairCenter/lightningPair/getWomenPairList")
    Flowable<PickupListResp> getWomenPairList(@Field("maker") String maker, @Field("count") int count);


    //===========================================================礼物相关===============================================================================

    /**
     * 赠送礼物
     */
    @POST("userCenter/user/give_present")
    Flowable<GiftSendResp> givePresent(@Body RequestBody body);

    /**
     * 查看他人购买的礼物列表
     */
    @FormUrlEncoded
    @POST("userCenter/user/other_present_list")
    Flowable<AllGift> getOtherPresentList(@Field("persion_id") String persionId, @Field("pageIndex") int pageIndex);

    //===========================================================钱包===============================================================================

    /**
     * 查询账户余额
     */
    @FormUrlEncoded
    @POST("accountCenter/user/queryAccount")
    Flowable<TokenModel> queryAccount(@Field("userId") String persionId);

    /**
     * 获取最新提现比例
     */
    @POST("accountCenter/user/tokenasrmb")
    Flowable<WithdrawProportion> getTokenAsRmb();

    /**
     * 查询首充信息
     */
    @FormUrlEncoded
    @POST("accountCenter/user/queryFirstRecharge")
    Flowable<FirstRecharge> queryFirstRecharge(@Field("userId") String userId);

    /**
     * 消费
     */
    @POST("accountCenter/userConsume/consume")
    Flowable<String> consume(@Body RequestBody body);

    /**
     * 获取vip token
     */
    @POST("token/vip_token")
    Flowable<Integer> getVipToken();

    /**
     * 扣费
     */
    @FormUrlEncoded
    @POST("im/v_cutmoney")
    Flowable<Integer> cutMoney(@Field("orderid") String orderid, @Field("state") int state);


    /**
     * 开始服务状态接口
     *
     * @param buyId  : 消费者id
     * @param sellId : 生产者id
     * @param type   : 计费类型
     */
    @FormUrlEncoded
    @POST("im/v_start")
    Flowable<String> startIm(@Field("buy_id") String buyId, @Field("sell_id") String sellId, @Field("type") String type);

    /**
     * 查询产品价格
     */
    @FormUrlEncoded
    @POST("accountCenter/userConsume/getProductByProductId")
    Flowable<VideoPriceBean> getProductById(@Field("product_id") String product_id);

    //===========================================================视频相关===============================================================================

    /**
     * 根据视频id解锁视频
     */
    @FormUrlEncoded
    @POST("userCenter/userManager/unLockSingleVideo")
    Flowable<UserVideo> unlockSingleVideo(@Field("pid") String pid, @Field("vid") int vid);

    /**
     * 解锁vip视频
     */
    @FormUrlEncoded
    @POST("quickcall-user/userManager/unLockVipVideo")
    Flowable<User> unlockVipVideo(@Field("pid") String pid);


    //===========================================================配对===============================================================================
    /**
     * 打开接受配对状态接口
     *
     * @param pid : 用户Id
     */
    @FormUrlEncoded
    @POST("pairCenter/lightningPair/openWaitToPair")
    Flowable<User> openWaitToPair(@Field("pid") String pid);

    /**
     * 关闭接受配对接口
     *
     * @param pid : 用户Id
     */
    @FormUrlEncoded
    @POST("pairCenter/lightningPair/closePairConn")
    Flowable<User> closePairConn(@Field("pid") String pid);

    /**
     * 小姐姐是否在线并且空闲接口
     *
     * @param pid : 用户Id
     */
    @FormUrlEncoded
    @POST("pairCenter/lightningPair/isWomenOnLineAndFree")
    Flowable<User> isWomenOnLineAndFree(@Field("pid") String pid);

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
    Flowable<String> initiateCommunicate(@Field("pid") int pid, @Field("acceptId") int acceptId,
                                    @Field("type") int type, @Field("state") int state);


}
