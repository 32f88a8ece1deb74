package appserver;

import com.google.gson.JsonObject;

/**
 * Follows: add_paste makes a follow record (its id is the isLike the app keeps), cancel_paste removes it; the
 * follower's caresize and the followed user's fanssize count them.
 */
final class FollowApi {

    private final Store store;

    FollowApi(AppServer server) {
        store = server.store;
        server.api("userCenter/user/add_paste", this::addPaste);
        server.api("userCenter/user/cancel_paste", this::cancelPaste);
    }

    /** persion_id follows accept_id: the followed user as others see them, isLike set to the record id. */
    private Reply addPaste(Request req) {
        JsonObject follower = store.user(req.require("persion_id"));
        JsonObject followed = store.user(req.require("accept_id"));
        if (follower == followed) {
            return Reply.error("param_error");
        }
        String from = follower.get("id").getAsString();
        String to = followed.get("id").getAsString();
        if (store.followId(from, to) != 0) {
            return Reply.error("exist");
        }
        int id = store.nextRecordId++;
        JsonObject follow = new JsonObject();
        follow.addProperty("id", id);
        follow.addProperty("from", from);
        follow.addProperty("to", to);
        store.follows.put(id, follow);
        count(follower, "caresize", 1);
        count(followed, "fanssize", 1);
        JsonObject seen = Store.seenByOthers(followed);
        seen.addProperty("isLike", id);
        return Reply.ok(seen);
    }

    private Reply cancelPaste(Request req) {
        JsonObject follow = store.follows.remove(req.getInt("id"));
        if (follow == null) {
            return Reply.error("fail");
        }
        count(store.user(follow.get("from").getAsString()), "caresize", -1);
        count(store.user(follow.get("to").getAsString()), "fanssize", -1);
        return Reply.ok("Success");
    }

    private static void count(JsonObject user, String field, int change) {
        user.addProperty(field, (user.has(field) ? user.get(field).getAsInt() : 0) + change);
    }
}
