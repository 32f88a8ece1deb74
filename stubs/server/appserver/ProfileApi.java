package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The user's own profile and what others see of it; gender, profile edits, call prices and call switches.
 */
final class ProfileApi {

    /** Fields an edit may change at once: {field sent, field stored}. */
    private static final String[][] PLAIN = {{"sup_ability", "sup_ability"}, {"playState", "playState"}};
    /** Fields that name stored files: the app sends the upload key (or the address it shows); the address is kept. */
    private static final List<String> FILES = Arrays.asList("thumbnails", "voice_ident", "video");
    /** Fields a certified goddess's edit puts up for review: {field sent, field stored, review field}. */
    private static final String[][] REVIEWED = {
            {"nick_name", "nick_name", "vNickName"},
            {"thumbnails", "photo", "vPhoto"},
            {"sign", "sign", "vSign"},
            {"voice_ident", "voice_ident", "vVoice"},
            {"album", "album", "vAlbum"}};
    /** What only the user sees of their own account. */
    static final List<String> PRIVATE = Arrays.asList("tel", "opend_id", "rongyuntoken", "token", "capitalBalance");
    private static final List<String> PRICES = Arrays.asList("voice_money", "video_money", "sms_money");
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    /** First day of the next sign, by month: 1-20 水瓶座, 2-19 双鱼座, ... */
    private static final int[] SIGN_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    private final Store store;

    ProfileApi(AppServer server) {
        store = server.store;
        server.api("userCenter/user/persionOne", this::persionOne);
        server.api("userCenter/user/otherPersionInfo", this::otherPersionInfo);
        server.api("userCenter/user/select_gender", this::selectGender);
        server.api("userCenter/user/editDate", this::editDate);
        server.api("userCenter/user/delAlbum", this::delAlbum);
        server.api("userCenter/user/charging_set", this::chargingSet);
        server.api("userCenter/user/alowed_to_answer", this::allowedToAnswer);
    }

    private Reply persionOne(Request req) {
        return Reply.ok(store.user(req.require("id")));
    }

    /** Another user's profile as {@code self_id} sees it. */
    private Reply otherPersionInfo(Request req) {
        String selfId = store.user(req.require("self_id")).get("id").getAsString();
        JsonObject other = store.user(req.require("other_id")).deepCopy();
        for (String field : PRIVATE) {
            other.remove(field);
        }
        String otherId = other.get("id").getAsString();
        other.addProperty("isBlack", store.blackId(selfId, otherId));
        other.addProperty("isBlacked", store.blackId(otherId, selfId));
        other.addProperty("isLike", store.followId(selfId, otherId));
        BrowseApi.visited(store, selfId, otherId, req.getInt("type"));
        return Reply.ok(other);
    }

    /** The gender is chosen once, after the first sign-in. */
    private Reply selectGender(Request req) {
        JsonObject user = store.user(req.require("id"));
        int sex = req.getInt("sex");
        if (sex != 1 && sex != 2) {
            return Reply.error("param_error");
        }
        if (user.get("sex").getAsInt() != 0) {
            return Reply.fail(100004, "性别选择后不能修改");
        }
        user.addProperty("sex", sex);
        return Reply.ok(user);
    }

