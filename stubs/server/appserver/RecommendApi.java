package appserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Goddesses recommended to a man: the online ones he may greet (SelectGodActivity after a new man chose his
 * gender, MainActivity's daily recommendation).
 */
final class RecommendApi {

    /** SelectGodActivity's grid: three rows of three. */
    private static final int COUNT = 9;

    private final Store store;

    RecommendApi(AppServer server) {
        store = server.store;
        server.api("userCenter/userManager/recommendPerson", this::recommendPerson);
    }

    /** Certified goddesses in use and online (imstate other than 4), free ones first. */
    private Reply recommendPerson(Request req) {
        JsonObject self = store.user(req.require("pid"));
        List<JsonObject> free = new ArrayList<>();
        List<JsonObject> busy = new ArrayList<>();
        for (JsonObject user : store.users.values()) {
            if (user != self && user.get("play_ident").getAsInt() == 3 && user.get("use_state").getAsInt() == 1) {
                JsonObject goddess = user.deepCopy();
                for (String field : ProfileApi.PRIVATE) {
                    goddess.remove(field);
                }
                int imState = user.get("imstate").getAsInt();
                if (imState == 1) {
                    free.add(goddess);
                } else if (imState != 4) {
                    busy.add(goddess);
                }
            }
        }
        free.addAll(busy);
        return Reply.ok(free.subList(0, Math.min(COUNT, free.size())));
    }
}
