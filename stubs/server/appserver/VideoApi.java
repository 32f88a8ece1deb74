package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * A user's own videos: the cover video (type 1), public (2) and private (3) ones. A new video is shown to others
 * (and on the user's record as "videos") once the back office has reviewed it; its owner sees all of hers.
 */
final class VideoApi {

    private final Store store;

    VideoApi(AppServer server) {
        store = server.store;
        server.api("userCenter/user/get_video", this::getVideo);
        server.api("userCenter/user/save_video", this::saveVideo);
        server.api("userCenter/user/delete_video", this::deleteVideo);
        server.api("userCenter/user/video_order", this::videoOrder);
    }

    /** tgt_id's videos as self_id sees them; type -1 for every type. */
    private Reply getVideo(Request req) {
        String self = store.user(req.require("self_id")).get("id").getAsString();
        String target = store.user(req.require("tgt_id")).get("id").getAsString();
        int type = req.getInt("type");
        JsonArray list = new JsonArray();
        for (JsonObject video : store.videosOf(target, self.equals(target))) {
            if (type == -1 || video.get("type").getAsInt() == type) {
                list.add(video);
            }
        }
        return Reply.ok(list);
    }

    /** Saves an uploaded video (its upload key) as the user's, last in order; answers its id. */
    private Reply saveVideo(Request req) {
        JsonObject user = store.user(req.require("id"));
        String key = req.require("path");
        int type = req.getInt("type");
        if (type < 1 || type > 3 || store.files.get(key) == null) {
            return Reply.error("param_error");
        }
        int id = store.nextVideoId++;
        JsonObject video = new JsonObject();
        video.addProperty("id", id);
        video.addProperty("pid", user.get("id").getAsString());
        video.addProperty("path", store.fileUrl(key));
        video.addProperty("type", type);
        video.addProperty("reviewed", false);
        video.addProperty("order", id);
        store.videos.put(id, video);
        return Reply.ok(String.valueOf(id));
    }

    /** Deletes one of the user's videos; answers the videos left. */
    private Reply deleteVideo(Request req) {
        JsonObject user = store.user(req.require("pid"));
        String pid = user.get("id").getAsString();
        JsonObject video = store.videos.get(req.getInt("vid"));
        if (video == null || !video.get("pid").getAsString().equals(pid)) {
            return Reply.error("param_error");
        }
        store.videos.remove(video.get("id").getAsInt());
        store.showVideos(user);
        JsonArray left = new JsonArray();
        for (JsonObject each : store.videosOf(pid, true)) {
            left.add(each);
        }
        return Reply.ok(left);
    }

    /** ids: the user's video ids joined by "_" in the order she set; ids not hers (the app's add buttons send "null") are skipped. */
    private Reply videoOrder(Request req) {
        JsonObject user = store.user(req.require("pid"));
        String pid = user.get("id").getAsString();
        int order = 0;
        for (String id : req.require("ids").split("_")) {
            JsonObject video = id.matches("\\d+") ? store.videos.get(Integer.parseInt(id)) : null;
            if (video != null && video.get("pid").getAsString().equals(pid)) {
                video.addProperty("order", order++);
            }
        }
        store.showVideos(user);
        return Reply.ok("success");
    }
}
