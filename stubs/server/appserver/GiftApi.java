package appserver;

import com.google.gson.JsonObject;

/**
 * Coins spent on goddesses (what the app's network/api/GiftApi calls, and the coin account): the gift catalogue and
 * gifts, and paid calls. A call is charged by the minute (consume: the caller pays the goddess's voice or video price);
 * its order (im/v_start, refused when the goddess has that kind of call switched off or the two have charged minutes
 * not yet settled) books the coins its minutes charged when it is settled (im/v_cutmoney). Of what the caller pays,
 * the goddess earns her share as income.
 */
final class GiftApi {

    private final Store store;

    GiftApi(AppServer server) {
        store = server.store;
        addGift(server, "1", "玫瑰", 10);
        addGift(server, "2", "巧克力", 50);
        addGift(server, "3", "跑车", 520);
        // the gift the goddess's page offers (UserDetailWomenActivity.sendGiftCoin)
        addGift(server, "33", "么么哒", 30);
        server.api("accountCenter/user/queryAccount", this::queryAccount);
        server.api("activityCenter/present/present_query", this::presentQuery);
        server.api("userCenter/user/give_present", this::givePresent);
        server.api("accountCenter/userConsume/consume", this::consume);
        server.api("im/v_start", this::startIm);
        server.api("im/v_cutmoney", this::cutMoney);
    }

    private void addGift(AppServer server, String id, String name, int price) {
        JsonObject gift = new JsonObject();
        gift.addProperty("id", id);
        gift.addProperty("present_name", name);
        gift.addProperty("present_img", server.baseUrl() + "file/gift/" + id + ".png");
        gift.addProperty("result_img", server.baseUrl() + "file/gift/" + id + ".gif");
        gift.addProperty("price", price);
        store.presents.put(id, gift);
    }

    /** The coin account: all of the balance can be spent. */
    private Reply queryAccount(Request req) {
        JsonObject user = store.user(req.require("userId"));
        JsonObject account = new JsonObject();
        account.addProperty("user_id", user.get("id").getAsInt());
        account.addProperty("asset_value", coins(user));
        account.addProperty("unlocked_amt", coins(user));
        account.addProperty("locked_amt", 0);
        account.addProperty("status", 1);
        return Reply.ok(account);
    }

    private Reply presentQuery(Request req) {
        return Reply.ok(store.presents.values());
    }

    /** num of a gift from persion_id to accept_id: the sender's new balance and what the goddess earned. */
    private Reply givePresent(Request req) {
        JsonObject sender = store.user(req.require("persion_id"));
        JsonObject receiver = store.user(req.require("accept_id"));
        JsonObject gift = store.presents.get(req.require("present_id"));
        int num = req.getInt("num");
        if (gift == null || num < 1 || sender == receiver) {
            return Reply.error("param_error");
        }
        int income = store.spend(sender, receiver, gift.get("price").getAsInt() * num,
                "礼物 " + gift.get("present_name").getAsString() + " x" + num);
        receiver.addProperty("present_count", number(receiver, "present_count") + num);
        store.addGift(sender, receiver, gift, num);
        JsonObject resp = new JsonObject();
        resp.addProperty("present_id", gift.get("id").getAsString());
        resp.addProperty("num", num);
        resp.addProperty("token", coins(sender));
        resp.addProperty("womanInCome", String.valueOf(income));
        return Reply.ok(resp);
    }

    /**
     * One minute of a call (consume empty; extra voice or video): buy_id pays sell_id's price for that kind of call,
     * booked on their latest order of that kind. A chat (consume 1 or 2: the minutes paid for, 1 once both have
     * written within a minute, 2 for each two minutes more, as CallMessageMonitor asks): buy_id pays sell_id's
     * sms_money a minute, once an order_no.
     */
    private Reply consume(Request req) {
        JsonObject buyer = store.user(req.require("buy_id"));
        JsonObject seller = store.user(req.require("sell_id"));
        String consume = req.get("consume");
        if ("1".equals(consume) || "2".equals(consume)) {
            return chargeChat(buyer, seller, Integer.parseInt(consume), req.require("order_no"));
        }
        String extra = req.require("extra");
        if (consume != null && !consume.isEmpty() || !extra.equals("voice") && !extra.equals("video")) {
            return Reply.error("param_error");
        }
        int price = number(seller, extra + "_money");
        store.spend(buyer, seller, price, extra.equals("voice") ? "语音通话 1分钟" : "视频通话 1分钟");
        JsonObject order = latestOrder(buyer, seller, extra);
        if (order != null) {
            order.addProperty("consumed", order.get("consumed").getAsInt() + price);
        }
        return Reply.ok("success");
    }

