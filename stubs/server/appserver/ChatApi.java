package appserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat: the coins a conversation costs (the app's CallMessageMonitor asks for them), the balance the app reads
 * back, and which of the people in the message lists are certified goddesses.
 */
final class ChatApi {

    private final Store store;

    ChatApi(AppServer server) {
        store = server.store;
        server.api("accountCenter/userConsume/consume", this::consume);
        server.api("accountCenter/user/queryAccount", this::queryAccount);
        server.api("userCenter/user/checkGoddess", this::checkGoddess);
    }

    /**
     * A chat charge: consume is the minutes it pays for (1 when both sides have written within a minute, 2 for
     * each two minutes more), at the seller's sms_money a minute; the coins go from the buyer to the seller. An
     * order is charged once; a buyer who can't pay gets buy_nomoney.
     */
    private Reply consume(Request req) {
        JsonObject seller = store.user(req.require("sell_id"));
        JsonObject buyer = store.user(req.require("buy_id"));
        int minutes = req.getInt("consume");
        String orderNo = req.require("order_no");
        if (minutes != 1 && minutes != 2 || seller == buyer) {
            return Reply.error("param_error");
        }
        for (JsonObject charge : store.chatCharges) {
            if (charge.get("order_no").getAsString().equals(orderNo)) {
                return Reply.error("exist");
            }
        }
        int amount = minutes * (seller.has("sms_money") ? seller.get("sms_money").getAsInt() : 0);
        if (buyer.get("token").getAsInt() < amount) {
            return Reply.error("buy_nomoney");
        }
        buyer.addProperty("token", buyer.get("token").getAsInt() - amount);
        seller.addProperty("token", seller.get("token").getAsInt() + amount);
        JsonObject charge = new JsonObject();
        charge.addProperty("order_no", orderNo);
        charge.addProperty("buy_id", buyer.get("id").getAsString());
        charge.addProperty("sell_id", seller.get("id").getAsString());
        charge.addProperty("consume", minutes);
        charge.addProperty("amount", amount);
        store.chatCharges.add(charge);
        return Reply.ok("success");
    }

    /** The user's coins (asset_value), all of them free to spend. */
    private Reply queryAccount(Request req) {
        JsonObject user = store.user(req.require("userId"));
        JsonObject account = new JsonObject();
        account.addProperty("user_id", user.get("otherkey").getAsInt());
        account.addProperty("asset_value", user.get("token").getAsInt());
        account.addProperty("unlocked_amt", user.get("token").getAsInt());
        account.addProperty("locked_amt", 0);
        account.addProperty("status", 1);
        return Reply.ok(account);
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
