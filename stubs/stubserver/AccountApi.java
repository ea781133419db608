/* Part of the stand-in server (see StubServer): the calls of sign-in and the account calls. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Registers StubServer handlers for sign-in, password change, a two-step password reset by mobile
 * code and crash-log upload; each handler reads the request and the shared store and answers
 * through StubServer's result, ok or fail shapes. Sign-in builds one entry per class of the
 * teacher through loginInfo, which embeds every student of that class via studentInfo, which in
 * turn merges in fields from GrowApi and AlbumApi. The reset code is kept per mobile in sms_codes,
 * replaced on each new request and deleted once used, so step 2 only succeeds after step 1.
 */
class AccountApi {
    private static final Random RANDOM = new Random();

    static void register() {
        // Sign-in: {username, password} -> the teacher once per class (LoginResponseInfo), with the class's students.
        StubServer.route("php#public:login", req -> {
            JsonObject teacher = StubServer.store.find("teachers", "username", req.str("username"));
            if (teacher == null || !teacher.get("password").getAsString().equals(req.str("password"))) {
                return StubServer.result("1", "用户名或密码错误");
            }
            JsonArray list = new JsonArray();
            for (JsonObject c : StubServer.store.where("classes", "teacher_id", teacher.get("id").getAsString())) {
                list.add(loginInfo(teacher, c));
            }
            if (list.size() == 0) return StubServer.result("1", "该教师还没有班级");
            JsonObject reply = StubServer.result("0", "登录成功");
            reply.add("list", list);
            return reply;
        });

        // Change the password while signed in: {userid, password}.
        StubServer.route("php#public:edit_password", req -> {
            JsonObject teacher = StubServer.store.find("teachers", "id", req.str("userid"));
            String password = req.str("password");
            if (teacher == null) return StubServer.result("1", "用户不存在");
            if (password.length() < 6) return StubServer.result("1", "密码长度应为6-16位");
            synchronized (StubServer.store) {
                teacher.addProperty("password", password);
            }
            return StubServer.result("0", "修改成功");
        });

        // Forgotten password, step 1: a code for the mobile number (the stand-in "sends" it in the reply).
        StubServer.route("/interface3.0/code#valCode", req -> {
            String mobile = req.str("mobile");
            if (StubServer.store.find("teachers", "mobile", mobile) == null) {
                return StubServer.fail("626010", "该手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            StubServer.store.delete("sms_codes", "mobile", mobile);
            JsonObject row = new JsonObject();
            row.addProperty("mobile", mobile);
            row.addProperty("code", code);
            StubServer.store.insert("sms_codes", row);
            JsonObject data = new JsonObject();
            data.addProperty("code", code);
            return StubServer.ok(data);
        });

        // Forgotten password, step 2: {mobile, code, password} sets the new password.
        StubServer.route("/interface3.0/member#updatePwd", req -> {
            String mobile = req.str("mobile");
            JsonObject sent = StubServer.store.find("sms_codes", "mobile", mobile);
            if (sent == null || !sent.get("code").getAsString().equals(req.str("code"))) {
                return StubServer.fail("626011", "验证码错误");
            }
            JsonObject teacher = StubServer.store.find("teachers", "mobile", mobile);
            if (teacher == null) return StubServer.fail("626010", "该手机号未注册");
            if (req.str("password").length() < 6) return StubServer.fail("626012", "密码长度应为6-16位");
            synchronized (StubServer.store) {
                teacher.addProperty("password", req.str("password"));
            }
            StubServer.store.delete("sms_codes", "mobile", mobile);
            return StubServer.ok(null);
        });

        // Crash logs: ?param=<JSON {imei,version,release,model,time}>, one multipart file per log.
        StubServer.route("/applog/uploadException", req -> {
            int saved = 0;
            for (java.util.Map.Entry<String, Req.Part> e : req.parts.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("param", req.query.get("param"));
                row.addProperty("name", e.getValue().filename != null ? e.getValue().filename : e.getKey());
                row.addProperty("url", StubServer.store.saveFile(e.getValue().data, e.getValue().filename));
                StubServer.store.insert("app_logs", row);
                saved++;
            }
            return saved > 0 ? StubServer.result("0", "上传成功") : StubServer.result("1", "没有日志文件");
        });
    }

    /** The teacher in one class, as LoginResponseInfo reads it. */
    static JsonObject loginInfo(JsonObject teacher, JsonObject c) {
        JsonObject school = StubServer.store.find("schools", "id", c.get("school_id").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("userid", teacher.get("id").getAsString());
        o.addProperty("uname", teacher.get("name").getAsString());
        o.addProperty("face", str(teacher, "face", ""));
        o.addProperty("schoolid", c.get("school_id").getAsString());
        o.addProperty("schoolname", school == null ? "" : str(school, "name", ""));
        o.addProperty("token", school == null ? "" : str(school, "token", ""));
        o.addProperty("classid", c.get("id").getAsString());
        o.addProperty("classname", str(c, "name", ""));
        o.addProperty("grade_id", str(c, "grade_id", ""));
        o.addProperty("grade_name", str(c, "grade_name", ""));
        o.addProperty("term_id", str(c, "term_id", ""));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        o.addProperty("current_day", today);
        // "0" all present today, "1" taken with absences, "2" not taken yet
        o.addProperty("attence_state", str(c, "attence_date", "").equals(today) ? str(c, "attence_state", "2") : "2");
        JsonArray students = new JsonArray();
        for (JsonObject s : StubServer.store.where("students", "class_id", c.get("id").getAsString())) {
            students.add(studentInfo(s));
        }
        o.add("students", students);
        return o;
    }

    /** A student as StudentInfo reads it: the student's row, the first parent, and counts ("0" when not kept). */
    static JsonObject studentInfo(JsonObject s) {
        JsonObject o = new JsonObject();
        String id = s.get("id").getAsString();
        o.addProperty("student_id", id);
        o.addProperty("uname", str(s, "name", ""));
        o.addProperty("face", str(s, "face", ""));
        o.addProperty("sex", "2".equals(str(s, "sex", "")) ? "女" : "男");
        o.addProperty("birthday", str(s, "birthday", ""));
        List<JsonObject> parents = StubServer.store.where("parents", "student_id", id);
        JsonObject parent = parents.isEmpty() ? null : parents.get(0);
        o.addProperty("parents_name", parent == null ? "" : str(parent, "name", ""));
        o.addProperty("relation", parent == null ? "" : str(parent, "relation", ""));
        o.addProperty("mobile", parent == null ? "" : str(parent, "mobile", ""));
        o.addProperty("cardState", str(s, "card", "").isEmpty() ? "0" : "1");
        for (String f : new String[] {"album_id", "photos_num", "grow_id", "grows_num", "templist_id", "templist_nums"}) {
            o.addProperty(f, str(s, f, f.endsWith("_id") ? "" : "0"));
        }
        JsonObject grow = GrowApi.studentFields(id);
        for (String f : grow.keySet()) o.add(f, grow.get(f));
        JsonObject album = AlbumApi.studentFields(id);
        for (String f : album.keySet()) o.add(f, album.get(f));
        o.addProperty("timeStamp", str(s, "timeStamp", "0"));
        return o;
    }

    static String str(JsonObject row, String field, String dflt) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : dflt;
    }
}
