/*
 * One HttpServer on a free loopback port starts once per JVM, and every reply reads and changes
 * static maps that all tests share. Each request runs under the class lock in exchange(): while
 * the refusal count is positive, any path gets HTTP 500 and lowers it by one. Otherwise answer()
 * takes uid and endpoint from /v1/users/<uid>/<endpoint> (five parts when split on /, uid at index
 * 3), or else from the userid parameter and the last segment. A state upload is kept only when its
 * revision equals the held one, which then rises: held 1, sent 1, stored as 2. A mismatch returns
 * success false.
 */
package flipboard.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server, which can't be had: an HTTP server on 127.0.0.1 that keeps, per
 * uid, the synced state with its revision, accounts, follows, magazines and the magazines the user
 * contributes to, unread counts with the items read, invites and the services that need signing
 * in again, and serves section feeds from feeds.json (magazine feeds from what was flipped into
 * them). Every reply is computed from the request and what the server holds. Endpoints are those
 * of FlapClient.
 */
public class FlapStubServer {

    private static final Gson gson = new Gson();
    private static final Map<String, UserData> users = new HashMap<String, UserData>();
    private static final Map<String, Magazine> magazines = new LinkedHashMap<String, Magazine>();
    private static HttpServer server;
    private static String baseUrl;
    private static JsonObject feeds;
    private static int refused;

    private static class UserData {
        int revision;
        JsonObject state;
        final Map<String, JsonObject> accounts = new HashMap<String, JsonObject>();
        final Set<String> follows = new HashSet<String>();
        final Map<String, Integer> unread = new HashMap<String, Integer>();
        final Map<String, Set<String>> read = new HashMap<String, Set<String>>();
        final Map<String, String> invites = new HashMap<String, String>();
        final Set<String> relogin = new HashSet<String>();
    }

    private static class Magazine {
        String magazineTarget;
        String title;
        String remoteid;
        transient String owner;
        transient final Set<String> contributors = new HashSet<String>();
        transient final List<JsonElement> items = new ArrayList<JsonElement>();
    }

    /**
     * Starts the server once and returns its base URL, for the "server_url" preference.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            feeds = gson.fromJson(new String(read("/feeds.json"), StandardCharsets.UTF_8).replace("${server}", baseUrl), JsonObject.class);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    exchange(exchange);
                }
            });
            server.start();
        }
        return baseUrl;
    }

    /**
     * The next count requests are answered with HTTP 500.
     */
    public static synchronized void refuseNextRequests(int count) {
        refused = count;
    }

    /**
     * Updates of the uid's sections of this service are refused until the user signs in again.
     */
    public static synchronized void needRelogin(String uid, String service) {
        user(uid).relogin.add(service);
    }

    public static synchronized void addAccount(String uid, String service) {
        JsonObject account = new JsonObject();
        account.addProperty("service", service);
        account.addProperty("userid", uid);
        user(uid).accounts.put(service, account);
    }

    /**
     * Makes a magazine owned by the uid and returns its section id.
     */
    public static synchronized String addMagazine(String uid, String title) {
        Magazine magazine = new Magazine();
        magazine.magazineTarget = String.valueOf(magazines.size() + 1);
        magazine.remoteid = "magazine/" + magazine.magazineTarget;
        magazine.title = title;
        magazine.owner = uid;
        magazines.put(magazine.remoteid, magazine);
        return magazine.remoteid;
    }

    /**
     * Invites the uid to contribute to the magazine; it counts as an unread notification.
     */
    public static synchronized void invite(String uid, String sectionId) {
        user(uid).invites.put(sectionId, magazines.get(sectionId).title);
        notifyUser(uid);
    }

    /**
     * Another device of the uid saves a state following these sections.
     */
    public static synchronized void saveSections(String uid, String... remoteids) {
        JsonObject state = gson.fromJson("{data:{tocSections:[]}}", JsonObject.class);
        for (String remoteid : remoteids) {
            JsonObject section = new JsonObject();
            section.addProperty("remoteid", remoteid);
            section.addProperty("title", remoteid);
            if (feeds.has(remoteid) && feeds.getAsJsonObject(remoteid).has("unreadRemoteid")) {
                section.add("unreadRemoteid", feeds.getAsJsonObject(remoteid).get("unreadRemoteid"));
            }
            state.getAsJsonObject("data").getAsJsonArray("tocSections").add(section);
        }
        UserData user = user(uid);
        state.addProperty("revision", ++user.revision);
        user.state = state;
    }

