package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The server's in-memory data. A user is kept as the JSON object the app reads (field names are the app's
 * model.User field names); "v*" fields hold edits waiting for review.
 */
final class Store {

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Last SMS code sent to each phone number, until it is used. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** Phone numbers whose code was checked (validationCode) and that may now be bound to an account. */
    final Set<String> verifiedTels = new HashSet<>();
    /** Uploaded files by key. */
    final Map<String, byte[]> files = new HashMap<>();
    /** App config values by key (getAppConfig). */
    final Map<String, String> config = new HashMap<>();
    /** The app version published for download (getVersion). */
    JsonObject version = new JsonObject();
    /** The app version under market review: its marketOnOff answers state 0. */
    String reviewVersion;

    // ---- calls, gifts, follows and lightning pair ----
    /**
     * Call orders by id (im/v_start): buy_id, sell_id, type (voice, video, pair), consumed (coins the minutes of the
     * call charged) and settled (coins booked by im/v_cutmoney).
     */
    final Map<String, JsonObject> callOrders = new LinkedHashMap<>();
    /** The gift catalogue (present_query), by id. */
    final Map<String, JsonObject> presents = new LinkedHashMap<>();
    /** Follows by record id (add_paste): {id, from, to}. */
    final Map<Integer, JsonObject> follows = new LinkedHashMap<>();
    /** Lightning pair rounds by maker: the goddesses the round has handed out. */
    final Map<String, Set<String>> pairRounds = new HashMap<>();
    int nextRecordId = 1;

    /** The id of the record of {@code from} following {@code to}, 0 when there is none. */
    int followId(String from, String to) {
        for (JsonObject follow : follows.values()) {
            if (follow.get("from").getAsString().equals(from) && follow.get("to").getAsString().equals(to)) {
                return follow.get("id").getAsInt();
            }
        }
        return 0;
    }

    /** A copy of the user as others see it (without what only the user sees). */
    static JsonObject seenByOthers(JsonObject user) {
        JsonObject seen = user.deepCopy();
        for (String field : ProfileApi.PRIVATE) {
            seen.remove(field);
        }
        return seen;
    }

    // ---- profile edits and goddess certification ----
    /** Uploaded videos by id: model.Video fields, plus "reviewed" (shown to others once true) and "order". */
    final Map<Integer, JsonObject> videos = new LinkedHashMap<>();
    int nextVideoId = 1;

    // ---- main screen, lists and detail pages (BrowseApi) ----
    /** Visits of a homepage (otherPersionInfo type 1), oldest first: {from, to, time}. */
    final List<JsonObject> visits = new ArrayList<>();
    /** Gifts given, oldest first: {from, to, present, present_name, present_img, price, num, time}. */
    final List<JsonObject> gifts = new ArrayList<>();
    /** Who invited whom (the share page signs the invitee up): invitee id -> inviter id. */
    final Map<String, String> inviters = new LinkedHashMap<>();
    /** System notices, oldest first: {to (absent: everyone), title, content, linkUrl, create_date}. */
    final List<JsonObject> notices = new ArrayList<>();
    /** Users with a paid recharge: no first-recharge offer for them. */
    final Set<String> recharged = new HashSet<>();

    private int nextId = 10001;

    // ---- coins: recharge orders, income and expense records, withdrawals, video viewers ----
    /** The goddess's share of the coins spent on her (gifts, call minutes, video unlocks); 100 coins are 1 CNY. */
    static final double INCOME_SHARE = 0.5;
    /** Recharge orders by out_trade_no. */
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Income (status 1) and expense (status 2) records (model.BalanceOfPayments) with their persion_id; oldest first. */
    final List<JsonObject> records = new ArrayList<>();
    /** The Alipay account a user withdraws to (model.Aliacount), by user id. */
    final Map<String, JsonObject> aliAccounts = new HashMap<>();
    /** Withdrawal applications (model.NewWithdraw); oldest first. */
    final List<JsonObject> withdrawals = new ArrayList<>();
    /** What viewers did with videos, as "userId:videoId": liked, unlocked. */
    final Set<String> videoLikes = new HashSet<>();
    final Set<String> videoUnlocks = new HashSet<>();
    /** Video comments: vid, pid, pnick, comment; oldest first. */
    final List<JsonObject> videoComments = new ArrayList<>();

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * {@code buyer} spends {@code coins} on {@code seller}, who earns INCOME_SHARE of them, added both to her coins
     * (token, which "我的" shows) and, in fen, to her income balance (capitalBalance); both get a record. Too small a
     * balance answers "buy_nomoney". Returns the seller's income in coins.
     */
    int spend(JsonObject buyer, JsonObject seller, int coins, String remarks) {
        int balance = buyer.get("token").getAsInt();
        if (balance < coins) {
            throw new Reply.Failure(Reply.error("buy_nomoney"));
        }
        int income = (int) Math.floor(coins * INCOME_SHARE);
        buyer.addProperty("token", balance - coins);
        seller.addProperty("capitalBalance", intField(seller, "capitalBalance") + income);
        seller.addProperty("token", intField(seller, "token") + income);
        record(buyer, 2, remarks, coins, null);
        record(seller, 1, remarks, income, income / 100.0);
        return income;
    }

