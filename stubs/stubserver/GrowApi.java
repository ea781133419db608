/*
 * Part of the stand-in server (see StubServer): the calls of grow books, and the picture upload /uploadImg.
 * Tables (stubs/data/grow.json): "grow_books" {grow_id, student_id, templist_id} (one book a student),
 * "grow_templates" {template_id, templist_id, template_index, color, image_coor [{x "l,t", y "r,b"}], word_coor
 * [{x, y, max_num, size, color}]} (coordinates in the 800x1280 template space; the template's picture, one colour with
 * clear windows where the photos go, is made on first use), "grow_materials" {id, title, label, shape, color,
 * create_time} (stickers, pictures made on first use), "grow_allow" {class_id, template_id, allow_time} (templates the
 * parents of a class may see) and "grow_pages" {id, grow_id, student_id, template_id, templist_id, image_path,
 * image_thumb, src_image_list [], src_txt_list [], userid, create_time} (the pages made).
 * Replies the app URL-decodes as a whole carry their strings URL-encoded.
 * Other areas may call studentFields (a student's grow_id, templist_id, templist_nums, grows_num for the sign-in reply).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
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

class GrowApi {
    static final int W = 800, H = 1280;

    static void register() {
        StubServer.route("php#grow:decoration_list", GrowApi::decorations);
        StubServer.route("php#grow:data_list", GrowApi::progress);
        StubServer.route("php#grow:data_hb_stu_v2", GrowApi::studentPages);
        StubServer.route("php#grow:hb_save_v2", GrowApi::savePage);
        StubServer.route("php#grow:data_hb_sync_v2", GrowApi::syncPage);
        StubServer.route("php#grow:template_list", GrowApi::classTemplates);
        StubServer.route("php#grow:hb_allow_parent", GrowApi::allowParent);
        StubServer.route("php#grow:data_hb_stu", GrowApi::studentPagesOld);
        StubServer.route("/uploadImg", GrowApi::uploadImg);
    }

    private static Store store() {
        return StubServer.store;
    }

    // ---- shared with the other areas ----

    /** A student's grow-book fields of the sign-in reply: grow_id, templist_id, templist_nums (pages of the book), grows_num (pages made). */
    static JsonObject studentFields(String studentId) {
        JsonObject o = new JsonObject();
        JsonObject book = store().find("grow_books", "student_id", studentId);
        o.addProperty("grow_id", book == null ? "" : str(book, "grow_id"));
        o.addProperty("templist_id", book == null ? "" : str(book, "templist_id"));
        o.addProperty("templist_nums", String.valueOf(book == null ? 0 : templates(str(book, "templist_id")).size()));
        o.addProperty("grows_num", String.valueOf(book == null ? 0 : store().where("grow_pages", "grow_id", str(book, "grow_id")).size()));
        return o;
    }

    // ---- server.php calls of the grow books ----

    /** grow:decoration_list {page, page_num, teacher_id}: one page of the stickers. */
    static Object decorations(Req req) throws Exception {
        int page = Math.max(1, num(req.str("page"), 1));
        int size = Math.max(1, num(req.str("page_num"), 20));
        List<JsonObject> all = sorted(store().table("grow_materials"), "id");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JsonObject m = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", str(m, "id"));
            o.addProperty("title", str(m, "title"));
            o.addProperty("image_url", stickerArt(m));
            o.addProperty("label", str(m, "label"));
            o.addProperty("create_time", str(m, "create_time"));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject o = StubServer.result("0", "");
        o.add("data", data);
        return encoded(o);
    }

    /** grow:data_list {class_id, term_id}: pages made by each student of the class. */
    static Object progress(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject s : store().where("students", "class_id", req.str("class_id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("student_id", str(s, "id"));
            o.addProperty("nums", studentFields(str(s, "id")).get("grows_num").getAsString());
            list.add(o);
        }
        JsonObject o = StubServer.result("0", "");
        o.add("datalist", list);
        return o;
    }

    /** grow:data_hb_stu_v2 {student_id, grow_id, teacher_id}: every page of the student's book, made or not. */
    static Object studentPages(Req req) throws Exception {
        JsonObject book = store().find("grow_books", "grow_id", req.str("grow_id"));
        if (book == null || !str(book, "student_id").equals(req.str("student_id"))) {
            return StubServer.result("1", "成长手册不存在");
        }
        String classId = classOf(str(book, "student_id"));
        JsonArray list = new JsonArray();
        for (JsonObject t : templates(str(book, "templist_id"))) {
            JsonObject page = page(str(book, "grow_id"), str(t, "template_id"));
            JsonObject o = templateJson(t, classId);
            o.addProperty("image_path", page == null ? "" : str(page, "image_path"));
            o.addProperty("image_thumb", page == null ? "" : str(page, "image_thumb"));
            o.add("src_image_list", page == null ? new JsonArray() : page.get("src_image_list").deepCopy());
            o.add("src_txt_list", page == null ? new JsonArray() : page.get("src_txt_list").deepCopy());
            JsonObject detail = new JsonObject();
            detail.add("image_coor", t.get("image_coor").deepCopy());
            detail.add("word_coor", t.get("word_coor").deepCopy());
            o.add("template_detail", detail);
            list.add(o);
        }
        JsonObject o = StubServer.result("0", "");
        o.add("datalist", list);
        return encoded(o);
    }

    /**
     * grow:hb_save_v2 {grow_id, templist_id, userid, student_id, class_id, school_id, template_id, file, file_thumb,
     * src_image_list "a|b", src_txt_list "x|y"}: stores (or replaces) the page of that template in the book.
     */
    static Object savePage(Req req) {
        JsonObject book = store().find("grow_books", "grow_id", field(req, "grow_id"));
        if (book == null) return StubServer.result("1", "成长手册不存在");
        JsonObject t = template(str(book, "templist_id"), "template_id", field(req, "template_id"));
        if (t == null) return StubServer.result("1", "模版不存在");
        if (field(req, "file").isEmpty()) return StubServer.result("1", "请上传成长手册图片");
        JsonObject p = new JsonObject();
        p.addProperty("image_path", field(req, "file"));
        p.addProperty("image_thumb", field(req, "file_thumb").isEmpty() ? field(req, "file") : field(req, "file_thumb"));
        p.add("src_image_list", split(field(req, "src_image_list")));
        p.add("src_txt_list", split(field(req, "src_txt_list")));
        p.addProperty("userid", field(req, "userid"));
        putPage(book, t, p);
        return StubServer.result("0", "保存成功");
    }

    /** grow:data_hb_sync_v2 {grow_id, template_id, student_id_list [], teacher_id}: copies the page into each student's book. */
    static Object syncPage(Req req) {
        JsonObject from = page(req.str("grow_id"), req.str("template_id"));
        if (from == null) return StubServer.result("1", "请先保存成长手册");
        JsonArray ids = req.json != null && req.json.has("student_id_list") && req.json.get("student_id_list").isJsonArray()
                ? req.json.getAsJsonArray("student_id_list") : new JsonArray();
        if (ids.size() == 0) return StubServer.result("1", "请选择学生");
        int n = 0;
        for (JsonElement id : ids) {
            JsonObject book = store().find("grow_books", "student_id", id.getAsString());
            if (book == null) continue;
            JsonObject t = template(str(book, "templist_id"), "template_id", req.str("template_id"));
            if (t == null) continue;
            JsonObject p = new JsonObject();
            for (String k : new String[]{"image_path", "image_thumb", "src_image_list", "src_txt_list"}) p.add(k, from.get(k).deepCopy());
            p.addProperty("userid", req.str("teacher_id"));
            putPage(book, t, p);
            n++;
        }
        return StubServer.result("0", "已同步到" + n + "个学生的成长手册");
    }

    /** grow:template_list {class_id, teacher_id}: the class's templates, whether parents may see each, and how many pages are made. */
    static Object classTemplates(Req req) throws Exception {
        String classId = req.str("class_id");
        List<JsonObject> students = store().where("students", "class_id", classId);
        List<String> groups = new ArrayList<String>();
        for (JsonObject s : students) {
            JsonObject book = store().find("grow_books", "student_id", str(s, "id"));
            if (book != null && !groups.contains(str(book, "templist_id"))) groups.add(str(book, "templist_id"));
        }
        JsonArray list = new JsonArray();
        for (String g : groups) {
            for (JsonObject t : templates(g)) {
                int finished = 0;
                for (JsonObject s : students) {
                    JsonObject book = store().find("grow_books", "student_id", str(s, "id"));
                    if (book != null && page(str(book, "grow_id"), str(t, "template_id")) != null) finished++;
                }
                JsonObject o = templateJson(t, classId);
                JsonObject allow = allow(classId, str(t, "template_id"));
                o.addProperty("allow_time", allow == null ? "" : str(allow, "allow_time"));
                o.addProperty("total_count", String.valueOf(students.size()));
                o.addProperty("finish_count", String.valueOf(finished));
                list.add(o);
            }
        }
        JsonObject o = StubServer.result("0", "");
        o.add("datalist", list);
        return encoded(o);
    }

    /** grow:hb_allow_parent {class_id, teacher_id, set_template_ids [], cancel_template_ids []}: which templates the parents may see. */
    static Object allowParent(Req req) {
        String classId = req.str("class_id");
        List<String> set = strings(req, "set_template_ids"), cancel = strings(req, "cancel_template_ids");
        if (set.isEmpty() && cancel.isEmpty()) return StubServer.result("1", "请选择模版");
        if (store().find("classes", "id", classId) == null) return StubServer.result("1", "班级不存在");
        List<String> all = new ArrayList<String>(set);
        all.addAll(cancel);
        for (String id : all) {
            if (store().find("grow_templates", "template_id", id) == null) return StubServer.result("1", "模版不存在");
        }
        synchronized (store()) {
            for (String id : set) {
                if (allow(classId, id) != null) continue;
                JsonObject a = new JsonObject();
                a.addProperty("class_id", classId);
                a.addProperty("template_id", id);
                a.addProperty("allow_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                store().insert("grow_allow", a);
            }
            for (String id : cancel) {
                JsonObject a = allow(classId, id);
                if (a != null) store().table("grow_allow").remove(a);
            }
        }
        return StubServer.result("0", "设置成功");
    }

    // ---- the old grow-book flow (pages by index) ----

    /** grow:data_hb_stu (a StudentInfo): the pages made in the student's book, by page index. */
    static Object studentPagesOld(Req req) {
        JsonObject book = store().find("grow_books", "student_id", req.str("student_id"));
        if (book == null) return StubServer.result("1", "成长手册不存在");
        JsonArray list = new JsonArray();
        for (JsonObject p : store().where("grow_pages", "grow_id", str(book, "grow_id"))) {
            JsonObject t = store().find("grow_templates", "template_id", str(p, "template_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", str(p, "id"));
            o.addProperty("student_id", str(p, "student_id"));
            o.addProperty("gro_stu_detail_id", str(p, "id"));
            o.addProperty("grow_id", str(p, "grow_id"));
            o.addProperty("image_thumb", str(p, "image_thumb"));
            o.addProperty("image_path", str(p, "image_path"));
            o.addProperty("image_index", t == null ? "" : str(t, "template_index"));
            list.add(o);
        }
        JsonObject o = StubServer.result("0", "");
        o.add("datalist", list);
        return o;
    }

    // ---- the picture upload ----

    /**
     * /uploadImg?param={"id","type","member_id","img":["w,h"]}, multipart part "file": keeps the picture at
     * /files/original/NAME and replies [{"ret_code":"0000","original":"/files/original/NAME"}]. (A smaller copy is asked
     * for as NAME?thumbnail=w,h, which the store serves as the picture itself.)
     */
    static Object uploadImg(Req req) throws Exception {
        Req.Part file = req.parts.get("file");
        JsonArray out = new JsonArray();
        JsonObject o = new JsonObject();
        if (file == null || file.data.length == 0) {
            o.addProperty("ret_code", "1001");
            o.addProperty("ret_msg", "没有上传文件");
            out.add(o);
            return out;
        }
        o.addProperty("ret_code", "0000");
        o.addProperty("original", saveOriginal(file.data, file.filename));
        out.add(o);
        return out;
    }

    // ---- helpers ----

    /** Keeps an upload under /files/original/NAME (the store serves /files/original/NAME as the file "originalNAME"). */
    private static String saveOriginal(byte[] data, String filename) throws Exception {
        String url = store().saveFile(data, filename);
        String name = url.substring(url.lastIndexOf('/') + 1);
        File f = store().file(name);
        Files.move(f.toPath(), new File(f.getParentFile(), "original" + name).toPath());
        return "/files/original/" + name;
    }

    /** The page of a template in a book, or null. */
    private static JsonObject page(String growId, String templateId) {
        for (JsonObject p : store().where("grow_pages", "grow_id", growId)) {
            if (str(p, "template_id").equals(templateId)) return p;
        }
        return null;
    }

    /** Stores the page p of template t in the book, replacing the one there. */
    private static JsonObject putPage(JsonObject book, JsonObject t, JsonObject p) {
        synchronized (store()) {
            JsonObject old = page(str(book, "grow_id"), str(t, "template_id"));
            if (old != null) {
                p.addProperty("id", str(old, "id"));
                store().table("grow_pages").remove(old);
            }
            p.addProperty("grow_id", str(book, "grow_id"));
            p.addProperty("student_id", str(book, "student_id"));
            p.addProperty("template_id", str(t, "template_id"));
            p.addProperty("templist_id", str(book, "templist_id"));
            p.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return store().insert("grow_pages", p);
        }
    }

    /** The templates of a group, by page index. */
    private static List<JsonObject> templates(String templistId) {
        List<JsonObject> l = store().where("grow_templates", "templist_id", templistId);
        Collections.sort(l, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(num(str(a, "template_index"), 0), num(str(b, "template_index"), 0));
            }
        });
        return l;
    }

    private static JsonObject template(String templistId, String field, String value) {
        for (JsonObject t : templates(templistId)) {
            if (str(t, field).equals(value)) return t;
        }
        return null;
    }

    private static JsonObject templateJson(JsonObject t, String classId) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("template_id", str(t, "template_id"));
        o.addProperty("template_path", templateArt(t));
        o.addProperty("template_path_thumb", str(t, "template_path_thumb"));
        o.addProperty("template_index", str(t, "template_index"));
        o.addProperty("allow_parent", allow(classId, str(t, "template_id")) == null ? "0" : "1");
        return o;
    }

    private static JsonObject allow(String classId, String templateId) {
        for (JsonObject a : store().where("grow_allow", "class_id", classId)) {
            if (str(a, "template_id").equals(templateId)) return a;
        }
        return null;
    }

    private static String classOf(String studentId) {
        JsonObject s = store().find("students", "id", studentId);
        return s == null ? "" : str(s, "class_id");
    }

    /** The template's picture (made on first use): its colour, clear windows for the photos, white boxes for the texts. */
    private static String templateArt(JsonObject t) throws Exception {
        synchronized (store()) {
            if (!str(t, "template_path").isEmpty()) return str(t, "template_path");
            BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            Color c = Color.decode(str(t, "color").isEmpty() ? "#F5CBA7" : str(t, "color"));
            g.setColor(c);
            g.fillRect(0, 0, W, H);
            g.setColor(c.darker());
            g.fillRect(0, 0, W, 60);
            g.setColor(Color.WHITE);
            for (JsonElement w : t.getAsJsonArray("word_coor")) {
                int[] r = rect(w.getAsJsonObject());
                g.fillRect(r[0], r[1], r[2] - r[0], r[3] - r[1]);
            }
            g.setComposite(AlphaComposite.Clear);
            for (JsonElement p : t.getAsJsonArray("image_coor")) {
                int[] r = rect(p.getAsJsonObject());
                g.fillRect(r[0], r[1], r[2] - r[0], r[3] - r[1]);
            }
            g.dispose();
            BufferedImage thumb = new BufferedImage(W / 5, H / 5, BufferedImage.TYPE_INT_ARGB);
            Graphics2D tg = thumb.createGraphics();
            tg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            tg.drawImage(img, 0, 0, W / 5, H / 5, null);
            tg.dispose();
            t.addProperty("template_path", path(store().saveFile(png(img), "template.png")));
            t.addProperty("template_path_thumb", path(store().saveFile(png(thumb), "template.png")));
            return str(t, "template_path");
        }
    }

    /** The sticker's picture (made on first use): one shape of its colour on a clear ground. */
    private static String stickerArt(JsonObject m) throws Exception {
        synchronized (store()) {
            if (!str(m, "image_url").isEmpty()) return str(m, "image_url");
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.decode(str(m, "color").isEmpty() ? "#F4D03F" : str(m, "color")));
            String shape = str(m, "shape");
            if ("star".equals(shape)) {
                int[] xs = new int[10], ys = new int[10];
                for (int i = 0; i < 10; i++) {
                    double a = Math.PI / 2 + i * Math.PI / 5, r = i % 2 == 0 ? 58 : 24;
                    xs[i] = (int) (60 + r * Math.cos(a));
                    ys[i] = (int) (62 - r * Math.sin(a));
                }
                g.fillPolygon(xs, ys, 10);
            } else if ("triangle".equals(shape)) {
                g.fillPolygon(new int[]{60, 4, 116}, new int[]{6, 112, 112}, 3);
            } else {
                g.fillOval(6, 6, 108, 108);
            }
            g.dispose();
            m.addProperty("image_url", path(store().saveFile(png(img), "sticker.png")));
            return str(m, "image_url");
        }
    }

    private static int[] rect(JsonObject c) {
        String[] a = str(c, "x").replace(" ", "").split(","), b = str(c, "y").replace(" ", "").split(",");
        return new int[]{num(a[0], 0), num(a[1], 0), num(b[0], 0), num(b[1], 0)};
    }

    private static byte[] png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The path of a stored file's URL ("/files/NAME"), which every host of the app serves. */
    private static String path(String url) {
        return url.substring(url.indexOf("/files/"));
    }

    /** A field the app sent: in its JSON, its form fields or its multipart parts. */
    private static String field(Req req, String name) {
        if (req.json != null) return req.str(name);
        Req.Part p = req.parts.get(name);
        if (p != null) return p.text().trim();
        Map<String, String> form = new LinkedHashMap<String, String>();
        try { Req.parseForm(req.text(), form); } catch (Exception ignored) { }
        return form.containsKey(name) ? form.get(name) : "";
    }

    private static List<String> strings(Req req, String name) {
        List<String> out = new ArrayList<String>();
        if (req.json != null && req.json.has(name) && req.json.get(name).isJsonArray()) {
            for (JsonElement e : req.json.getAsJsonArray(name)) out.add(e.getAsString());
        }
        return out;
    }

    /** "a|b||c" as the array ["a","b","","c"]; "" as []. */
    private static JsonArray split(String joined) {
        JsonArray a = new JsonArray();
        if (joined.isEmpty()) return a;
        for (String s : joined.split("\\|", -1)) a.add(s);
        return a;
    }

    /** A copy with every string URL-encoded, for the replies the app URL-decodes before parsing. */
    private static JsonElement encoded(JsonElement e) throws Exception {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) return new JsonPrimitive(URLEncoder.encode(e.getAsString(), "UTF-8"));
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(encoded(x));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), encoded(x.getValue()));
            return o;
        }
        return e;
    }

    private static List<JsonObject> sorted(List<JsonObject> rows, final String key) {
        List<JsonObject> l = new ArrayList<JsonObject>(rows);
        Collections.sort(l, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(num(str(a, key), 0), num(str(b, key), 0));
            }
        });
        return l;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return dflt; }
    }
}