    private static UserData user(String uid) {
        if (!users.containsKey(uid)) {
            users.put(uid, new UserData());
        }
        return users.get(uid);
    }

    /**
     * The count kept under the id; a section's starts at the unreadCount of its feed.
     */
    private static int unread(UserData user, String id) {
        for (Map.Entry<String, JsonElement> entry : feeds.entrySet()) {
            JsonObject feed = entry.getValue().getAsJsonObject();
            if (!user.unread.containsKey(id) && feed.has("unreadRemoteid") && feed.get("unreadRemoteid").getAsString().equals(id)) {
                user.unread.put(id, feed.get("unreadCount").getAsInt());
            }
        }
        return user.unread.containsKey(id) ? user.unread.get(id) : 0;
    }

    private static void notifyUser(String uid) {
        Map<String, Integer> unread = user(uid).unread;
        unread.put("flipboard", unread.containsKey("flipboard") ? unread.get("flipboard") + 1 : 1);
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = FlapStubServer.class.getResourceAsStream(resource)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static synchronized void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> query = new HashMap<String, List<String>>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            String key = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
            if (!query.containsKey(key)) {
                query.put(key, new ArrayList<String>());
            }
            query.get(key).add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] reply;
        int status = 200;
        String type = "application/json; charset=UTF-8";
        if (refused > 0) {
            refused--;
            status = 500;
            reply = "{\"success\":false,\"errormessage\":\"refused\"}".getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/images/")) {
            reply = read(path);
            type = "image/png";
            status = reply == null ? 404 : 200;
        } else {
            JsonElement answer = answer(path, query, body);
            status = answer == null ? 404 : 200;
            reply = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply == null ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (reply != null) {
                out.write(reply);
            }
        }
    }

    private static String param(Map<String, List<String>> query, String key) {
        return query.containsKey(key) ? query.get(key).get(0) : null;
    }

    private static JsonElement answer(String path, Map<String, List<String>> query, String body) {
        String[] parts = path.split("/");
        boolean userPath = path.startsWith("/v1/users/") && parts.length == 5;
        String uid = userPath ? parts[3] : param(query, "userid");
        String endpoint = userPath ? parts[4] : path.substring(path.lastIndexOf('/') + 1);
        UserData user = user(uid);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        String sectionId = param(query, "sectionid");
        switch (endpoint) {
        case "login":
            user.relogin.remove(param(query, "service"));
            addAccount(uid, param(query, "service"));
            return userInfo(uid, user, -1);
        case "userInfo":
            return userInfo(uid, user, Integer.parseInt(param(query, "revision")));
        case "state":
            if (body.isEmpty()) {
                reply.add("state", state(user, Integer.parseInt(param(query, "revision"))));
                return reply;
            }
            JsonObject sent = gson.fromJson(body, JsonObject.class).getAsJsonObject("state");
            if (sent.get("revision").getAsInt() != user.revision) {
                return refusal("revision " + sent.get("revision") + " is not the current " + user.revision);
            }
            sent.addProperty("revision", ++user.revision);
            sent.addProperty("unmodified", false);
            user.state = sent;
            reply.addProperty("revision", user.revision);
            return reply;
        case "follow":
            if (query.get("serviceUserid").contains(uid)) {
                return refusal("cannot follow oneself");
            }
            for (String id : query.get("serviceUserid")) {
                user.follows.add(param(query, "service") + ":" + id);
                if ("flipboard".equals(param(query, "service"))) {
                    notifyUser(id);
                }
            }
            return reply;
        case "unfollow":
            for (String id : query.get("serviceUserid")) {
                if (!user.follows.remove(param(query, "service") + ":" + id)) {
                    return refusal("not following " + id);
                }
            }
            return reply;
        case "magazines":
        case "contributorMagazines":
            reply.add("magazines", magazines(uid, endpoint.equals("contributorMagazines")));
            return reply;
        case "unreadCount":
            reply.addProperty("unreadCount", unread(user, param(query, "service")));
            return reply;
        case "markRead":
            String unreadId = param(query, "unreadid");
            if (!user.read.containsKey(unreadId)) {
                user.read.put(unreadId, new HashSet<String>());
            }
            int left = unread(user, unreadId);
            for (String id : query.containsKey("itemid") ? query.get("itemid") : new ArrayList<String>()) {
                if (user.read.get(unreadId).add(id)) {
                    left = Math.max(0, left - 1);
                }
            }
            user.unread.put(unreadId, left);
            return reply;
        case "feed":
            Magazine magazine = magazines.get(sectionId);
            JsonObject feed = feeds.has(sectionId) ? feeds.getAsJsonObject(sectionId) : new JsonObject();
            String service = magazine != null || !feed.has("service") ? "flipboard" : feed.get("service").getAsString();
            if (user.relogin.contains(service)) {
                reply = refusal("sign in to " + service + " again");
                reply.addProperty("reloginService", service);
                return reply;
            }
            reply.add("items", magazine != null ? gson.toJsonTree(magazine.items) : feed.has("items") ? feed.get("items") : new JsonArray());
            for (String key : new String[]{"coverItem", "headerItem"}) {
                if (feed.has(key)) {
                    reply.add(key, feed.get(key));
                }
            }
            reply.addProperty("eof", true);
            if (user.invites.containsKey(sectionId)) {
                JsonObject invite = new JsonObject();
                invite.addProperty("title", user.invites.get(sectionId));
                reply.add("invite", invite);
            }
            return reply;
        case "acceptInvite":
            if (user.invites.remove(sectionId) == null) {
                return refusal("no invite to " + sectionId);
            }
            magazines.get(sectionId).contributors.add(uid);
            return reply;
        case "shortenSection":
            reply.addProperty("permalink", baseUrl + "/section/" + URLEncoder.encode(sectionId, StandardCharsets.UTF_8));
            reply.addProperty("result", baseUrl + "/s/" + Integer.toHexString(sectionId.hashCode()));
            return reply;
        case "flip":
            for (Magazine target : magazines.values()) {
                if (target.magazineTarget.equals(param(query, "target"))) {
                    if (!uid.equals(target.owner) && !target.contributors.contains(uid)) {
                        return refusal("not a contributor of " + target.title);
                    }
                    target.items.add(0, gson.fromJson(body, JsonObject.class));
                    if (!uid.equals(target.owner)) {
                        notifyUser(target.owner);
                    }
                    return reply;
                }
            }
            return refusal("no magazine " + param(query, "target"));
        default:
            return null;
        }
    }

    private static JsonObject refusal(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("errormessage", message);
        return reply;
    }

    /**
     * The state, marked unmodified when the asker already holds its revision. None when nothing
     * was saved.
     */
    private static JsonObject state(UserData user, int revision) {
        if (user.state == null) {
            return null;
        }
        JsonObject state = gson.fromJson(user.state, JsonObject.class);
        state.addProperty("unmodified", revision >= user.revision);
        return state;
    }

    private static JsonArray magazines(String uid, boolean contributor) {
        JsonArray list = new JsonArray();
        for (Magazine magazine : magazines.values()) {
            if (contributor ? magazine.contributors.contains(uid) : uid.equals(magazine.owner)) {
                list.add(gson.toJsonTree(magazine));
            }
        }
        return list;
    }

    /**
     * Accounts, owned magazines and state; an empty object when the server holds none of them.
     */
    private static JsonObject userInfo(String uid, UserData user, int revision) {
        JsonObject info = new JsonObject();
        JsonArray owned = magazines(uid, false);
        if (user.accounts.isEmpty() && owned.size() == 0 && user.state == null) {
            return info;
        }
        info.add("myServices", gson.toJsonTree(user.accounts.values()));
        info.add("magazines", owned);
        info.add("state", state(user, revision));
        return info;
    }
}
