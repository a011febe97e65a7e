package stub.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Replacement for the app's API server (all of its base URLs): serves the endpoints that the app
 * calls from data.json and keeps accounts, tokens, profiles, watch history, favourites, purchases,
 * tickets and QR codes across calls. Also stands in for the phone that scans a login QR code.
 */
public class ApiServer {
    private final HttpServer http;
    private final JsonObject data;
    private final String mqttUrl;
    private final Gson gson = new Gson();
    /**
     * Accounts, tokens, QR codes, history, favourites and purchases live only in these maps,
     * seeded from data.json when the server starts, so stopping or restarting it drops every
     * change, where a real account service keeps them in storage.
     */
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, Long> qrCodes = new HashMap<>();
    private final Map<String, List<Integer>> history = new HashMap<>();
    private final Map<String, List<JsonObject>> favourites = new HashMap<>();
    private final Map<String, List<JsonObject>> purchases = new HashMap<>();
    private final List<JsonObject> qrErrors = new ArrayList<>();
    /**
     * answers, requests and delays are test controls with no counterpart in the app's own server:
     * a fixed status and body per path, a request count per path and a wait per path, each keyed
     * by the path without its leading slash.
     */
    private final Map<String, Object[]> answers = new HashMap<>();
    private final Map<String, Integer> requests = new HashMap<>();
    private final Map<String, Long> delays = new HashMap<>();
    // Each exchange is answered on a thread of its own, so a delayed path holds up only its own answers.
    private final ExecutorService exchanges = Executors.newCachedThreadPool();
    private long tokenLifetime;

    /** Listens on 127.0.0.1 at the given port (0 for a free one); mqttUrl is the broker it names. */
    public ApiServer(int port, String mqttUrl) throws IOException {
        this.mqttUrl = mqttUrl;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Images in the data are served by this server: their URLs name it.
        String json = new String(ApiServer.class.getResourceAsStream("/data.json").readAllBytes(), StandardCharsets.UTF_8);
        data = JsonParser.parseString(json.replace("http://localhost/img/", getUrl() + "img/")).getAsJsonObject();
        tokenLifetime = data.get("token_lifetime").getAsLong();
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            accounts.put(account.getAsJsonObject().get("username").getAsString(), account.getAsJsonObject().deepCopy());
        }
        http.createContext("/", this::handle);
        http.createContext("/img/", this::image);
        http.setExecutor(exchanges);
        http.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Tokens issued from now on last this many seconds. */
    public void setTokenLifetime(long seconds) {
        tokenLifetime = seconds;
    }

    /** The version that systems/version offers, and whether updating to it is forced (1) or not (0). */
    public synchronized void setVersion(int version, int update) {
        data.getAsJsonObject("version").addProperty("version", version);
        data.getAsJsonObject("version").addProperty("update", update);
    }

    /** From now on answers requests for the path (without its leading slash) with this status and body, as an odd or failing server would. */
    public synchronized void answer(String path, int status, String json) {
        answers.put(path, new Object[]{status, JsonParser.parseString(json)});
    }

    /** From now on answers requests for the path (without its leading slash) only after this many milliseconds, as a slow server would. */
    public synchronized void delay(String path, long millis) {
        delays.put(path, millis);
    }

