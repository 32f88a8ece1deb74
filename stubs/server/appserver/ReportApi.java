package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Complaints about a user or a video, blacklists, and the static pages the app shows from this host (the user
 * agreement). A blacklist record's id is what the app keeps as the blacked user's {@code isBlack}.
 */
final class ReportApi {

    private static final int PAGE_SIZE = 20;
    private static final String CONTRACT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用户协议</title>"
            + "</head><body><h1>用户协议</h1><p>使用本应用即表示您同意遵守本协议及相关法律法规。</p></body></html>";

    private final Store store;

    ReportApi(AppServer server) {
        store = server.store;
        server.api("userCenter/user/complaint", this::complaint);
        server.api("userCenter/user/add_black", this::addBlack);
        server.api("userCenter/user/myblacklist", this::myBlacklist);
        server.api("userCenter/user/del_black", this::deleteBlack);
        server.raw("html/page/contract.html", this::contract);
    }

    /** A complaint with a reason, the uploaded photos' keys ("_"-joined, may be empty) and the reason type. */
    private Reply complaint(Request req) {
        String selfId = req.require("self_id");
        String otherId = req.require("other_id");
        store.user(selfId);
        store.user(otherId);
        if (selfId.equals(otherId) || req.getInt("label") < 0) {
            return Reply.error("param_error");
        }
        JsonObject complaint = new JsonObject();
        complaint.addProperty("self_id", selfId);
        complaint.addProperty("other_id", otherId);
        complaint.addProperty("reason", req.require("reason"));
        complaint.addProperty("photo", req.get("photo") == null ? "" : req.get("photo"));
        complaint.addProperty("label", req.getInt("label"));
        store.complaints.add(complaint);
        return Reply.ok("success");
    }

    /** Blacks other_id; answers the blacked user as persion_id sees them, with the new record's id as isBlack. */
    private Reply addBlack(Request req) {
        String selfId = req.require("persion_id");
        String otherId = req.require("other_id");
        store.user(selfId);
        JsonObject other = store.user(otherId);
        if (selfId.equals(otherId)) {
            return Reply.error("param_error");
        }
        if (store.blackId(selfId, otherId) != 0) {
            return Reply.fail(110001, "对方已在黑名单中");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", store.nextBlackId++);
        record.addProperty("persion_id", selfId);
        record.addProperty("other_id", otherId);
        store.blacks.add(record);
        return Reply.ok(seenBy(selfId, other));
    }

    /** The users id has blacked, the latest first, a page at a time (pageIndex from 1). */
    private Reply myBlacklist(Request req) {
        String selfId = store.user(req.require("id")).get("id").getAsString();
        int page = req.getInt("pageIndex");
        if (page < 1) {
            return Reply.error("param_error");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject record : store.blacks) {
            if (record.get("persion_id").getAsString().equals(selfId)) {
                mine.add(0, record);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
            list.add(seenBy(selfId, store.user(mine.get(i).get("other_id").getAsString())));
        }
        return Reply.ok(list);
    }

    /** Removes the blacklist record with this id. */
    private Reply deleteBlack(Request req) {
        int id = req.getInt("id");
        for (JsonObject record : store.blacks) {
            if (record.get("id").getAsInt() == id) {
                store.blacks.remove(record);
                return Reply.ok("Success");
            }
        }
        return Reply.error("fail");
    }

    /** What selfId sees of other: no private fields, and the blacklist marks between the two. */
    private JsonObject seenBy(String selfId, JsonObject other) {
        JsonObject seen = other.deepCopy();
        for (String field : ProfileApi.PRIVATE) {
            seen.remove(field);
        }
        String otherId = other.get("id").getAsString();
        seen.addProperty("isBlack", store.blackId(selfId, otherId));
        seen.addProperty("isBlacked", store.blackId(otherId, selfId));
        return seen;
    }

    private void contract(HttpExchange exchange) throws IOException {
        AppServer.send(exchange, 200, "text/html; charset=utf-8", CONTRACT.getBytes(StandardCharsets.UTF_8));
    }
}
