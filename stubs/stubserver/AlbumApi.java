/*
 * Part of the stand-in server (see StubServer): the calls of class albums and baby albums.
 * Tables (stubs/data/albums.json), in the app's AlbumInfo / PhotoInfo names: "albums" {album_id, album_name, class_id,
 * student_id ("" for a class album, else the student whose baby album it is), userid, up_time} and "photos" {photo_id,
 * album_id, type ("0" photo, "1" video), photo_path, photo_thumb, up_time "yyyy-MM-dd HH:mm:ss", userid, color}.
 * A seeded photo has no photo_path: its picture (one colour) is made on first use. Other areas may call addPhoto (a post
 * published into an album), studentAlbum and studentFields (a student's album_id and photos_num for the sign-in reply).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class AlbumApi {
    /** Photos per page of activity:photos, and in the "photo" list of each album of activity:list. */
    static final int PAGE = 36;

    static void register() {
        StubServer.route("php#activity:list", AlbumApi::list);
        StubServer.route("php#activity:add", AlbumApi::add);
        StubServer.route("php#activity:edit", AlbumApi::edit);
        StubServer.route("php#activity:delete", AlbumApi::delete);
        StubServer.route("php#activity:photos", AlbumApi::photos);
        StubServer.route("php#activity:delete_photo", AlbumApi::deletePhotos);
        StubServer.route("php#activity:upload", AlbumApi::upload);
        StubServer.route("php#student:album", AlbumApi::studentPhotosByDay);
        StubServer.route("/interface3.0/photo#getStudentPhotos", AlbumApi::studentCounts);
        StubServer.route("/interface3.0/photo#searchAlbum", AlbumApi::albumCard);
    }

    private static Store store() {
        return StubServer.store;
    }

    // ---- server.php calls ----

    /** activity:list {userid, class_id, type}: the class's albums, newest first, each with its count and first page of photos. */
    static Object list(Req req) throws Exception {
        JsonArray albums = new JsonArray();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : store().where("albums", "class_id", req.str("class_id"))) {
            if (str(a, "student_id").isEmpty()) rows.add(a);
        }
        Collections.reverse(rows);
        for (JsonObject a : rows) albums.add(albumJson(a));
        JsonObject o = StubServer.result("0", "");
        o.add("albums", albums);
        return o;
    }

    /** activity:add {class_id, userid, album_name}. */
    static Object add(Req req) {
        String name = req.str("album_name").trim();
        if (name.isEmpty()) return StubServer.result("1", "相册名不能为空");
        if (store().find("classes", "id", req.str("class_id")) == null) return StubServer.result("1", "班级不存在");
        JsonObject a = new JsonObject();
        a.addProperty("class_id", req.str("class_id"));
        a.addProperty("student_id", "");
        a.addProperty("album_name", name);
        a.addProperty("userid", req.str("userid"));
        a.addProperty("up_time", today());
        insert("albums", "album_id", a);
        JsonObject o = StubServer.result("0", "创建成功");
        o.addProperty("album_id", str(a, "album_id"));
        return o;
    }

    /** activity:edit {userid, album_name, class_id, album_id}. */
    static Object edit(Req req) {
        JsonObject a = store().find("albums", "album_id", req.str("album_id"));
        String name = req.str("album_name").trim();
        if (a == null) return StubServer.result("1", "相册不存在");
        if (name.isEmpty()) return StubServer.result("1", "相册名不能为空");
        synchronized (store()) {
            a.addProperty("album_name", name);
        }
        return StubServer.result("0", "修改成功");
    }

    /** activity:delete {userid, album_id}: the album and its photos. */
    static Object delete(Req req) {
        String id = req.str("album_id");
        if (store().delete("albums", "album_id", id) == 0) return StubServer.result("1", "相册不存在");
        store().delete("photos", "album_id", id);
        return StubServer.result("0", "删除成功");
    }

    /** activity:photos {userid, album_id, page_index (from 1), type}: one page of the album's photos, newest first. */
    static Object photos(Req req) throws Exception {
        int page = 1;
        try { page = Math.max(1, Integer.parseInt(req.str("page_index"))); } catch (NumberFormatException ignored) { }
        List<JsonObject> all = photosOf(req.str("album_id"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) list.add(photoJson(all.get(i)));
        JsonObject o = StubServer.result("0", "");
        o.add("list", list);
        return o;
    }

    /** activity:delete_photo {photo_ids "1,2," , album_id, userid}. */
    static Object deletePhotos(Req req) {
        int n = 0;
        for (String id : req.str("photo_ids").split(",")) {
            if (!id.trim().isEmpty()) n += store().delete("photos", "photo_id", id.trim());
        }
        return n == 0 ? StubServer.result("1", "没有要删除的照片") : StubServer.result("0", "删除成功");
    }

    /** activity:upload, multipart {userid, album_id, type, file}: stores the file as a photo (or video) of the album. */
    static Object upload(Req req) throws Exception {
        Req.Part file = req.parts.get("file");
        String albumId = part(req, "album_id");
        if (file == null || file.data.length == 0) return StubServer.result("1", "没有上传文件");
        if (store().find("albums", "album_id", albumId) == null) return StubServer.result("1", "相册不存在");
        String type = part(req, "type").isEmpty() ? "0" : part(req, "type");
        String url = store().saveFile(file.data, file.filename);
        JsonObject p = addPhoto(albumId, url, type, part(req, "userid"));
        JsonObject o = StubServer.result("0", "上传成功");
        o.addProperty("att_id", str(p, "photo_id"));
        return o;
    }

    /** student:album {class_id, userid, student_id, type}: the student's photos grouped by day, newest first; type "0" leaves out videos. */
    static Object studentPhotosByDay(Req req) throws Exception {
        JsonObject album = studentAlbum(req.str("student_id"));
        if (album == null) return StubServer.result("1", "学生不存在");
        Map<String, JsonArray> days = new LinkedHashMap<String, JsonArray>();
        for (JsonObject p : photosOf(str(album, "album_id"))) {
            if ("0".equals(req.str("type")) && "1".equals(str(p, "type"))) continue;
            String day = str(p, "up_time").length() >= 10 ? str(p, "up_time").substring(0, 10) : str(p, "up_time");
            if (!days.containsKey(day)) days.put(day, new JsonArray());
            days.get(day).add(photoJson(p));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : days.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("ctime", e.getKey());
            d.add("photos", e.getValue());
            list.add(d);
        }
        JsonObject o = StubServer.result("0", "");
        o.add("list", list);
        return o;
    }

    // ---- interface3.0 photo ----

    /** getStudentPhotos {class_id}: each student of the class with the counts of its baby album and grow-book pages. */
    static Object studentCounts(Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject s : store().where("students", "class_id", req.str("class_id"))) {
            JsonObject album = studentAlbum(str(s, "id"));
            JsonObject o = new JsonObject();
            o.addProperty("student_id", str(s, "id"));
            o.addProperty("uname", str(s, "name"));
            o.addProperty("album_id", album == null ? "" : str(album, "album_id"));
            o.addProperty("photos_num", String.valueOf(album == null ? 0 : photoCount(str(album, "album_id"))));
            o.addProperty("templist_nums", GrowApi.studentFields(str(s, "id")).get("templist_nums").getAsString());
            out.add(o);
        }
        return StubServer.ok(out);
    }

    /** searchAlbum {album_id}: the album's card over the posts published into it (the posts area's tables). */
    static Object albumCard(Req req) {
        if (store().find("albums", "album_id", req.str("album_id")) == null) return StubServer.fail("2001", "相册不存在");
        int posts = 0, views = 0, digg = 0, replies = 0;
        for (JsonObject post : store().where("dynamics", "albums_id", req.str("album_id"))) {
            posts++;
            views += (int) num(post, "views");
            digg += store().where("dynamic_diggs", "tid", str(post, "tid")).size();
            replies += store().where("dynamic_replies", "tid", str(post, "tid")).size();
        }
        JsonObject o = new JsonObject();
        o.addProperty("message", String.valueOf(posts));
        o.addProperty("see_time", String.valueOf(views));
        o.addProperty("digg_count", String.valueOf(digg));
        o.addProperty("replies", String.valueOf(replies));
        return StubServer.ok(o);
    }

    // ---- shared with the other areas ----

    /** Adds a stored file (its URL) to an album as a photo ("0") or video ("1"); the album's up_time moves to today. */
    static JsonObject addPhoto(String albumId, String url, String type, String userid) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("album_id", albumId);
        p.addProperty("type", type);
        p.addProperty("photo_path", url);
        p.addProperty("photo_thumb", url);
        p.addProperty("up_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        p.addProperty("userid", userid);
        if ("1".equals(type) && url.endsWith(".mp4")) {
            // the app shows a video by the picture at the same address ending in .jpg: a still of one colour
            File video = store().file(url.substring(url.lastIndexOf('/') + 1));
            if (video != null) {
                File still = new File(video.getParentFile(), video.getName().replace(".mp4", ".jpg"));
                Files.write(still.toPath(), picture(Color.DARK_GRAY));
            }
        }
        insert("photos", "photo_id", p);
        JsonObject a = store().find("albums", "album_id", albumId);
        if (a != null) synchronized (store()) { a.addProperty("up_time", today()); }
        return p;
    }

    /** The baby album of a student (made when the student has none yet). */
    static JsonObject studentAlbum(String studentId) {
        JsonObject s = store().find("students", "id", studentId);
        if (s == null) return null;
        synchronized (store()) {
            JsonObject a = store().find("albums", "student_id", studentId);
            if (a == null) {
                a = new JsonObject();
                a.addProperty("class_id", str(s, "class_id"));
                a.addProperty("student_id", studentId);
                a.addProperty("album_name", str(s, "name"));
                a.addProperty("userid", "");
                a.addProperty("up_time", today());
                insert("albums", "album_id", a);
            }
            return a;
        }
    }

    static int photoCount(String albumId) {
        return store().where("photos", "album_id", albumId).size();
    }

    /** A student's baby album for the sign-in reply: album_id and photos_num. */
    static JsonObject studentFields(String studentId) {
        JsonObject album = studentAlbum(studentId);
        JsonObject o = new JsonObject();
        o.addProperty("album_id", album == null ? "" : str(album, "album_id"));
        o.addProperty("photos_num", String.valueOf(album == null ? 0 : photoCount(str(album, "album_id"))));
        return o;
    }

    // ---- helpers ----

    /** The album's photos, newest first (their seeded pictures made). */
    private static List<JsonObject> photosOf(String albumId) throws Exception {
        List<JsonObject> l = store().where("photos", "album_id", albumId);
        Collections.sort(l, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                int c = str(b, "up_time").compareTo(str(a, "up_time"));
                return c != 0 ? c : Long.compare(num(b, "photo_id"), num(a, "photo_id"));
            }
        });
        for (JsonObject p : l) seedPicture(p);
        return l;
    }

    private static JsonObject albumJson(JsonObject a) throws Exception {
        List<JsonObject> photos = photosOf(str(a, "album_id"));
        JsonObject o = new JsonObject();
        o.addProperty("album_id", str(a, "album_id"));
        o.addProperty("album_name", str(a, "album_name"));
        o.addProperty("photos_num", String.valueOf(photos.size()));
        o.addProperty("up_time", str(a, "up_time"));
        o.addProperty("album_thumb", photos.isEmpty() ? "" : str(photos.get(0), "photo_thumb"));
        o.addProperty("thumb", photos.isEmpty() ? "" : str(photos.get(0), "photo_thumb"));
        JsonArray page = new JsonArray();
        for (int i = 0; i < Math.min(PAGE, photos.size()); i++) page.add(photoJson(photos.get(i)));
        o.add("photo", page);
        return o;
    }

    private static JsonObject photoJson(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("photo_id", str(p, "photo_id"));
        o.addProperty("album_id", str(p, "album_id"));
        o.addProperty("photo_path", str(p, "photo_path"));
        o.addProperty("photo_thumb", str(p, "photo_thumb"));
        o.addProperty("path", str(p, "photo_path"));
        o.addProperty("thumb", str(p, "photo_thumb"));
        o.addProperty("type", str(p, "type").isEmpty() ? "0" : str(p, "type"));
        o.addProperty("up_time", str(p, "up_time"));
        return o;
    }

    /** A seeded photo gets a picture of its colour, stored and served like an upload. */
    private static void seedPicture(JsonObject p) throws Exception {
        synchronized (store()) {
            if (!str(p, "photo_path").isEmpty()) return;
            Color c = Color.decode(str(p, "color").isEmpty() ? "#9bbbd4" : str(p, "color"));
            String url = store().saveFile(picture(c), "seed.jpg");
            p.addProperty("photo_path", url);
            p.addProperty("photo_thumb", url);
        }
    }

    private static byte[] picture(Color c) throws Exception {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** Adds a row under the next number of its id field (the posts area numbers albums and photos the same way). */
    private static void insert(String table, String idField, JsonObject row) {
        synchronized (store()) {
            long max = 0;
            for (JsonObject r : store().table(table)) max = Math.max(max, num(r, idField));
            row.addProperty(idField, String.valueOf(max + 1));
            row.addProperty("id", String.valueOf(max + 1));
            store().insert(table, row);
        }
    }

    private static String part(Req req, String name) {
        Req.Part p = req.parts.get(name);
        return p == null ? "" : p.text().trim();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String k) {
        try { return Long.parseLong(str(o, k)); } catch (NumberFormatException e) { return 0; }
    }
}
