// Part of the stand-in backend (stubs/backend), written for this project. The stand-in backend's memory: named
// tables of JSON rows. Reference tables are loaded from the JSON files in the data folder (each file: an object
// whose keys are table names, each an array of rows); what the app sends is added to the same tables. The files
// under the data folder's Upload/ are served at their paths (/Upload/...), as the images the app uploads are.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Store {
    private final Map<String, List<JSONObject>> tables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final AtomicInteger ids = new AtomicInteger(1000);
    public final Map<String, byte[]> files = Collections.synchronizedMap(new TreeMap<>(String.CASE_INSENSITIVE_ORDER));

    public Store(File dataDir) {
        File[] list = dataDir.listFiles((d, n) -> n.endsWith(".json"));
        if (list == null) {
            throw new IllegalArgumentException("no data folder: " + dataDir.getAbsolutePath());
        }
        for (File f : list) {
            try {
                JSONObject o = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                for (String k : o.keySet()) {
                    JSONArray a = o.getJSONArray(k);
                    List<JSONObject> t = table(k);
                    for (int i = 0; i < a.size(); i++) {
                        t.add(a.getJSONObject(i));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        File upload = new File(dataDir, "Upload");
        try (Stream<Path> walk = upload.isDirectory() ? Files.walk(upload.toPath()) : Stream.empty()) {
            for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                files.put("/" + dataDir.toPath().relativize(p).toString().replace(File.separatorChar, '/'), Files.readAllBytes(p));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** A new ID, unique in this run. */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** Adds a row, giving it an ID when it has none; returns it. */
    public JSONObject insert(String table, JSONObject row) {
        if (!row.containsKey("ID")) {
            row.put("ID", newId());
        }
        table(table).add(row);
        return row;
    }

    public List<JSONObject> where(String table, Predicate<JSONObject> p) {
        synchronized (table(table)) {
            return table(table).stream().filter(p).collect(Collectors.toList());
        }
    }

    public JSONObject first(String table, Predicate<JSONObject> p) {
        List<JSONObject> l = where(table, p);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The row whose field `key` equals value (as text). */
    public JSONObject by(String table, String key, String value) {
        return first(table, r -> value != null && value.equals(r.getString(key)));
    }

    public JSONObject byId(String table, String id) {
        return by(table, "ID", id);
    }

    public boolean remove(String table, Predicate<JSONObject> p) {
        return table(table).removeIf(p);
    }

    /** Keeps an uploaded image (Base64, as the app sends it) and returns the path it is served at. */
    public String saveImage(String base64) {
        String path = "/Upload/" + newId() + ".jpg";
        files.put(path, java.util.Base64.getMimeDecoder().decode(base64));
        return path;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
