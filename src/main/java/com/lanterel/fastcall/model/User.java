/*
 * User profile as exchanged with the server. Many states are int codes, and the helpers isMale,
 * isFemale and isIdent compare those codes to fixed values. The profile moves between components
 * as a Parcelable, whose write and read methods must list the same fields in the same order.
 * objCutHead rewrites four URL fields in place so they keep only their path part.
 */
package com.lanterel.fastcall.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 用户资料，字段名即服务端 json 的字段名；v 开头的字段是提交审核中的内容
 */
public class User implements Parcelable {

    private String id;
    private String nick_name;
    private String vNickName;
    private String photo;
    private String vPhoto;
    private String thumbnails;   //新上传的头像
    private int sex;             //1 男 2 女
    private int age;
    private String birthday;
    private String constellation;
    private String sign;
    private String vSign;
    private String tel;
    private String opend_id;
    private String rongyuntoken;
    private int use_state;       //1 正常，其他为封禁
    private int play_ident;      //2 认证中 3 认证女神
    private String playState;
    private int level;
    private int token;           //金豆余额
    private int capitalBalance;  //收益余额（分）
    private int caresize;
    private int fanssize;
    private int present_count;
    private int ranking;
    private int status;          //闪配状态，见 PickupStatus
    private int imstate;         //1 空闲 2 3 通话中 4 离线
    private String currentCallState;
    private int isLike;          //0 没关注 其余为关注记录id
    private int isBlack;         //0 没拉黑 其余为黑名单记录id
    private int isBlacked;       //对方是否拉黑了我
    private int isForbidVipVideo;
    private String otherId;
    private int otherkey;        //对外显示的 UID
    private String sup_ability;
    private String album;
    private String vAlbum;
    private String voice_ident;
    private String vVoice;
    private int voice_time_length;
    private int vVoice_time_length;
    private String video;
    private Video coverVideo;
    private List<Video> videos;
    private int voice_state;     //1 开启 2 关闭
    private int video_state;
    private int sms_state;
    private int voice_money;
    private int video_money;
    private int sms_money;
    private int reaLincomeMoneyVoice;
    private int reaLincomeMoneyVideo;
    private String incomeType;
    private String upper;
    private String floor;
    private String pair_live_url;
    private String rtmp_url;
    private int beginIndex;
    private String update_date;
    private boolean isChat;
    private String toaster;
    private boolean isPrivate;
    private boolean selectGod;   //每日推荐里是否选中

    public User() {
    }

    /**
     * Fills only id, nick name, photo and sex. Every other field stays 0, null or false, so
     * isIdent returns false and isLike reads 0.
     */
    public User(String id, String nick_name, String photo, int sex) {
        this.id = id;
        this.nick_name = nick_name;
        this.photo = photo;
        this.sex = sex;
    }

    /**
     * 提交前去掉地址的域名部分，服务端只保存路径
     */
    public static void objCutHead(User user) {
        // Mutates the given object in place, and a null user throws NullPointerException. Other
        // address fields, such as album, vPhoto and vVoice, are left unchanged.
        user.photo = cutHead(user.photo);
        user.thumbnails = cutHead(user.thumbnails);
        user.voice_ident = cutHead(user.voice_ident);
        user.video = cutHead(user.video);
    }

    private static String cutHead(String url) {
        if (url == null || !url.contains("://")) {
            return url;
        }
        int start = url.indexOf('/', url.indexOf("://") + 3);
        // start + 1 drops the leading slash, so stored paths never begin with '/'.
        return start < 0 ? "" : url.substring(start + 1);
    }

    /**
     * With the default sex of 0, both isMale and isFemale return false.
     */
    public boolean isMale() {
        return sex == 1;
    }

    public boolean isFemale() {
        return sex == 2;
    }

