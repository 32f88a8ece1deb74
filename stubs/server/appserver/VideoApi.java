package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A user's own videos: the cover video (type 1), public (2) and private (3) ones. A new video is shown to others
 * (and on the user's record as "videos") once the back office has reviewed it; its owner sees all of hers.
 * Watching them: the VIP zone of private videos, comments, likes, and unlocking a private video for the
 * price of product 0000000000000001 (the owner earns her share).
 */
final class VideoApi {

    /** The private video unlock product and its price in coins. */
    private static final String UNLOCK_PRODUCT = "0000000000000001";
    private static final int UNLOCK_PRICE = 100;
    private static final int PAGE_SIZE = 20;

    private final Store store;

    VideoApi(AppServer server) {
        store = server.store;
        server.api("userCenter/user/get_video", this::getVideo);
        server.api("userCenter/user/save_video", this::saveVideo);
        server.api("userCenter/user/delete_video", this::deleteVideo);
        server.api("userCenter/user/video_order", this::videoOrder);
        server.api("userCenter/userManager/getVideoOne", this::getVideoOne);
        server.api("userCenter/userManager/getVipVideoList", this::getVipVideoList);
        server.api("userCenter/userManager/getVipVideoCommentList", this::getCommentList);
        server.api("userCenter/userManager/comment_video", this::commentVideo);
        server.api("userCenter/userManager/doLikeVipVideo", this::doLike);
        server.api("userCenter/userManager/unLockSingleVideo", this::unlockSingleVideo);
        server.api("accountCenter/userConsume/getProductByProductId", this::getProduct);
    }

    /** tgt_id's videos as self_id sees them; type -1 for every type. */
    private Reply getVideo(Request req) {
        String self = store.user(req.require("self_id")).get("id").getAsString();
        String target = store.user(req.require("tgt_id")).get("id").getAsString();
        int type = req.getInt("type");
        JsonArray list = new JsonArray();
        for (JsonObject video : store.videosOf(target, self.equals(target))) {
            if (type == -1 || video.get("type").getAsInt() == type) {
                list.add(view(video, self));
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

    private Reply getVideoOne(Request req) {
        String self = store.user(req.require("self_id")).get("id").getAsString();
        return Reply.ok(view(video(req.require("vid")), self));
    }

    /** The VIP zone: private videos, newest first, a page at a time. */
    private Reply getVipVideoList(Request req) {
        String self = store.user(req.require("self_id")).get("id").getAsString();
        List<JsonObject> vip = new ArrayList<>();
        for (JsonObject video : store.videos.values()) {
            if (video.get("type").getAsInt() == 3 && video.get("reviewed").getAsBoolean()) {
                vip.add(view(video, self));
            }
        }
        Collections.reverse(vip);
        return Reply.ok(CoinApi.page(vip, req.getInt("pageIndex"), PAGE_SIZE));
    }

    private Reply getCommentList(Request req) {
        store.user(req.require("pid"));
        int vid = video(req.require("vid")).get("id").getAsInt();
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject comment : store.videoComments) {
            if (comment.get("vid").getAsInt() == vid) {
                comments.add(comment);
            }
        }
        Collections.reverse(comments);
        return Reply.ok(CoinApi.page(comments, req.getInt("pageIndex"), req.getInt("pageSize")));
    }

    private Reply commentVideo(Request req) {
        JsonObject user = store.user(req.require("pid"));
        JsonObject comment = new JsonObject();
        comment.addProperty("vid", video(req.require("vid")).get("id").getAsInt());
        comment.addProperty("pid", user.get("id").getAsString());
        comment.addProperty("pnick", user.get("nick_name").getAsString());
        comment.addProperty("comment", req.require("comment"));
        store.videoComments.add(comment);
        return Reply.ok("Success");
    }

    /** doLikeType 1 likes, 0 takes the like back. */
    private Reply doLike(Request req) {
        String self = store.user(req.require("pid")).get("id").getAsString();
        JsonObject video = video(req.require("vid"));
        int type = req.getInt("doLikeType");
        String key = self + ":" + video.get("id").getAsInt();
        if (type != 0 && type != 1) {
            return Reply.error("param_error");
        }
        boolean changed = type == 1 ? store.videoLikes.add(key) : store.videoLikes.remove(key);
        if (changed) {
            video.addProperty("likecount", Store.intField(video, "likecount") + (type == 1 ? 1 : -1));
        }
        return Reply.ok("Success");
    }

    /** Unlocks a private video for its price once; answers the new balance and the video (model.UserVideo). */
    private Reply unlockSingleVideo(Request req) {
        JsonObject user = store.user(req.require("pid"));
        String self = user.get("id").getAsString();
        JsonObject video = video(req.require("vid"));
        if (video.get("type").getAsInt() != 3) {
            return Reply.error("param_error");
        }
        if (view(video, self).get("unlocked").getAsInt() == 0) {
            store.spend(user, store.user(video.get("pid").getAsString()), UNLOCK_PRICE, "解锁私密视频");
            store.videoUnlocks.add(self + ":" + video.get("id").getAsInt());
        }
        JsonObject result = new JsonObject();
        result.addProperty("p_token", user.get("token").getAsInt());
        result.add("video", view(video, self));
        return Reply.ok(result);
    }

    private Reply getProduct(Request req) {
        if (!req.require("product_id").equals(UNLOCK_PRODUCT)) {
            return Reply.error("param_error");
        }
        JsonObject product = new JsonObject();
        product.addProperty("unit_price", UNLOCK_PRICE);
        return Reply.ok(product);
    }

    private JsonObject video(String vid) {
        JsonObject video = null;
        try {
            video = store.videos.get(Integer.parseInt(vid));
        } catch (NumberFormatException e) {
            // not a video id
        }
        if (video == null) {
            throw new Reply.Failure(Reply.error("param_error"));
        }
        return video;
    }

    /**
     * The video as {@code viewer} sees it (model.Video): its owner's name, photo and level; unlocked (a private
     * video the viewer owns or unlocked), liked, isLike (the viewer's follow of the owner), isVip (the viewer has
     * recharged) and isFirstLocked (private videos are offered with the first recharge).
     */
    private JsonObject view(JsonObject video, String viewer) {
        JsonObject owner = store.user(video.get("pid").getAsString());
        String key = viewer + ":" + video.get("id").getAsInt();
        boolean isPrivate = video.get("type").getAsInt() == 3;
        JsonObject view = video.deepCopy();
        view.addProperty("likecount", Store.intField(video, "likecount"));
        view.addProperty("pnick", owner.get("nick_name").getAsString());
        view.addProperty("pphoto", owner.get("photo").getAsString());
        view.addProperty("level", owner.get("level").getAsInt());
        view.addProperty("unlocked", !isPrivate || owner.get("id").getAsString().equals(viewer)
                || store.videoUnlocks.contains(key) ? 1 : 0);
        view.addProperty("liked", store.videoLikes.contains(key) ? 1 : 0);
        view.addProperty("isLike", store.followId(viewer, owner.get("id").getAsString()));
        view.addProperty("isVip", store.recharged.contains(viewer) ? 1 : 0);
        view.addProperty("isFirstLocked", isPrivate ? 1 : 0);
        return view;
    }
}
