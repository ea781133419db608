/*
 * Part of the stand-in server (see StubServer): the calls of the home feed, weather, advertisements, the attendance-device
 * check and the senders of pushes (interface3.0 member).
 * Tables: "dynamics" (class posts, one row each as the feed parses it: tid, class_id, authorid, author, is_teacher, face,
 * message, picture and picture_thumb ("|"-joined), dateline "yyyy-MM-dd HH:mm:ss", album_name, albums_id, videoFlag, type),
 * "dynamic_attention" {tid, member_id, member_name, is_teacher}, "dynamic_replies" {pid, tid, send_id, send_name, is_teacher, face,
 * replay_message, reply_id, reply_name, reply_is_teacher, dateline} and "dynamic_diggs" {tid, userid, user_name, face}
 * are shared with PostsApi (which stores new posts, comments and likes); "weather" {school_id, city_id, city_name, weather,
 * weatherData, lowest, hightest}, "ads" {school_id, ad_id, content, url, color, start_time, end_time} and
 * "attendance_devices" {school_id, have_device} are this file's (stubs/data/home.json). Weather icons and ad pictures are
 * pictures of one colour, made on first use and served like uploads.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

class HomeApi {
    /** The feed shows the newest three comments of each post. */
    static final int FEED_REPLIES = 3;

    static void register() {
        StubServer.route("/interface3.0/dynamic#" + Keys.FEED, HomeApi::feed);
        StubServer.route("/interface3.0/weather#" + Keys.WEATHER, HomeApi::weather);
        StubServer.route("/interface3.0/ad#" + Keys.AD, HomeApi::ads);
        StubServer.route("/interface3.0/attence#checkDevice", HomeApi::checkDevice);
        StubServer.route("/interface3.0/member#" + Keys.PUSH_USER, HomeApi::senders);
        StubServer.route("/ad", HomeApi::adPage);
    }

    /** The "key" each Md5Util builder puts in its request. */
    static class Keys {
        static final String FEED = "classDynamicMain";
        static final String WEATHER = "weather";
        static final String AD = "advertisement";
        static final String PUSH_USER = "pushUser";
        /** The field of the member call holding the senders, comma-separated. */
        static final String PUSH_USER_FIELD = "senders";
    }

    private static Store store() {
        return StubServer.store;
    }

    /** The class's posts, newest first, a page at a time: {pageCount, data: [post with digg, reply, counts]}. */
    static Object feed(Req req) {
        String classId = req.str("class_id");
        int page = Math.max(1, num(req.str("page"), 1));
        int size = Math.max(1, num(req.str("pageSize"), 10));
        List<JsonObject> posts = new ArrayList<JsonObject>(store().where("dynamics", "class_id", classId));
        Collections.sort(posts, (a, b) -> {
            int c = str(b, "dateline").compareTo(str(a, "dateline"));
            return c != 0 ? c : Integer.compare(tid(b), tid(a));
        });
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(posts.size(), page * size); i++) {
            data.add(feedItem(posts.get(i), req.str("userid")));
        }
        JsonObject o = new JsonObject();
        o.addProperty("pageCount", (posts.size() + size - 1) / size);
        o.add("data", data);
        return StubServer.ok(o);
    }

    /** One post as the feed shows it: the row, its likes, newest comments and reminded people, their counts, whether the user liked it. */
    static JsonObject feedItem(JsonObject row, String userId) {
        JsonObject p = row.deepCopy();
        int tid = tid(row);
        p.addProperty("tid", tid);
        p.remove("uid"); // a uid marks the app's own unsent post
        for (String k : new String[]{"class_id", "authorid", "is_teacher", "views", "albums_id"}) p.addProperty(k, num(str(row, k), 0));
        for (String k : new String[]{"message", "picture", "picture_thumb", "dateline", "author", "face", "videoFlag"}) {
            if (!p.has(k) || p.get(k).isJsonNull()) p.addProperty(k, "");
        }
        // the feed's row shows "name" as the poster's name
        p.addProperty("name", str(row, "author"));
        // a post made into an album shows the album's line
        JsonObject album = store().find("albums", "album_id", str(row, "albums_id"));
        if (album != null) p.addProperty("album_name", str(album, "album_name"));
        List<JsonObject> diggs = store().where("dynamic_diggs", "tid", tid);
        boolean mine = false;
        for (JsonObject d : diggs) mine |= str(d, "userid").equals(userId);
        List<JsonObject> comments = store().where("dynamic_replies", "tid", tid);
        JsonArray reply = new JsonArray();
        for (int i = comments.size() - 1; i >= 0 && reply.size() < FEED_REPLIES; i--) {
            JsonObject c = comments.get(i).deepCopy();
            for (String k : new String[]{"tid", "send_id", "is_teacher", "pid"}) c.addProperty(k, num(str(c, k), 0));
            reply.add(c);
        }
        p.add("digg", Store.array(diggs));
        p.add("reply", reply);
        p.add("attention", Store.array(store().where("dynamic_attention", "tid", tid)));
        p.addProperty("digg_count", diggs.size());
        p.addProperty("replies", comments.size());
        p.addProperty("have_digg", mine ? 1 : 0);
        return p;
    }

    /** The weather of the class's school: WeatherInfo, with a day and a night icon. */
    static Object weather(Req req) throws Exception {
        JsonObject cls = store().find("classes", "id", req.str("class_id"));
        if (cls == null) return StubServer.fail("626010", "班级不存在");
        JsonObject w = store().find("weather", "school_id", str(cls, "school_id"));
        if (w == null) return StubServer.fail("626011", "没有天气信息");
        synchronized (store()) {
            if (str(w, "day_img").isEmpty()) w.addProperty("day_img", picture(new Color(0xFFC107), 64, 64, true));
            if (str(w, "night_img").isEmpty()) w.addProperty("night_img", picture(new Color(0x5C6BC0), 64, 64, true));
        }
        JsonObject info = w.deepCopy();
        info.remove("school_id");
        info.addProperty("create_time", str(w, "create_time").isEmpty() ? today() : str(w, "create_time"));
        return StubServer.ok(info);
    }

    /** The school's advertisements: AdvertisementInfo each, its picture a 640x80 banner. */
    static Object ads(Req req) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonObject a : store().where("ads", "school_id", req.str("school_id"))) {
            synchronized (store()) {
                if (str(a, "picture").isEmpty()) {
                    Color c = Color.decode(str(a, "color").isEmpty() ? "#ff8a65" : str(a, "color"));
                    // a path on the static host, as the app expects it
                    a.addProperty("picture", picture(c, 640, 80, false).replace("http://files.example", ""));
                }
            }
            JsonObject x = a.deepCopy();
            x.remove("school_id");
            x.remove("color");
            out.add(x);
        }
        return StubServer.ok(out);
    }

    /** The web page an advertisement opens (/ad?id=ad_id). */
    static Object adPage(Req req) {
        JsonObject a = store().find("ads", "ad_id", req.query.get("id"));
        if (a == null) return null;
        return "<html><head><meta charset=\"utf-8\"><title>" + str(a, "content") + "</title></head><body><h2>"
                + str(a, "content") + "</h2><p>" + str(a, "start_time") + " - " + str(a, "end_time") + "</p></body></html>";
    }

    /** checkDevice {school_id}: whether the school has an attendance device. */
    static Object checkDevice(Req req) {
        JsonObject d = store().find("attendance_devices", "school_id", req.str("school_id"));
        JsonObject o = new JsonObject();
        o.addProperty("have_device", d == null ? "0" : str(d, "have_device"));
        return StubServer.ok(o);
    }

    /** The names and faces of the senders of pushes: [{"<sender>": {name, face}}], face as a path on the static host. */
    static Object senders(Req req) {
        JsonArray out = new JsonArray();
        for (String id : req.str(Keys.PUSH_USER_FIELD).split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            JsonObject who = store().find("teachers", "id", id);
            if (who == null) who = store().find("staff", "id", id);
            if (who == null) who = store().find("parents", "id", id);
            if (who == null) continue;
            JsonObject info = new JsonObject();
            info.addProperty("name", str(who, "name"));
            info.addProperty("face", str(who, "face").replaceFirst("^https?://[^/]+", ""));
            JsonObject one = new JsonObject();
            one.add(id, info);
            out.add(one);
        }
        return StubServer.ok(out);
    }

    /** A picture of one colour (a disc when round), stored and served like an upload; returns its URL. */
    static String picture(Color c, int w, int h, boolean round) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        if (round) g.fillOval(4, 4, w - 8, h - 8); else g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return store().saveFile(out.toByteArray(), "home.png");
    }

    static int tid(JsonObject row) {
        return num(str(row, "tid"), num(str(row, "id"), 0));
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }
}
