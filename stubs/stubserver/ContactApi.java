/*
 * Part of the stand-in server (see StubServer): the calls of parent-contact cards, recipes and the address book.
 * Tables (stubs/data/contact.json): "contact_weeks" {school_id, term_id, week_index, term_name, week_name}: the weeks of
 * a term; "contact_templates" {school_id, card_template_id, card_title}: the lines of the school's weekly card;
 * "contact_cards" {id, student_id, term_id, week_index, userid, school_comment_type ("0" text, "1" voice),
 * school_content (the text, or the voice file's URL), home_comment_type, home_content}: one student's card of a week;
 * "contact_card_items" {card_id, card_template_id, school, home ("1" good, "2" to improve)}: its ratings;
 * "recipes" {school_id, date "yyyy-MM-dd" or weekday "1" (Monday) .. "7", content}: the recipe lines of a day (a
 * day's own lines, else the school's menu of that weekday); "staff" {id, school_id, role ("principal"/"teacher"),
 * name, mobile, face}: the school's other staff (who do not sign in here); "parent_accounts" {parent_id, status ("1" uses the app), logintime};
 * "invites" {mid, baby_id, class_id, teacher_id}: parents a teacher asked to use the app.
 * It reads the school's tables (school.json): schools, teachers, classes, students, parents.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class ContactApi {

    static void register() {
        StubServer.route("php#work:week_list", ContactApi::weekList);
        StubServer.route("php#work:data", ContactApi::weekData);
        StubServer.route("php#work:load_card", ContactApi::loadCard);
        StubServer.route("php#work:student", ContactApi::studentCard);
        StubServer.route("php#work:save", ContactApi::saveCard);
        StubServer.route("php#work:comment", ContactApi::comment);
        StubServer.route("/interface3.0/recipes#getRecipes", ContactApi::recipes);
        StubServer.route("/interface3.0/class#getMemberList", ContactApi::memberList);
        StubServer.route("/interface3.0/class#invite", ContactApi::invite);
    }

    private static Store store() {
        return StubServer.store;
    }

    private static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    private static JsonObject ok(String field, JsonElement value) {
        JsonObject o = StubServer.result("0", "成功");
        o.add(field, value);
        return o;
    }

    // ---- parent-contact cards (server.php, JSON bodies) ----

    /** work:week_list {school_id}: the weeks of the term. */
    static Object weekList(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject w : store().where("contact_weeks", "school_id", req.str("school_id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("term_name", str(w, "term_name"));
            o.addProperty("week_index", str(w, "week_index"));
            o.addProperty("week_name", str(w, "week_name"));
            list.add(o);
        }
        if (list.size() == 0) return StubServer.result("1", "没有学期周次");
        return ok("list", list);
    }

    /** work:data {week_index, class_id, term_id}: which students of the class have their card of the week done. */
    static Object weekData(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject s : store().where("students", "class_id", req.str("class_id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("student_id", str(s, "id"));
            o.addProperty("card", done(card(str(s, "id"), req.str("term_id"), req.str("week_index"))) ? "1" : "0");
            list.add(o);
        }
        return ok("list", list);
    }

    /** work:load_card {class_id, term_id}: the lines of the school's card. */
    static Object loadCard(Req req) {
        JsonObject cls = store().find("classes", "id", req.str("class_id"));
        if (cls == null) return StubServer.result("1", "班级不存在");
        JsonArray list = new JsonArray();
        for (JsonObject t : store().where("contact_templates", "school_id", str(cls, "school_id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("card_template_id", str(t, "card_template_id"));
            o.addProperty("card_title", str(t, "card_title"));
            list.add(o);
        }
        return ok("list", list);
    }

    /** work:student {student_id, term_id, week_index}: the student's card of the week, with both sides' comments. */
    static Object studentCard(Req req) {
        JsonObject card = card(req.str("student_id"), req.str("term_id"), req.str("week_index"));
        JsonObject o = StubServer.result("0", "成功");
        JsonArray list = new JsonArray();
        if (card != null) {
            for (JsonObject item : store().where("contact_card_items", "card_id", str(card, "id"))) {
                JsonObject i = new JsonObject();
                i.addProperty("card_template_id", str(item, "card_template_id"));
                i.addProperty("school", str(item, "school"));
                i.addProperty("home", str(item, "home"));
                list.add(i);
            }
            o.add("card_school_comment_type", nullable(card, "school_comment_type"));
            o.add("card_school_content", nullable(card, "school_content"));
            o.add("card_home_comment_type", nullable(card, "home_comment_type"));
            o.add("card_home_content", nullable(card, "home_content"));
        }
        o.add("list", list);
        return o;
    }

    /** work:save {student_id, term_id, week_index, list:[{card_template_id, school}]}: the teacher's ratings. */
    static Object saveCard(Req req) {
        String studentId = req.str("student_id");
        if (store().find("students", "id", studentId) == null) return StubServer.result("1", "学生不存在");
        if (req.json == null || !req.json.has("list") || !req.json.get("list").isJsonArray()) {
            return StubServer.result("3", "参数错误");
        }
        JsonObject card = cardFor(studentId, req.str("term_id"), req.str("week_index"));
        synchronized (store()) {
            for (JsonElement e : req.json.getAsJsonArray("list")) {
                JsonObject rating = e.getAsJsonObject();
                String template = str(rating, "card_template_id");
                String school = str(rating, "school");
                if (!"1".equals(school) && !"2".equals(school)) return StubServer.result("3", "评价只能是好或待改进");
                JsonObject item = null;
                for (JsonObject i : store().where("contact_card_items", "card_id", str(card, "id"))) {
                    if (str(i, "card_template_id").equals(template)) item = i;
                }
                if (item == null) {
                    item = new JsonObject();
                    item.addProperty("card_id", str(card, "id"));
                    item.addProperty("card_template_id", template);
                    item.addProperty("home", "0");
                    store().insert("contact_card_items", item);
                }
                item.addProperty("school", school);
            }
        }
        return StubServer.result("0", "保存成功");
    }

    /**
     * work:comment, multipart {student_id, term_id, week_index, Userid, school_comment_type, content, file}: the
     * teacher's comment of the card: the text, or the recorded voice (kept and served back by URL).
     */
    static Object comment(Req req) throws Exception {
        String studentId = part(req, "student_id");
        if (store().find("students", "id", studentId) == null) return StubServer.result("1", "学生不存在");
        String type = part(req, "school_comment_type");
        String content;
        if ("1".equals(type)) {
            Req.Part file = req.parts.get("file");
            if (file == null || file.data.length == 0) return StubServer.result("3", "录音不能为空");
            content = store().saveFile(file.data, "record.mp3"); // the recorder names its file without a type
        } else if ("0".equals(type)) {
            content = part(req, "content");
            if (content.isEmpty()) return StubServer.result("3", "评论不能为空");
        } else {
            return StubServer.result("3", "参数错误");
        }
        JsonObject card = cardFor(studentId, part(req, "term_id"), part(req, "week_index"));
        synchronized (store()) {
            card.addProperty("school_comment_type", type);
            card.addProperty("school_content", content);
            card.addProperty("userid", part(req, "Userid"));
        }
        return StubServer.result("0", "保存成功");
    }

    private static String part(Req req, String name) {
        Req.Part p = req.parts.get(name);
        return p == null ? "" : p.text();
    }

    private static JsonObject card(String studentId, String termId, String weekIndex) {
        for (JsonObject c : store().where("contact_cards", "student_id", studentId)) {
            if (str(c, "term_id").equals(termId) && str(c, "week_index").equals(weekIndex)) return c;
        }
        return null;
    }

    private static JsonObject cardFor(String studentId, String termId, String weekIndex) {
        synchronized (store()) {
            JsonObject card = card(studentId, termId, weekIndex);
            if (card == null) {
                card = new JsonObject();
                card.addProperty("student_id", studentId);
                card.addProperty("term_id", termId);
                card.addProperty("week_index", weekIndex);
                store().insert("contact_cards", card);
            }
            return card;
        }
    }

    /** A card is done once the teacher rated it or commented on it. */
    private static boolean done(JsonObject card) {
        if (card == null) return false;
        if (!str(card, "school_comment_type").isEmpty()) return true;
        for (JsonObject i : store().where("contact_card_items", "card_id", str(card, "id"))) {
            if (!str(i, "school").isEmpty() && !"0".equals(str(i, "school"))) return true;
        }
        return false;
    }

    private static JsonElement nullable(JsonObject o, String field) {
        return str(o, field).isEmpty() ? JsonNull.INSTANCE : o.get(field);
    }

    // ---- recipes (interface3.0, signed) ----

    /** getRecipes {start_time, end_time, class_id}: [{"<date>": [{content}, ...]}, ...] for each day of the range that has recipes. */
    static Object recipes(Req req) throws Exception {
        JsonObject cls = store().find("classes", "id", req.str("class_id"));
        if (cls == null) return StubServer.fail("1001", "班级不存在");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        df.setLenient(false);
        Date start, end;
        try {
            start = df.parse(req.str("start_time"));
            end = df.parse(req.str("end_time"));
        } catch (Exception e) {
            return StubServer.fail("1002", "日期格式错误");
        }
        List<JsonObject> menu = store().where("recipes", "school_id", str(cls, "school_id"));
        JsonArray days = new JsonArray();
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        for (int n = 0; !c.getTime().after(end) && n < 62; n++, c.add(Calendar.DATE, 1)) {
            String date = df.format(c.getTime());
            String weekday = String.valueOf((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
            List<JsonObject> lines = new ArrayList<JsonObject>();
            for (JsonObject r : menu) if (date.equals(str(r, "date"))) lines.add(r);
            if (lines.isEmpty()) {
                for (JsonObject r : menu) if (str(r, "date").isEmpty() && weekday.equals(str(r, "weekday"))) lines.add(r);
            }
            if (lines.isEmpty()) continue;
            JsonArray items = new JsonArray();
            for (JsonObject r : lines) {
                JsonObject item = new JsonObject();
                item.addProperty("content", str(r, "content"));
                items.add(item);
            }
            JsonObject day = new JsonObject();
            day.add(date, items);
            days.add(day);
        }
        return StubServer.ok(days);
    }

    // ---- the address book (interface3.0, signed) ----

    /** getMemberList {class_id, userid, is_teacher}: the class's parents, the school's principal and the teacher's colleagues. */
    static Object memberList(Req req) {
        JsonObject cls = store().find("classes", "id", req.str("class_id"));
        if (cls == null) return StubServer.fail("1001", "班级不存在");
        String schoolId = str(cls, "school_id");
        JsonArray parents = new JsonArray();
        for (JsonObject s : store().where("students", "class_id", str(cls, "id"))) {
            for (JsonObject p : store().where("parents", "student_id", str(s, "id"))) {
                JsonObject account = store().find("parent_accounts", "parent_id", str(p, "id"));
                String status = account != null && "1".equals(str(account, "status")) ? "1"
                        : invited(str(p, "id"), str(s, "id")) ? "2" : "0";
                JsonObject o = new JsonObject();
                o.addProperty("name", str(s, "name") + str(p, "relation"));
                o.addProperty("userid", str(p, "mobile"));
                o.addProperty("mid", str(p, "id"));
                o.addProperty("baby_id", str(s, "id"));
                o.addProperty("face", str(p, "face"));
                o.addProperty("status", status);
                o.addProperty("logintime", str(account, "logintime"));
                parents.add(o);
            }
        }
        JsonObject school = new JsonObject();
        JsonArray teachers = new JsonArray();
        for (JsonObject t : store().where("teachers", "school_id", schoolId)) {
            if (str(t, "id").equals(req.str("userid"))) continue;
            teachers.add(colleague(str(t, "name"), str(t, "mobile"), str(t, "face")));
        }
        for (JsonObject st : store().where("staff", "school_id", schoolId)) {
            if ("principal".equals(str(st, "role"))) {
                school.addProperty("school_name", str(st, "name"));
                school.addProperty("userid", str(st, "mobile"));
                school.addProperty("face", str(st, "face"));
            } else {
                teachers.add(colleague(str(st, "name"), str(st, "mobile"), str(st, "face")));
            }
        }
        JsonObject data = new JsonObject();
        data.add("school", school);
        data.add("student", parents);
        data.add("teacher", teachers);
        return StubServer.ok(data);
    }

    private static JsonObject colleague(String name, String mobile, String face) {
        JsonObject o = new JsonObject();
        o.addProperty("teacher_name", name);
        o.addProperty("userid", mobile);
        o.addProperty("face", face);
        return o;
    }

    private static boolean invited(String mid, String babyId) {
        for (JsonObject i : store().where("invites", "mid", mid)) {
            if (str(i, "baby_id").equals(babyId)) return true;
        }
        return false;
    }

    /** invite {teacher_id, mid, class_id, is_teacher, baby_id}: asks a parent to use the app; "6666" when already asked. */
    static Object invite(Req req) {
        JsonObject parent = store().find("parents", "id", req.str("mid"));
        if (parent == null || !str(parent, "student_id").equals(req.str("baby_id"))) return StubServer.fail("1001", "家长不存在");
        synchronized (store()) {
            if (invited(req.str("mid"), req.str("baby_id"))) return StubServer.fail("6666", "已邀请过该家长");
            JsonObject row = new JsonObject();
            row.addProperty("mid", req.str("mid"));
            row.addProperty("baby_id", req.str("baby_id"));
            row.addProperty("class_id", req.str("class_id"));
            row.addProperty("teacher_id", req.str("teacher_id"));
            store().insert("invites", row);
        }
        return StubServer.ok(null);
    }
}
