/*
 * Lets the app upload and fetch files as it would with Qiniu storage, keeping them in the shared
 * store's files map. getUploadToken issues a random key under the requested type and signs a
 * policy naming it with HMAC-SHA1 over a secret made fresh each run, so tokens from an earlier run
 * fail. upload parses the multipart body, checks the signature, deadline, scope and optional
 * crc32, then stores the bytes; download serves them by key.
 */
package appserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Uploads the way Qiniu storage takes them (the app's Qiniu UploadManager sends its form uploads here):
 * get_upload_token hands out a key and a token of Qiniu's form (accessKey:sign:encodedPolicy, the policy
 * naming the key and a deadline); a multipart POST to the root path with file, key, token and crc32 stores
 * the file; the files are served under file/, which is the QiniuStorageUrl config value.
 */
final class UploadApi {

    private static final String ACCESS_KEY = "fastcall";
    private static final List<String> TYPES = Arrays.asList("head", "album", "voice", "video", "verify_video",
            "verify_photo", "id_card", "sexy");

    private final Store store;
    private final byte[] secret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    UploadApi(AppServer server) {
        store = server.store;
        server.api("userCenter/user/get_upload_token", this::getUploadToken);
        server.raw("", this::upload);
        server.raw("file/", this::download);
    }

    /** A key for the user's file of this type and a token that allows uploading it for an hour. */
    private Reply getUploadToken(Request req) {
        String id = store.user(req.require("id")).get("id").getAsString();
        String type = req.require("type");
        if (!TYPES.contains(type)) {
            return Reply.error("param_error");
        }
        // no "_" in a key: the app joins album photos with "_"
        String key = type + "/" + id + "-" + UUID.randomUUID().toString().substring(0, 8);
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", ACCESS_KEY + ":" + key);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encodedPolicy = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject qiniu = new JsonObject();
        qiniu.addProperty("key", key);
        qiniu.addProperty("token", ACCESS_KEY + ":" + sign(encodedPolicy) + ":" + encodedPolicy);
        return Reply.ok(qiniu);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(exchange.getRequestMethod()) || contentType == null || !contentType.startsWith("multipart/form-data")) {
            qiniuReply(exchange, 405, "error", "only multipart POST");
            return;
        }
        Map<String, byte[]> parts = multipart(contentType, AppServer.readBody(exchange));
        String key = text(parts.get("key"));
        String token = text(parts.get("token"));
        byte[] file = parts.get("file");
        String[] t = token == null ? new String[0] : token.split(":");
        if (t.length != 3 || !t[0].equals(ACCESS_KEY) || !t[1].equals(sign(t[2]))) {
            qiniuReply(exchange, 401, "error", "bad token");
            return;
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            qiniuReply(exchange, 401, "error", "token out of date");
            return;
        }
        if (key == null || !policy.get("scope").getAsString().equals(ACCESS_KEY + ":" + key) || file == null) {
            qiniuReply(exchange, 403, "error", "key doesn't match with scope");
            return;
        }
        CRC32 crc = new CRC32();
        crc.update(file);
        if (parts.containsKey("crc32") && !text(parts.get("crc32")).equals(String.valueOf(crc.getValue()))) {
            qiniuReply(exchange, 406, "error", "crc32 not match");
            return;
        }
        store.files.put(key, file);
        AppServer.LOG.info("stored " + key + " (" + file.length + " bytes)");
        // A successful reply carries only the key, while Qiniu's default reply also has a hash
        // field.
        qiniuReply(exchange, 200, "key", key);
    }

    private void download(HttpExchange exchange) throws IOException {
        byte[] file = store.files.get(exchange.getRequestURI().getPath().substring("/file/".length()));
        if (file == null) {
            AppServer.send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            AppServer.send(exchange, 200, "application/octet-stream", file);
        }
    }

    /** A JSON reply with the request id header the Qiniu SDK reads. */
    private static void qiniuReply(HttpExchange exchange, int status, String field, String value) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty(field, value);
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        AppServer.send(exchange, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private String sign(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        Map<String, byte[]> parts = new HashMap<>();
        int first = indexOf(body, boundary, 0);
        int pos = first + boundary.length;
        while (first >= 0 && pos + 2 <= body.length && body[pos] != '-') {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int next = indexOf(body, boundary, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            Matcher m = name.matcher(new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            pos = next + boundary.length;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            int j = 0;
            while (j < what.length && data[i + j] == what[j]) {
                j++;
            }
            if (j == what.length) {
                return i;
            }
        }
        return -1;
    }

    private static String text(byte[] part) {
        return part == null ? null : new String(part, StandardCharsets.UTF_8);
    }
}
