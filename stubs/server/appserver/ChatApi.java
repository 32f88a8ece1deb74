package appserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat and message lists: which of the people in the lists are certified goddesses. (What a chat costs is charged by
 * GiftApi's consume, with the calls.)
 */
final class ChatApi {

    private final Store store;

    ChatApi(AppServer server) {
        store = server.store;
        server.api("userCenter/user/checkGoddess", this::checkGoddess);
    }

    /** Of the ids ("_"-separated), those that are not certified goddesses (the lists leave them out). */
    private Reply checkGoddess(Request req) {
        List<String> others = new ArrayList<>();
        for (String id : req.require("ids").split("_")) {
            JsonObject user = id.isEmpty() ? null : store.users.get(id);
            if (user != null && user.get("play_ident").getAsInt() != 3 && !others.contains(id)) {
                others.add(id);
            }
        }
        return Reply.ok(others);
    }
}
