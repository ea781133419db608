/* Part of the stand-in server (see StubServer): the school's data as tables of JSON rows, seeded from stubs/data, and uploaded files. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
    private File files;

    /** Reads every stubs/data/*.json: each is an object of tables, each table an array of rows; tables of the same name join. */
    synchronized void load(File dir) throws Exception {
        tables.clear();
        File[] seeds = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (seeds == null) throw new IllegalStateException("no seed data in " + dir.getAbsolutePath());
        java.util.Arrays.sort(seeds);
        for (File f : seeds) {
            JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) table(e.getKey()).add(row.getAsJsonObject());
            }
        }
        files = Files.createTempDirectory("stub-files").toFile();
    }

    /** The rows of a table (a live list: lock on the store to change it from several threads). */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) tables.put(name, t = new ArrayList<JsonObject>());
        return t;
    }

    /** Rows whose field equals the value (compared as strings). */
    public synchronized List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : table(table)) {
            if (r.has(field) && !r.get(field).isJsonNull() && r.get(field).getAsString().equals(String.valueOf(value))) out.add(r);
        }
        return out;
    }

    public synchronized JsonObject find(String table, String field, Object value) {
        List<JsonObject> l = where(table, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Adds a row, giving it the next numeric "id" of its table when it has none. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            long max = 0;
            for (JsonObject r : table(table)) {
                try { max = Math.max(max, r.get("id").getAsLong()); } catch (Exception ignored) { }
            }
            row.addProperty("id", String.valueOf(max + 1));
        }
        table(table).add(row);
        return row;
    }

    /** Removes the rows whose field equals the value; returns how many. */
    public synchronized int delete(String table, String field, Object value) {
        List<JsonObject> l = where(table, field, value);
        table(table).removeAll(l);
        return l.size();
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r);
        return a;
    }

    /** Keeps an uploaded file; returns the URL it is served back at. */
    public synchronized String saveFile(byte[] data, String name) throws Exception {
        String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String stored = System.nanoTime() + ext;
        Files.write(new File(files, stored).toPath(), data);
        return "http://files.example/files/" + stored;
    }

    synchronized File file(String stored) {
        File f = new File(files, stored.replace("/", ""));
        return f.isFile() ? f : null;
    }
}
