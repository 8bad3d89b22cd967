// Part of the stand-in backend (stubs/backend), written for this project. One request to the stand-in backend: its
// path, and its parameters from the query and the body (the body wins).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class Request {
    public final String method;
    public final String path;
    public final byte[] body;
    public final Backend backend;
    /** The body when it is a JSON object, else an empty object. */
    public final JSONObject json;
    private final Map<String, Object> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    Request(String method, String path, String query, String contentType, byte[] body, Backend backend) {
        this.method = method;
        this.path = path;
        this.body = body;
        this.backend = backend;
        parseForm(query);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JSONObject j = new JSONObject();
        if (text.startsWith("{")) {
            j = JSON.parseObject(text);
            params.putAll(j);
        } else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text);
        }
        json = j;
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** A parameter as text ("" when absent). */
    public String p(String name) {
        Object v = params.get(name);
        return v == null ? "" : v.toString();
    }

    public boolean has(String name) {
        return params.containsKey(name) && !p(name).isEmpty();
    }

    public int i(String name, int dflt) {
        String v = p(name);
        try {
            return v.isEmpty() ? dflt : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    public Object raw(String name) {
        return params.get(name);
    }
}
