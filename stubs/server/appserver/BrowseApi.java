package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The main screen, the lists and the detail pages: the goddesses' heartbeat, the first-recharge offer,
 * the home list, the rankings (counted from the gifts give_present records), the follow lists, homepage visitors,
 * invited users, system notices and the gifts a user received or gave.
 */
final class BrowseApi {

    private static final int PAGE_SIZE = 10;
    /** The home list is a grid of three columns. */
    private static final int HOME_PAGE_SIZE = 18;
    private static final long DAY = 24L * 3600 * 1000;

    private final Store store;

    BrowseApi(AppServer server) {
        store = server.store;
        server.api("userCenter/user/heartbeat", this::heartbeat);
        server.api("accountCenter/user/queryFirstRecharge", this::queryFirstRecharge);
        server.api("userCenter/userManager/personList", this::personList);
        server.api("userCenter/userManager/personRankList", this::personRankList);
        server.api("userCenter/userManager/myRanking", this::myRanking);
        server.api("userCenter/user/friend", this::friend);
        server.api("userCenter/user/getReadmeRecord", this::readmeRecord);
        server.api("user/invite_people", this::invitePeople);
        server.api("userCenter/user/notice_query", this::noticeQuery);
        server.api("userCenter/user/present_list", this::presentList);
        server.api("userCenter/user/other_present_list", this::otherPresentList);
    }

    /** A goddess's app says it is running: the time of the last one is kept. */
    private Reply heartbeat(Request req) {
        JsonObject user = store.user(req.require("persion_id"));
        user.addProperty("heartbeat", Store.date(System.currentTimeMillis()));
        return Reply.ok("success");
    }

    /** The first-recharge offer stands until the user's first paid recharge. */
    private Reply queryFirstRecharge(Request req) {
        String id = req.require("userId");
        store.user(id);
        JsonObject answer = new JsonObject();
        answer.addProperty("firstRecharge", !store.recharged.contains(id));
        return Reply.ok(answer);
    }