    /** 是否认证女神 */
    public boolean isIdent() {
        // Only 3 counts as certified. Value 2, and the default 0, return false.
        return play_ident == 3;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getVNickName() {
        return vNickName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getvPhoto() {
        return vPhoto;
    }

    /**
     * thumbnails has no getter. It is read only by objCutHead and by the parcel code.
     */
    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getvSign() {
        return vSign;
    }

    public void setvSign(String vSign) {
        this.vSign = vSign;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getOpend_id() {
        return opend_id;
    }

    public String getRongyuntoken() {
        return rongyuntoken;
    }

    public int getUse_state() {
        return use_state;
    }

    public int getPlay_ident() {
        return play_ident;
    }

    public void setPlay_ident(int play_ident) {
        this.play_ident = play_ident;
    }

    /**
     * playState has a setter but no getter, so it is carried only through the parcel.
     */
    public void setPlayState(String playState) {
        this.playState = playState;
    }

    public int getLevel() {
        return level;
    }

    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public int getCapitalBalance() {
        return capitalBalance;
    }

    public int getCaresize() {
        return caresize;
    }

    public int getFanssize() {
        return fanssize;
    }

    public int getPresent_count() {
        return present_count;
    }

    public int getRanking() {
        return ranking;
    }

    public int getStatus() {
        return status;
    }

    public int getImstate() {
        return imstate;
    }

    public String getCurrentCallState() {
        return currentCallState;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    public int getIsBlacked() {
        return isBlacked;
    }

    public void setIsBlacked(int isBlacked) {
        this.isBlacked = isBlacked;
    }

    public int getIsForbidVipVideo() {
        return isForbidVipVideo;
    }

    public String getOtherId() {
        return otherId;
    }

    public int getOtherkey() {
        return otherkey;
    }

    public String getSup_ability() {
        return sup_ability;
    }

    public void setSup_ability(String sup_ability) {
        this.sup_ability = sup_ability;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getVAlbum() {
        return vAlbum;
    }

    public String getVoice_ident() {
        return voice_ident;
    }

    public void setVoice_ident(String voice_ident) {
        this.voice_ident = voice_ident;
    }

    public String getvVoice() {
        return vVoice;
    }

    public int getVoice_time_length() {
        return voice_time_length;
    }

    public void setVoice_time_length(int voice_time_length) {
        this.voice_time_length = voice_time_length;
    }

    public int getvVoice_time_length() {
        return vVoice_time_length;
    }

    public void setvVoice_time_length(int vVoice_time_length) {
        this.vVoice_time_length = vVoice_time_length;
    }

    /**
     * video likewise has no getter. It is trimmed by objCutHead and carried through the parcel.
     */
    public void setVideo(String video) {
        this.video = video;
    }

    public Video getCoverVideo() {
        return coverVideo;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public int getVoice_state() {
        return voice_state;
    }

    public void setVoice_state(int voice_state) {
        this.voice_state = voice_state;
    }

    public int getVideo_state() {
        return video_state;
    }

    public void setVideo_state(int video_state) {
        this.video_state = video_state;
    }

    public int getSms_state() {
        return sms_state;
    }

    public void setSms_state(int sms_state) {
        this.sms_state = sms_state;
    }

    public int getVoice_money() {
        return voice_money;
    }

    public void setVoice_money(int voice_money) {
        this.voice_money = voice_money;
    }

    public int getVideo_money() {
        return video_money;
    }

    public void setVideo_money(int video_money) {
        this.video_money = video_money;
    }

    public int getSms_money() {
        return sms_money;
    }

    public int getReaLincomeMoneyVoice() {
        return reaLincomeMoneyVoice;
    }

    public int getReaLincomeMoneyVideo() {
        return reaLincomeMoneyVideo;
    }

    public String getIncomeType() {
        return incomeType;
    }

    public String getUpper() {
        return upper;
    }

    public String getFloor() {
        return floor;
    }

    public String getPair_live_url() {
        return pair_live_url;
    }

    public String getRtmp_url() {
        return rtmp_url;
    }

    public int getBeginIndex() {
        return beginIndex;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public boolean isChat() {
        return isChat;
    }

    public String getToaster() {
        return toaster;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public boolean isSelectGod() {
        return selectGod;
    }

    public void setSelectGod(boolean selectGod) {
        this.selectGod = selectGod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format. The constructor below reads the same
        // sequence, and any mismatch shifts every later field.
        dest.writeString(this.id);
        dest.writeString(this.nick_name);
        dest.writeString(this.vNickName);
        dest.writeString(this.photo);
        dest.writeString(this.vPhoto);
        dest.writeString(this.thumbnails);
        dest.writeInt(this.sex);
        dest.writeInt(this.age);
        dest.writeString(this.birthday);
        dest.writeString(this.constellation);
        dest.writeString(this.sign);
        dest.writeString(this.vSign);
        dest.writeString(this.tel);
        dest.writeString(this.opend_id);
        dest.writeString(this.rongyuntoken);
        dest.writeInt(this.use_state);
        dest.writeInt(this.play_ident);
        dest.writeString(this.playState);
        dest.writeInt(this.level);
        dest.writeInt(this.token);
        dest.writeInt(this.capitalBalance);
        dest.writeInt(this.caresize);
        dest.writeInt(this.fanssize);
        dest.writeInt(this.present_count);
        dest.writeInt(this.ranking);
        dest.writeInt(this.status);
        dest.writeInt(this.imstate);
        dest.writeString(this.currentCallState);
        dest.writeInt(this.isLike);
        dest.writeInt(this.isBlack);
        dest.writeInt(this.isBlacked);
        dest.writeInt(this.isForbidVipVideo);
        dest.writeString(this.otherId);
        dest.writeInt(this.otherkey);
        dest.writeString(this.sup_ability);
        dest.writeString(this.album);
        dest.writeString(this.vAlbum);
        dest.writeString(this.voice_ident);
        dest.writeString(this.vVoice);
        dest.writeInt(this.voice_time_length);
        dest.writeInt(this.vVoice_time_length);
        dest.writeString(this.video);
        // writeParcelable also handles a null coverVideo, which reads back as null. The Video
        // class must itself be Parcelable.
        dest.writeParcelable(this.coverVideo, flags);
        // A null list is written as -1, which createTypedArrayList turns back into null. Each
        // element goes through Video's own writeToParcel.
        dest.writeTypedList(this.videos);
        dest.writeInt(this.voice_state);
        dest.writeInt(this.video_state);
        dest.writeInt(this.sms_state);
        dest.writeInt(this.voice_money);
        dest.writeInt(this.video_money);
        dest.writeInt(this.sms_money);
        dest.writeInt(this.reaLincomeMoneyVoice);
        dest.writeInt(this.reaLincomeMoneyVideo);
        dest.writeString(this.incomeType);
        dest.writeString(this.upper);
        dest.writeString(this.floor);
        dest.writeString(this.pair_live_url);
        dest.writeString(this.rtmp_url);
        dest.writeInt(this.beginIndex);
        dest.writeString(this.update_date);
        // Each boolean is written as one byte, 1 or 0.
        dest.writeByte(this.isChat ? (byte) 1 : (byte) 0);
        dest.writeString(this.toaster);
        dest.writeByte(this.isPrivate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selectGod ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    protected User(Parcel in) {
        this.id = in.readString();
        this.nick_name = in.readString();
        this.vNickName = in.readString();
        this.photo = in.readString();
        this.vPhoto = in.readString();
        this.thumbnails = in.readString();
        this.sex = in.readInt();
        this.age = in.readInt();
        this.birthday = in.readString();
        this.constellation = in.readString();
        this.sign = in.readString();
        this.vSign = in.readString();
        this.tel = in.readString();
        this.opend_id = in.readString();
        this.rongyuntoken = in.readString();
        this.use_state = in.readInt();
        this.play_ident = in.readInt();
        this.playState = in.readString();
        this.level = in.readInt();
        this.token = in.readInt();
        this.capitalBalance = in.readInt();
        this.caresize = in.readInt();
        this.fanssize = in.readInt();
        this.present_count = in.readInt();
        this.ranking = in.readInt();
        this.status = in.readInt();
        this.imstate = in.readInt();
        this.currentCallState = in.readString();
        this.isLike = in.readInt();
        this.isBlack = in.readInt();
        this.isBlacked = in.readInt();
        this.isForbidVipVideo = in.readInt();
        this.otherId = in.readString();
        this.otherkey = in.readInt();
        this.sup_ability = in.readString();
        this.album = in.readString();
        this.vAlbum = in.readString();
        this.voice_ident = in.readString();
        this.vVoice = in.readString();
        this.voice_time_length = in.readInt();
        this.vVoice_time_length = in.readInt();
        this.video = in.readString();
        // Video's class loader is passed so the parcel can find the Video class named in the
        // stream.
        this.coverVideo = in.readParcelable(Video.class.getClassLoader());
        // Elements are rebuilt through Video.CREATOR, matching writeTypedList above.
        this.videos = in.createTypedArrayList(Video.CREATOR);
        this.voice_state = in.readInt();
        this.video_state = in.readInt();
        this.sms_state = in.readInt();
        this.voice_money = in.readInt();
        this.video_money = in.readInt();
        this.sms_money = in.readInt();
        this.reaLincomeMoneyVoice = in.readInt();
        this.reaLincomeMoneyVideo = in.readInt();
        this.incomeType = in.readString();
        this.upper = in.readString();
        this.floor = in.readString();
        this.pair_live_url = in.readString();
        this.rtmp_url = in.readString();
        this.beginIndex = in.readInt();
        this.update_date = in.readString();
        // Any nonzero byte reads back as true.
        this.isChat = in.readByte() != 0;
        this.toaster = in.readString();
        this.isPrivate = in.readByte() != 0;
        this.selectGod = in.readByte() != 0;
    }

    /**
     * The Parcelable machinery finds this CREATOR by name to rebuild users from intents and
     * bundles. newArray serves typed arrays.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
