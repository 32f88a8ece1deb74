package appserver;

import com.google.gson.JsonObject;

/**
 * Who is online: the app reports its state (MainActivity: 1 when shown, 2 when it goes away, 3 in a call).
 */
final class PresenceApi {

    private final Store store;

    PresenceApi(AppServer server) {
        store = server.store;
        server.api("userCenter/user/update_imstate", this::updateImState);
    }

    /** imstate: 1 free, 3 in a call, 4 offline. */
    private Reply updateImState(Request req) {
        JsonObject user = store.user(req.require("pid"));
        switch (req.require("type")) {
            case "1":
                user.addProperty("imstate", 1);
                break;
            case "2":
                user.addProperty("imstate", 4);
                break;
            case "3":
                user.addProperty("imstate", 3);
                break;
            default:
                return Reply.error("param_error");
        }
        return Reply.ok("success");
    }
}
