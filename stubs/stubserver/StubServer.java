/*
 * Stand-in for the app's backend server, which is gone. It keeps a kindergarten's data (seeded from stubs/data/*.json),
 * answers every URL the app calls on 127.0.0.1:80 (all *.example hosts point there through stubs/hosts), stores uploads
 * and serves them back, and runs the push link on 127.0.0.2:80 (PushServer). Each area's calls live in one *Api class.
 * Run alone: java -cp ... stubserver.StubServer [dataDir]
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** Answers one call; returns the reply body (a JsonElement, or a String as it is), or null for 404. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    public static final Store store = new Store();
    private static final Map<String, Handler> routes = new HashMap<String, Handler>();
    private static HttpServer http;

    /**
     * Route keys: "php#ACTION" for /api/server.php?action=ACTION (any host); "/interface3.0/PATH#KEY" for the signed
     * calls, KEY being the "key" that Md5Util.organizeHead put in; any other path as it is (e.g. "/uploadImg").
     */
    public static void route(String key, Handler h) {
        routes.put(key, h);
    }

    public static synchronized void start() throws Exception {
        start(new File(System.getProperty("stub.data", "stubs/data")));
    }

    public static synchronized void start(File dataDir) throws Exception {
        if (http != null) return;
        store.load(dataDir);
        AccountApi.register();
        PostsApi.register();
        AlbumApi.register();
        StudentApi.register();
        GrowApi.register();
        ContactApi.register();
        InfoApi.register();
        HomeApi.register();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.createContext("/", StubServer::serve);
        http.start();
        PushServer.start();
    }

    /** Drops every change: the store is seeded again and the push link forgets its clients. */
    public static synchronized void reset() throws Exception {
        store.load(new File(System.getProperty("stub.data", "stubs/data")));
        PushServer.reset();
    }

    private static void serve(HttpExchange ex) {
        try {
            Req req = new Req(ex);
            int status = 200;
            byte[] out;
            if (req.path.startsWith("/files/")) {
                File f = store.file(req.path.substring(7));
                if (f == null) { status = 404; out = new byte[0]; }
                else out = Files.readAllBytes(f.toPath());
            } else {
                Handler h = routes.get(req.route());
                Object reply = h == null ? null : h.handle(req);
                if (reply == null) { status = 404; out = "not found".getBytes(StandardCharsets.UTF_8); }
                else out = (reply instanceof JsonElement ? reply.toString() : String.valueOf(reply)).getBytes(StandardCharsets.UTF_8);
            }
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Throwable t) {
            t.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0) start(new File(args[0])); else start();
        System.out.println("stand-in server on 127.0.0.1:80, push link on 127.0.0.2:80");
    }

    // ---- replies shared by the Api classes ----

    /** The signed interface3.0 reply: ret_code "0000" with its data. */
    public static JsonObject ok(JsonElement data) {
        return Sign.reply("0000", "成功", data);
    }

    /** A signed interface3.0 refusal. */
    public static JsonObject fail(String code, String msg) {
        return Sign.reply(code, msg, null);
    }

    /** The server.php reply: result "0" is success. */
    public static JsonObject result(String result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message);
        return o;
    }
}
