// Stand-in for the app's HTTP API server (not in the repo): one parsed request.
package appserver;

import java.util.HashMap;
import java.util.Map;

/** Path and parameters of a request, as ApiClient sends them (query string, form body or multipart). */
public class ApiRequest {
    public final String path;
    public final String method;
    /** Text parameters; a file part stands here as "FILE" (as the signature sees it). */
    public final Map<String, String> params = new HashMap<>();
    /** Uploaded file parts by field name. */
    public final Map<String, byte[]> files = new HashMap<>();
    public final ApiStore store;

    public ApiRequest(String path, String method, ApiStore store) {
        this.path = path;
        this.method = method;
        this.store = store;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** The logged-in user: "uid" with the session "token" that the server gave it, else null. */
    public String uid() {
        ApiStore.User u = user();
        return u == null ? null : String.valueOf(u.uid);
    }

    /** The logged-in user's record, or null; the user's request is the user acting (activeAt). */
    public ApiStore.User user() {
        String token = params.get("token");
        Integer uid = token == null ? null : store.sessions.get(token);
        if (uid == null || !String.valueOf(uid).equals(params.get("uid"))) return null;
        ApiStore.User u = store.users.get(uid);
        if (u != null) u.activeAt = System.currentTimeMillis();
        return u;
    }
}