    /** How many requests the path (without its leading slash) has had. */
    public synchronized int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    public void stop() {
        http.stop(0);
        exchanges.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int mqttPort = args.length > 1 ? Integer.parseInt(args[1]) : 1883;
        Broker.start(mqttPort);
        ApiServer server = new ApiServer(port, "tcp://127.0.0.1:" + mqttPort);
        System.out.println("API server at " + server.getUrl() + ", MQTT broker at tcp://127.0.0.1:" + mqttPort);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        JsonObject body = new JsonObject();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        if (raw.length > 0) {
            JsonElement parsed = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            if (parsed.isJsonObject()) body = parsed.getAsJsonObject();
        }
        String member = member(exchange.getRequestHeaders().getFirst("Authorization"));
        Object answer;
        int status = 200;
        Object[] given;
        long delay;
        synchronized (this) {
            given = answers.get(path);
            requests.merge(path, 1, Integer::sum);
            delay = delays.getOrDefault(path, 0L);
        }
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            // While answer() has set a reply for this path, routing is skipped entirely, so the
            // path's handler runs nowhere and changes no state; the request is still counted and
            // delayed first.
            if (given != null) {
                status = (Integer) given[0];
                answer = given[1];
            } else {
                answer = route(method, path, query, body, member);
            }
        } catch (Unauthorized e) {
            status = 401;
            answer = error(40101, "unauthorized");
        }
        if (answer == null) {
            status = 404;
            answer = error(40400, "not found: " + path);
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** A picture for each image name: one colour, taken from the name, with a lighter band. */
    private void image(HttpExchange exchange) throws IOException {
        // The picture is drawn on each request rather than read from stored files: 320x180 pixels,
        // its hue (name.hashCode() & 0xffff) / 65536 always in [0, 1), with a lighter band over
        // the lowest 60 rows, so the same path always gives the same picture.
        String name = exchange.getRequestURI().getPath();
        Color colour = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.75f);
        BufferedImage picture = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = picture.createGraphics();
        graphics.setColor(colour);
        graphics.fillRect(0, 0, 320, 180);
        graphics.setColor(colour.brighter());
        graphics.fillRect(0, 120, 320, 60);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream stream = exchange.getResponseBody()) {
            png.writeTo(stream);
        }
    }

    private static final class Unauthorized extends RuntimeException {}

    private synchronized Object route(String method, String path, Map<String, String> q, JsonObject body, String member) {
        String[] parts = path.split("/");
        switch (method + " " + parts[0]) {
            case "GET config_setting": return configSetting();
            case "POST check_is_homeplus": return homeplus(str(body, "devicesModel"));
            case "GET systems": return version();
            case "GET home": return home();
            case "GET submenu_items": return submenu(Integer.parseInt(parts[1]));
            case "GET rank": return programmeList("rank");
            case "GET hot": return programmeList("hot");
            case "GET channels": return parts.length == 3 ? epg(parts[1]) : null;
            case "GET episodes": return episode(Integer.parseInt(parts[1]));
            case "GET programmes": return parts.length == 3 ? programmeEpisodes(Integer.parseInt(parts[1])) : find("programmes", Integer.parseInt(parts[1]));
            case "GET events": return event(Integer.parseInt(parts[1]));
            case "POST token": return token(body);
            case "POST register": return register(body);
            case "POST Users": return exists(q.get("email"));
            case "GET profile": return profile(need(member));
            case "PUT profile": return changeParentLock(need(member), body);
            case "POST parentcode": return verifyParentCode(need(member), str(body, "code"));
            case "GET qrcode": return newQrCode();
            case "POST qrcode": return parts.length > 1 && parts[1].equals("scan") ? scan(body) : logQrError(body);
            case "POST rights": return rights(member, body);
            case "GET watchhistory": return watchHistory(need(member));
            case "DELETE watchhistory": return deleteHistory(need(member), Integer.parseInt(parts[1]));
            case "POST watchhistory": return recordHistory(need(member), body);
            case "GET favlist": return parts.length > 1 ? favouriteState(need(member), q) : favouriteList(need(member));
            case "DELETE favlist": return changeFavourite(need(member), body, false);
            case "POST favlist": return changeFavourite(need(member), body, true);
            case "GET tv": return globalSearch(q.getOrDefault("q", ""));
            case "GET vidol_global_search.json": return globalSearch("");
            case "GET search": return search(q.getOrDefault("search_term", ""));
            case "GET packages": return packages(parts[1], q, member);
            case "POST packages": return canPurchase(need(member), body);
            case "POST InAppPurchase": return verifyReceipt(need(member), body);
            case "GET theatersinglerent": return ticketHistory(need(member));
            case "GET announce": return contactForBilling(need(member));
            case "POST systems": return announce(body);
            default: return null;
        }
    }

    // ---- config and start-up -------------------------------------------------------------------

    private JsonObject configSetting() {
        String base = getUrl();
        JsonObject urls = new JsonObject();
        for (String key : new String[]{"API_URL", "API_USERS_URL", "API_SESSION_URL", "API_PLUGIN_URL", "API_BILLING_URL", "API_STATIC_URL", "API_TVBOX_URL"}) {
            urls.addProperty(key, base);
        }
        urls.addProperty("WSS_TVBOX_URL", base.replace("http", "ws"));
        urls.addProperty("EMQTT_URL", mqttUrl);
        // The web site (the QR codes' links) as the app reads it: https, on its default port, as the
        // app puts the host into a URI's authority, where a port's colon would be escaped.
        urls.addProperty("WEB_URL", "https://" + http.getAddress().getHostString());
        JsonObject preview = new JsonObject();
        preview.addProperty("channel", 360);
        preview.addProperty("movie", 360);
        preview.addProperty("episode", 360);
        JsonObject config = new JsonObject();
        config.add("api_urls", urls);
        config.add("preview_time", preview);
        config.add("ad_play_point", data.get("ad_play_point"));
        config.addProperty("air", "false");
        config.addProperty("check_period", 60);
        return config;
    }

    private JsonObject homeplus(String model) {
        JsonObject rule = data.getAsJsonObject("homeplus");
        boolean partner = model != null && rule.getAsJsonArray("models").contains(new com.google.gson.JsonPrimitive(model));
        JsonObject answer = new JsonObject();
        answer.addProperty("isHomeplus", partner);
        answer.addProperty("deviceBrand", partner ? rule.get("deviceBrand").getAsString() : "");
        answer.addProperty("serviceType", partner ? rule.get("serviceType").getAsString() : "smartTV");
        answer.addProperty("wording", partner ? rule.get("wording").getAsString() : "");
        answer.addProperty("checkDateTime", now());
        return answer;
    }

    private JsonObject version() {
        JsonObject answer = new JsonObject();
        JsonArray result = new JsonArray();
        result.add(data.getAsJsonObject("version").deepCopy());
        answer.add("result", result);
        return answer;
    }

    // ---- content -------------------------------------------------------------------------------

    private JsonObject home() {
        JsonArray menu = new JsonArray();
        JsonArray appHome = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("menu")) {
            JsonObject entry = element.getAsJsonObject().deepCopy();
            JsonArray subItems = new JsonArray();
            for (JsonElement id : entry.remove("submenus").getAsJsonArray()) {
                JsonObject sub = new JsonObject();
                sub.addProperty("id", id.getAsInt());
                sub.addProperty("title", data.getAsJsonObject("submenus").getAsJsonObject(id.getAsString()).get("name").getAsString());
                subItems.add(sub);
                if (entry.has("home")) appHome.add(submenu(id.getAsInt()));
            }
            entry.add("submenu_items", subItems);
            menu.add(entry);
        }
        JsonObject channels = new JsonObject();
        for (String area : new String[]{"TW", "oversea"}) {
            JsonObject group = new JsonObject();
            group.add("default", data.getAsJsonObject("channels").get(area));
            channels.add(area, group);
        }
        JsonObject home = new JsonObject();
        home.add("menu", menu);
        home.add("channels", channels);
        home.add("submenu_items_app_home", appHome);
        return home;
    }

    private JsonObject submenu(int id) {
        JsonObject sub = data.getAsJsonObject("submenus").getAsJsonObject(String.valueOf(id));
        if (sub == null) return null;
        JsonArray items = new JsonArray();
        for (JsonElement programme : sub.getAsJsonArray("items")) items.add(card(find("programmes", programme.getAsInt()), "programmes"));
        if (sub.has("events")) for (JsonElement event : sub.getAsJsonArray("events")) items.add(card(find("events", event.getAsInt()), "events"));
        JsonObject menu = new JsonObject();
        menu.addProperty("id", id);
        menu.addProperty("name", sub.get("name").getAsString());
        menu.addProperty("long_name", sub.get("name").getAsString());
        menu.addProperty("template_grid", sub.get("template_grid").getAsString());
        menu.add("item", items);
        return menu;
    }

    private JsonObject card(JsonObject source, String type) {
        JsonObject card = source.deepCopy();
        if (!card.has("content_type")) card.addProperty("content_type", type);
        card.addProperty("item_type", type);
        if (!card.has("content_rating")) card.addProperty("content_rating", "0");
        return card;
    }

    private JsonArray programmeList(String name) {
        JsonArray list = new JsonArray();
        for (JsonElement id : data.getAsJsonArray(name)) {
            JsonObject programme = find("programmes", id.getAsInt());
            JsonObject entry = new JsonObject();
            entry.addProperty("programme_id", programme.get("id").getAsInt());
            entry.addProperty("episode_id", programme.get("last_episode_id").getAsInt());
            // Rank names are "programme#episode", which the rank page splits; Hot shows the name as it is.
            entry.addProperty("video_name", programme.get("title").getAsString() + ("rank".equals(name) ? "#" + programme.get("last_episode_title").getAsString() : ""));
            entry.addProperty("synopsis", programme.get("synopsis").getAsString());
            entry.addProperty("last_episode_synopsis", programme.get("synopsis").getAsString());
            for (String key : new String[]{"image_url", "image_url_m", "image_url_s", "last_episode_image_url", "last_episode_image_url_l", "last_episode_image_url_m", "last_episode_image_url_s"}) {
                entry.addProperty(key, programme.get("image_url").getAsString());
            }
            list.add(entry);
        }
        return list;
    }

    /** A programme's episodes, grouped by episode type (all of the data's are normal episodes). */
    private JsonObject programmeEpisodes(int programme) {
        JsonArray episodes = new JsonArray();
        for (JsonElement episode : data.getAsJsonArray("episodes")) {
            if (episode.getAsJsonObject().get("programme_id").getAsInt() == programme) episodes.add(episode);
        }
        JsonObject groups = new JsonObject();
        groups.add("normal_episodes", episodes);
        return groups;
    }

    private JsonObject event(int id) {
        JsonObject event = find("events", id);
        if (event == null) return null;
        JsonArray episodes = new JsonArray();
        for (JsonElement episode : event.remove("episodes").getAsJsonArray()) episodes.add(find("episodes", episode.getAsInt()));
        event.add("event_episodes", episodes);
        event.addProperty("introduction", event.get("synopsis").getAsString());
        return event;
    }

    /** A channel's programmes of today (Taiwan time), each starting at its "from" time. */
    private JsonArray epg(String channel) {
        JsonArray list = data.getAsJsonObject("epg").getAsJsonArray(channel).deepCopy();
        String today = java.time.LocalDate.now(java.time.ZoneId.of("Asia/Taipei")).toString();
        for (JsonElement entry : list) {
            JsonObject programme = entry.getAsJsonObject();
            programme.addProperty("iso_timing", today + "T" + programme.get("from").getAsString() + ":00.000+08:00");
        }
        return list;
    }

    /** An episode with the ids of its programme's episodes before and after it. */
    private JsonObject episode(int id) {
        JsonObject episode = find("episodes", id);
        if (episode == null) return null;
        JsonObject previousNext = new JsonObject();
        for (JsonElement element : data.getAsJsonArray("episodes")) {
            JsonObject other = element.getAsJsonObject();
            if (other.get("programme_id").equals(episode.get("programme_id"))) {
                int step = other.get("episode_number").getAsInt() - episode.get("episode_number").getAsInt();
                if (step == 1) previousNext.add("next_episode_id", other.get("id"));
                if (step == -1) previousNext.add("previous_episode_id", other.get("id"));
            }
        }
        episode.add("previous_next", previousNext);
        return episode;
    }

    private JsonObject find(String kind, int id) {
        for (JsonElement element : data.getAsJsonArray(kind)) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) return element.getAsJsonObject().deepCopy();
        }
        return null;
    }

    private JsonArray globalSearch(String term) {
        JsonArray items = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("programmes")) {
            JsonObject programme = element.getAsJsonObject();
            if (!matches(programme, term)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("category", programme.get("subtitle").getAsString());
            item.addProperty("item_type", "programme");
            item.addProperty("suggest_text_1", programme.get("title").getAsString());
            item.addProperty("suggest_text_2", programme.get("synopsis").getAsString());
            item.addProperty("suggest_result_card_image", programme.get("image_url").getAsString());
            item.addProperty("programme_id", programme.get("id").getAsString());
            item.addProperty("episode_id", programme.get("last_episode_id").getAsString());
            item.addProperty("channel_id", "0");
            item.addProperty("suggest_is_live", false);
            item.addProperty("the_end", false);
            items.add(item);
        }
        return items;
    }

    private JsonObject search(String term) {
        JsonArray programmes = new JsonArray();
        JsonArray events = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("programmes")) {
            if (!matches(element.getAsJsonObject(), term)) continue;
            // Search results give the content type as a number (1: a programme).
            JsonObject programme = element.getAsJsonObject().deepCopy();
            programme.addProperty("content_type", 1);
            programmes.add(programme);
        }
        for (JsonElement element : data.getAsJsonArray("events")) if (matches(element.getAsJsonObject(), term)) events.add(element);
        JsonObject answer = new JsonObject();
        answer.add("programme", programmes);
        answer.add("event", events);
        answer.add("episode", new JsonArray());
        answer.add("star", new JsonArray());
        return answer;
    }

    private static boolean matches(JsonObject item, String term) {
        return term.isEmpty() || item.get("title").getAsString().toLowerCase().contains(term.toLowerCase());
    }

    // ---- accounts and tokens -------------------------------------------------------------------

    private JsonObject token(JsonObject body) {
        String grant = str(body, "grant_type");
        String member = null;
        if ("password".equals(grant)) {
            JsonObject account = accounts.get(str(body, "username"));
            if (account == null) return error(40402, "account not found");
            if (!account.get("password").getAsString().equals(str(body, "password"))) return error(40402, "wrong password");
            member = account.get("member_id").getAsString();
        } else if ("refresh_token".equals(grant)) {
            member = refreshTokens.remove(str(body, "refresh_token"));
            if (member == null) throw new Unauthorized();
        } else {
            return error(40000, "unsupported grant_type");
        }
        return issueToken(member);
    }

    /**
     * Bearer access and refresh tokens are issued as in OAuth 2, but member() finds an access
     * token by lookup alone and never checks its age, so expires_in, and setTokenLifetime with it,
     * only steers when the app refreshes, unlike a server that rejects expired tokens.
     */
    private JsonObject issueToken(String member) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, member);
        refreshTokens.put(refresh, member);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", access);
        token.addProperty("refresh_token", refresh);
        token.addProperty("token_type", "Bearer");
        token.addProperty("created_at", now());
        token.addProperty("expires_in", tokenLifetime);
        return token;
    }

    private JsonObject register(JsonObject body) {
        String username = str(body, "username");
        if (username == null || accounts.containsKey(username)) return error(40002, "account exists");
        JsonObject account = body.deepCopy();
        account.addProperty("member_id", String.valueOf(2000 + accounts.size()));
        account.addProperty("user_id", "u" + account.get("member_id").getAsString());
        account.addProperty("parent_lock", false);
        account.addProperty("parent_code", "");
        account.addProperty("tickets", 0);
        account.add("ticket_uses", new JsonArray());
        accounts.put(username, account);
        return issueToken(account.get("member_id").getAsString());
    }

    private JsonObject exists(String email) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", accounts.containsKey(email) ? 1 : 0);
        answer.addProperty("message", accounts.containsKey(email) ? "exists" : "available");
        answer.addProperty("data", String.valueOf(accounts.containsKey(email)));
        return answer;
    }

    private JsonObject account(String member) {
        for (JsonObject account : accounts.values()) if (account.get("member_id").getAsString().equals(member)) return account;
        throw new Unauthorized();
    }

    private JsonObject profile(String member) {
        JsonObject account = account(member).deepCopy();
        account.remove("password");
        account.remove("parent_code");
        return account;
    }

    private JsonObject changeParentLock(String member, JsonObject body) {
        JsonObject account = account(member);
        String old = str(body, "old_parent_code");
        boolean locked = account.get("parent_lock").getAsBoolean();
        boolean modifying = old != null;
        // Turning the lock off and changing the code need the current code.
        if ((modifying || (locked && !body.get("parent_lock").getAsBoolean()))
                && !account.get("parent_code").getAsString().equals(modifying ? old : str(body, "parent_code"))) {
            return error(40301, "wrong parent code");
        }
        boolean lock = modifying || body.get("parent_lock").getAsBoolean();
        account.addProperty("parent_lock", lock);
        account.addProperty("parent_code", lock ? str(body, "parent_code") : "");
        JsonObject answer = new JsonObject();
        answer.addProperty("updated_at", now());
        return answer;
    }

    private JsonObject verifyParentCode(String member, String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("verify", account(member).get("parent_code").getAsString().equals(code));
        return answer;
    }

    // ---- QR login ------------------------------------------------------------------------------

    private JsonObject newQrCode() {
        String id = UUID.randomUUID().toString().substring(0, 8);
        long lifetime = 120;
        qrCodes.put(id, System.currentTimeMillis() + lifetime * 1000);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("expires_in", lifetime);
        return answer;
    }

    /** What the phone app and its server do when a QR code is scanned: the account's token goes out on the code's topic. */
    private JsonObject scan(JsonObject body) {
        String id = str(body, "id");
        Long expiry = qrCodes.get(id);
        if (expiry == null || expiry < System.currentTimeMillis()) return error(40404, "unknown or expired QR code");
        JsonObject account = accounts.get(str(body, "username"));
        if (account == null || !account.get("password").getAsString().equals(str(body, "password"))) return error(40402, "wrong account");
        qrCodes.remove(id);
        JsonObject token = issueToken(account.get("member_id").getAsString());
        publish("/login/tvbox/" + id, token);
        return token;
    }

    private JsonObject logQrError(JsonObject body) {
        qrErrors.add(body);
        JsonObject answer = new JsonObject();
        answer.addProperty("time", now());
        answer.addProperty("received", true);
        return answer;
    }

    private JsonObject announce(JsonObject body) {
        publish("/systems/announcement", body);
        JsonObject answer = new JsonObject();
        answer.addProperty("published", true);
        return answer;
    }

    private void publish(String topic, JsonObject message) {
        try {
            // Each message opens a broker connection of its own under a random client id and is
            // sent at QoS 1 without retain, so a TV that has not yet subscribed to the topic never
            // receives it.
            MqttClient client = new MqttClient(mqttUrl, "api-server-" + UUID.randomUUID(), new MemoryPersistence());
            client.connect();
            client.publish(topic, gson.toJson(message).getBytes(StandardCharsets.UTF_8), 1, false);
            client.disconnect();
            client.close();
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- rights, history, favourites -----------------------------------------------------------

    private JsonObject rights(String member, JsonObject body) {
        String type = str(body, "item_type");
        int id = Integer.parseInt(str(body, "item_id"));
        boolean free = false;
        if ("channel".equals(type)) {
            for (String area : new String[]{"TW", "oversea"}) {
                for (JsonElement channel : data.getAsJsonObject("channels").getAsJsonArray(area)) {
                    if (channel.getAsJsonObject().get("id").getAsInt() == id) free = channel.getAsJsonObject().get("free").getAsBoolean();
                }
            }
        } else {
            JsonObject episode = find("episodes", id);
            free = episode != null && episode.get("free").getAsBoolean();
        }
        // A package unlocks one kind of item, as its "unlocks" says: the VIP plan episodes, the pass channels.
        String unlocks = "channel".equals(type) ? "channel" : "episode";
        JsonObject vip = new JsonObject();
        vip.addProperty("un_login", member == null && free);
        vip.addProperty("adless", member != null && hasPlan(member, "episode"));
        JsonObject answer = new JsonObject();
        answer.add("VIPLevel", vip);
        answer.addProperty("is_buyer", member != null && hasPlan(member, unlocks));
        if (!free && (member == null || !hasPlan(member, unlocks))) {
            answer.addProperty("status_code", member == null ? 40101 : 40302);
            answer.addProperty("message", member == null ? "login needed" : "a plan is needed");
        }
        return answer;
    }

    private boolean hasPlan(String member, String unlocks) {
        for (JsonObject purchase : purchases.getOrDefault(member, List.of())) {
            if (purchase.get("unlocks").getAsString().equals(unlocks) && purchase.get("expire_at").getAsLong() > System.currentTimeMillis()) return true;
        }
        return false;
    }

    private JsonArray watchHistory(String member) {
        JsonArray list = new JsonArray();
        for (int id : history.getOrDefault(member, List.of())) list.add(find("episodes", id));
        return list;
    }

    private JsonObject recordHistory(String member, JsonObject body) {
        int id = Integer.parseInt(str(body, "item_id"));
        List<Integer> list = history.computeIfAbsent(member, m -> new ArrayList<>());
        list.remove(Integer.valueOf(id));
        list.add(0, id);
        return new JsonObject();
    }

    private JsonObject deleteHistory(String member, int id) {
        boolean removed = history.getOrDefault(member, new ArrayList<>()).remove(Integer.valueOf(id));
        JsonObject answer = error(removed ? 0 : 40400, removed ? "deleted" : "not in history");
        answer.addProperty("EpgId", id);
        return answer;
    }

    private JsonObject favouriteList(String member) {
        JsonArray programmes = new JsonArray();
        JsonArray events = new JsonArray();
        for (JsonObject favourite : favourites.getOrDefault(member, List.of())) {
            boolean event = favourite.get("item_type").getAsString().startsWith("event");
            JsonObject item = find(event ? "events" : "programmes", favourite.get("item_id").getAsInt());
            if (item != null) (event ? events : programmes).add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("programmes", programmes);
        answer.add("event", events);
        return answer;
    }

    private JsonObject favouriteState(String member, Map<String, String> q) {
        boolean collected = false;
        for (JsonObject favourite : favourites.getOrDefault(member, List.of())) {
            collected |= favourite.get("item_id").getAsString().equals(q.get("item_id"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("has_collected", collected);
        return answer;
    }

    private JsonObject changeFavourite(String member, JsonObject body, boolean add) {
        List<JsonObject> list = favourites.computeIfAbsent(member, m -> new ArrayList<>());
        list.removeIf(f -> f.get("item_id").getAsInt() == body.get("item_id").getAsInt());
        if (add) list.add(body);
        JsonObject answer = body.deepCopy();
        answer.addProperty("status_code", 0);
        return answer;
    }

    // ---- payment -------------------------------------------------------------------------------

    private JsonObject packages(String kind, Map<String, String> q, String member) {
        JsonArray list = new JsonArray();
        // The plans of an item (an episode; a channel by its episode): the packages that unlock its kind, none when it is free.
        JsonObject asked = "plans".equals(kind) ? find("episodes", Integer.parseInt(q.getOrDefault("id", "-1"))) : null;
        for (JsonElement element : data.getAsJsonArray("packages")) {
            JsonObject item = element.getAsJsonObject();
            if ("plans".equals(kind) && (asked == null || asked.get("free").getAsBoolean() || !item.get("unlocks").getAsString().equals(q.get("type")))) continue;
            if ("transactions".equals(kind)) continue;
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", "transactions".equals(kind) ? transactions(need(member)) : list);
        return answer;
    }

    private JsonArray transactions(String member) {
        JsonArray list = new JsonArray();
        for (JsonObject purchase : purchases.getOrDefault(member, List.of())) list.add(purchase.get("record"));
        return list;
    }

    private JsonObject plan(String sku) {
        JsonObject item = packageOf(sku);
        if (item == null) return null;
        for (JsonElement plan : item.getAsJsonArray("plans")) {
            if (plan.getAsJsonObject().get("spp_item_id").getAsString().equals(sku)) return plan.getAsJsonObject();
        }
        return null;
    }

    private JsonObject packageOf(String sku) {
        for (JsonElement element : data.getAsJsonArray("packages")) {
            for (JsonElement plan : element.getAsJsonObject().getAsJsonArray("plans")) {
                if (plan.getAsJsonObject().get("spp_item_id").getAsString().equals(sku)) return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject canPurchase(String member, JsonObject body) {
        JsonObject answer = new JsonObject();
        JsonObject plan = plan(str(body, "item_id"));
        answer.addProperty("result", plan != null);
        if (plan == null) {
            answer.addProperty("error", "unknown plan");
        } else {
            answer.addProperty("order_sn", "O" + System.currentTimeMillis());
        }
        return answer;
    }

    /**
     * Any receipt that names a known SKU is accepted and recorded, with nothing checked against
     * Google Play, where real verification would confirm the purchase with the store. The purchase
     * lasts the plan's days, so a 30-day plan expires 30 × 86400000 = 2592000000 ms after the
     * call.
     */
    private JsonObject verifyReceipt(String member, JsonObject body) {
        String sku = str(body, "subscription_id") != null ? str(body, "subscription_id") : str(body, "product_id");
        JsonObject plan = plan(sku);
        if (plan == null) return error(40400, "unknown product");
        JsonObject bought = packageOf(sku);
        long created = System.currentTimeMillis();
        long deadline = created + plan.get("days").getAsLong() * 86400000L;
        // A purchase record in the form of the app's purchase history (PurchaseHistoryInfo).
        JsonObject record = new JsonObject();
        record.addProperty("order_sn", str(body, "order_id"));
        record.add("package_title", bought.get("title"));
        record.addProperty("subtotal", plan.get("spp_app_price").getAsString());
        record.addProperty("coupon_sn", "");
        record.addProperty("createdAt", iso(created));
        record.addProperty("deadlineAt", iso(deadline));
        JsonObject purchase = new JsonObject();
        purchase.add("record", record);
        purchase.add("unlocks", bought.get("unlocks"));
        purchase.addProperty("expire_at", deadline);
        purchases.computeIfAbsent(member, m -> new ArrayList<>()).add(purchase);
        JsonObject answer = new JsonObject();
        // A verified receipt answers 200, as the app checks.
        answer.addProperty("status_code", 200);
        answer.addProperty("message", "verified");
        JsonObject detail = new JsonObject();
        detail.addProperty("order_sn", str(body, "order_id"));
        detail.addProperty("status_code", 200);
        detail.addProperty("price", plan.get("spp_app_price").getAsString());
        answer.add("data", detail);
        return answer;
    }

    private JsonObject ticketHistory(String member) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status_code", 0);
        answer.addProperty("left", account(member).get("tickets").getAsInt());
        answer.add("query_list_used", account(member).get("ticket_uses"));
        return answer;
    }

    private JsonObject contactForBilling(String member) {
        JsonObject account = account(member);
        JsonArray missing = new JsonArray();
        for (String key : new String[]{"full_name", "email", "contact_number", "address"}) {
            if (!account.has(key) || account.get(key).getAsString().isEmpty()) missing.add(key);
        }
        JsonObject state = new JsonObject();
        state.addProperty("isCompleted", missing.size() == 0);
        state.add("requirements", missing);
        JsonObject answer = new JsonObject();
        answer.add("account", state);
        return answer;
    }

    // ---- helpers -------------------------------------------------------------------------------

    private synchronized String member(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        return accessTokens.get(authorization.substring(7));
    }

    private static String need(String member) {
        if (member == null) throw new Unauthorized();
        return member;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status_code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date());
    }

    /** An ISO 8601 time with milliseconds and zone, as the app's history dates are. */
    private static String iso(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date(millis));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }
}
