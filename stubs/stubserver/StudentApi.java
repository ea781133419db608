/*
 * Part of the stand-in server (see StubServer): the calls of students, attendance and attendance cards.
 * Tables (stubs/data/students.json): "attendance_days" {class_id, date "yyyy-MM-dd", userid, state ("0" all present,
 * "1" with absences)}: the days a teacher took the class's attendance; "attendance" {class_id, date, student_id, type
 * ("1" sick leave, "2" personal leave, "0" back at school), userid}: a student's state of a day; "attendance_notices"
 * {class_id, date, student_id, parent_id, userid, content}: the notices sent to parents; "cards" {id, card_id, card_no,
 * status ("1" bound, "2" reported lost), create_time, userid, mid, holder_name, holder_rel, holder_mobile, holder_face,
 * is_teacher}: the teacher's attendance cards. It reads the school's tables (school.json), the albums' "albums"
 * {album_id, class_id, student_id} and "photos" {photo_id, album_id, type, photo_path, photo_thumb, up_time, color} and
 * the posts' "notices", the grow books' "grow_books" and "grow_pages" and the contact cards of the other areas.
 * Today's attendance state of a class is also kept on its "classes" row (attence_date, attence_state) for the sign-in.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

class StudentApi {

    /** The "key" fields Md5Util's builders put in the signed calls this file answers. */
    static class Keys {
        static final String CALENDAR = "searchCalendar";
        static final String CARDS = "cardList";
        static final String BIND = "bindCard";
        static final String RELIEVE = "cancleCard";
        static final String LOSS = "lossCard";
        static final String UNLOSS = "unLossCard";
    }

    static void register() {
        StubServer.route("php#student:index", StudentApi::studentIndex);
        StubServer.route("php#student:edit_face", StudentApi::uploadFace);
        StubServer.route("/interface3.0/class#edit_face", StudentApi::editFace);
        StubServer.route("/interface3.0/attence#all", StudentApi::allPresent);
        StubServer.route("/interface3.0/attence#notall", StudentApi::absence);
        StubServer.route("/interface3.0/attence#class_attence", StudentApi::noticeParents);
        StubServer.route("php#attence:data", StudentApi::dayStates);
        StubServer.route("/interface3.0/calendar#" + Keys.CALENDAR, StudentApi::calendarDay);
        StubServer.route("/interface3.0/calendar#getDayPhotos", StudentApi::dayPhotos);
        StubServer.route("/interface3.0/attence#" + Keys.CARDS, StudentApi::cards);
        StubServer.route("/interface3.0/attence#" + Keys.BIND, StudentApi::bindCard);
        StubServer.route("/interface3.0/attence#" + Keys.RELIEVE, StudentApi::unbindCard);
        StubServer.route("/interface3.0/attence#" + Keys.LOSS, req -> cardStatus(req, "2", "挂失成功"));
        StubServer.route("/interface3.0/attence#" + Keys.UNLOSS, req -> cardStatus(req, "1", "取消挂失成功"));
    }

    private static Store store() {
        return StubServer.store;
    }

    // ---- the student's page ----

    /**
     * student:index {userid, student_id, grow_id, grade_id, week_index, school_id, term_id, album_id, class_id}: the
     * student's baby-album photos, grow-book pages, the week's contact card and the attendance days with an absence.
     */
    static Object studentIndex(Req req) throws Exception {
        String studentId = req.str("student_id");
        JsonObject student = store().find("students", "id", studentId);
        if (student == null) return StubServer.result("1", "学生不存在");
        JsonObject album = store().find("albums", "student_id", studentId);
        JsonObject o = StubServer.result("0", "");
        o.addProperty("album_id", str(album, "album_id"));
        o.addProperty("student_id", studentId);

        JsonArray photos = new JsonArray();
        for (JsonObject p : newestFirst(store().where("photos", "album_id", str(album, "album_id")))) {
            photoPicture(p);
            JsonObject ph = new JsonObject();
            ph.addProperty("photo_id", str(p, "photo_id"));
            ph.addProperty("photo_path", str(p, "photo_path"));
            ph.addProperty("photo_thumb", str(p, "photo_thumb"));
            ph.addProperty("type", str(p, "type").isEmpty() ? "0" : str(p, "type"));
            photos.add(ph);
        }
        o.add("photos", photos);

        JsonArray grows = new JsonArray();
        JsonObject book = store().find("grow_books", "student_id", studentId);
        for (JsonObject g : book == null ? new ArrayList<JsonObject>() : store().where("grow_pages", "grow_id", str(book, "grow_id"))) {
            JsonObject t = store().find("grow_templates", "template_id", str(g, "template_id"));
            JsonObject gr = new JsonObject();
            gr.addProperty("id", str(g, "id"));
            gr.addProperty("student_id", studentId);
            gr.addProperty("grow_id", str(g, "grow_id"));
            gr.addProperty("image_path", str(g, "image_path"));
            gr.addProperty("image_thumb", str(g, "image_thumb"));
            gr.addProperty("image_index", str(t, "template_index"));
            grows.add(gr);
        }
        o.add("grows", grows);

        // the week's contact card of the student (the contact area's tables)
        JsonArray cards = new JsonArray();
        JsonObject card = null;
        for (JsonObject c : store().where("contact_cards", "student_id", studentId)) {
            if (str(c, "week_index").equals(req.str("week_index")) && str(c, "term_id").equals(req.str("term_id"))) card = c;
        }
        if (card != null) {
            for (JsonObject item : store().where("contact_card_items", "card_id", str(card, "id"))) {
                JsonObject ci = new JsonObject();
                ci.addProperty("card_template_id", str(item, "card_template_id"));
                ci.addProperty("school", str(item, "school").isEmpty() ? "0" : str(item, "school"));
                ci.addProperty("home", str(item, "home").isEmpty() ? "0" : str(item, "home"));
                cards.add(ci);
            }
            o.add("card_school_comment_type", nullable(card, "school_comment_type"));
            o.add("card_school_content", nullable(card, "school_content"));
            o.add("card_home_comment_type", nullable(card, "home_comment_type"));
            o.add("card_home_content", nullable(card, "home_content"));
        }
        o.add("cards", cards);

        JsonArray attence = new JsonArray();
        for (JsonObject a : store().where("attendance", "student_id", studentId)) {
            if (!isAbsence(a)) continue;
            JsonObject day = new JsonObject();
            day.addProperty("date", str(a, "date"));
            day.addProperty("type", str(a, "type"));
            attence.add(day);
        }
        o.add("attence", attence);
        return o;
    }

    /** student:edit_face, multipart {student_id, type, file}: stores the student's new photo. */
    static Object uploadFace(Req req) throws Exception {
        Req.Part file = req.parts.get("file");
        JsonObject student = store().find("students", "id", part(req, "student_id"));
        if (student == null) return StubServer.result("3", "学生不存在");
        if (file == null || file.data.length == 0) return StubServer.result("3", "没有上传文件");
        String url = store().saveFile(file.data, file.filename);
        synchronized (store()) {
            student.addProperty("face", url);
        }
        JsonObject o = StubServer.result("0", "上传成功");
        o.addProperty("att_id", str(student, "id"));
        o.addProperty("face", url);
        return o;
    }

    /** edit_face {userid, is_teacher ("0" a student, "1" a teacher), face_path}: the member's photo is the given address. */
    static Object editFace(Req req) {
        String table = "1".equals(req.str("is_teacher")) ? "teachers" : "students";
        JsonObject member = store().find(table, "id", req.str("userid"));
        if (member == null) return StubServer.fail("2001", "用户不存在");
        if (req.str("face_path").isEmpty()) return StubServer.fail("2002", "头像地址为空");
        synchronized (store()) {
            member.addProperty("face", req.str("face_path"));
        }
        return StubServer.ok(null);
    }

    // ---- today's attendance ----

    /** all {userid, class_id, term_id}: everybody of the class is present today. */
    static Object allPresent(Req req) {
        String classId = req.str("class_id");
        if (store().find("classes", "id", classId) == null) return StubServer.fail("2001", "班级不存在");
        synchronized (store()) {
            for (JsonObject a : store().where("attendance", "class_id", classId)) {
                if (str(a, "date").equals(today())) store().table("attendance").remove(a);
            }
            takeDay(classId, today(), req.str("userid"));
        }
        return StubServer.ok(null);
    }

    /** notall {userid, class_id, term_id, student_id, type ("1" sick, "2" leave, "0" back), reason}: one student's state today. */
    static Object absence(Req req) {
        String classId = req.str("class_id");
        JsonObject student = store().find("students", "id", req.str("student_id"));
        if (student == null || !str(student, "class_id").equals(classId)) return StubServer.fail("2001", "学生不在本班");
        String type = req.str("type");
        if (!type.equals("0") && !type.equals("1") && !type.equals("2")) return StubServer.fail("2002", "考勤类型错误");
        synchronized (store()) {
            JsonObject row = null;
            for (JsonObject a : store().where("attendance", "student_id", str(student, "id"))) {
                if (str(a, "date").equals(today())) row = a;
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("class_id", classId);
                row.addProperty("date", today());
                row.addProperty("student_id", str(student, "id"));
                store().insert("attendance", row);
            }
            row.addProperty("type", type);
            row.addProperty("reason", req.str("reason"));
            row.addProperty("userid", req.str("userid"));
            takeDay(classId, today(), req.str("userid"));
        }
        return StubServer.ok(null);
    }

    /**
     * class_attence {userid, class_id, term_id, student_ids ("5,8," the students changed, or "0")}: tells the parents of
     * those students (all of today's absent students for "0") their child's state today.
     */
    static Object noticeParents(Req req) {
        String classId = req.str("class_id");
        List<String> ids = new ArrayList<String>();
        for (String id : req.str("student_ids").split(",")) {
            if (!id.trim().isEmpty() && !id.trim().equals("0") && !ids.contains(id.trim())) ids.add(id.trim());
        }
        if (ids.isEmpty()) {
            for (JsonObject a : dayRows(classId, today())) {
                if (isAbsence(a)) ids.add(str(a, "student_id"));
            }
            if (ids.isEmpty()) return StubServer.fail("2003", "今天没有缺勤的学生, 不用通知家长");
        }
        int sent = 0;
        for (String id : ids) {
            JsonObject student = store().find("students", "id", id);
            if (student == null || !str(student, "class_id").equals(classId)) continue;
            String state = "到校";
            for (JsonObject a : dayRows(classId, today())) {
                if (str(a, "student_id").equals(id)) state = "1".equals(str(a, "type")) ? "病假" : "2".equals(str(a, "type")) ? "事假" : "到校";
            }
            for (JsonObject parent : store().where("parents", "student_id", id)) {
                JsonObject n = new JsonObject();
                n.addProperty("class_id", classId);
                n.addProperty("date", today());
                n.addProperty("student_id", id);
                n.addProperty("parent_id", str(parent, "id"));
                n.addProperty("userid", req.str("userid"));
                n.addProperty("content", str(student, "name") + "今日考勤: " + state);
                store().insert("attendance_notices", n);
                sent++;
            }
        }
        return sent == 0 ? StubServer.fail("2004", "没有可通知的家长") : StubServer.ok(null);
    }

    /** attence:data {userid, class_id, date ("" today)}: the students of the class with a state that day. */
    static Object dayStates(Req req) {
        String classId = req.str("class_id");
        if (store().find("classes", "id", classId) == null) return StubServer.result("1", "班级不存在");
        String date = req.str("date").isEmpty() ? today() : req.str("date");
        JsonArray list = new JsonArray();
        for (JsonObject a : dayRows(classId, date)) {
            JsonObject s = new JsonObject();
            s.addProperty("student_id", str(a, "student_id"));
            s.addProperty("type", str(a, "type"));
            list.add(s);
        }
        JsonObject o = StubServer.result("0", "");
        o.add("list", list);
        return o;
    }

    /** Today's attendance state of a class: "0" all present, "1" with absences, "2" not taken. */
    private static String attenceState(String classId) {
        if (!isTaken(classId, today())) return "2";
        for (JsonObject a : dayRows(classId, today())) {
            if (isAbsence(a)) return "1";
        }
        return "0";
    }

    // ---- the calendar ----

    /**
     * The calendar's day {date, userid, week, class_id}: the class's attendance that day (userid and state null when
     * nobody took it; record: the absent students), the newest notice of that day to the class (its read count: the
     * parents it reached), the photos posted that day.
     */
    static Object calendarDay(Req req) throws Exception {
        String classId = req.str("class_id");
        String date = req.str("date");
        JsonObject clazz = store().find("classes", "id", classId);
        if (clazz == null) return StubServer.fail("2001", "班级不存在");

        JsonObject attence = new JsonObject();
        JsonArray record = new JsonArray();
        for (JsonObject a : dayRows(classId, date)) {
            if (!isAbsence(a)) continue;
            JsonObject r = new JsonObject();
            r.addProperty("student_id", str(a, "student_id"));
            r.addProperty("type", str(a, "type"));
            record.add(r);
        }
        JsonObject day = takenDay(classId, date);
        attence.add("userid", day == null ? JsonNull.INSTANCE : new JsonPrimitive(str(day, "userid")));
        attence.add("state", day == null ? JsonNull.INSTANCE : new JsonPrimitive(record.size() == 0 ? "0" : "1"));
        attence.addProperty("date", date);
        attence.add("record", record);

        JsonObject message = new JsonObject();
        JsonObject notice = null;
        for (JsonObject n : store().table("notices")) {
            if (str(n, "ctime").startsWith(date) && toClass(n, classId)
                    && (notice == null || str(n, "ctime").compareTo(str(notice, "ctime")) >= 0)) notice = n;
        }
        int readers = 0;
        if (notice != null) {
            for (String sid : str(notice, "receiver").split("\\|")) readers += store().where("parents", "student_id", sid).size();
        }
        message.add("content", notice == null ? JsonNull.INSTANCE : new JsonPrimitive(str(notice, "content")));
        message.addProperty("read_count", String.valueOf(readers));

        JsonArray photo = new JsonArray();
        for (JsonObject p : classPhotos(classId, date)) {
            JsonObject ph = new JsonObject();
            ph.addProperty("thumb", str(p, "photo_thumb"));
            photo.add(ph);
        }
        JsonObject o = new JsonObject();
        o.add("attence", attence);
        o.add("message", message);
        o.add("photo", photo);
        return StubServer.ok(o);
    }

    /** getDayPhotos {userid, class_id, date}: every photo posted in the class's albums that day, as paths on the static host. */
    static Object dayPhotos(Req req) throws Exception {
        if (store().find("classes", "id", req.str("class_id")) == null) return StubServer.fail("2001", "班级不存在");
        JsonArray out = new JsonArray();
        for (JsonObject p : classPhotos(req.str("class_id"), req.str("date"))) {
            JsonObject ph = new JsonObject();
            ph.addProperty("thumb", hostless(str(p, "photo_thumb")));
            ph.addProperty("path", hostless(str(p, "photo_path")));
            out.add(ph);
        }
        return StubServer.ok(out);
    }

    // ---- attendance cards ----

    /** cardList {userid}: the cards the teacher has bound. */
    static Object cards(Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject c : store().where("cards", "userid", req.str("userid"))) {
            JsonObject card = c.deepCopy();
            card.addProperty("id", (int) num(c, "id"));
            out.add(card);
        }
        return StubServer.ok(out);
    }

    /** bindCard {card_no, holder_face, holder_name, holder_rel, holder_mobile, is_teacher, mid, userid}: binds a new card. */
    static Object bindCard(Req req) {
        String cardNo = req.str("card_no").trim();
        if (cardNo.isEmpty()) return StubServer.fail("2001", "卡号不能为空");
        if (req.str("holder_rel").trim().isEmpty()) return StubServer.fail("2002", "持卡人关系不能为空");
        synchronized (store()) {
            if (store().find("cards", "card_no", cardNo) != null) return StubServer.fail("2003", "该卡已被绑定");
            JsonObject c = new JsonObject();
            for (String f : new String[] {"card_no", "holder_face", "holder_name", "holder_rel", "holder_mobile", "is_teacher", "mid", "userid"}) {
                c.addProperty(f, f.equals("card_no") ? cardNo : req.str(f));
            }
            c.addProperty("status", "1");
            c.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            store().insert("cards", c);
            c.addProperty("card_id", str(c, "id"));
        }
        return StubServer.ok(null);
    }

    /** cancleCard {card_no: the card's card_id, as the list's rows hand it on}: unbinds the card. */
    static Object unbindCard(Req req) {
        JsonObject c = card(req.str("card_no"));
        if (c == null) return StubServer.fail("2004", "考勤卡不存在");
        synchronized (store()) {
            store().table("cards").remove(c);
        }
        return StubServer.ok(null);
    }

    /** lossCard / unLossCard {card_no: the card's card_id}: the card is reported lost ("2") or found again ("1"). */
    static Object cardStatus(Req req, String status, String msg) {
        JsonObject c = card(req.str("card_no"));
        if (c == null) return StubServer.fail("2004", "考勤卡不存在");
        synchronized (store()) {
            c.addProperty("status", status);
        }
        return Sign.reply("0000", msg, null);
    }

    // ---- helpers ----

    /** The card with this card_id (or, failing that, this card number). */
    private static JsonObject card(String id) {
        JsonObject c = store().find("cards", "card_id", id);
        return c != null || id.isEmpty() ? c : store().find("cards", "card_no", id);
    }

    /** The rows of a class's day in table "attendance". */
    private static List<JsonObject> dayRows(String classId, String date) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : store().where("attendance", "class_id", classId)) {
            if (str(a, "date").equals(date)) out.add(a);
        }
        return out;
    }

    /** Whether a notice ("notices" {message_id, sender, receiver "101|102", content, ctime}) reaches the class. */
    private static boolean toClass(JsonObject notice, String classId) {
        for (String sid : str(notice, "receiver").split("\\|")) {
            JsonObject st = store().find("students", "id", sid);
            if (st != null && str(st, "class_id").equals(classId)) return true;
        }
        return false;
    }

    private static boolean isAbsence(JsonObject a) {
        return "1".equals(str(a, "type")) || "2".equals(str(a, "type"));
    }

    private static JsonObject takenDay(String classId, String date) {
        for (JsonObject d : store().where("attendance_days", "class_id", classId)) {
            if (str(d, "date").equals(date)) return d;
        }
        return null;
    }

    private static boolean isTaken(String classId, String date) {
        return takenDay(classId, date) != null;
    }

    /**
     * Marks the class's day as taken by the teacher (called with the store locked); today's state also goes on the
     * class's row ("attence_date", "attence_state"), which the sign-in reply reads.
     */
    private static void takeDay(String classId, String date, String userid) {
        JsonObject d = takenDay(classId, date);
        if (d == null) {
            d = new JsonObject();
            d.addProperty("class_id", classId);
            d.addProperty("date", date);
            store().insert("attendance_days", d);
        }
        d.addProperty("userid", userid);
        JsonObject clazz = store().find("classes", "id", classId);
        if (clazz != null && date.equals(today())) {
            clazz.addProperty("attence_date", date);
            clazz.addProperty("attence_state", attenceState(classId));
        }
    }

    /** The photos posted that day into the class's albums and its students' baby albums, newest first. */
    private static List<JsonObject> classPhotos(String classId, String date) throws Exception {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject album : store().where("albums", "class_id", classId)) {
            for (JsonObject p : store().where("photos", "album_id", str(album, "album_id"))) {
                if (str(p, "up_time").startsWith(date)) {
                    photoPicture(p);
                    out.add(p);
                }
            }
        }
        return newestFirst(out);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> l) {
        Collections.sort(l, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                int c = str(b, "up_time").compareTo(str(a, "up_time"));
                return c != 0 ? c : Long.compare(num(b, "photo_id"), num(a, "photo_id"));
            }
        });
        return l;
    }

    /** A seeded photo with no file yet gets a picture of its colour, stored and served like an upload. */
    private static void photoPicture(JsonObject p) throws Exception {
        synchronized (store()) {
            if (!str(p, "photo_path").isEmpty()) return;
            Color c = Color.decode(str(p, "color").isEmpty() ? "#9bbbd4" : str(p, "color"));
            BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, 160, 120);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            String url = store().saveFile(out.toByteArray(), "seed.jpg");
            p.addProperty("photo_path", url);
            p.addProperty("photo_thumb", url);
        }
    }

    /** "http://files.example/files/1.jpg" as "/files/1.jpg" (the app puts its static host in front). */
    private static String hostless(String url) {
        return url.replaceFirst("^https?://[^/]+", "");
    }

    private static JsonElement nullable(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null ? JsonNull.INSTANCE : e;
    }

    private static String part(Req req, String name) {
        Req.Part p = req.parts.get(name);
        return p == null ? "" : p.text().trim();
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String str(JsonObject o, String k) {
        if (o == null) return "";
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String k) {
        try { return Long.parseLong(str(o, k)); } catch (NumberFormatException e) { return 0; }
    }
}
