package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * A reply in the form the app's JsonResponseConverter reads: {code, msg, data} with code "000000" for success,
 * {code, msg} with a numeric code for a refusal the user is told about, or one of the bare error strings
 * ("param_error", "user_not_exist", "fail", "exist", "buy_nomoney", "error") as the whole body.
 */
final class Reply {

    static final Gson GSON = new Gson();

    final String body;

    private Reply(String body) {
        this.body = body;
    }

    /** Success. A string is sent as its JSON text: the converter hands the data's text to Gson again. */
    static Reply ok(Object data) {
        JsonElement value = data instanceof String ? new JsonPrimitive(GSON.toJson(data)) : GSON.toJsonTree(data);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "000000");
        reply.addProperty("msg", "success");
        reply.add("data", value);
        return new Reply(reply.toString());
    }

    /** A refusal with its own numeric code and the message the app shows. */
    static Reply fail(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", String.valueOf(code));
        reply.addProperty("msg", msg);
        return new Reply(reply.toString());
    }

    /** One of the bare error strings. */
    static Reply error(String bare) {
        return new Reply(GSON.toJson(bare));
    }

    /** Thrown by a handler (or the helpers it calls) to answer with {@code reply} at once. */
    static final class Failure extends RuntimeException {
        final Reply reply;

        Failure(Reply reply) {
            super(reply.body);
            this.reply = reply;
        }
    }
}
