package appserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

    // ---- main screen, lists and detail pages (BrowseApi) ----
    /** Follows by record id: {id, from, to}; a user's isLike for another is the id of his follow of her. */
    final Map<Integer, JsonObject> follows = new LinkedHashMap<>();
    int nextFollowId = 1;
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
        user.addProperty("photo", "");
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
        user.addProperty("rongyuntoken", "rc-" + id + "-" + UUID.randomUUID().toString().substring(0, 8));
        user.addProperty("create_date", date(System.currentTimeMillis()));
        users.put(id, user);
        return user;
    }

    /** The id of {@code from}'s follow of {@code to}, or 0. */
    int followId(String from, String to) {
        for (JsonObject follow : follows.values()) {
            if (follow.get("from").getAsString().equals(from) && follow.get("to").getAsString().equals(to)) {
                return follow.get("id").getAsInt();
            }
        }
        return 0;
    }

    /** A gift given: goes on the giver's and the receiver's gift lists and counts for the rankings. */
    void addGift(String from, String to, int present, String name, String img, int price, int num) {
        JsonObject gift = new JsonObject();
        gift.addProperty("from", from);
        gift.addProperty("to", to);
        gift.addProperty("present", present);
        gift.addProperty("present_name", name);
        gift.addProperty("present_img", img);
        gift.addProperty("price", price);
        gift.addProperty("num", num);
        gift.addProperty("time", System.currentTimeMillis());
        gifts.add(gift);
    }

    static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}
