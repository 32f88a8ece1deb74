/*
 * Retrofit declaration of the app's HTTP endpoints, given relative to BASE_URL. Each method except
 * getRepos is a form-encoded POST. Its parameters become the named form fields, and its parsed
 * response is emitted as an RxJava Flowable. getRepos is the only GET; it uses an absolute path
 * and returns a plain Call.
 */
package com.lanterel.fastcall.network2;

import com.lanterel.fastcall.model.Ad;
import com.lanterel.fastcall.model.LoginBean;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.VideoPriceBean;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {
    /**
     * Retrofit resolves the relative paths below against this base, which must end in "/".
     */
    String BASE_URL = "http://api.service.example/";

    //登录
    @FormUrlEncoded
    @POST("userCenter/user/login")
    Flowable<User> login(@Field("tel") String loginname, @Field("pwd") String password);

    //注册+第三方登录
    @FormUrlEncoded
    @POST("userCenter/user/reg_and_third")
    Flowable<LoginBean> regAndThirdLogin(@Field("tel") String tel, @Field("pwd") String pwd, @Field("scource") int scource  , @Field("device_no") String device_no);

    //第三方登录
    @FormUrlEncoded
    @POST("userCenter/user/weixinLogin")
    Flowable<User> weixinLogin(@Field("opend_id") String openId, @Field("device_no") String device_no);

    //检查手机号
    @FormUrlEncoded
    @POST("userCenter/user/reg_tel_exist")
    Flowable<String> checkTelExist(@Field("tel") String tel);

    //找回密码
    @FormUrlEncoded
    @POST("userCenter/user/find_pwd")
    Flowable<String> findPassword(@Field("tel") String tel, @Field("pwd") String pwd);

    //复合排名
    @FormUrlEncoded
    @POST("userCenter/userManager/myRanking")
    Flowable<User> getMyRanking(@Field("id") String id, @Field("timeType") int timeType, @Field("gradeType") int gradeType);

    //查询列表
    @FormUrlEncoded
    @POST("userCenter/userManager/personList")
    Flowable<List<User>> getPersonList(@Field("id") String id,
                                         @Field("pageIndex") int pageIndex,
                                         @Field("sex") int gender,
                                         @Field("type") int type
    );

    //王牌推荐
    @FormUrlEncoded
    @POST("userCenter/userManager/recommendPerson")
    Flowable<List<User>> getRecommendPersons(@Field("pid") String pid);

    //修改性别
    @FormUrlEncoded
    @POST("userCenter/user/select_gender")
    Flowable<User> selectGender(@Field("id") String id, @Field("sex") int sex);

    //个人除自己资料外的其他用户信息
    @FormUrlEncoded
    @POST("userCenter/user/otherPersionInfo")
    Flowable<User> getOtherPersonInfo(@Field("self_id") String loginid, @Field("other_id") String showid, @Field("type") int type);

    //获取个人信息
    @FormUrlEncoded
    @POST("userCenter/user/persionOne")
    Flowable<User> getPersonOne(@Field("id") String id);

    /**
     * Fetches the price record for a single product id.
     */
    @FormUrlEncoded
    @POST("accountCenter/userConsume/getProductByProductId")
    Flowable<VideoPriceBean> getProductPrice(@Field("product_id") String product_id);


    /**
     * Fetches the ads for the given sex value.
     */
    @FormUrlEncoded
    @POST("activityCenter/ad/ad_query")
    Flowable<List<Ad>> getAds(@Field("sex") int sex);

    /**
     * The annotations above still apply to this method, even though the comment stands between
     * them and it.
     */
    @FormUrlEncoded
    @POST("userCenter/userManager/personRankList")
    //查询排名数据
    Flowable<List<User>> getPersonRankList(@Field("id") String id,
                                             @Field("timeType") int timeType,
                                             @Field("gradeType") int gradeType,
                                             @Field("pageIndex") int pageIndex
    );

    /**
     * The state comes back as a raw String, not a model object.
     */
    @FormUrlEncoded
    @POST("userCenter/user/persionstate")
    Flowable<String> getPersonState(@Field("id") String id);

    /**
     * The leading slash makes the path absolute, so it resolves against the host of the base URL.
     * A Call is run through execute or enqueue, not through the RxJava adapter.
     */
    @GET("/users/{user}/repos")
    Call<Object> getRepos(@Path("user") String user);

}