    /** An income (status 1) or expense (status 2) record of coins and, for income, CNY. */
    void record(JsonObject user, int status, String remarks, int token, Double capital) {
        JsonObject record = new JsonObject();
        record.addProperty("persion_id", user.get("id").getAsString());
        record.addProperty("remarks", remarks);
        record.addProperty("create_date", now());
        record.addProperty("status", status);
        record.addProperty("token", token);
        if (capital != null) {
            record.addProperty("capital", capital);
        }
        records.add(record);
    }

    static int intField(JsonObject json, String field) {
        return json.has(field) ? json.get(field).getAsInt() : 0;
    }

    // ---- chat ----
    /** Chat charges made (consume 1 and 2): order_no, buy_id, sell_id, consume (minutes), amount. */
    final List<JsonObject> chatCharges = new ArrayList<>();

    // ---- complaints and blacklists (ReportApi) ----
    /** Complaints as sent: self_id, other_id, reason, photo, label. */
    final List<JsonObject> complaints = new ArrayList<>();
    /** Blacklist records in the order made: id, persion_id (who blacks), other_id (who is blacked). */
    final List<JsonObject> blacks = new ArrayList<>();
    int nextBlackId = 1;

    /** The id of the record of persionId blacking otherId, or 0. */
    int blackId(String persionId, String otherId) {
        for (JsonObject record : blacks) {
            if (record.get("persion_id").getAsString().equals(persionId)
                    && record.get("other_id").getAsString().equals(otherId)) {
                return record.get("id").getAsInt();
            }
        }
        return 0;
    }

    JsonObject user(String id) {
        JsonObject user = id == null ? null : users.get(id);
        if (user == null) {
            throw new Reply.Failure(Reply.error("user_not_exist"));
        }
        return user;
    }

    /** The user whose {@code field} has {@code value}, or null. */
    JsonObject findUser(String field, String value) {
        for (JsonObject user : users.values()) {
            if (user.has(field) && user.get(field).getAsString().equals(value)) {
                return user;
            }
        }
        return null;
    }

    /** A new account with what a fresh account has; its RongCloud token is rc-<id>-<random>. */
    JsonObject newUser() {
        String id = String.valueOf(nextId++);
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("otherkey", Integer.parseInt(id));
        user.addProperty("nick_name", "用户" + id);
        user.addProperty("photo", fileUrl("head/default_avatar.png"));
        user.addProperty("sign", "");
        user.addProperty("birthday", "1970-01-01");
        user.addProperty("tel", "");
        user.addProperty("sex", 0);
        user.addProperty("use_state", 1);
        user.addProperty("play_ident", 1);
        user.addProperty("level", 1);
        user.addProperty("token", 0);
        user.addProperty("imstate", 4);
        user.addProperty("voice_state", 1);
        user.addProperty("video_state", 1);
        user.addProperty("sms_state", 1);
        user.addProperty("capitalBalance", 0);
        user.addProperty("present_count", 0);
        user.addProperty("floor", "0");
        user.addProperty("upper", "500");
        user.addProperty("rongyuntoken", "rc-" + id + "-" + UUID.randomUUID().toString().substring(0, 8));
        user.addProperty("create_date", date(System.currentTimeMillis()));
        users.put(id, user);
        return user;
    }

    /** The address a stored file is served at: an upload key gets the storage address before it; an address stays. */
    String fileUrl(String keyOrUrl) {
        return keyOrUrl.isEmpty() || keyOrUrl.startsWith("http") ? keyOrUrl : config.get("QiniuStorageUrl") + keyOrUrl;
    }

    /** The user's videos in their order: all of them for the user, the reviewed ones for others. */
    List<JsonObject> videosOf(String userId, boolean pendingToo) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject video : videos.values()) {
            if (video.get("pid").getAsString().equals(userId) && (pendingToo || video.get("reviewed").getAsBoolean())) {
                list.add(video);
            }
        }
        list.sort(Comparator.comparingInt(video -> video.get("order").getAsInt()));
        return list;
    }

    /** Puts the reviewed videos on the user's record ("videos", what the profile shows as passed). */
    void showVideos(JsonObject user) {
        JsonArray shown = new JsonArray();
        for (JsonObject video : videosOf(user.get("id").getAsString(), false)) {
            shown.add(video);
        }
        user.add("videos", shown);
        // the cover video (type 1) leads the homepage's banner
        user.remove("coverVideo");
        for (JsonObject video : videosOf(user.get("id").getAsString(), false)) {
            if (video.get("type").getAsInt() == 1) {
                user.add("coverVideo", video);
                break;
            }
        }
    }

    /** A gift given (give_present): on the giver's and the receiver's gift lists, counted in the rankings. */
    void addGift(JsonObject from, JsonObject to, JsonObject present, int num) {
        JsonObject gift = new JsonObject();
        gift.addProperty("from", from.get("id").getAsString());
        gift.addProperty("to", to.get("id").getAsString());
        gift.addProperty("present", present.get("id").getAsString());
        gift.addProperty("present_name", present.get("present_name").getAsString());
        gift.addProperty("present_img", present.get("present_img").getAsString());
        gift.addProperty("price", present.get("price").getAsInt());
        gift.addProperty("num", num);
        gift.addProperty("time", System.currentTimeMillis());
        gifts.add(gift);
    }

    static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}
