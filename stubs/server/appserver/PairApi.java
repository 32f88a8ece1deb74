package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Lightning pair: a certified goddess goes live (openWaitToPair gives her the rtmp:// push address of her stream and
 * shows it to the men at its play address; status 1 while she waits) and stops (closePairConn). A man's pair list
 * goes by rounds (maker): each call hands out waiting goddesses the round hasn't shown yet, and starts the round over
 * when it has shown them all. The streams are the streaming host's (its publish and play hosts, not this server).
 */
final class PairApi {

    private static final String PUBLISH_HOST = "rtmp://pili-publish.app.example/fastcall/";
    private static final String PLAY_HOST = "rtmp://pili-live-rtmp.app.example/fastcall/";

    private final Store store;

    PairApi(AppServer server) {
        store = server.store;
        server.api("pairCenter/lightningPair/openWaitToPair", this::openWaitToPair);
        server.api("pairCenter/lightningPair/closePairConn", this::closePairConn);
        server.api("pairCenter/lightningPair/getWomenPairList", this::getWomenPairList);
    }

    private Reply openWaitToPair(Request req) {
        JsonObject user = store.user(req.require("pid"));
        if (user.get("sex").getAsInt() != 2 || user.get("play_ident").getAsInt() != 3) {
            return Reply.fail(100020, "认证女神才能开启闪配");
        }
        String stream = "pair_" + user.get("id").getAsString() + "_" + UUID.randomUUID().toString().substring(0, 8);
        user.addProperty("status", 1);
        user.addProperty("rtmp_url", PUBLISH_HOST + stream);
        user.addProperty("pair_live_url", PLAY_HOST + stream);
        return Reply.ok(user);
    }

    private Reply closePairConn(Request req) {
        JsonObject user = store.user(req.require("pid"));
        user.addProperty("status", 0);
        user.remove("rtmp_url");
        user.remove("pair_live_url");
        return Reply.ok(user);
    }

    /** Up to count waiting goddesses the round (maker; a new round without one) hasn't shown; price: the dearest. */
    private Reply getWomenPairList(Request req) {
        int count = req.getInt("count");
        if (count < 1) {
            return Reply.error("param_error");
        }
        String maker = req.get("maker");
        if (maker == null || !store.pairRounds.containsKey(maker)) {
            maker = "round" + store.nextRecordId++;
            store.pairRounds.put(maker, new HashSet<String>());
        }
        Set<String> shown = store.pairRounds.get(maker);
        List<JsonObject> waiting = new ArrayList<>();
        for (JsonObject user : store.users.values()) {
            if (user.has("status") && user.get("status").getAsInt() == 1) {
                waiting.add(user);
            }
        }
        List<JsonObject> fresh = new ArrayList<>();
        for (JsonObject user : waiting) {
            if (!shown.contains(user.get("id").getAsString())) {
                fresh.add(user);
            }
        }
        if (fresh.isEmpty()) {
            shown.clear();
            fresh = waiting;
        }
        JsonArray users = new JsonArray();
        int price = 0;
        for (JsonObject user : fresh.subList(0, Math.min(count, fresh.size()))) {
            shown.add(user.get("id").getAsString());
            JsonObject seen = Store.seenByOthers(user);
            seen.remove("rtmp_url");
            users.add(seen);
            price = Math.max(price, user.has("video_money") ? user.get("video_money").getAsInt() : 0);
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("maker", maker);
        resp.addProperty("price", price);
        resp.add("users", users);
        return Reply.ok(resp);
    }
}
