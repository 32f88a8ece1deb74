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

    // ---- coins: gifts, recharge orders, income and expense records, withdrawals, videos (issue 9) ----
    /** The goddess's share of the coins spent on her (gifts, video unlocks); 100 coins are 1 CNY. */
    static final double INCOME_SHARE = 0.5;
    /** The gift catalogue (present_query) by id. */
    final Map<String, JsonObject> presents = new LinkedHashMap<>();
    /** Each gift given: present, num, from, to, create_date; oldest first. */
    final List<JsonObject> giftsGiven = new ArrayList<>();
    /** Recharge orders by out_trade_no. */
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Income (status 1) and expense (status 2) records (model.BalanceOfPayments) with their persion_id; oldest first. */
    final List<JsonObject> records = new ArrayList<>();
    /** The Alipay account a user withdraws to (model.Aliacount), by user id. */
    final Map<String, JsonObject> aliAccounts = new HashMap<>();
    /** Withdrawal applications (model.NewWithdraw); oldest first. */
    final List<JsonObject> withdrawals = new ArrayList<>();
    /** Videos by id (path, type, pid, likecount) and what viewers did with them: "userId:videoId". */
    final Map<Integer, JsonObject> videos = new LinkedHashMap<>();
    final Set<String> videoLikes = new HashSet<>();
    final Set<String> videoUnlocks = new HashSet<>();
    /** Video comments: vid, pid, pnick, comment; oldest first. */
    final List<JsonObject> videoComments = new ArrayList<>();
    /** Follows and blacklist entries: id, from, to. */
    final Map<Integer, JsonObject> follows = new LinkedHashMap<>();
    final Map<Integer, JsonObject> blacks = new LinkedHashMap<>();
    int nextRecordId = 1;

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
        user.addProperty("capitalBalance", 0);
        user.addProperty("present_count", 0);
        user.addProperty("floor", "30");
        user.addProperty("upper", "200");
        user.addProperty("rongyuntoken", "rc-" + id + "-" + UUID.randomUUID().toString().substring(0, 8));
        users.put(id, user);
        return user;
    }

    // ---- coins (issue 9) ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * {@code buyer} spends {@code coins} on {@code seller}, who earns INCOME_SHARE of them (in fen, capitalBalance);
     * both get a record. Too small a balance answers "buy_nomoney". Returns the seller's income in coins.
     */
    int spend(JsonObject buyer, JsonObject seller, int coins, String remarks) {
        int balance = buyer.get("token").getAsInt();
        if (balance < coins) {
            throw new Reply.Failure(Reply.error("buy_nomoney"));
        }
        int income = (int) Math.floor(coins * INCOME_SHARE);
        buyer.addProperty("token", balance - coins);
        seller.addProperty("capitalBalance", intField(seller, "capitalBalance") + income);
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

    /** The id of the follow (or blacklist) entry from one user to another, 0 when there is none. */
    static int entryId(Map<Integer, JsonObject> entries, String from, String to) {
        for (JsonObject entry : entries.values()) {
            if (entry.get("from").getAsString().equals(from) && entry.get("to").getAsString().equals(to)) {
                return entry.get("id").getAsInt();
            }
        }
        return 0;
    }

    static int intField(JsonObject json, String field) {
        return json.has(field) ? json.get(field).getAsInt() : 0;
    }
}
