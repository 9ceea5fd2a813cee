// Stands for the PHP backend's view of one request: its parameters, uploaded files and caller.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
    public final StubServer server;
    public final String method;
    public final String path;
    /** GET query and POST form/multipart text fields, last one wins. */
    public final Map<String, String> params;
    /** Uploaded files: part name -> absolute URL where the server serves them, in upload order. */
    public final Map<String, String> files;

    Req(StubServer server, String method, String path, Map<String, String> params, Map<String, String> files) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.params = params;
        this.files = files;
    }

    /** The parameter, trimmed, or "" when absent. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    public boolean has(String name) {
        return !"".equals(p(name));
    }

    /** The parameter as an int, or def when absent or not a number. */
    public int i(String name, int def) {
        try {
            return Integer.parseInt(p(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The parameter as a double, or def. */
    public double d(String name, double def) {
        try {
            return Double.parseDouble(p(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** URL of the uploaded part, or null. */
    public String file(String part) {
        return files.get(part);
    }

    /** URLs of all uploaded files ordered by part name (file0, file1, ... file10). */
    public List<String> fileUrls() {
        List<String> names = new ArrayList<>(files.keySet());
        names.sort((a, b) -> {
            int c = Integer.compare(a.length(), b.length());
            return c != 0 ? c : a.compareTo(b);
        });
        List<String> out = new ArrayList<>();
        for (String n : names) {
            out.add(files.get(n));
        }
        return out;
    }

    public State state() {
        return server.state();
    }

    /** The account whose token the request carries (param "token"), or null. */
    public State.Account user() {
        return server.state().byToken(p("token"));
    }

    /** Page number: "pn" or "page", from 1. */
    public int pn() {
        int n = has("pn") ? i("pn", 1) : i("page", 1);
        return n < 1 ? 1 : n;
    }

    /** Page size: "ps" or "pagesize", default 10. */
    public int ps() {
        int n = has("ps") ? i("ps", 10) : i("pagesize", 10);
        return n < 1 ? 10 : n;
    }

    /** The rows of page pn() of size ps(). */
    public <T> List<T> page(List<T> all) {
        int from = (pn() - 1) * ps();
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + ps())));
    }

    /** Number of pages for total rows (the app's "count": it loads more while page < count). */
    public int pages(int total) {
        return (total + ps() - 1) / ps();
    }

    @Override
    public String toString() {
        Map<String, String> shown = new LinkedHashMap<>(params);
        shown.putAll(files);
        return method + " " + path + " " + shown;
    }
}
