/*
 * Serves the coin endpoints from the in-memory Store. order looks up the activity and amount in
 * PACKAGES, stores an unpaid order and returns either a pay URL or an order string whose notify
 * URL points back at aliNotify. aliNotify credits the coins and marks the order paid when the
 * trade number, status and amount match. Balance records, the bound Alipay account and withdrawals
 * are kept in Store's lists and maps, and the list endpoints return them newest first through
 * page.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Coins (spending is GiftApi's, the gift lists and the first-recharge state BrowseApi's): recharge orders (Alipay /
 * WeChat H5; the billing host confirms a payment through the notify URL in the order) and the H5 store page, income
 * and expense records, the Alipay account and withdrawals of a goddess's income.
 */
final class CoinApi {

    /** {activityId, CNY, coins}: 4 限时充值 and 5 首充 are PayDialog's packages, 1 the H5 store's. */
    private static final int[][] PACKAGES = {{4, 28, 2940}, {4, 58, 6090}, {5, 10, 1000}, {5, 30, 3450},
            {1, 6, 600}, {1, 30, 3000}, {1, 98, 9800}, {1, 298, 29800}};
    private static final int PAGE_SIZE = 20;
    private static final int MIN_WITHDRAW = 100;

    private final Store store;
    private final String baseUrl;

    CoinApi(AppServer server) {
        store = server.store;
        baseUrl = server.baseUrl();
        server.api("accountCenter/pay/aliAppPay", req -> order(req, false));
        server.api("accountCenter/pay/wechatAppPay", req -> order(req, true));
        server.raw("accountCenter/pay/aliNotify", this::aliNotify);
        server.raw("site/html/os/recharge.html", this::rechargePage);
        server.api("userCenter/user/inAndOut", this::inAndOut);
        server.api("accountCenter/user/tokenasrmb", this::tokenAsRmb);
        server.api("userCenter/user/AddAliCount", this::addAliCount);
        server.api("userCenter/user/selectByPersionId", this::selectByPersionId);
        server.api("accountCenter/user/applicationWithdraw", this::applicationWithdraw);
        server.api("accountCenter/user/selectWithdrawByPid", this::selectWithdrawByPid);
    }

    /**
     * A recharge order for one of the packages (activityId, rechargeAmount in CNY), unpaid until the billing host
     * confirms it: Alipay gets the order string with the notify URL, WeChat H5 the pay page of its host.
     */
    private Reply order(Request req, boolean wechat) {
        JsonObject user = store.user(req.require("user_id"));
        int amount = req.getInt("rechargeAmount");
        int activity = req.getInt("activityId");
        req.require("payType");
        int coins = 0;
        for (int[] p : PACKAGES) {
            if (p[0] == activity && p[1] == amount) {
                coins = p[2];
            }
        }
        if (coins == 0) {
            return Reply.error("param_error");
        }
        String no = "FC" + System.currentTimeMillis() + UUID.randomUUID().toString().substring(0, 6);
        JsonObject order = new JsonObject();
        order.addProperty("out_trade_no", no);
        order.addProperty("user_id", user.get("id").getAsString());
        order.addProperty("total_amount", amount + ".00");
        order.addProperty("coins", coins);
        order.addProperty("pay", wechat ? "wechat" : "alipay");
        order.addProperty("state", "unpaid");
        store.orders.put(no, order);
        JsonObject info = new JsonObject();
        if (wechat) {
            info.addProperty("payUrl", "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=" + no);
        } else {
            info.addProperty("orderStr", "app_id=fastcall&method=alipay.trade.app.pay&notify_url="
                    + encode(baseUrl + "accountCenter/pay/aliNotify") + "&out_trade_no=" + no
                    + "&total_amount=" + amount + ".00&subject=" + encode(coins + "金豆"));
        }
        return Reply.ok(info);
    }