    /**
     * Users of one sex, newest first (type 2, the home page's "new" list), a page at a time. The first page
     * (beginIndex 0) fixes where the list begins, so accounts made while paging don't shift the later pages.
     */
    private Reply personList(Request req) {
        String self = req.require("id");
        store.user(self);
        int page = req.getInt("pageIndex");
        int sex = req.getInt("sex");
        int begin = req.getInt("beginIndex");
        if (req.getInt("type") != 2 || page < 1) {
            return Reply.error("param_error");
        }
        if (begin == 0) {
            for (String id : store.users.keySet()) {
                begin = Math.max(begin, Integer.parseInt(id));
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject user : store.users.values()) {
            if (user.get("id").getAsInt() <= begin && !user.get("id").getAsString().equals(self)
                    && user.get("sex").getAsInt() == sex && user.get("use_state").getAsInt() == 1) {
                list.add(0, user);
            }
        }
        JsonArray answer = new JsonArray();
        for (JsonObject user : page(list, page, HOME_PAGE_SIZE)) {
            JsonObject item = Store.seenByOthers(user);
            item.addProperty("beginIndex", begin);
            answer.add(item);
        }
        return Reply.ok(answer);
    }

    /**
     * A ranking: timeType 11 today, 12 this week; gradeType 1 charm (certified goddesses by the coins of the gifts
     * they received), 2 new (goddesses certified within their first 7 days, by the same coins), 3 rich (men by the
     * coins of the gifts they gave).
     */
    private Reply personRankList(Request req) {
        store.user(req.require("id"));
        int page = req.getInt("pageIndex");
        if (page < 1) {
            return Reply.error("param_error");
        }
        List<JsonObject> ranking = ranking(req.getInt("timeType"), req.getInt("gradeType"));
        JsonArray answer = new JsonArray();
        int position = (page - 1) * PAGE_SIZE;
        for (JsonObject user : page(ranking, page, PAGE_SIZE)) {
            JsonObject item = Store.seenByOthers(user);
            item.addProperty("ranking", ++position);
            answer.add(item);
        }
        return Reply.ok(answer);
    }

    /** The user's place in a ranking (1 the first), 0 when not in it. */
    private Reply myRanking(Request req) {
        JsonObject user = store.user(req.require("id"));
        List<JsonObject> ranking = ranking(req.getInt("timeType"), req.getInt("gradeType"));
        JsonObject answer = Store.seenByOthers(user);
        answer.addProperty("ranking", ranking.indexOf(user) + 1);
        return Reply.ok(answer);
    }

    private List<JsonObject> ranking(int timeType, int gradeType) {
        Calendar since = Calendar.getInstance();
        since.set(Calendar.HOUR_OF_DAY, 0);
        since.set(Calendar.MINUTE, 0);
        since.set(Calendar.SECOND, 0);
        since.set(Calendar.MILLISECOND, 0);
        if (timeType == 12) {
            since.setFirstDayOfWeek(Calendar.MONDAY);
            since.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else if (timeType != 11) {
            throw new Reply.Failure(Reply.error("param_error"));
        }
        if (gradeType < 1 || gradeType > 3) {
            throw new Reply.Failure(Reply.error("param_error"));
        }
        final Map<String, Integer> coins = new HashMap<>();
        for (JsonObject gift : store.gifts) {
            if (gift.get("time").getAsLong() >= since.getTimeInMillis()) {
                String id = gift.get(gradeType == 3 ? "from" : "to").getAsString();
                Integer sum = coins.get(id);
                coins.put(id, (sum == null ? 0 : sum) + gift.get("price").getAsInt() * gift.get("num").getAsInt());
            }
        }
        List<JsonObject> ranking = new ArrayList<>();
        for (JsonObject user : store.users.values()) {
            boolean scored = coins.containsKey(user.get("id").getAsString());
            boolean goddess = user.get("play_ident").getAsInt() == 3;
            if (user.get("use_state").getAsInt() != 1) {
                continue;
            }
            if (gradeType == 1 && goddess && scored
                    || gradeType == 2 && goddess && System.currentTimeMillis() - created(user) < 7 * DAY
                    || gradeType == 3 && user.get("sex").getAsInt() == 1 && scored) {
                ranking.add(user);
            }
        }
        // more coins first; the newer account first among equals
        Collections.sort(ranking, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byCoins = Integer.compare(score(coins, b), score(coins, a));
                return byCoins != 0 ? byCoins : Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt());
            }
        });
        return ranking;
    }

    private static int score(Map<String, Integer> coins, JsonObject user) {
        Integer sum = coins.get(user.get("id").getAsString());
        return sum == null ? 0 : sum;
    }

    private static long created(JsonObject user) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(user.get("create_date").getAsString())
                    .getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static void count(JsonObject user, String field, int change) {
        user.addProperty(field, (user.has(field) ? user.get(field).getAsInt() : 0) + change);
    }

    /**
     * flag 2: the users {@code id} follows (isLike: that follow); flag 1: the fans of {@code id} (isLike: whether
     * {@code id} follows them back). The latest follow first, a page at a time.
     */
    private Reply friend(Request req) {
        String id = req.require("id");
        store.user(id);
        String flag = req.require("flag");
        int page = req.getInt("pageIndex");
        if (!flag.equals("1") && !flag.equals("2") || page < 1) {
            return Reply.error("param_error");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject follow : store.follows.values()) {
            String other = flag.equals("2") ? follow.get("to").getAsString() : follow.get("from").getAsString();
            if (follow.get(flag.equals("2") ? "from" : "to").getAsString().equals(id)) {
                JsonObject item = Store.seenByOthers(store.user(other));
                item.addProperty("isLike", flag.equals("2") ? follow.get("id").getAsInt() : store.followId(id, other));
                list.add(item);
            }
        }
        Collections.reverse(list);
        return Reply.ok(page(list, page, PAGE_SIZE));
    }

    /** Who viewed the user's homepage: each visitor once, at the last visit, the latest first. */
    private Reply readmeRecord(Request req) {
        String id = req.require("persion_id");
        store.user(id);
        int page = req.getInt("pageIndex");
        if (page < 1) {
            return Reply.error("param_error");
        }
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (int i = store.visits.size() - 1; i >= 0; i--) {
            JsonObject visit = store.visits.get(i);
            String visitor = visit.get("from").getAsString();
            if (visit.get("to").getAsString().equals(id) && !last.containsKey(visitor)) {
                JsonObject item = Store.seenByOthers(store.user(visitor));
                item.addProperty("otherId", visitor);
                item.addProperty("update_date", Store.date(visit.get("time").getAsLong()));
                last.put(visitor, item);
            }
        }
        return Reply.ok(page(new ArrayList<>(last.values()), page, PAGE_SIZE));
    }

    /** The users who signed up through the user's share page, the latest first. */
    private Reply invitePeople(Request req) {
        String id = req.require("id");
        store.user(id);
        int page = req.getInt("pageIndex");
        if (page < 1) {
            return Reply.error("param_error");
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, String> invited : store.inviters.entrySet()) {
            if (invited.getValue().equals(id)) {
                list.add(0, Store.seenByOthers(store.user(invited.getKey())));
            }
        }
        return Reply.ok(page(list, page, PAGE_SIZE));
    }

    /** The notices to everyone and to this user, the latest first. */
    private Reply noticeQuery(Request req) {
        String id = req.require("persion_id");
        store.user(id);
        JsonArray answer = new JsonArray();
        for (int i = store.notices.size() - 1; i >= 0; i--) {
            JsonObject notice = store.notices.get(i);
            if (!notice.has("to") || notice.get("to").getAsString().equals(id)) {
                JsonObject item = notice.deepCopy();
                item.remove("to");
                answer.add(item);
            }
        }
        return Reply.ok(answer);
    }

    /**
     * The gifts on a user's page, one entry a gift kind with how many: a man's are the gifts he gave, a woman's
     * the gifts she received.
     */
    private Reply presentList(Request req) {
        JsonObject user = store.user(req.require("otherId"));
        String id = user.get("id").getAsString();
        String side = user.get("sex").getAsInt() == 1 ? "from" : "to";
        Map<Integer, JsonObject> kinds = new LinkedHashMap<>();
        int total = 0;
        for (JsonObject gift : store.gifts) {
            if (gift.get(side).getAsString().equals(id)) {
                int present = gift.get("present").getAsInt();
                JsonObject kind = kinds.get(present);
                if (kind == null) {
                    kind = new JsonObject();
                    kind.addProperty("present", present);
                    kind.addProperty("present_name", gift.get("present_name").getAsString());
                    kind.addProperty("present_img", gift.get("present_img").getAsString());
                    kind.addProperty("price", gift.get("price").getAsInt());
                    kind.addProperty("number", 0);
                    kinds.put(present, kind);
                }
                count(kind, "number", gift.get("num").getAsInt());
                total += gift.get("num").getAsInt();
            }
        }
        JsonArray details = new JsonArray();
        for (JsonObject kind : kinds.values()) {
            kind.addProperty("buy_count", kind.get("number").getAsInt());
            details.add(kind);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalCount", total);
        answer.add("details", details);
        return Reply.ok(answer);
    }

    /** The gifts a user received, each with its giver, the latest first, a page at a time; count: how many in all. */
    private Reply otherPresentList(Request req) {
        String id = req.require("persion_id");
        store.user(id);
        int page = req.getInt("pageIndex");
        if (page < 1) {
            return Reply.error("param_error");
        }
        List<JsonObject> list = new ArrayList<>();
        int count = 0;
        for (JsonObject gift : store.gifts) {
            if (gift.get("to").getAsString().equals(id)) {
                JsonObject giver = store.user(gift.get("from").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("id", gift.get("present").getAsString());
                item.addProperty("present_name", gift.get("present_name").getAsString());
                item.addProperty("present_img", gift.get("present_img").getAsString());
                item.addProperty("price", gift.get("price").getAsInt());
                item.addProperty("num", gift.get("num").getAsInt());
                item.addProperty("unit_nums", gift.get("num").getAsInt());
                item.addProperty("create_date", Store.date(gift.get("time").getAsLong()));
                item.addProperty("nick_name", giver.get("nick_name").getAsString());
                item.addProperty("photo", giver.get("photo").getAsString());
                item.addProperty("toUserId", id);
                list.add(0, item);
                count += gift.get("num").getAsInt();
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("details", Reply.GSON.toJsonTree(page(list, page, PAGE_SIZE)));
        answer.addProperty("count", count);
        return Reply.ok(answer);
    }

    /** {@code self} read {@code other}'s profile (otherPersionInfo): type 1, her homepage, counts as a visit. */
    static void visited(Store store, String self, String other, int type) {
        if (type == 1 && !self.equals(other)) {
            JsonObject visit = new JsonObject();
            visit.addProperty("from", self);
            visit.addProperty("to", other);
            visit.addProperty("time", System.currentTimeMillis());
            store.visits.add(visit);
        }
    }

    private static List<JsonObject> page(List<JsonObject> list, int page, int size) {
        return list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size));
    }
}
