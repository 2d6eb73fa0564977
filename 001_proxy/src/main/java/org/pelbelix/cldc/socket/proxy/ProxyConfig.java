/*
 * Keeps a process-wide list of proxy entries plus maps from screen and tab route keys to proxy
 * ids, and persists them as JSON in the app's files directory. get() creates the single instance
 * and loads the file once. Each public mutator is synchronized: it changes in-memory state, then
 * calls save(), which copies that state and hands the copy to one background writer thread.
 * routeFor resolves a connection by checking the tab key first, then the screen key, and otherwise
 * connects directly; a failed load blocks every route. Writes go through a staged ".new" file and
 * a ".bak" backup, so an interrupted write still leaves a readable file.
 */
package org.pelbelix.cldc.socket.proxy;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.microedition.util.ContextHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Cấu hình proxy toàn cục và gán proxy theo màn hình/tab. */
public final class ProxyConfig {

    /**
     * Written into every saved file as "schema"; load does not read it back.
     */
    private static final int SCHEMA_VERSION = 2;
    private static final String FILE_NAME = "proxy_config.json";
    private static final String TAG = "ProxyConfig";
    /**
     * Joins the three parts of a route key; because each expression starts with a String, the char
     * is appended as one character rather than as the digits of its code.
     */
    private static final char KEY_SEPARATOR = 31;
    /**
     * Takes the place of the tab label in the key of a screen-wide route.
     */
    private static final String SCREEN_SCOPE = "@screen";
    /**
     * Runs saves one at a time in the order save() submits them, so a later snapshot always lands
     * on disk after an earlier one.
     */
    private static final ExecutorService WRITER =
            Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "NstProxySave");
                    t.setDaemon(true);
                    return t;
                }
            });

    /**
     * Set by init; file() prefers it and falls back to ContextHolder only when it is null.
     */
    private static Context appContext;
    private static ProxyConfig instance;

    /**
     * Guarded by the instance lock; public methods return copies and never these objects.
     */
    private final List<ProxyInfo> proxies = new ArrayList<ProxyInfo>();
    /** key = scope + separator + screenSlot + separator + tab || @screen. */
    private final Map<String, Integer> routeAssign = new HashMap<String, Integer>();
    /** Tương thích dữ liệu cũ. */
    private final Map<String, Integer> legacyTabAssign = new HashMap<String, Integer>();
    /**
     * After load it is one more than the largest loaded id, e.g. loaded ids 3 and 7 give 8, so new
     * entries never reuse a loaded id.
     */
    private int nextId = 1;
    /**
     * While true, save() writes nothing and routeFor refuses every connection, so an unreadable
     * file is neither overwritten nor bypassed.
     */
    private volatile boolean loadFailed;

    private ProxyConfig() {}

    /**
     * Result of routeFor: proxyRequired false with a null proxy means connect directly; true with
     * a proxy means use it; true with a null proxy means refuse the connection and show error.
     */
    public static final class ProxyRoute {
        public final boolean proxyRequired;
        public final ProxyInfo proxy;
        public final String error;

        private ProxyRoute(boolean proxyRequired, ProxyInfo proxy, String error) {
            this.proxyRequired = proxyRequired;
            this.proxy = proxy;
            this.error = error;
        }

        public static ProxyRoute direct() { return new ProxyRoute(false, null, null); }
    }

    /** Khởi tạo singleton và nạp cấu hình khi gọi lần đầu. */
    public static synchronized ProxyConfig get() {
        // Loading happens only here, once per process; if no context is available at that point,
        // file() is null and the instance stays empty without retrying, so init or ContextHolder
        // must supply a context before the first get().
        if (instance == null) {
            instance = new ProxyConfig();
            instance.load();
        }
        return instance;
    }

    /** Giữ application context. */
    public static synchronized void init(Context ctx) {
        if (ctx != null) appContext = ctx.getApplicationContext();
    }

    private File file() {
        Context ctx = appContext != null ? appContext : ContextHolder.getAppContext();
        return ctx != null ? new File(ctx.getFilesDir(), FILE_NAME) : null;
    }

    private void load() {
        File f = file();
        // With neither the primary nor the backup file present, state stays empty and loadFailed
        // stays false, so the first save creates the file.
        if (f == null || (!f.exists() && !backupFile(f).exists())) return;
        try {
            loadFailed = false;
            byte[] data = readAtomic(f);
            JSONObject o = new JSONObject(new String(data, "UTF-8"));
            proxies.clear();
            routeAssign.clear();
            legacyTabAssign.clear();
            nextId = 1;
            JSONArray arr = o.optJSONArray("proxies");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject so = arr.optJSONObject(i);
                    if (so == null) continue;
                    // Missing fields become 0 or "" through the opt getters; an encrypted
                    // "passEnc" takes precedence over a plain "pass" entry.
                    ProxyInfo p = new ProxyInfo(so.optInt("id"),
                            normalizeType(so.optString("type")), so.optString("host"),
                            so.optInt("port"), so.optString("user"),
                            so.has("passEnc") ? ProxySecretStore.decrypt(so.optString("passEnc"))
                                    : so.optString("pass"),
                            so.optString("label"));
                    // Bad entries are dropped silently, e.g. port 0 or id 0; routes still pointing
                    // at a dropped id later resolve to the missing-proxy error.
                    if (p.id <= 0 || p.host.trim().isEmpty() || p.port < 1 || p.port > 65535) continue;
                    proxies.add(p);
                    nextId = Math.max(nextId, p.id + 1);
                }
            }
            // readMap keeps only positive ids, so zero or non-numeric values vanish here.
            readMap(o.optJSONObject("routes"), routeAssign);
            readMap(o.optJSONObject("legacyAssign"), legacyTabAssign);
            // Đọc tương thích: khóa "assign" cũ là legacy, không tự động gán cho @screen.
            readMap(o.optJSONObject("assign"), legacyTabAssign);
        } catch (Throwable t) {
            // Stays set until a later load succeeds; saves are skipped meanwhile.
            loadFailed = true;
            Log.w(TAG, "Cannot load proxy config", t);
        }
    }

    /** Lưu bất đồng bộ sau khi chụp dữ liệu hiện tại. */
    private void save() {
        // Every caller is synchronized, so the copies below are taken under the instance lock, and
        // the writer thread never touches the live lists or maps.
        File f = file();
        if (f == null || loadFailed) return;
        final ArrayList<ProxyInfo> proxySnapshot = new ArrayList<ProxyInfo>(proxies.size());
        for (ProxyInfo proxy : proxies) {
            // A field-by-field copy, because ProxyInfo fields are assignable and later edits must
            // not leak into a write still waiting in the queue.
            proxySnapshot.add(new ProxyInfo(proxy.id, proxy.type, proxy.host, proxy.port,
                    proxy.user, proxy.pass, proxy.label));
        }
        final HashMap<String, Integer> routeSnapshot = new HashMap<String, Integer>(routeAssign);
        final HashMap<String, Integer> legacySnapshot =
                new HashMap<String, Integer>(legacyTabAssign);
        WRITER.execute(() -> writeSnapshot(f, proxySnapshot, routeSnapshot, legacySnapshot));
    }

    private void writeSnapshot(File file, List<ProxyInfo> snapshot,
            Map<String, Integer> routes, Map<String, Integer> legacy) {
        try {
            JSONObject o = new JSONObject();
            o.put("schema", SCHEMA_VERSION);
            JSONArray arr = new JSONArray();
            for (ProxyInfo p : snapshot) {
                JSONObject so = new JSONObject();
                so.put("id", p.id);
                so.put("type", p.type);
                so.put("host", p.host);
                so.put("port", p.port);
                so.put("user", p.user);
                // A plain "pass" key is never written; if a non-empty password cannot be
                // encrypted, the exception aborts the whole write, so the previous file stays in
                // place.
                String encoded = ProxySecretStore.encrypt(p.pass);
                if (p.pass != null && !p.pass.isEmpty() && encoded == null) {
                    throw new IllegalStateException("Cannot encrypt proxy password");
                }
                // For an empty password no "passEnc" is stored, and load then reads the absent
                // "pass" as "".
                if (encoded != null && !encoded.isEmpty()) so.put("passEnc", encoded);
                so.put("label", p.label);
                arr.put(so);
            }
            o.put("proxies", arr);
            o.put("routes", toJson(routes));
            // The old "assign" key is never written back, so after one save its entries live only
            // under "legacyAssign".
            if (!legacy.isEmpty()) o.put("legacyAssign", toJson(legacy));
            writeAtomic(file, o.toString().getBytes("UTF-8"));
        } catch (Throwable t) {
            Log.w(TAG, "Cannot save proxy config", t);
        }
    }

    private static String normalizeType(String raw) {
        // Anything other than exactly "http", including null or "HTTP", is stored as "socks5".
        return "http".equals(raw) ? "http" : "socks5";
    }

    private static void validate(String host, int port) {
        if (host == null || host.trim().isEmpty() || port < 1 || port > 65535) {
            throw new IllegalArgumentException("Host/port proxy không hợp lệ");
        }
    }

    private static void validateCredentialSupport(String password) {
        // Passwords on Android below API 23 are rejected here, and blank passwords pass at every
        // level.
        if (password != null && !password.isEmpty()
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new IllegalArgumentException(
                    "Android dưới 6.0 không thể lưu password proxy an toàn");
        }
    }

    public synchronized ProxyInfo addProxy(String type, String host, int port,
            String user, String pass, String label) {
        validate(host, port);
        validateCredentialSupport(pass);
        // The id comes from nextId and advances it even though save runs later; the caller gets a
        // copy so changes to it cannot reach the stored entry.
        ProxyInfo p = new ProxyInfo(nextId++, normalizeType(type), host.trim(), port,
                user, pass, label);
        proxies.add(p);
        save();
        // Trả về bản sao.
        return copy(p);
    }

    public synchronized int importProxies(String text, String type) {
        if (text == null) return 0;
        int added = 0;
        // Splits on LF or CRLF; each line is parsed on its own, unparsable lines are skipped
        // without a report, and the return value counts only added entries.
        for (String rawLine : text.split("\\r?\\n")) {
            String line = rawLine.trim();
            if (line.isEmpty()) continue;
            ParsedProxy parsed = parseImportLine(line);
            if (parsed == null) continue;
            // Unlike addProxy, a password on an older Android skips the line instead of throwing.
            if (!parsed.pass.isEmpty() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) continue;
            proxies.add(new ProxyInfo(nextId++, normalizeType(type), parsed.host, parsed.port,
                    parsed.user, parsed.pass, parsed.host + ":" + parsed.port));
            added++;
        }
        // Nothing is written when no line was accepted.
        if (added > 0) save();
        return added;
    }

    /**
     * user and pass default to "" so a line with only host and port still satisfies the isEmpty
     * check in importProxies.
     */
    public static final class ParsedProxy {
        String host;
        int port;
        String user = "";
        String pass = "";

        private ParsedProxy() {}
    }

    private static ParsedProxy parseImportLine(String line) {
        if (line.isEmpty()) return null;
        try {
            ParsedProxy result = new ParsedProxy();
            String rest;
            // Bracketed hosts allow colons in the host: "[::1]:1080" gives close 4, host "::1" and
            // rest "1080"; "[]:80" is rejected because close is 1.
            if (line.charAt(0) == '[') {
                int close = line.indexOf(']');
                if (close < 2 || close + 1 >= line.length()
                        || line.charAt(close + 1) != ':') return null;
                result.host = line.substring(1, close);
                rest = line.substring(close + 2);
            } else {
                // "h:8080:user:pa:ss" gives host "h" and rest "8080:user:pa:ss".
                int firstColon = line.indexOf(':');
                if (firstColon <= 0) return null;
                result.host = line.substring(0, firstColon).trim();
                rest = line.substring(firstColon + 1);
            }
            // The limit of 3 keeps colons inside the password, so the example above yields port
            // 8080, user "user" and pass "pa:ss"; with exactly two parts, as in "h:80:user", the
            // user is ignored.
            String[] tail = rest.split(":", 3);
            result.port = Integer.parseInt(tail[0].trim());
            if (tail.length == 3) {
                result.user = tail[1].trim();
                result.pass = tail[2];
            }
            validate(result.host, result.port);
            return result;
        } catch (Exception error) {
            return null;
        }
    }

    public synchronized List<ProxyInfo> listProxies() {
        ArrayList<ProxyInfo> out = new ArrayList<ProxyInfo>(proxies.size());
        for (ProxyInfo proxy : proxies) out.add(copy(proxy));
        return out;
    }

    public synchronized boolean removeProxy(int id) {
        // Không xóa proxy còn được gán cho route.
        if (routeCount(id) > 0) return false;
        for (int i = proxies.size() - 1; i >= 0; i--) {
            if (proxies.get(i).id == id) proxies.remove(i);
        }
        // Removes every legacy mapping whose value equals id; the int is boxed into an Integer
        // that compares equal to the stored values.
        legacyTabAssign.values().removeAll(Collections.singleton(id));
        save();
        return true;
    }

    public synchronized int routeCount(int id) {
        int count = 0;
        for (int assigned : routeAssign.values()) if (assigned == id) count++;
        return count;
    }

    private static String routeKey(String scope, int screenSlot, String tabLabel) {
        // Example: scope "game", slot 2, null tab gives "game", separator, "2", separator,
        // "@screen".
        return scope + KEY_SEPARATOR + screenSlot + KEY_SEPARATOR
                + (tabLabel == null ? SCREEN_SCOPE : tabLabel);
    }

    public synchronized void assignScreen(String scope, int screenSlot, int proxyId) {
        putAssignment(routeKey(scope, screenSlot, null), proxyId);
        save();
    }

    public synchronized void assignTab(String scope, int screenSlot, String tabLabel,
            int proxyId) {
        if (tabLabel == null) return;
        putAssignment(routeKey(scope, screenSlot, tabLabel), proxyId);
        save();
    }

    public synchronized void assignTabs(String scope, int screenSlot,
            Map<String, Integer> perTab) {
        // Applies the whole batch and saves once at the end.
        for (Map.Entry<String, Integer> entry : perTab.entrySet()) {
            if (entry.getKey() == null) continue;
            putAssignment(routeKey(scope, screenSlot, entry.getKey()), entry.getValue());
        }
        save();
    }

    private void putAssignment(String key, int proxyId) {
        // An id of zero or below clears the assignment; a positive id is stored without checking
        // that such a proxy exists.
        if (proxyId <= 0) routeAssign.remove(key);
        else routeAssign.put(key, proxyId);
    }

    public synchronized int proxyIdForScreen(String scope, int screenSlot) {
        Integer linked = routeAssign.get(routeKey(scope, screenSlot, null));
        // Returns 0 when nothing is assigned; tab-level routes are not consulted.
        return linked != null ? linked.intValue() : 0;
    }

    public synchronized int proxyIdForTab(String scope, int screenSlot, String tabLabel) {
        Integer linked = routeAssign.get(routeKey(scope, screenSlot, tabLabel));
        return linked != null ? linked.intValue() : 0;
    }

    /**
     * Ưu tiên route của tab, sau đó route của cả màn hình; không có thì kết nối trực tiếp.
     * Nếu không đọc được cấu hình thì chặn kết nối.
     */
    public synchronized ProxyRoute routeFor(String scope, int screenSlot, String tabLabel) {
        // Checked before the scope test, so even callers without a scope are blocked.
        if (loadFailed)
            return new ProxyRoute(true, null,
                    "Không đọc được cấu hình proxy, chặn kết nối để không lộ IP thật");
        // A null or empty scope always connects directly, whatever assignments exist.
        if (scope == null || scope.isEmpty()) return ProxyRoute.direct();
        if (tabLabel != null) {
            // Tên tab khớp chính xác, không dùng contains.
            Integer linked = routeAssign.get(routeKey(scope, screenSlot, tabLabel));
            // A matching tab route wins even if its proxy was removed, producing the error route
            // rather than falling back to the screen route.
            if (linked != null) return requiredRoute(linked.intValue());
        }
        Integer linked = routeAssign.get(routeKey(scope, screenSlot, null));
        return linked != null ? requiredRoute(linked.intValue()) : ProxyRoute.direct();
    }

    private ProxyRoute requiredRoute(int proxyId) {
        ProxyInfo found = findInternal(proxyId);
        // copy(null) is null, so a missing proxy yields proxyRequired true with no proxy and an
        // error message.
        return new ProxyRoute(true, copy(found),
                found == null ? "Màn này đã gán proxy nhưng proxy không còn trong danh sách" : null);
    }

    private ProxyInfo findInternal(int id) {
        for (ProxyInfo proxy : proxies) if (proxy.id == id) return proxy;
        return null;
    }

    public synchronized ProxyInfo findById(int id) {
        return copy(findInternal(id));
    }

    /**
     * An unknown id changes nothing and writes nothing; the stored entry is a normalized copy, so
     * the caller's object stays separate.
     */
    public synchronized void updateProxy(ProxyInfo edited) {
        if (edited == null) return;
        validate(edited.host, edited.port);
        validateCredentialSupport(edited.pass);
        for (int i = 0; i < proxies.size(); i++) {
            if (proxies.get(i).id != edited.id) continue;
            ProxyInfo copy = copy(edited);
            copy.type = normalizeType(copy.type);
            // validate has already rejected a null host, so trim is safe here.
            copy.host = copy.host.trim();
            proxies.set(i, copy);
            save();
            return;
        }
    }

    private static ProxyInfo copy(ProxyInfo source) {
        if (source == null) return null;
        return new ProxyInfo(source.id, source.type, source.host, source.port,
                source.user, source.pass, source.label);
    }

    private static void readMap(JSONObject object, Map<String, Integer> target) {
        if (object == null) return;
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // optInt gives 0 for non-numeric values, and the check below drops them.
            int value = object.optInt(key);
            if (value > 0) target.put(key, value);
        }
    }

    private static JSONObject toJson(Map<String, Integer> values) throws JSONException {
        JSONObject out = new JSONObject();
        for (Map.Entry<String, Integer> entry : values.entrySet()) {
            out.put(entry.getKey(), entry.getValue());
        }
        return out;
    }

    private static File backupFile(File primary) {
        return new File(primary.getPath() + ".bak");
    }

    /** Đọc file chính, hoặc file backup nếu file chính không tồn tại. */
    private static byte[] readAtomic(File primary) throws IOException {
        File backup = backupFile(primary);
        // The backup is read only when the primary is absent, which happens when a write stopped
        // between moving the primary aside and committing the new file.
        File source = !primary.exists() ? backup : primary;
        try (FileInputStream input = new FileInputStream(source)) {
            // Reads exactly the file's size, looping over short reads; a negative read means the
            // file ended early and is reported as truncated.
            long logicalSize = input.getChannel().size();
            if (logicalSize < 0 || logicalSize > Integer.MAX_VALUE) {
                throw new IllegalStateException("Proxy config is too large");
            }
            byte[] data = new byte[(int) logicalSize];
            int offset = 0;
            while (offset < data.length) {
                int read = input.read(data, offset, data.length - offset);
                if (read < 0) break;
                offset += read;
            }
            if (offset != data.length) throw new IllegalStateException("Truncated proxy config");
            return data;
        }
    }

    /** Không để crash làm mất cấu hình: primary cũ chỉ bị thay sau khi file mới đã fsync. */
    private static void writeAtomic(File primary, byte[] data) throws IOException {
        // Order: clear any stale ".new", move the primary to ".bak", write and sync ".new", rename
        // it over the primary, then delete ".bak".
        File backup = backupFile(primary);
        File staged = new File(primary.getPath() + ".new");
        // A ".new" left by an interrupted write is discarded, never committed.
        if (staged.exists() && !staged.delete()) {
            throw new IllegalStateException("Cannot clear pending proxy config");
        }
        boolean committed = false;
        if (primary.exists()) {
            if (backup.exists() && !backup.delete()) {
                throw new IllegalStateException("Cannot clear stale proxy backup");
            }
            // From here until the commit rename, only the backup holds the data, and readAtomic
            // falls back to it.
            if (!primary.renameTo(backup)) {
                throw new IllegalStateException("Cannot back up proxy config");
            }
        }
        try {
            try (FileOutputStream output = new FileOutputStream(staged)) {
                output.write(data);
                output.flush();
                // Forces the bytes to storage before the rename makes them the primary.
                output.getFD().sync();
            }
            if (!staged.renameTo(primary)) {
                throw new IllegalStateException("Cannot commit proxy config");
            }
            committed = true;
            // A backup that cannot be deleted is only logged; the next write deletes it before
            // moving the primary.
            if (backup.exists() && !backup.delete()) {
                Log.w(TAG, "Cannot remove old proxy config backup");
            }
        } finally {
            if (!committed) {
                if (staged.exists() && !staged.delete()) {
                    Log.w(TAG, "Cannot remove pending proxy config");
                }
                // The backup is restored only when no primary exists, so a committed or untouched
                // primary is never overwritten.
                if (!primary.exists() && backup.exists()
                        && !backup.renameTo(primary)) {
                    Log.e(TAG, "Cannot restore proxy config backup");
                }
            }
        }
    }
}
