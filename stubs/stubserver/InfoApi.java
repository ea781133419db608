/*
 * Part of the stand-in server (see StubServer): the calls of the information tab, web pages, version check and the More tab.
 * Tables (stubs/data/info.json): "app_versions" {version, url, content}: the releases of the app (the last row is the
 * newest); "portal_articles" {id, title, summary, body}: the information portal's articles.
 * The pages are plain HTML: the portal and its articles (with calls of the app's JS bridge MyBrowserAPI.operatePage), the
 * portal's order page, the H5 attendance page, the outbox of published notices and posts, the terms and the download page.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.List;

class InfoApi {

    static void register() {
        StubServer.route("php#public:version", InfoApi::version);
        StubServer.route("/member", InfoApi::portal);
        StubServer.route("/order", InfoApi::orders);
        StubServer.route("/article", InfoApi::article);
        StubServer.route("/office/kq", InfoApi::attendancePage);
        StubServer.route("/page/outbox.php", InfoApi::outbox);
        StubServer.route("/web_dpage/agree.html", req -> page("服务条款", "<p>使用本应用即表示您同意幼儿园信息服务条款。</p>"));
        StubServer.route("/download", req -> page("下载新版本", "<p>请下载最新版本的教师客户端。</p>"));
    }

    private static Store store() {
        return StubServer.store;
    }

    private static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    /** public:version {app, version}: the newest release. */
    static Object version(Req req) {
        List<JsonObject> versions = store().table("app_versions");
        if (versions.isEmpty()) return StubServer.result("1", "没有版本信息");
        JsonObject newest = versions.get(versions.size() - 1);
        JsonObject o = StubServer.result("0", "");
        o.addProperty("version", str(newest, "version"));
        o.addProperty("url", str(newest, "url"));
        o.addProperty("content", str(newest, "content"));
        return o;
    }

    /** The information portal (member?userid=..&is_teacher=1..): its articles, and the order page offered to the app. */
    static Object portal(Req req) throws Exception {
        String userid = req.query.getOrDefault("userid", "");
        StringBuilder body = new StringBuilder("<ul>");
        for (JsonObject a : store().table("portal_articles")) {
            // an article opens in the tab itself (its link has "mid="), where its page can ask for the share button
            body.append("<li><a href=\"http://app.example/article?id=").append(esc(str(a, "id")))
                    .append("&amp;mid=0\">").append(esc(str(a, "title"))).append("</a>");
            // its share link (url= and the article's own address, encoded) opens the article in a web screen of its own
            body.append(" <a href=\"http://app.example/share?url=")
                    .append(URLEncoder.encode("http://app.example/article?id=" + str(a, "id"), "UTF-8")).append("\">分享</a>");
            body.append("<br>").append(esc(str(a, "summary"))).append("</li>");
        }
        body.append("</ul><script>if (window.MyBrowserAPI) { MyBrowserAPI.operatePage('2', '我的订单', ")
                .append("'http://app.example/order?userid=").append(esc(userid)).append("'); }</script>");
        return page("资讯", body.toString());
    }

    static Object orders(Req req) {
        return page("我的订单", "<p>用户 " + esc(req.query.getOrDefault("userid", "")) + " 暂无订单。</p>");
    }

    /** An article, which asks the app for the share button (MyBrowserAPI.operatePage type '1'). */
    static Object article(Req req) {
        JsonObject a = store().find("portal_articles", "id", req.query.getOrDefault("id", ""));
        if (a == null) return null;
        return page(str(a, "title"), "<p>" + esc(str(a, "body")) + "</p><script>if (window.MyBrowserAPI) { MyBrowserAPI.operatePage('1', '', ''); }</script>");
    }

    /**
     * The H5 attendance page of the attendance device (office/kq, which names no class): today's attendance of each class
     * of the schools with a device, from the attendance the store keeps (StudentApi's tables).
     */
    static Object attendancePage(Req req) {
        String today = StudentApi.today();
        StringBuilder body = new StringBuilder("<p>" + today + "</p>");
        for (JsonObject d : store().where("attendance_devices", "have_device", "1")) {
            for (JsonObject c : store().where("classes", "school_id", str(d, "school_id"))) {
                boolean taken = false;
                for (JsonObject day : store().where("attendance_days", "class_id", str(c, "id"))) taken |= today.equals(str(day, "date"));
                body.append("<h4>").append(esc(str(c, "name"))).append("</h4><ul>");
                for (JsonObject s : store().where("students", "class_id", str(c, "id"))) {
                    String state = taken ? "到校" : "未考勤";
                    for (JsonObject a : store().where("attendance", "student_id", str(s, "id"))) {
                        if (today.equals(str(a, "date"))) state = "1".equals(str(a, "type")) ? "病假" : "2".equals(str(a, "type")) ? "事假" : "到校";
                    }
                    body.append("<li>").append(esc(str(s, "name"))).append(" ").append(state).append("</li>");
                }
                body.append("</ul>");
            }
        }
        return page("每日考勤", body.toString());
    }

    /** The outbox (outbox.php?userid=..&token=..): the notices and posts the teacher has published, newest first. */
    static Object outbox(Req req) {
        JsonObject teacher = store().find("teachers", "id", req.query.getOrDefault("userid", ""));
        if (teacher == null) return page("已发布看板", "<p>用户不存在</p>");
        JsonObject school = store().find("schools", "id", str(teacher, "school_id"));
        if (school == null || !str(school, "token").equals(req.query.getOrDefault("token", ""))) return page("已发布看板", "<p>登录已失效</p>");
        List<String[]> sent = new java.util.ArrayList<String[]>();
        for (JsonObject n : store().where("notices", "sender", str(teacher, "id"))) sent.add(new String[] { str(n, "ctime"), "通知", str(n, "content") });
        for (JsonObject p : store().where("dynamics", "authorid", str(teacher, "id"))) {
            if ("1".equals(str(p, "is_teacher"))) sent.add(new String[] { str(p, "dateline"), "动态", str(p, "message") });
        }
        sent.sort((a, b) -> b[0].compareTo(a[0]));
        StringBuilder body = new StringBuilder("<ul>");
        for (String[] s : sent) body.append("<li>").append(s[1]).append(" ").append(esc(s[0])).append("<br>").append(esc(s[2])).append("</li>");
        return page("已发布看板", sent.isEmpty() ? "<p>还没有发布的通知与动态。</p>" : body.append("</ul>").toString());
    }
}
