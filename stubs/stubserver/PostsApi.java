/*
 * Part of the stand-in server (see StubServer): the calls of class posts, notices, shortcut scenes and their uploads.
 * Tables (seeded from stubs/data/posts.json): "dynamics" (one row a post, the fields of the app's ClassDynamicShowInfo;
 * "type" "0" album + class circle, "1" class circle only, "2" album only), "dynamic_diggs", "dynamic_replies",
 * "dynamic_attention" (by tid), "notices" and "notice_comments" (by message_id), "shortcuts" (by userid); a post
 * published into an album adds its pictures to the albums' "photos". A like or comment on a teacher's post, a comment
 * on a teacher's notice and a notice to a class's students reach the teacher (if someone else did it) on the push link.
 * postInfo(row) gives a post as the app reads it, for any Api class that lists posts.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

class PostsApi {

    static final String DYNAMIC = "/interface3.0/dynamic#";
    static final String MESSAGE = "/interface3.0/message#";

    private static Store db() {
        return StubServer.store;
    }

    static void register() {
        // ---- posts (interface3.0 dynamic) ----
        StubServer.route(DYNAMIC + "classDynamicDetail", PostsApi::detail);
        StubServer.route(DYNAMIC + "replyClassDynamic", PostsApi::reply);
        StubServer.route(DYNAMIC + "diggClassDynamic", PostsApi::digg);
        StubServer.route(DYNAMIC + "delDynamic", PostsApi::deletePost);
        StubServer.route(DYNAMIC + "delDynamicPl", PostsApi::deleteReply);
        StubServer.route(DYNAMIC + "myDynamic", PostsApi::myDynamic);
        StubServer.route(DYNAMIC + "addClassDynamic", PostsApi::addPost);
        StubServer.route(DYNAMIC + "addClassDynamicOnlyWord", PostsApi::addPost);
        // ---- uploads of the post's pictures and video ----
        StubServer.route("/uploadFlashImg", PostsApi::uploadFlash);
        // ---- notices (interface3.0 message) ----
        StubServer.route(MESSAGE + "garden", PostsApi::noticeList);
        StubServer.route(MESSAGE + "delNotice", PostsApi::noticeDelete);
        StubServer.route(MESSAGE + "getMessageInfo", PostsApi::noticeInfo);
        StubServer.route(MESSAGE + "messageComment", PostsApi::noticeComment);
        StubServer.route(MESSAGE + "messageSend", PostsApi::noticeSend);
        // ---- shortcut scenes ----
        StubServer.route("/interface3.0/shortcut#shortcut", PostsApi::shortcuts);
        StubServer.route("/interface3.0/shortcut#saveShortcut", PostsApi::saveShortcuts);
    }

    // ------------------------------------------------------------------------------------------------ helpers

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String s(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull()
                ? (o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : o.get(name).toString()) : "";
    }

    static int i(JsonObject o, String name) {
        try {
            return Integer.parseInt(s(o, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The name and face of a teacher, the principal or other staff, or a parent (is_teacher "1"/"0"). */
    static String[] person(String id, String isTeacher) {
        JsonObject p = db().find("1".equals(isTeacher) ? "teachers" : "parents", "id", id);
        if (p == null && "1".equals(isTeacher)) p = db().find("staff", "id", id);
        return p == null ? new String[] { "", "" } : new String[] { s(p, "name"), s(p, "face") };
    }

    // ------------------------------------------------------------------------------------------------ posts

    /** A post as the app reads it (ClassDynamicShowInfo): counts, likers, replies and the people reminded. */
    static JsonObject postInfo(JsonObject row) {
        JsonObject o = row.deepCopy();
        String tid = s(row, "tid");
        List<JsonObject> diggs = db().where("dynamic_diggs", "tid", tid);
        List<JsonObject> replies = new ArrayList<JsonObject>(db().where("dynamic_replies", "tid", tid));
        java.util.Collections.reverse(replies); // newest first
        for (String k : new String[] { "tid", "class_id", "authorid", "is_teacher", "albums_id" }) o.addProperty(k, i(row, k));
        o.addProperty("digg_count", diggs.size());
        o.addProperty("replies", replies.size());
        o.addProperty("views", i(row, "views"));
        o.addProperty("digest", false);
        o.addProperty("displayorder", false);
        o.add("digg", Store.array(diggs));
        o.add("reply", Store.array(replies));
        o.add("attention", Store.array(db().where("dynamic_attention", "tid", tid)));
        JsonObject album = db().find("albums", "album_id", s(row, "albums_id"));
        if (album != null) o.addProperty("album_name", s(album, "album_name"));
        return o;
    }

    private static JsonObject post(Req req) {
        return db().find("dynamics", "tid", req.str("tid"));
    }

    private static Object detail(Req req) {
        JsonObject row = post(req);
        if (row == null) return StubServer.ok(new JsonObject()); // no tid: the app says the post is gone
        synchronized (db()) {
            row.addProperty("views", i(row, "views") + 1);
        }
        return StubServer.ok(postInfo(row));
    }

    /** A comment (or a reply to a comment's author); ret_data is the new comment's id. */
    private static Object reply(Req req) {
        if (post(req) == null) return StubServer.fail("2001", "该动态已经被删除");
        if (req.str("message").trim().isEmpty()) return StubServer.fail("2002", "评论内容不能为空");
        String[] who = person(req.str("authorid"), req.str("is_teacher"));
        JsonObject r = new JsonObject();
        r.addProperty("tid", req.str("tid"));
        r.addProperty("send_id", i(req.json, "authorid"));
        r.addProperty("send_name", req.str("author"));
        r.addProperty("is_teacher", i(req.json, "is_teacher"));
        r.addProperty("face", who[1]);
        r.addProperty("replay_message", req.str("message"));
        boolean toReply = "1".equals(req.str("plFlag"));
        r.addProperty("reply_id", toReply ? req.str("reply_id") : "0");
        r.addProperty("reply_name", toReply ? req.str("reply_name") : "");
        r.addProperty("reply_is_teacher", toReply ? req.str("reply_is_teacher") : "");
        r.addProperty("dateline", now());
        r.addProperty("createTime", now());
        synchronized (db()) {
            long max = 0;
            for (JsonObject x : db().table("dynamic_replies")) max = Math.max(max, i(x, "pid"));
            r.addProperty("pid", String.valueOf(max + 1));
            db().insert("dynamic_replies", r);
        }
        JsonObject p = post(req);
        // a reply to the post's own teacher reaches her once, as a reply
        String replied = toReply && "1".equals(req.str("reply_is_teacher")) ? req.str("reply_id") : "";
        if ("1".equals(s(p, "is_teacher")) && !s(p, "authorid").equals(replied)) pushTo(s(p, "authorid"), req.str("authorid"), "08", who[0] + "评论了你的动态：" + req.str("message"), i(p, "tid"));
        pushTo(replied, req.str("authorid"), "09", who[0] + "回复了你：" + req.str("message"), i(p, "tid"));
        return Sign.reply("0000", "成功", new com.google.gson.JsonPrimitive(s(r, "pid")));
    }

    private static Object digg(Req req) {
        if (post(req) == null) return StubServer.fail("2001", "该动态已经被删除");
        synchronized (db()) {
            for (JsonObject d : db().where("dynamic_diggs", "tid", req.str("tid"))) {
                if (s(d, "userid").equals(req.str("userid"))) return StubServer.fail("2003", "已经点赞过");
            }
            JsonObject d = new JsonObject();
            d.addProperty("tid", i(req.json, "tid"));
            d.addProperty("userid", req.str("userid"));
            d.addProperty("user_name", req.str("user_name"));
            d.addProperty("face", person(req.str("userid"), req.str("is_teacher"))[1]);
            db().insert("dynamic_diggs", d);
        }
        JsonObject p = post(req);
        if ("1".equals(s(p, "is_teacher"))) pushTo(s(p, "authorid"), req.str("userid"), "07", req.str("user_name") + "赞了你的动态", i(p, "tid"));
        return StubServer.ok(null);
    }

    private static Object deletePost(Req req) {
        JsonObject row = post(req);
        if (row == null) return StubServer.fail("2001", "该动态已经被删除");
        String tid = s(row, "tid");
        synchronized (db()) {
            db().delete("dynamics", "tid", tid);
            db().delete("dynamic_diggs", "tid", tid);
            db().delete("dynamic_replies", "tid", tid);
            db().delete("dynamic_attention", "tid", tid);
        }
        return StubServer.ok(null);
    }

    private static Object deleteReply(Req req) {
        int n = db().delete("dynamic_replies", "pid", req.str("pid"));
        return n == 0 ? StubServer.fail("2004", "该评论已经被删除") : StubServer.ok(null);
    }

    /** One person's posts, newest first, paged; the reply is URL-encoded (the app decodes it). */
    private static Object myDynamic(Req req) throws Exception {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject row : db().where("dynamics", "authorid", req.str("userid"))) {
            if (s(row, "is_teacher").equals(req.str("is_teacher")) && !"2".equals(s(row, "type"))) mine.add(row);
        }
        mine.sort((a, b) -> s(b, "dateline").compareTo(s(a, "dateline")));
        int page = Math.max(1, i(req.json, "page")), size = Math.max(1, i(req.json, "pageSize"));
        String today = now().substring(0, 10);
        JsonArray data = new JsonArray();
        for (int k = (page - 1) * size; k < Math.min(mine.size(), page * size); k++) {
            JsonObject o = postInfo(mine.get(k));
            o.addProperty("difTime", s(o, "dateline").startsWith(today) ? "1" : "0");
            data.add(o);
        }
        JsonObject ret = new JsonObject();
        ret.addProperty("pageCount", (mine.size() + size - 1) / size);
        ret.add("data", data);
        return URLEncoder.encode(StubServer.ok(ret).toString(), "UTF-8");
    }

    /**
     * A new post: text, uploaded pictures ("imgs" [{thumb, path}]) or an uploaded video, to the class circle and/or
     * into an album, with the people reminded ("member_ids").
     */
    private static Object addPost(Req req) {
        JsonObject row = new JsonObject();
        String[] author = person(req.str("authorid"), req.str("is_teacher").isEmpty() ? "1" : req.str("is_teacher"));
        StringBuilder pics = new StringBuilder(), thumbs = new StringBuilder();
        JsonArray imgs = req.json.has("imgs") && req.json.get("imgs").isJsonArray() ? req.json.getAsJsonArray("imgs") : new JsonArray();
        for (JsonElement e : imgs) {
            JsonObject img = e.getAsJsonObject();
            pics.append(pics.length() > 0 ? "|" : "").append(s(img, "path"));
            thumbs.append(thumbs.length() > 0 ? "|" : "").append(s(img, "thumb"));
        }
        String video = req.str("video");
        if (!video.isEmpty()) {
            pics.append(video);
            thumbs.append(video);
        }
        synchronized (db()) {
            long max = 0;
            for (JsonObject x : db().table("dynamics")) max = Math.max(max, i(x, "tid"));
            String tid = String.valueOf(max + 1);
            row.addProperty("tid", tid);
            row.addProperty("class_id", req.str("class_id"));
            row.addProperty("authorid", req.str("authorid"));
            row.addProperty("author", req.str("author"));
            row.addProperty("name", req.str("author"));
            row.addProperty("face", author[1]);
            row.addProperty("is_teacher", req.str("is_teacher"));
            row.addProperty("tag", req.str("tag"));
            row.addProperty("subject", req.str("subject"));
            row.addProperty("message", req.str("message"));
            row.addProperty("picture", pics.toString());
            row.addProperty("picture_thumb", thumbs.toString());
            row.addProperty("videoFlag", video.isEmpty() ? "0" : "1");
            row.addProperty("albums_id", req.str("album_id"));
            row.addProperty("type", req.str("type").isEmpty() ? "1" : req.str("type"));
            row.addProperty("dateline", now());
            row.addProperty("views", 0);
            db().insert("dynamics", row);
            if (req.json.has("member_ids") && req.json.get("member_ids").isJsonArray()) {
                for (JsonElement e : req.json.getAsJsonArray("member_ids")) {
                    JsonObject m = e.getAsJsonObject().deepCopy();
                    m.addProperty("tid", Integer.parseInt(tid));
                    db().insert("dynamic_attention", m);
                }
            }
            // "0" and "2" also put the pictures (or the video) into the album
            if (!"1".equals(s(row, "type")) && !s(row, "albums_id").isEmpty()) {
                String[] p = pics.toString().split("\\|"), t = thumbs.toString().split("\\|");
                for (int k = 0; k < p.length; k++) {
                    if (!p[k].isEmpty()) addPhoto(s(row, "albums_id"), p[k], t[k], req.str("authorid"));
                }
            }
        }
        return StubServer.ok(new com.google.gson.JsonPrimitive(s(row, "tid")));
    }

    static void addPhoto(String albumId, String path, String thumb, String userid) {
        JsonObject photo = new JsonObject();
        long max = 0;
        for (JsonObject x : db().table("photos")) max = Math.max(max, i(x, "photo_id"));
        photo.addProperty("photo_id", String.valueOf(max + 1));
        photo.addProperty("album_id", albumId);
        photo.addProperty("photo_path", "http://media.example" + path);
        photo.addProperty("photo_thumb", "http://media.example" + thumb);
        photo.addProperty("type", path.endsWith(".mp4") ? "1" : "0");
        photo.addProperty("userid", userid);
        photo.addProperty("up_time", now());
        db().insert("photos", photo);
        JsonObject album = db().find("albums", "album_id", albumId);
        if (album != null) album.addProperty("up_time", now());
    }

    // ------------------------------------------------------------------------------------------------ uploads

    /**
     * A picture: stored; [{ret_code, original}] (URL-encoded, as the app decodes it). The app asks for its thumbnail as
     * original?thumbnail=w,h, which the store serves as the picture itself.
     */
    /** A video: stored (its name says "flash", as the app looks for) with a screenshot beside it (same name, .jpg). */
    private static Object uploadFlash(Req req) throws Exception {
        Req.Part file = req.parts.get("file");
        if (file == null || file.data.length == 0) return URLEncoder.encode("[{\"ret_code\":\"1001\",\"ret_msg\":\"没有文件\"}]", "UTF-8");
        String url = db().saveFile(file.data, "video.mp4");
        File saved = db().file(url.substring(url.lastIndexOf('/') + 1));
        String name = "flash" + saved.getName();
        saved.renameTo(new File(saved.getParentFile(), name));
        // the screenshot: a plain frame (no video decoder here)
        BufferedImage shot = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = shot.createGraphics();
        g.setColor(new Color(0x55, 0x66, 0x77));
        g.fillRect(0, 0, 320, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(shot, "jpg", out);
        java.nio.file.Files.write(new File(saved.getParentFile(), name.replace(".mp4", ".jpg")).toPath(), out.toByteArray());
        JsonObject r = new JsonObject();
        r.addProperty("ret_code", "0000");
        r.addProperty("original", "/files/" + name);
        JsonArray a = new JsonArray();
        a.add(r);
        return URLEncoder.encode(a.toString(), "UTF-8");
    }

    // ------------------------------------------------------------------------------------------------ notices

    /** The classes a teacher has, and the students and parents in them. */
    private static List<String> classesOf(String teacherId) {
        List<String> ids = new ArrayList<String>();
        for (JsonObject c : db().where("classes", "teacher_id", teacherId)) ids.add(s(c, "id"));
        return ids;
    }

    /** Notices the teacher sent, or sent by the school to any student of the teacher's classes; newest first. */
    private static List<JsonObject> noticesFor(String teacherId) {
        List<String> classes = classesOf(teacherId);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject n : db().table("notices")) {
            boolean mine = s(n, "sender").equals(teacherId);
            for (String sid : s(n, "receiver").split("\\|")) {
                JsonObject st = db().find("students", "id", sid);
                if (st != null && classes.contains(s(st, "class_id"))) mine = true;
            }
            if (mine) out.add(n);
        }
        out.sort((a, b) -> s(b, "ctime").compareTo(s(a, "ctime")));
        return out;
    }

    private static Object noticeList(Req req) {
        List<JsonObject> all = noticesFor(req.str("userid"));
        int page = Math.max(1, i(req.json, "page")), size = Math.max(1, i(req.json, "pageSize"));
        JsonArray data = new JsonArray();
        for (int k = (page - 1) * size; k < Math.min(all.size(), page * size); k++) {
            JsonObject n = all.get(k);
            JsonObject g = new JsonObject();
            for (String f : new String[] { "message_id", "sender", "teacher_name", "content", "ctime", "face" }) g.addProperty(f, s(n, f));
            data.add(g);
        }
        JsonObject ret = new JsonObject();
        ret.addProperty("pageCount", (all.size() + size - 1) / size);
        ret.add("data", data);
        return StubServer.ok(ret);
    }

    /** Only the sender may delete a notice. */
    private static Object noticeDelete(Req req) {
        JsonObject n = db().find("notices", "message_id", req.str("message_id"));
        if (n == null) return StubServer.fail("3001", "该通知已经被删除");
        if (!s(n, "sender").equals(req.str("userid"))) return StubServer.fail("3002", "用户权限不够");
        db().delete("notices", "message_id", s(n, "message_id"));
        db().delete("notice_comments", "message_id", s(n, "message_id"));
        return StubServer.ok(null);
    }

    /** The receivers (the parents of the students it went to) and the comments, newest first. */
    private static Object noticeInfo(Req req) {
        JsonObject n = db().find("notices", "message_id", req.str("message_id"));
        if (n == null) return StubServer.fail("3001", "该通知已经被删除");
        JsonArray readers = new JsonArray();
        for (String sid : s(n, "receiver").split("\\|")) {
            for (JsonObject p : db().where("parents", "student_id", sid)) {
                JsonObject r = new JsonObject();
                r.addProperty("receiver_type", "0");
                r.addProperty("real_name", s(p, "name"));
                r.addProperty("face", s(p, "face"));
                readers.add(r);
            }
        }
        List<JsonObject> comments = new ArrayList<JsonObject>(db().where("notice_comments", "message_id", s(n, "message_id")));
        java.util.Collections.reverse(comments);
        JsonObject ret = new JsonObject();
        ret.add("reader", readers);
        ret.add("comment", Store.array(comments));
        return StubServer.ok(ret);
    }

    private static Object noticeComment(Req req) {
        if (db().find("notices", "message_id", req.str("message_id")) == null) return StubServer.fail("3001", "该通知已经被删除");
        if (req.str("content").trim().isEmpty()) return StubServer.fail("3003", "评论内容不能为空");
        JsonObject c = new JsonObject();
        for (String f : new String[] { "message_id", "author_id", "author_name", "content", "reply_id", "reply_name", "is_teacher" }) {
            c.addProperty(f, req.str(f));
        }
        c.addProperty("ctime", now());
        db().insert("notice_comments", c);
        JsonObject n = db().find("notices", "message_id", req.str("message_id"));
        pushTo(s(n, "sender"), req.str("author_id"), "10", req.str("author_name") + "评论了通知：" + req.str("content"), i(n, "message_id"));
        return StubServer.ok(null);
    }

    /** A new notice from a teacher to the chosen students ("receiver" ids joined by "|"). */
    private static Object noticeSend(Req req) {
        if (req.str("content").isEmpty()) return StubServer.fail("3004", "通知内容不能为空");
        if (req.str("receiver").isEmpty()) return StubServer.fail("3005", "请选择要发送的对象");
        String[] sender = person(req.str("sender"), "1");
        synchronized (db()) {
            long max = 0;
            for (JsonObject x : db().table("notices")) max = Math.max(max, i(x, "message_id"));
            JsonObject n = new JsonObject();
            n.addProperty("message_id", String.valueOf(max + 1));
            n.addProperty("sender", req.str("sender"));
            n.addProperty("teacher_name", sender[0]);
            n.addProperty("face", sender[1]);
            n.addProperty("content", req.str("content"));
            n.addProperty("receiver", req.str("receiver"));
            n.addProperty("type", req.str("type"));
            n.addProperty("ctime", now());
            db().insert("notices", n);
            // the other teachers of the classes it went to hear of it
            java.util.Set<String> teachers = new java.util.TreeSet<String>();
            for (String sid : req.str("receiver").split("\\|")) {
                JsonObject st = db().find("students", "id", sid);
                JsonObject cl = st == null ? null : db().find("classes", "id", s(st, "class_id"));
                if (cl != null) teachers.add(s(cl, "teacher_id"));
            }
            for (String t : teachers) pushTo(t, req.str("sender"), "10", sender[0] + "发布了通知：" + req.str("content"), i(n, "message_id"));
        }
        return StubServer.ok(null);
    }

    /** Pushes a message to a teacher on the push link, unless the teacher caused it. */
    private static void pushTo(String teacherId, String sender, String mdFlag, String text, int id) {
        if (!teacherId.isEmpty() && !teacherId.equals(sender)) PushServer.push(teacherId, sender, mdFlag, text, id);
    }

    // ------------------------------------------------------------------------------------------------ shortcuts

    private static final String[][] SCENES = { { "a", "每日考勤" }, { "b", "每日食谱" }, { "c", "每日作业" }, { "d", "园所通知" } };

    /** The teacher's saved shortcut scenes as [{id, name}]; an empty array when none were saved. */
    private static Object shortcuts(Req req) {
        JsonArray out = new JsonArray();
        JsonObject saved = db().find("shortcuts", "userid", req.str("userid"));
        if (saved != null && !s(saved, "ids").isEmpty()) {
            for (String id : s(saved, "ids").split("\\|")) {
                String name = null;
                for (String[] sc : SCENES) if (sc[0].equalsIgnoreCase(id)) name = sc[1];
                JsonObject album = db().find("albums", "album_id", id);
                if (name == null && album != null) name = s(album, "album_name");
                if (name == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("name", name);
                out.add(o);
            }
        }
        return StubServer.ok(out);
    }

    private static Object saveShortcuts(Req req) {
        synchronized (db()) {
            db().delete("shortcuts", "userid", req.str("userid"));
            JsonObject o = new JsonObject();
            o.addProperty("userid", req.str("userid"));
            o.addProperty("ids", req.str("album_id"));
            db().insert("shortcuts", o);
        }
        return StubServer.ok(null);
    }
}
