/*
 * Part of the stand-in server (see StubServer): the push link on 127.0.0.2:80 (push.example through stubs/hosts), which the
 * app's NettyClientService keeps open. One line per message, each line URLEncoder-encoded (UTF-8) JSON array of one object:
 *  - the app signs in with [{"flag":2,"userCode":"<userid>1","mobileFlag":0}] and is answered [{"flag":2,"eachData":"ok"}];
 *  - a message is [{"flag":3,"sender","eachData","date","id","mdFlag"}];
 *  - [{"flag":0}] goes to every client every 30 s, so the app's 60 s read timeout never drops an idle link.
 * Other Api classes call push(teacherId, ...) when something for a teacher happens; messages for a teacher who is not
 * connected wait until the teacher signs in on the link.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PushServer {
    private static ServerSocket server;
    /** Signed-in links by userCode. */
    private static final Map<String, List<Client>> clients = new HashMap<String, List<Client>>();
    /** Messages waiting for a userCode that has no link. */
    private static final Map<String, List<String>> waiting = new HashMap<String, List<String>>();
    private static final List<Client> all = new ArrayList<Client>();

    private static class Client {
        final Socket socket;
        String userCode;
        Client(Socket s) { socket = s; }

        synchronized boolean send(String line) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    static synchronized void start() throws Exception {
        if (server != null) return;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 80));
        Thread accept = new Thread(PushServer::acceptLoop, "push-accept");
        accept.setDaemon(true);
        accept.start();
        ScheduledExecutorService ping = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "push-ping");
            t.setDaemon(true);
            return t;
        });
        ping.scheduleAtFixedRate(PushServer::pingAll, 30, 30, TimeUnit.SECONDS);
    }

    /** Closes every link and forgets the waiting messages (the app's client connects again by itself). */
    static void reset() {
        List<Client> old;
        synchronized (PushServer.class) {
            old = new ArrayList<Client>(all);
            all.clear();
            clients.clear();
            waiting.clear();
        }
        for (Client c : old) {
            try { c.socket.close(); } catch (Exception ignored) { }
        }
    }

    /**
     * Pushes a message to a teacher: teacherId is the teacher's user id (the app's link signs in as teacherId + "1"),
     * sender the user id of whoever caused it (its name and face come from the interface3.0 member call), mdFlag the
     * kind ("07" like, "08" comment, "09" reply, "06"/"10" notice, "11" reminder, "12" attendance, "13" grow book,
     * "99" web page: eachData then ends in "url=<URL-encoded address>"), eachData the text shown, id the post or item id.
     */
    public static void push(String teacherId, String sender, String mdFlag, String eachData, int id) {
        JsonObject m = new JsonObject();
        m.addProperty("flag", 3);
        m.addProperty("sender", sender);
        m.addProperty("eachData", eachData);
        m.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        m.addProperty("id", id);
        m.addProperty("mdFlag", mdFlag);
        String line = line(m);
        String userCode = teacherId + "1";
        List<Client> to;
        synchronized (PushServer.class) {
            to = clients.get(userCode) == null ? new ArrayList<Client>() : new ArrayList<Client>(clients.get(userCode));
        }
        boolean sent = false;
        for (Client c : to) sent |= c.send(line);
        if (!sent) {
            synchronized (PushServer.class) {
                waiting.computeIfAbsent(userCode, k -> new ArrayList<String>()).add(line);
            }
        }
    }

    /** Whether a link is signed in for the teacher. */
    public static synchronized boolean connected(String teacherId) {
        List<Client> l = clients.get(teacherId + "1");
        return l != null && !l.isEmpty();
    }

    private static String line(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        try {
            return URLEncoder.encode(a.toString(), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Socket s = server.accept();
                Client c = new Client(s);
                synchronized (PushServer.class) { all.add(c); }
                Thread t = new Thread(() -> serve(c), "push-client");
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                if (server.isClosed()) return;
            }
        }
    }

    private static void serve(Client c) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8));
            for (String l; (l = in.readLine()) != null; ) {
                if (l.trim().isEmpty()) continue;
                JsonArray a = JsonParser.parseString(URLDecoder.decode(l.trim(), "UTF-8")).getAsJsonArray();
                if (a.size() != 1) continue;
                JsonObject o = a.get(0).getAsJsonObject();
                if (o.has("flag") && o.get("flag").getAsInt() == 2 && o.has("userCode")) signIn(c, o.get("userCode").getAsString());
            }
        } catch (Exception ignored) {
        } finally {
            drop(c);
        }
    }

    private static void signIn(Client c, String userCode) {
        JsonObject ok = new JsonObject();
        ok.addProperty("flag", 2);
        ok.addProperty("eachData", "ok");
        List<String> queued;
        synchronized (PushServer.class) {
            c.userCode = userCode;
            clients.computeIfAbsent(userCode, k -> new ArrayList<Client>()).add(c);
            queued = waiting.remove(userCode);
        }
        c.send(line(ok));
        if (queued != null) for (String l : queued) c.send(l);
    }

    private static void drop(Client c) {
        synchronized (PushServer.class) {
            all.remove(c);
            if (c.userCode != null && clients.get(c.userCode) != null) clients.get(c.userCode).remove(c);
        }
        try { c.socket.close(); } catch (Exception ignored) { }
    }

    private static void pingAll() {
        JsonObject ping = new JsonObject();
        ping.addProperty("flag", 0);
        String l = line(ping);
        List<Client> to;
        synchronized (PushServer.class) { to = new ArrayList<Client>(all); }
        for (Client c : to) c.send(l);
    }
}