    private Reply chargeChat(JsonObject buyer, JsonObject seller, int minutes, String orderNo) {
        for (JsonObject charge : store.chatCharges) {
            if (charge.get("order_no").getAsString().equals(orderNo)) {
                return Reply.error("exist");
            }
        }
        if (buyer == seller) {
            return Reply.error("param_error");
        }
        int amount = minutes * number(seller, "sms_money");
        store.spend(buyer, seller, amount, "私聊 " + minutes + "分钟");
        JsonObject charge = new JsonObject();
        charge.addProperty("order_no", orderNo);
        charge.addProperty("buy_id", buyer.get("id").getAsString());
        charge.addProperty("sell_id", seller.get("id").getAsString());
        charge.addProperty("consume", minutes);
        charge.addProperty("amount", amount);
        store.chatCharges.add(charge);
        return Reply.ok("success");
    }

    /** A call order of type voice, video or pair (a lightning pair video call); its id. */
    private Reply startIm(Request req) {
        JsonObject buyer = store.users.get(req.require("buy_id"));
        JsonObject seller = store.users.get(req.require("sell_id"));
        String type = req.require("type");
        if (buyer == null || buyer == seller) {
            return Reply.error("buy_error");
        }
        if (seller == null) {
            return Reply.error("sell_error");
        }
        if (!type.equals("voice") && !type.equals("video") && !type.equals("pair")) {
            return Reply.error("param_error");
        }
        String media = type.equals("voice") ? "voice" : "video";
        if (number(seller, media + "_state") == 2) {
            return Reply.error(media.equals("voice") ? "sell_novoice" : "sell_novideo");
        }
        for (JsonObject order : store.callOrders.values()) {
            if (isBetween(order, buyer, seller, media)
                    && order.get("consumed").getAsInt() > order.get("settled").getAsInt()) {
                return Reply.error(media + "_noend");
            }
        }
        String id = String.valueOf(store.nextRecordId++);
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("buy_id", buyer.get("id").getAsString());
        order.addProperty("sell_id", seller.get("id").getAsString());
        order.addProperty("type", type);
        order.addProperty("consumed", 0);
        order.addProperty("settled", 0);
        store.callOrders.put(id, order);
        return Reply.ok(id);
    }

    /** state 1 settles the order: what its minutes charged is booked; the caller's balance. */
    private Reply cutMoney(Request req) {
        JsonObject order = store.callOrders.get(req.require("orderid"));
        if (order == null) {
            return Reply.error("fail");
        }
        if (req.getInt("state") != 1) {
            return Reply.error("param_error");
        }
        order.addProperty("settled", order.get("consumed").getAsInt());
        return Reply.ok(coins(store.user(order.get("buy_id").getAsString())));
    }

    private JsonObject latestOrder(JsonObject buyer, JsonObject seller, String media) {
        JsonObject latest = null;
        for (JsonObject order : store.callOrders.values()) {
            if (isBetween(order, buyer, seller, media)) {
                latest = order;
            }
        }
        return latest;
    }

    private static boolean isBetween(JsonObject order, JsonObject buyer, JsonObject seller, String media) {
        String type = order.get("type").getAsString();
        return order.get("buy_id").getAsString().equals(buyer.get("id").getAsString())
                && order.get("sell_id").getAsString().equals(seller.get("id").getAsString())
                && (type.equals(media) || media.equals("video") && type.equals("pair"));
    }

    private static int coins(JsonObject user) {
        return user.get("token").getAsInt();
    }

    private static int number(JsonObject json, String field) {
        return json.has(field) ? json.get(field).getAsInt() : 0;
    }
}