    /** Alipay's asynchronous notice of a paid order: the coins are credited once. Answers "success" as Alipay asks. */
    private void aliNotify(HttpExchange exchange) throws IOException {
        Request req = new Request(exchange.getRequestHeaders().getFirst("Content-Type"), AppServer.readBody(exchange));
        String answer = "failure";
        JsonObject order = store.orders.get(req.get("out_trade_no"));
        if (order != null && "TRADE_SUCCESS".equals(req.get("trade_status"))
                && order.get("total_amount").getAsString().equals(req.get("total_amount"))) {
            if (order.get("state").getAsString().equals("unpaid")) {
                JsonObject user = store.user(order.get("user_id").getAsString());
                int coins = order.get("coins").getAsInt();
                user.addProperty("token", user.get("token").getAsInt() + coins);
                store.record(user, 1, "充值" + order.get("total_amount").getAsString() + "元", coins, null);
                order.addProperty("state", "paid");
                store.recharged.add(user.get("id").getAsString());
                AppServer.LOG.info("order " + order.get("out_trade_no").getAsString() + " paid: " + coins + " coins");
            }
            answer = "success";
        }
        AppServer.send(exchange, 200, "text/plain", answer.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The H5 store (AppConstants.getRechargeUrl(), opened with ?accountId=): its script orders a package from
     * aliAppPay and hands the order string to the app's JS bridge (window.android.pay), or opens WeChat's pay page.
     */
    private void rechargePage(HttpExchange exchange) throws IOException {
        StringBuilder items = new StringBuilder();
        for (int[] p : PACKAGES) {
            if (p[0] == 1) {
                items.append("<li data-amount=\"").append(p[1]).append("\" onclick=\"buy(").append(p[1]).append(")\">")
                        .append(p[2]).append("金豆 ￥").append(p[1]).append("</li>\n");
            }
        }
        String page = "<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>购买金豆</title></head>\n<body>\n"
                + "<ul id=\"packages\">\n" + items + "</ul>\n"
                + "<p><label><input type=\"radio\" name=\"pay\" value=\"ali\" checked>支付宝</label>\n"
                + "<label><input type=\"radio\" name=\"pay\" value=\"wx\">微信</label></p>\n"
                + "<script>\n"
                + "var accountId = new URLSearchParams(location.search).get('accountId');\n"
                + "function buy(amount) {\n"
                + "  if (!accountId) { android.toLogin(); return; }\n"
                + "  var wx = document.querySelector('input[name=pay]:checked').value == 'wx';\n"
                + "  var xhr = new XMLHttpRequest();\n"
                + "  xhr.open('POST', '/accountCenter/pay/' + (wx ? 'wechatAppPay' : 'aliAppPay'));\n"
                + "  xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
                + "  xhr.onload = function () {\n"
                + "    var reply = JSON.parse(xhr.responseText);\n"
                + "    if (reply.code != '000000') { android.showToast(reply.msg || '下单失败'); return; }\n"
                + "    if (wx) { location.href = reply.data.payUrl; }\n"
                + "    else { android.pay(JSON.stringify({orderStr: reply.data.orderStr})); }\n"
                + "  };\n"
                + "  xhr.send('user_id=' + accountId + '&rechargeAmount=' + amount + '&payType=' + (wx ? 1 : 4)"
                + " + '&activityId=1');\n"
                + "}\n"
                + "</script>\n</body>\n</html>\n";
        AppServer.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** type 1 income, 2 expenses; newest first, a page at a time. */
    private Reply inAndOut(Request req) {
        String id = store.user(req.require("persion_id")).get("id").getAsString();
        int type = req.getInt("type");
        if (type != 1 && type != 2) {
            return Reply.error("param_error");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject record : store.records) {
            if (record.get("persion_id").getAsString().equals(id) && record.get("status").getAsInt() == type) {
                mine.add(record);
            }
        }
        Collections.reverse(mine);
        return Reply.ok(page(mine, req.getInt("pageIndex"), PAGE_SIZE));
    }

    /** The share of the coins spent on a goddess that she earns. */
    private Reply tokenAsRmb(Request req) {
        JsonObject proportion = new JsonObject();
        proportion.addProperty("proportion", Store.INCOME_SHARE);
        return Reply.ok(proportion);
    }

    private Reply addAliCount(Request req) {
        JsonObject user = store.user(req.require("persion_id"));
        JsonObject account = new JsonObject();
        account.addProperty("id", store.nextRecordId++);
        account.addProperty("persion_id", user.get("id").getAsInt());
        account.addProperty("account", req.require("account"));
        account.addProperty("realname", req.require("realname"));
        store.aliAccounts.put(user.get("id").getAsString(), account);
        return Reply.ok("success");
    }

    /** The Alipay account bound for withdrawal; an empty one when none is. */
    private Reply selectByPersionId(Request req) {
        JsonObject account = store.aliAccounts.get(store.user(req.require("pid")).get("id").getAsString());
        return Reply.ok(account == null ? new JsonObject() : account);
    }

    /**
     * At least 100 CNY, at most the income balance, to the bound Alipay account; the income balance (fen) and her coins
     * (an earned coin is a fen) drop at once.
     */
    private Reply applicationWithdraw(Request req) {
        JsonObject user = store.user(req.require("pid"));
        double money;
        try {
            money = Double.parseDouble(req.require("money"));
        } catch (NumberFormatException e) {
            return Reply.error("param_error");
        }
        int fen = (int) Math.round(money * 100);
        if (money < MIN_WITHDRAW) {
            return Reply.fail(100201, "提现金额不满100元，无法进行提现操作~");
        }
        if (fen > Store.intField(user, "capitalBalance")) {
            return Reply.fail(100202, "可提现金额不足");
        }
        if (!store.aliAccounts.containsKey(user.get("id").getAsString())) {
            return Reply.fail(100203, "请先绑定支付宝账号");
        }
        user.addProperty("capitalBalance", Store.intField(user, "capitalBalance") - fen);
        user.addProperty("token", Store.intField(user, "token") - fen);
        store.record(user, 2, "提现", 0, money);
        JsonObject withdraw = new JsonObject();
        withdraw.addProperty("id", String.valueOf(store.nextRecordId++));
        withdraw.addProperty("pid", user.get("id").getAsString());
        withdraw.addProperty("money", money);
        withdraw.addProperty("createdate", Store.now());
        withdraw.addProperty("state", "1");
        store.withdrawals.add(withdraw);
        return Reply.ok("success");
    }

    private Reply selectWithdrawByPid(Request req) {
        String id = store.user(req.require("pid")).get("id").getAsString();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject withdraw : store.withdrawals) {
            if (withdraw.get("pid").getAsString().equals(id)) {
                mine.add(withdraw);
            }
        }
        Collections.reverse(mine);
        return Reply.ok(page(mine, req.getInt("pageIndex"), req.getInt("pageSize")));
    }

    /** Page {@code index} (from 1) of {@code size} items. */
    static JsonArray page(List<JsonObject> items, int index, int size) {
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i >= 0 && i < items.size() && i < index * size; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
