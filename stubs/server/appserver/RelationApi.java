package appserver;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Follows and the blacklist between two users, as far as the coin jobs (issue 9) reach them: follow / unfollow a
 * video's owner, and a blacklist that keeps gifts away. Another user's profile carries isLike (my follow entry),
 * isBlack (my blacklist entry) and isBlacked (whether they blacked me).
 */
final class RelationApi {

    private final Store store;

    RelationApi(AppServer server) {
        store = server.store;
        server.api("userCenter/user/add_paste", req -> add(req, store.follows, "caresize", "fanssize"));
        server.api("userCenter/user/cancel_paste", req -> remove(req, store.follows, "caresize", "fanssize"));
        server.api("userCenter/user/add_black", req -> add(req, store.blacks, null, null));
        server.api("userCenter/user/del_black", req -> remove(req, store.blacks, null, null));
    }

    /** A new entry from persion_id to accept_id / other_id; answers the other user as the first one sees them. */
    private Reply add(Request req, Map<Integer, JsonObject> entries, String fromCount, String toCount) {
        JsonObject from = store.user(req.require("persion_id"));
        JsonObject to = store.user(req.get("accept_id") != null ? req.require("accept_id") : req.require("other_id"));
        String fromId = from.get("id").getAsString();
        String toId = to.get("id").getAsString();
        if (from == to) {
            return Reply.error("param_error");
        }
        if (Store.entryId(entries, fromId, toId) != 0) {
            return Reply.error("exist");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", store.nextRecordId++);
        entry.addProperty("from", fromId);
        entry.addProperty("to", toId);
        entries.put(entry.get("id").getAsInt(), entry);
        count(from, fromCount, 1);
        count(to, toCount, 1);
        return Reply.ok(seenBy(store, to, fromId));
    }

    private Reply remove(Request req, Map<Integer, JsonObject> entries, String fromCount, String toCount) {
        JsonObject entry = entries.remove(req.getInt("id"));
        if (entry == null) {
            return Reply.error("param_error");
        }
        count(store.user(entry.get("from").getAsString()), fromCount, -1);
        count(store.user(entry.get("to").getAsString()), toCount, -1);
        return Reply.ok("Success");
    }

    private static void count(JsonObject user, String field, int delta) {
        if (field != null) {
            user.addProperty(field, Store.intField(user, field) + delta);
        }
    }

    /** A copy of {@code user} with the relation fields as {@code viewer} sees them. */
    static JsonObject seenBy(Store store, JsonObject user, String viewer) {
        String id = user.get("id").getAsString();
        JsonObject seen = user.deepCopy();
        seen.addProperty("isLike", Store.entryId(store.follows, viewer, id));
        seen.addProperty("isBlack", Store.entryId(store.blacks, viewer, id));
        seen.addProperty("isBlacked", Store.entryId(store.blacks, id, viewer) != 0 ? 1 : 0);
        return seen;
    }
}
