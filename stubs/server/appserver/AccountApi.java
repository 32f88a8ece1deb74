package appserver;

import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Accounts: SMS codes, phone and WeChat sign-in, binding a phone or WeChat to an account, account state.
 */
final class AccountApi {

    private final Store store;
    private final Random random = new Random();

    AccountApi(AppServer server) {
        store = server.store;
        server.api("userCenter/user/getSmsCode", this::getSmsCode);
        server.api("userCenter/user/login", this::login);
        server.api("userCenter/user/weixinLogin", this::weixinLogin);
        server.api("userCenter/user/validationCode", this::validationCode);
        server.api("userCenter/user/bindAccount", this::bindAccount);
        server.api("userCenter/user/persionstate", this::persionState);
    }

    /** Sends a 6-digit code to the phone (logged: the SMS gateway is a host). */
    private Reply getSmsCode(Request req) {
        String tel = tel(req);
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(tel, code);
        AppServer.LOG.info("SMS to " + tel + ": your code is " + code);
        return Reply.ok("success");
    }

    /** Phone sign-in with the SMS code; a new phone number gets a new account. */
    private Reply login(Request req) {
        String tel = tel(req);
        useCode(tel, req.require("code"));
        JsonObject user = store.findUser("tel", tel);
        if (user == null) {
            user = store.newUser();
            user.addProperty("tel", tel);
        }
        return Reply.ok(user);
    }

    /** WeChat sign-in (the WeChat auth is a host and gave the open id); a new open id gets a new account. */
    private Reply weixinLogin(Request req) {
        String openId = req.require("opend_id");
        JsonObject user = store.findUser("opend_id", openId);
        if (user == null) {
            user = store.newUser();
            user.addProperty("opend_id", openId);
            String nickName = req.get("nick_name");
            if (nickName != null && !nickName.trim().isEmpty()) {
                user.addProperty("nick_name", nickName.trim());
            }
        }
        return Reply.ok(user);
    }

    /** Checks the code sent to the phone; the phone may then be bound to an account. */
    private Reply validationCode(Request req) {
        String tel = tel(req);
        useCode(tel, req.require("code"));
        store.verifiedTels.add(tel);
        return Reply.ok("success");
    }

    /**
     * unbundling 2 binds the phone (checked by validationCode first) or the WeChat open id that is sent;
     * unbundling 1 unbinds WeChat.
     */
    private Reply bindAccount(Request req) {
        JsonObject user = store.user(req.require("pid"));
        int unbundling = req.getInt("unbundling");
        if (unbundling == 1) {
            user.remove("opend_id");
            return Reply.ok("success");
        }
        if (unbundling != 2) {
            return Reply.error("param_error");
        }
        String tel = req.get("tel");
        if (tel != null && !tel.isEmpty()) {
            if (!store.verifiedTels.remove(tel)) {
                return Reply.fail(100002, "请先验证手机号");
            }
            bind(user, "tel", tel, "该手机号已绑定其他账号");
        } else {
            bind(user, "opend_id", req.require("opend_id"), "该微信已绑定其他账号");
        }
        return Reply.ok("success");
    }

    /** "1" for an account in use; any other value is a banned account. */
    private Reply persionState(Request req) {
        return Reply.ok(store.user(req.require("id")).get("use_state").getAsString());
    }

    private void bind(JsonObject user, String field, String value, String takenMessage) {
        JsonObject owner = store.findUser(field, value);
        if (owner != null && owner != user) {
            throw new Reply.Failure(Reply.fail(100003, takenMessage));
        }
        user.addProperty(field, value);
    }

    private static String tel(Request req) {
        String tel = req.require("tel");
        if (!tel.matches("1\\d{10}")) {
            throw new Reply.Failure(Reply.error("param_error"));
        }
        return tel;
    }

    /** A code is good once. */
    private void useCode(String tel, String code) {
        if (!code.equals(store.smsCodes.get(tel))) {
            throw new Reply.Failure(Reply.fail(100001, "验证码错误"));
        }
        store.smsCodes.remove(tel);
    }
}
