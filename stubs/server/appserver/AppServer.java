package appserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Stands in for the app's backend (network/api/ApiService, base http://app.example/), which can't be had:
 * a plain JDK HTTP server on a free port of this machine with an in-memory store. Each API path has one
 * handler that does the work from its input; the app reaches it through the system property
 * {@code fastcall.baseUrl} (see RetrofitClient), which {@link #start()} sets.
 *
 * <p>To add an endpoint: write a method {@code Reply name(Request req)} in the *Api class of its area and
 * register it in that class's constructor with {@code server.api("the/@POST/path", this::name)}; a new area
 * is a new *Api class made in {@link #reset()}. The data lives in {@link Store}; {@link Request} reads the
 * form, {@link Reply} writes the JSON.
 */
public final class AppServer {

    static final Logger LOG = Logger.getLogger("appserver");

    /** An API call: form parameters in, {@link Reply} out. */
    interface Api {
        Reply handle(Request req);
    }

    /** A plain HTTP handler, for paths that aren't API calls (file upload and download). */
    interface Raw {
        void handle(HttpExchange exchange) throws IOException;
    }

    private static AppServer running;

    Store store;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Raw> raws = new LinkedHashMap<>();
    private HttpServer http;
    private String baseUrl;

    /**
     * Starts the server on a free port of this machine and points the app at it; each call starts from an empty
     * store. There is one server a JVM: RetrofitClient and CacheManager keep the base URL they first read.
     */
    public static synchronized AppServer start() throws IOException {
        if (running == null) {
            running = new AppServer();
            running.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            running.baseUrl = "http://127.0.0.1:" + running.http.getAddress().getPort() + "/";
            running.http.createContext("/", running::dispatch);
            running.http.start();
        }
        running.reset();
        System.setProperty("fastcall.baseUrl", running.baseUrl);
        return running;
    }

    public void stop() {
        synchronized (AppServer.class) {
            http.stop(0);
            running = null;
            System.clearProperty("fastcall.baseUrl");
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    private synchronized void reset() {
        store = new Store();
        apis.clear();
        raws.clear();
        new AccountApi(this);
        new ProfileApi(this);
        new SystemApi(this);
        new UploadApi(this);
        new ReportApi(this);
        new GiftApi(this);
        new FollowApi(this);
        new PairApi(this);
        new VideoApi(this);
        new ChatApi(this);
        new PresenceApi(this);
        new RecommendApi(this);
        new BrowseApi(this);
        new CoinApi(this);
    }

    void api(String path, Api api) {
        apis.put(path, api);
    }

    /** {@code path} matches itself; a path ending in "/" also matches what lies under it. */
    void raw(String path, Raw raw) {
        raws.put(path, raw);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            synchronized (this) {
                Api api = apis.get(path);
                if (api != null) {
                    answer(exchange, path, api);
                    return;
                }
                for (Map.Entry<String, Raw> raw : raws.entrySet()) {
                    String prefix = raw.getKey();
                    if (path.equals(prefix) || prefix.endsWith("/") && path.startsWith(prefix)) {
                        raw.getValue().handle(exchange);
                        return;
                    }
                }
            }
            send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, String path, Api api) throws IOException {
        Request req = new Request(exchange.getRequestHeaders().getFirst("Content-Type"), readBody(exchange));
        Reply reply;
        try {
            reply = api.handle(req);
        } catch (Reply.Failure f) {
            reply = f.reply;
        }
        LOG.fine(path + " " + req.params + " -> " + reply.body);
        send(exchange, 200, "application/json; charset=utf-8", reply.body.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- what a test (or the launcher) reads and does as a host would ----

    /** The SMS code last sent to {@code tel} and not used yet (the SMS gateway is a host: the code is logged). */
    public synchronized String smsCode(String tel) {
        return store.smsCodes.get(tel);
    }

    /** A copy of the user's record, or null. */
    public synchronized JsonObject user(String id) {
        JsonObject user = store.users.get(id);
        return user == null ? null : user.deepCopy();
    }

    /** A copy of the record of the user with this phone number, or null. */
    public synchronized JsonObject userByTel(String tel) {
        JsonObject user = store.findUser("tel", tel);
        return user == null ? null : user.deepCopy();
    }

    /** The back office bans an account. */
    public synchronized void ban(String id) {
        store.user(id).addProperty("use_state", 2);
    }

    /** The back office certifies a goddess (play_ident 3). */
    public synchronized void certify(String id) {
        store.user(id).addProperty("play_ident", 3);
    }

    /**
     * The back office passes what the user's edits put up for review: the v* fields become the profile (new album
     * photos after the others) and her new videos are shown.
     */
    public synchronized void passReview(String id) {
        JsonObject user = store.user(id);
        String[][] fields = {{"vNickName", "nick_name"}, {"vPhoto", "photo"}, {"vSign", "sign"}, {"vVoice", "voice_ident"},
                {"vVoice_time_length", "voice_time_length"}};
        for (String[] field : fields) {
            if (user.has(field[0])) {
                user.add(field[1], user.remove(field[0]));
            }
        }
        if (user.has("vAlbum")) {
            String album = user.has("album") ? user.get("album").getAsString() : "";
            String added = user.remove("vAlbum").getAsString();
            user.addProperty("album", album.isEmpty() ? added : added.isEmpty() ? album : album + "_" + added);
        }
        for (JsonObject video : store.videosOf(id, true)) {
            video.addProperty("reviewed", true);
        }
        store.showVideos(user);
    }

    /** The back office puts an app version under market review. */
    public synchronized void setReviewVersion(String versionName) {
        store.reviewVersion = versionName;
    }

    /** The back office publishes an app version for download. */
    public synchronized void publishVersion(int versionCode, String versionName, String info, boolean must) {
        store.version.addProperty("title", String.valueOf(versionCode));
        store.version.addProperty("theTitle", versionName);
        store.version.addProperty("version_info", info);
        store.version.addProperty("address", baseUrl + "file/app/fastcall-" + versionName + ".apk");
        store.version.addProperty("must", must ? "1" : "0");
    }

    /** Copies of the complaints received, oldest first: self_id, other_id, reason, photo, label. */
    public synchronized List<JsonObject> complaints() {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject complaint : store.complaints) {
            copies.add(complaint.deepCopy());
        }
        return copies;
    }

    /** Whether {@code persionId} has {@code otherId} on their blacklist. */
    public synchronized boolean blacked(String persionId, String otherId) {
        return store.blackId(persionId, otherId) != 0;
    }

    /** The payment host's notice of a paid recharge (made outside the app): the user's coins go up; the first-recharge offer ends. */
    public synchronized void credit(String id, int coins) {
        JsonObject user = store.user(id);
        user.addProperty("token", user.get("token").getAsInt() + coins);
        store.recharged.add(id);
        store.record(user, 1, "充值", coins, null);
    }

    /** An order's state ("unpaid", "paid"), or null. */
    public synchronized String orderState(String outTradeNo) {
        JsonObject order = store.orders.get(outTradeNo);
        return order == null ? null : order.get("state").getAsString();
    }

    /** Copies of the chat charges made, oldest first. */
    public synchronized List<JsonObject> chatCharges() {
        List<JsonObject> charges = new ArrayList<>();
        for (JsonObject charge : store.chatCharges) {
            charges.add(charge.deepCopy());
        }
        return charges;
    }

    /** An uploaded file, or null. */
    public synchronized byte[] file(String key) {
        return store.files.get(key);
    }

    // ---- lists and detail pages (BrowseApi) ----

    /** The share page (a web page) signed this account up through the inviter's link. */
    public synchronized void signedUpInvited(String inviterId, String inviteeId) {
        store.user(inviterId);
        store.user(inviteeId);
        store.inviters.put(inviteeId, inviterId);
    }

    /** The back office sends a system notice to one user, or to everyone when {@code toId} is null. */
    public synchronized void publishNotice(String toId, String title, String content, String linkUrl) {
        JsonObject notice = new JsonObject();
        if (toId != null) {
            notice.addProperty("to", store.user(toId).get("id").getAsString());
        }
        notice.addProperty("title", title);
        notice.addProperty("content", content);
        if (linkUrl != null) {
            notice.addProperty("linkUrl", linkUrl);
        }
        notice.addProperty("create_date", Store.date(System.currentTimeMillis()));
        store.notices.add(notice);
    }
}
