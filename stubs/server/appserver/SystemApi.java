package appserver;

import com.google.gson.JsonObject;
import com.lanterel.fastcall.AppConstants;

/**
 * App config, the market-review switch and the published app version.
 */
final class SystemApi {

    private final Store store;

    SystemApi(AppServer server) {
        store = server.store;
        // Files are served under file/ (see UploadApi); a fresh server publishes the app's own version.
        store.config.put("QiniuStorageUrl", server.baseUrl() + "file/");
        server.publishVersion(AppConstants.VERSION_CODE, AppConstants.VERSION_NAME, "", false);
        server.api("userCenter/system/getAppConfig", this::getAppConfig);
        server.api("userCenter/system/marketOnOff", this::marketOnOff);
        server.api("userCenter/user/version", this::getVersion);
    }

    private Reply getAppConfig(Request req) {
        String value = store.config.get(req.require("paramKey"));
        return value == null ? Reply.error("param_error") : Reply.ok(value);
    }

    /** state 1 shows everything; 0 for the version under market review. */
    private Reply marketOnOff(Request req) {
        JsonObject market = new JsonObject();
        market.addProperty("state", req.require("versionName").equals(store.reviewVersion) ? 0 : 1);
        return Reply.ok(market);
    }

    /** type 1: the Android app. */
    private Reply getVersion(Request req) {
        return req.getInt("type") == 1 ? Reply.ok(store.version) : Reply.error("param_error");
    }
}