    /**
     * Applies the fields of the model.User JSON the app sends (fields left at their defaults are not sent or are 0).
     * A certified goddess's name, avatar, sign, voice and album go to their v* fields until reviewed. play_ident 2
     * with the certification video is the application to be certified, open to who isn't certified or was refused.
     */
    private Reply editDate(Request req) {
        JsonObject edit;
        try {
            edit = JsonParser.parseString(req.require("json")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.error("param_error");
        }
        JsonObject user = store.user(text(edit, "id"));
        boolean review = user.get("play_ident").getAsInt() == 3;
        for (String[] field : PLAIN) {
            copy(edit, field[0], user, field[1]);
        }
        for (String[] field : REVIEWED) {
            String value = text(edit, field[0]);
            if (value == null) {
                continue;
            }
            if (field[0].equals("album")) {
                // the album is photo addresses joined by "_"; a goddess's new photos wait for review after the others
                value = album(review && user.has("vAlbum") ? text(user, "vAlbum") + "_" + value : value);
            } else if (FILES.contains(field[0])) {
                value = store.fileUrl(value);
            }
            user.addProperty(review ? field[2] : field[1], value);
        }
        // the length of a new recording, or (vVoice_time_length) the length the app read from the file
        int voiceLength = Math.max(number(edit, "voice_time_length"), number(edit, "vVoice_time_length"));
        if (voiceLength > 0) {
            user.addProperty(review ? "vVoice_time_length" : "voice_time_length", voiceLength);
        }
        String birthday = text(edit, "birthday");
        if (birthday != null) {
            setBirthday(user, birthday);
        }
        int playIdent = user.get("play_ident").getAsInt();
        if (number(edit, "play_ident") == 2 && (playIdent == 1 || playIdent == 4)) {
            user.addProperty("play_ident", 2);
        }
        if (text(edit, "video") != null) {
            user.addProperty("video", store.fileUrl(text(edit, "video")));
        }
        return Reply.ok(user);
    }

    /** Takes a photo (its address or upload key) out of the album or the photos waiting for review. */
    private Reply delAlbum(Request req) {
        JsonObject user = store.user(req.require("id"));
        String photo = store.fileUrl(req.require("album"));
        for (String field : new String[]{"album", "vAlbum"}) {
            List<String> photos = new ArrayList<>(Arrays.asList(album(text(user, field)).split("_")));
            if (photos.remove(photo)) {
                user.addProperty(field, String.join("_", photos));
                return Reply.ok("success");
            }
        }
        return Reply.error("param_error");
    }

    /** Call and message prices (coins a minute / a message, within the user's floor..upper), as a form of price fields. */
    private Reply chargingSet(Request req) {
        JsonObject user = store.user(req.require("id"));
        for (String field : req.params.keySet()) {
            if (!field.equals("id") && !PRICES.contains(field)) {
                return Reply.error("param_error");
            }
        }
        for (String field : PRICES) {
            if (req.get(field) != null) {
                int price = req.getInt(field);
                if (price < Integer.parseInt(user.get("floor").getAsString())
                        || price > Integer.parseInt(user.get("upper").getAsString())) {
                    return Reply.fail(100005, "收费超出可设置的范围");
                }
                user.addProperty(field, price);
            }
        }
        return Reply.ok("success");
    }

    /** Voice, video and message switches: 1 on, 2 off, 0 leaves that one as it is. */
    private Reply allowedToAnswer(Request req) {
        JsonObject user = store.user(req.require("id"));
        String[] fields = {"voice_state", "video_state", "sms_state"};
        for (String field : fields) {
            if (req.getInt(field) < 0 || req.getInt(field) > 2) {
                return Reply.error("param_error");
            }
        }
        for (String field : fields) {
            if (req.getInt(field) > 0) {
                user.addProperty(field, req.getInt(field));
            }
        }
        return Reply.ok("success");
    }

    /** Sets the birthday (yyyy-MM-dd) and the age and constellation that follow from it. */
    private static void setBirthday(JsonObject user, String birthday) {
        user.addProperty("birthday", birthday);
        Calendar born = Calendar.getInstance();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            format.setLenient(false);
            born.setTime(format.parse(birthday));
        } catch (ParseException e) {
            user.remove("age");
            user.remove("constellation");
            return;
        }
        Calendar now = Calendar.getInstance();
        int month = born.get(Calendar.MONTH);
        int day = born.get(Calendar.DAY_OF_MONTH);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < month || now.get(Calendar.MONTH) == month && now.get(Calendar.DAY_OF_MONTH) < day) {
            age--;
        }
        int sign = day < SIGN_START[month] ? month : (month + 1) % 12;
        user.addProperty("age", Math.max(age, 0));
        user.addProperty("constellation", CONSTELLATIONS[sign]);
    }

    /** The photos of an album text ("a_b_", upload keys or addresses) as addresses joined by "_". */
    private String album(String photos) {
        List<String> urls = new ArrayList<>();
        for (String photo : photos == null ? new String[0] : photos.split("_")) {
            if (!photo.trim().isEmpty()) {
                urls.add(store.fileUrl(photo.trim()));
            }
        }
        return String.join("_", urls);
    }

    private static void copy(JsonObject from, String field, JsonObject to, String toField) {
        String value = text(from, field);
        if (value != null) {
            to.addProperty(toField, value);
        }
    }

    private static String text(JsonObject json, String field) {
        JsonElement value = json.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int number(JsonObject json, String field) {
        JsonElement value = json.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }
}
