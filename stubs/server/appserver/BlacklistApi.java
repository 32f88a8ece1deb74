package appserver;

import com.google.gson.JsonObject;

/**
 * The blacklist: a user blacks another (UserMorePopup); otherPersionInfo tells both sides (isBlack, isBlacked).
 */
final class BlacklistApi {

    private final Store store;

    BlacklistApi(AppServer server) {
        store = server.store;
        server.api("userCenter/user/add_black", this::addBlack);
    }

    /** Answers the blacked user as the one who blacked sees them, isBlack holding the record id. */
    private Reply addBlack(Request req) {
        JsonObject me = store.user(req.require("persion_id"));
        JsonObject other = store.user(req.require("other_id"));
        if (me == other) {
            return Reply.error("param_error");
        }
        int id = store.blackId(me.get("id").getAsString(), other.get("id").getAsString());
        if (id == 0) {
            JsonObject black = new JsonObject();
            black.addProperty("id", store.blacks.size() + 1);
            black.addProperty("persion_id", me.get("id").getAsString());
            black.addProperty("other_id", other.get("id").getAsString());
            store.blacks.add(black);
            id = black.get("id").getAsInt();
        }
        JsonObject seen = other.deepCopy();
        seen.addProperty("isBlack", id);
        return Reply.ok(seen);
    }
}
