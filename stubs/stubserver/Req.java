/* Part of the stand-in server (see StubServer): one HTTP request, its query, body, multipart parts and signed JSON. */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
    public final String method, host, path;
    public final Map<String, String> query = new LinkedHashMap<String, String>();
    public final byte[] body;
    /** Multipart parts by name: text fields and files. */
    public final Map<String, Part> parts = new LinkedHashMap<String, Part>();
    /** The JSON the app sent: the signed data of an interface3.0 call, or a JSON body; null otherwise. */
    public JsonObject json;

    public static class Part {
        public String filename;
        public byte[] data;
        public String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    Req(HttpExchange ex) throws Exception {
        method = ex.getRequestMethod();
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase();
        path = ex.getRequestURI().getPath();
        parseForm(ex.getRequestURI().getRawQuery(), query);
        body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        }
        String text = text().trim();
        if (path.startsWith("/interface3.0/")) {
            json = Sign.open(text);
        } else if (text.startsWith("{")) {
            try { json = JsonParser.parseString(text).getAsJsonObject(); } catch (Exception ignored) { }
        }
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** A field of the JSON sent, or "" when it is missing. */
    public String str(String name) {
        return json != null && json.has(name) && !json.get(name).isJsonNull()
                ? (json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : json.get(name).toString()) : "";
    }

    String route() {
        if (path.endsWith("/server.php")) return "php#" + query.get("action");
        if (path.startsWith("/interface3.0/")) return path + "#" + str("key");
        return path;
    }

    static void parseForm(String raw, Map<String, String> into) throws Exception {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) into.put(URLDecoder.decode(kv, "UTF-8"), "");
            else into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void parseMultipart(String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            int dataEnd = next - 2; // the CRLF before the boundary
            p.data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) p.filename = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            parts.put(name, p);
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
