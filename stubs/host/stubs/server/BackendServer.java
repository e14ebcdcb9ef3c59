// Stand-in for the app's own backend (which can't be had), for the tests and the local run. Plain
// JDK HTTP server on 127.0.0.1, free port; written from the app's callers (RestServiceKeep,
// RestServiceMobical, SyncServiceApi, the merge and delete-account web views):
//   <base>/rest/...              the REST service (the app's telvivik.restUrl points at it),
//   <base>/sync/server           the SyncML server (SyncMLServer) and its ping, the URL the settings call returns,
//   <base>/sync/server/clienterror  the client's failure reports,
//   <base>/web/merge, /web/deleteaccount  the merge and delete-account pages.
// Users, devices, sync settings, profile images, pushes acknowledged, logs and the synced contacts
// are kept in memory (the merge state is worked out from the contacts); the public methods let tests
// read and change them.
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BackendServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final DateTimeFormatter ANCHOR = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern FN = Pattern.compile("(?m)^FN[^:\\r\\n]*:(.*?)\\r?$");

    /** A log the app posted to .../devices/{deviceId}/log; text() is the body, decoded by its Content-Encoding. */
    public record StoredLog(String deviceId, String logDate, String contentEncoding, byte[] body) {
        public String text() {
            try {
                boolean gzip = "gzip".equals(contentEncoding);
                return new String(gzip ? new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes() : body, StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    final class User {
        final String id;
        String password;
        boolean createdFirstTime = true;
        boolean revoked;
        int minSyncInterval = 60;
        String syncUrl; // null: this server's own SyncML URL
        JsonNode profileImage;
        final Map<String, Device> devices = new LinkedHashMap<>();
        final Map<String, Contact> contacts = new LinkedHashMap<>();
        final List<JsonNode> pushAcks = new ArrayList<>();
        final List<StoredLog> logs = new ArrayList<>();

        User(String id, String password) {
            this.id = id;
            this.password = password;
        }

        Device deviceWithToken(String token) {
            return devices.values().stream().filter(d -> d.syncToken.equals(token)).findFirst().orElse(null);
        }

        Contact addContact(String vcard) {
            Contact c = new Contact("c" + ++contactCount, vcard);
            contacts.put(c.id, c);
            return c;
        }

        Contact updateContact(String id, String vcard) {
            Contact c = contacts.get(id);
            c.vcard = vcard;
            c.deleted = false;
            c.version++;
            return c;
        }

        void deleteContact(String id) {
            Contact c = contacts.get(id);
            if (c != null && !c.deleted) {
                c.deleted = true;
                c.version++;
            }
        }

        /** For a slow sync: the same vCard already here and not yet on this device is that contact, not a new one. */
        Contact unmappedContactWith(String vcard, Device device) {
            return contacts.values().stream().filter(c -> !c.deleted && !device.byServerId.containsKey(c.id)
                    && c.vcard.trim().equals(vcard.trim())).findFirst().orElse(null);
        }
    }

    static final class Device {
        final String id;
        final String syncToken;
        JsonNode record;
        String lastAnchor;
        String serverAnchor;
        String defaultFolder;
        final Map<String, String> folders = new HashMap<>();
        final Map<String, Mapping> byLuid = new HashMap<>();
        final Map<String, Mapping> byServerId = new HashMap<>();

        Device(String id, String syncToken) {
            this.id = id;
            this.syncToken = syncToken;
        }

        Mapping map(String serverId, String luid, String parent, int version) {
            Mapping m = new Mapping(serverId, luid, parent, version);
            byLuid.put(luid, m);
            byServerId.put(serverId, m);
            return m;
        }
    }

    static final class Contact {
        final String id;
        String vcard;
        int version = 1;
        boolean deleted;

        Contact(String id, String vcard) {
            this.id = id;
            this.vcard = vcard;
        }
    }

    /** A contact as one device has it: its LUID there, its folder (SourceParent) and the version it got. */
    static final class Mapping {
        final String serverId;
        final String luid;
        String parent;
        int version;

        Mapping(String serverId, String luid, String parent, int version) {
            this.serverId = serverId;
            this.luid = luid;
            this.parent = parent;
            this.version = version;
        }
    }

    private interface Handler {
        void handle(HttpExchange exchange, byte[] body) throws Exception;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<JsonNode> clientErrors = new ArrayList<>();
    private final SyncMLServer syncML = new SyncMLServer(this);
    private final SecureRandom random = new SecureRandom();
    private int contactCount;
    private boolean unavailable;
    private final List<String> refused = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;

    public BackendServer start() throws IOException {
        return start(0);
    }

    /** Starts on 127.0.0.1 at the given port, 0 for any free one. */
    public synchronized BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/rest/", exchange -> serve(exchange, this::rest));
        http.createContext("/sync/", exchange -> serve(exchange, this::sync));
        http.createContext("/web/", exchange -> serve(exchange, this::web));
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        return this;
    }

    public synchronized void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public synchronized String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String syncUrl() {
        return baseUrl() + "/sync/server";
    }

    // ---------------------------------------------------------------- state for tests

    /** Creates a user with a password of the stand-in's own, and returns it. */
    public synchronized String createUser(String email) {
        String password = secret();
        createUser(email, password);
        return password;
    }

    public synchronized void createUser(String email, String password) {
        users.put(norm(email), new User(norm(email), password));
    }

    public synchronized boolean hasUser(String email) {
        return user(email) != null;
    }

    public synchronized String passwordOf(String email) {
        return existing(email).password;
    }

    /** Registers a device as PUT users/{id}/devices/{deviceId} does and returns its sync token. */
    public synchronized String registerDevice(String email, String deviceId) {
        return existing(email).devices.computeIfAbsent(deviceId, id -> new Device(id, secret())).syncToken;
    }

    /** The device record as the app last sent it (with the sync token), or null. */
    public synchronized JsonNode device(String email, String deviceId) {
        Device device = existing(email).devices.get(deviceId);
        return device == null ? null : device.record;
    }

    /** While the REST service is down (as for maintenance) every REST call gets 503 Service Unavailable. */
    public synchronized void setAvailable(boolean available) {
        unavailable = !available;
    }

    /** The REST calls refused while the service was down, each as "METHOD path". */
    public synchronized List<String> refusedCalls() {
        return List.copyOf(refused);
    }

    /** From now on every call for this user, REST or SyncML, gets 401. */
    public synchronized void revokeUser(String email) {
        existing(email).revoked = true;
    }

    /** The SyncML server the settings call sends the user's devices to from now on (the user was moved). */
    public synchronized void setSyncUrl(String email, String url) {
        existing(email).syncUrl = url;
    }

    /** The merge page's step: contacts with the same FN become one (the first). */
    public synchronized void performMerge(String email) {
        User user = existing(email);
        Map<String, Contact> byName = new HashMap<>();
        for (Contact c : user.contacts.values()) {
            String name = nameOf(c);
            if (name != null && byName.putIfAbsent(name, c) != null) {
                user.deleteContact(c.id);
            }
        }
    }

    /** The contact's FN, or null when it is deleted or has none. */
    private static String nameOf(Contact c) {
        Matcher fn = FN.matcher(c.vcard);
        return !c.deleted && fn.find() ? fn.group(1).trim() : null;
    }

    /** "0" when no two of the user's contacts share a name (FN), else a digest of the names they share. */
    private String mergeHash(User user) {
        Map<String, Integer> names = new TreeMap<>();
        for (Contact c : user.contacts.values()) {
            String name = nameOf(c);
            if (name != null) {
                names.merge(name, 1, Integer::sum);
            }
        }
        names.values().removeIf(count -> count < 2);
        return names.isEmpty() ? "0" : Integer.toHexString(String.join("\n", names.keySet()).hashCode());
    }

    /** The delete-account page's step. */
    public synchronized boolean deleteAccount(String email) {
        return users.remove(norm(email)) != null;
    }

    public synchronized JsonNode profileImage(String email) {
        return existing(email).profileImage;
    }

    /** The FirebaseResponse bodies the app posted to fcmCallback, each with the deviceId of its path. */
    public synchronized List<JsonNode> pushAcknowledgements(String email) {
        return List.copyOf(existing(email).pushAcks);
    }

    public synchronized List<StoredLog> logs(String email) {
        return List.copyOf(existing(email).logs);
    }

    /** The ClientErrorSyncRequest bodies posted to sync/server/clienterror, with deviceId and userAgent. */
    public synchronized List<JsonNode> clientErrors() {
        return List.copyOf(clientErrors);
    }

    /** Adds a server-side contact (vCard text) that the next sync of each of the user's devices brings down. */
    public synchronized String addContact(String email, String vcard) {
        return existing(email).addContact(vcard).id;
    }

    public synchronized void updateContact(String email, String id, String vcard) {
        existing(email).updateContact(id, vcard);
    }

    /** The user's contacts (vCard text) as the server holds them now. */
    public synchronized List<String> contactsOf(String email) {
        return existing(email).contacts.values().stream().filter(c -> !c.deleted).map(c -> c.vcard).toList();
    }

    /** The ids of the user's contacts, in the order of contactsOf. */
    public synchronized List<String> contactIdsOf(String email) {
        return existing(email).contacts.values().stream().filter(c -> !c.deleted).map(c -> c.id).toList();
    }

    /** One SyncML message, without HTTP: url is the URL the client posts to, body its WBXML. */
    public synchronized byte[] handleSyncML(String url, byte[] body) throws Exception {
        return syncML.handle(url, body);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange, Handler handler) {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                handler.handle(exchange, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, 500, null, null);
            } catch (IOException ignored) {
                // the answer was already started
            }
        } finally {
            exchange.close();
        }
    }

    private void rest(HttpExchange exchange, byte[] body) throws IOException {
        if (unavailable) {
            refused.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            send(exchange, 503, null, null);
            return;
        }
        String method = exchange.getRequestMethod();
        String[] p = exchange.getRequestURI().getPath().substring("/rest/".length()).split("/");
        if (p.length == 1 && "POST".equals(method) && ("users".equals(p[0]) || "resetpassword".equals(p[0]))) {
            String email = JSON.readTree(body).path("userId").asText("");
            if ("users".equals(p[0])) {
                boolean created = !email.isBlank() && user(email) == null;
                if (created) {
                    createUser(email);
                }
                send(exchange, email.isBlank() ? 400 : created ? 201 : 409, null, null);
            } else {
                User user = user(email);
                if (user != null) {
                    user.password = secret();
                }
                send(exchange, user == null ? 404 : 200, null, null);
            }
            return;
        }
        User user = p.length > 1 && "users".equals(p[0]) ? user(p[1]) : null;
        if (user == null) {
            send(exchange, 404, null, null);
            return;
        }
        // GET users/{id} is the login check with the password; the rest also take userId:syncToken.
        if (!authorized(exchange, user, p.length == 2)) {
            send(exchange, 401, null, null);
            return;
        }
        Device device = p.length > 3 && "devices".equals(p[2]) ? user.devices.get(p[3]) : null;
        ObjectNode answer = JSON.createObjectNode();
        switch (method + " " + (p.length > 2 ? p[2] : "") + (p.length > 4 ? "/" + p[4] : "")) {
            case "GET " -> {
                answer.put("id", user.id).put("createdFirstTime", user.createdFirstTime);
                user.createdFirstTime = false;
            }
            case "PUT devices" -> {
                device = user.devices.computeIfAbsent(p[3], id -> new Device(id, secret()));
                device.record = ((ObjectNode) JSON.readTree(body)).put("deviceId", device.id).put("syncToken", device.syncToken);
                answer = (ObjectNode) device.record;
            }
            case "GET devices" -> answer = device == null ? null : (ObjectNode) device.record;
            case "GET devices/settings" -> answer = device == null ? null : answer.put("minSyncInterval", user.minSyncInterval)
                    .put("syncToken", device.syncToken).put("syncServerUrl", user.syncUrl != null ? user.syncUrl : syncUrl());
            case "POST devices/fcmCallback" -> {
                user.pushAcks.add(((ObjectNode) JSON.readTree(body)).put("deviceId", p[3]));
                answer = null;
                send(exchange, 200, null, null);
            }
            case "POST devices/log" -> {
                // a body labelled gzip that is not gzip cannot be read: 400, as a server decoding it would answer
                String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
                boolean readable = !"gzip".equals(encoding) || body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b;
                if (readable) {
                    user.logs.add(new StoredLog(p[3], exchange.getRequestHeaders().getFirst("X-Log-Date"), encoding, body));
                }
                answer = null;
                send(exchange, readable ? 201 : 400, null, null);
            }
            case "GET configurations" -> {
                String page = Map.of("mobilemergeurl", "merge", "deleteaccounturl", "deleteaccount").get(p[3]);
                answer = page == null ? null
                        : answer.put("value", baseUrl() + "/web/" + page + "?user=" + URLEncoder.encode(user.id, StandardCharsets.UTF_8));
            }
            case "GET contactsmergestate" -> answer.put("mergeHash", mergeHash(user));
            case "GET profileimage" -> answer = (ObjectNode) user.profileImage;
            case "POST profileimage" -> {
                user.profileImage = JSON.readTree(body);
                answer = null;
                send(exchange, 200, null, null);
            }
            default -> answer = null;
        }
        if (exchange.getResponseCode() == -1) {
            if (answer == null) {
                send(exchange, 404, null, null);
            } else {
                send(exchange, 200, "application/json", JSON.writeValueAsBytes(answer));
            }
        }
    }

    private void sync(HttpExchange exchange, byte[] body) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/sync/server/clienterror")) {
            ObjectNode error = body.length == 0 ? JSON.createObjectNode() : (ObjectNode) JSON.readTree(body);
            error.put("deviceId", exchange.getRequestHeaders().getFirst("Device-ID"))
                    .put("userAgent", exchange.getRequestHeaders().getFirst("User-Agent"));
            clientErrors.add(error);
            send(exchange, 200, null, null);
        } else if (!path.startsWith("/sync/server")) {
            send(exchange, 404, null, null);
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 200, null, null); // the client's keep-alive ping
        } else {
            String query = exchange.getRequestURI().getRawQuery();
            byte[] answer = syncML.handle(baseUrl() + exchange.getRequestURI().getRawPath() + (query == null ? "" : "?" + query), body);
            send(exchange, 200, SyncMLServer.MIME_TYPE, answer);
        }
    }

    private void web(HttpExchange exchange, byte[] body) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        User user = query.containsKey("user") ? user(query.get("user")) : null;
        boolean post = "POST".equals(exchange.getRequestMethod());
        boolean dark = "dark".equals(query.get("theme"));
        String form = "<form method=\"post\" action=\"?" + rawQuery + "\"><button type=\"submit\">";
        switch (exchange.getRequestURI().getPath()) {
            case "/web/merge" -> {
                if (user == null) {
                    page(exchange, 404, dark, "Unknown user", "");
                } else if (post) {
                    performMerge(user.id);
                    page(exchange, 200, dark, "Contacts merged",
                            "<script>if (window.android) window.android.postMessage(\"merge_done\");</script>");
                } else {
                    page(exchange, 200, dark, "Merge contacts", "<p>Contacts with the same name become one.</p>" + form + "Merge</button></form>");
                }
            }
            case "/web/deleteaccount" -> {
                if (!post) {
                    page(exchange, 200, dark, "Delete account", "<p>All your contacts on the server are deleted.</p>"
                            + form + "Delete account</button></form>" + "<p><a href=\"/web/deleteaccount/result?deleted=false\">Cancel</a></p>");
                } else {
                    boolean deleted = user != null && deleteAccount(user.id);
                    exchange.getResponseHeaders().set("Location", baseUrl() + "/web/deleteaccount/result?" + (deleted ? "deleted=true" : "action=failure"));
                    send(exchange, 303, null, null);
                }
            }
            case "/web/deleteaccount/result" -> page(exchange, 200, dark,
                    "true".equals(query.get("deleted")) ? "Account deleted" : "Account not deleted", "");
            default -> send(exchange, 404, null, null);
        }
    }

    private static void page(HttpExchange exchange, int code, boolean dark, String title, String content) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body style=\"font-family:sans-serif;" + (dark ? "background:#121212;color:#eeeeee" : "background:#ffffff;color:#202020")
                + "\"><h1>" + title + "</h1>" + content + "</body></html>";
        send(exchange, code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
    }

    /** Basic user:password, or (unless passwordOnly) user:syncToken of one of the user's devices; any of the Authorization headers. */
    private static boolean authorized(HttpExchange exchange, User user, boolean passwordOnly) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Authorization", List.of())) {
            String[] userSecret = null;
            try {
                userSecret = header.startsWith("Basic ")
                        ? new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2) : null;
            } catch (IllegalArgumentException e) {
                // not Base64: not these credentials
            }
            if (userSecret != null && userSecret.length == 2 && !user.revoked && user.id.equals(norm(userSecret[0]))
                    && (userSecret[1].equals(user.password) || !passwordOnly && user.deviceWithToken(userSecret[1]) != null)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- helpers

    synchronized User user(String email) {
        return users.get(norm(email));
    }

    private User existing(String email) {
        User user = user(email);
        if (user == null) {
            throw new IllegalArgumentException("No user " + email);
        }
        return user;
    }

    private static String norm(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private String secret() {
        byte[] bytes = new byte[9];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    static String anchor() {
        return ANCHOR.format(Instant.now());
    }
}
