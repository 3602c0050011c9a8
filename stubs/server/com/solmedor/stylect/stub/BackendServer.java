/*
 * Serves a JSON catalogue and records what clients post. start() reads the catalogue, indexes its
 * products by key, and binds this handler at the root and CheckoutBackend under the checkout
 * prefix. handle() is synchronized: it logs each body (or each GET query) under its path, then
 * dispatches on the path. settings(country) is rebuilt for each request and feeds product(), which
 * derives prices, price category and URLs for the list, cards, grid and collection answers.
 * Ratings, profiles and magazine votes live in maps keyed by uuid or post id, which the
 * synchronized getters expose. A runtime error gives 400, and an unknown non-GET path gives 404.
 */
package com.solmedor.stylect.stub;

// Stands in for the app's backend server (shared/SERVER.md, all but the checkout endpoints): a JDK
// HttpServer on 127.0.0.1 over the catalogue in stubs/catalogue.json, keeping what the app sends
// in memory.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendServer implements HttpHandler {

    private static final int PAGE = 20;
    /** A 16x16 light grey PNG, the answer to every image URL. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mM4QyJgGNUwqmH4agAAWfdkH0+lDlAAAAAASUVORK5CYII=");

    public final HttpServer http;
    private final JsonObject catalogue;
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> ratings = new HashMap<>();
    private final Map<String, JsonObject> profiles = new HashMap<>();
    private final Map<Long, Map<String, String>> magazineActions = new HashMap<>();
    private final Map<String, List<JsonObject>> requests = new HashMap<>();

    private BackendServer(HttpServer http, JsonObject catalogue) {
        this.http = http;
        this.catalogue = catalogue;
        for (JsonElement product : catalogue.getAsJsonArray("products")) {
            products.put(str(product.getAsJsonObject(), "key"), product.getAsJsonObject());
        }
    }

    /**
     * Port 0 takes any free port. The catalogue is read from stubs/catalogue.json under the working
     * directory, or from the file the system property "stylect.catalogue" names.
     */
    public static BackendServer start(int port) {
        try {
            String path = System.getProperty("stylect.catalogue", "stubs/catalogue.json");
            JsonObject catalogue = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(path)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            BackendServer server = new BackendServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), catalogue);
            server.http.createContext("/", server);
            server.http.createContext("/api/checkout/ubio/", new CheckoutBackend(server));

            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------------------------------------
    // What the app has sent, for tests

    /** Bodies (query parameters for GET) received on the path, oldest first. */
    public synchronized List<JsonObject> requests(String path) {
        return requests.containsKey(path) ? new ArrayList<>(requests.get(path)) : new ArrayList<JsonObject>();
    }

    /** Product key to "like" or "dislike", as push/action stored them for the uuid. */
    public synchronized Map<String, String> ratings(String uuid) {
        return new LinkedHashMap<>(rated(uuid));
    }

    /** The profile users/new and users/update stored for the uuid, or null. */
    public synchronized JsonObject profile(String uuid) {
        return profiles.get(uuid);
    }

    /** The post's current count of the action ("like" or "dislike"). */
    public synchronized int magazineVotes(long postId, String action) {
        for (JsonElement post : catalogue.getAsJsonArray("posts")) {
            if (post.getAsJsonObject().get("id").getAsLong() == postId) {
                return post.getAsJsonObject().get(action + "s").getAsInt() + count(postId, action);
            }
        }
        return count(postId, action);
    }

    /** The catalogue product under key as the app receives it for the country, or null. */
    public synchronized JsonObject product(String key, String country) {
        return products.containsKey(key) ? product(products.get(key), settings(country)) : null;
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers also used by other handlers on http

    public static JsonObject readJson(HttpExchange exchange) {
        JsonElement json = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    public static void send(HttpExchange exchange, int code, JsonElement json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A string member, null when it is absent or JSON null. */
    public static String str(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean get = exchange.getRequestMethod().equals("GET");
        JsonObject body = get ? query(exchange) : readJson(exchange);
        if (!requests.containsKey(path)) requests.put(path, new ArrayList<JsonObject>());
        requests.get(path).add(body);

        String uuid = str(body, "uuid");
        JsonObject settings = settings(str(body, "country"));
        JsonElement answer = status("OK");
        try {
            switch (path) {
                case "/api/v2/settings/":
                    answer = settings;
                    break;
                case "/api/v1/magazine/post/list":
                    answer = posts(uuid, body.has("last_downloaded") ? str(body, "last_downloaded") : "");
                    break;
                case "/api/v1/magazine/post/edit_like":
                    actions(body.get("post_id").getAsLong()).put(uuid, str(body, "action"));
                    break;
                case "/push/action":
                    answer = rate(uuid, body.getAsJsonArray("actions"));
                    break;
                case "/users/new":
                case "/users/update":
                    if (!profiles.containsKey(uuid)) profiles.put(uuid, new JsonObject());
                    for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
                        profiles.get(uuid).add(entry.getKey(), entry.getValue());
                    }
                    break;
                case "/api/v2/analytics/details":
                case "/api/v2/analytics/buy":
                case "/analytics/activate":
                case "/analytics/zoom":
                    break;
                case "/api/v2/products/likes":
                    answer = new JsonArray();
                    for (Map.Entry<String, String> rating : rated(uuid).entrySet()) {
                        if (rating.getValue().equals("like")) answer.getAsJsonArray().add(new JsonPrimitive(rating.getKey()));
                    }
                    break;
                case "/api/v2/products/list":
                    answer = products(body.getAsJsonArray("keys"), settings);
                    break;
                case "/api/v2/products/cards":
                    answer = filtered(body, settings, rated(uuid).keySet());
                    break;
                case "/api/v2/products/grid":
                    answer = filtered(body, settings, new HashSet<String>());
                    break;
                default:
                    if (path.startsWith("/api/v2/collections/")) {
                        answer = collection(path.substring("/api/v2/collections/".length()), settings);
                    } else if (get) {
                        send(exchange, 200, "image/png", PNG);
                        return;
                    } else {
                        answer = null;
                    }
            }
        } catch (RuntimeException e) {
            send(exchange, 400, status("bad request: " + e));
            return;
        }
        if (answer == null) {
            send(exchange, 404, status("not found"));
        } else {
            send(exchange, 200, answer);
        }
    }

    private static JsonObject query(HttpExchange exchange) throws IOException {
        JsonObject params = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.addProperty(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static JsonObject status(String status) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        return json;
    }

    private static JsonObject copy(JsonElement json) {
        return new JsonParser().parse(json.toString()).getAsJsonObject();
    }

    private Map<String, String> rated(String uuid) {
        if (!ratings.containsKey(uuid)) ratings.put(uuid, new LinkedHashMap<String, String>());
        return ratings.get(uuid);
    }

    private Map<String, String> actions(long postId) {
        if (!magazineActions.containsKey(postId)) magazineActions.put(postId, new HashMap<String, String>());
        return magazineActions.get(postId);
    }

    private int count(long postId, String action) {
        int count = 0;
        for (String userAction : actions(postId).values()) {
            if (action.equals(userAction)) count++;
        }
        return count;
    }

    /**
     * Stores all actions, or none when one has no key or a type other than like, dislike or delete
     * (delete forgets the rating).
     */
    private JsonObject rate(String uuid, JsonArray actions) {
        for (JsonElement action : actions) {
            if (str(action.getAsJsonObject(), "pKey") == null
                    || !String.valueOf(str(action.getAsJsonObject(), "type")).matches("like|dislike|delete")) {
                return status("INVALID");
            }
        }
        for (JsonElement action : actions) {
            String key = str(action.getAsJsonObject(), "pKey");
            String type = str(action.getAsJsonObject(), "type");
            if (type.equals("delete")) {
                rated(uuid).remove(key);
            } else {
                rated(uuid).put(key, type);
            }
        }
        return status("OK");
    }

    /**
     * The default settings overlaid with the country's own; a country without its own keeps the
     * default ones under its code. Collections become featurings.
     */
    private JsonObject settings(String country) {
        JsonObject all = catalogue.getAsJsonObject("settings");
        JsonObject settings = copy(all.get("default"));
        if (country != null && !country.isEmpty()) {
            settings.addProperty("country_code", country);
            if (all.has(country)) {
                for (Map.Entry<String, JsonElement> entry : all.getAsJsonObject(country).entrySet()) {
                    settings.add(entry.getKey(), entry.getValue());
                }
            }
        }
        JsonArray featurings = new JsonArray();
        for (JsonElement collection : catalogue.getAsJsonArray("collections")) {
            String id = str(collection.getAsJsonObject(), "id");
            JsonObject featuring = new JsonObject();
            featuring.addProperty("title", str(collection.getAsJsonObject(), "title"));
            featuring.addProperty("img", "collection-" + id);
            featuring.addProperty("deeplink", "stylect://open?feature=" + id);
            featurings.add(featuring);
        }
        settings.add("collection_featurings", featurings);
        JsonArray brands = new JsonArray();
        JsonArray retailers = new JsonArray();
        for (JsonObject product : products.values()) {
            if (!brands.contains(product.get("brand"))) brands.add(product.get("brand"));
            if (!retailers.contains(product.get("source"))) retailers.add(product.get("source"));
        }
        settings.add("brands", brands);
        settings.add("retailers", retailers);
        return settings;
    }

    /** The product with its prices, price category, country and carts as the settings give them. */
    private JsonObject product(JsonObject stored, JsonObject settings) {
        JsonObject product = copy(stored);
        String key = str(product, "key");
        String currency = str(settings, "currency");
        int price = product.get("price").getAsInt();
        int discount = product.get("discount").getAsInt();
        int priceCategory = 1;
        for (JsonElement point : settings.getAsJsonArray("price_points")) {
            if (price >= point.getAsInt()) priceCategory++;
        }
        StringBuilder sizes = new StringBuilder();
        for (JsonElement size : product.getAsJsonArray("sizes")) {
            sizes.append(sizes.length() > 0 ? ", " : "").append(size.getAsString());
        }
        JsonArray carts = new JsonArray();
        if (str(settings, "shopping_cart") != null) carts.add(settings.get("shopping_cart"));
        JsonArray images = new JsonArray();
        images.add(new JsonPrimitive(key + "-back"));
        String url = "https://" + str(product, "source").toLowerCase().replace(" ", "") + ".example/" + key;

        product.addProperty("priceCategory", String.valueOf(priceCategory));
        product.addProperty("priceCurrency", currency + price);
        product.addProperty("prevPriceCurrency", discount > 0 ? currency + price * 100 / (100 - discount) : null);
        product.addProperty("showDiscount", discount > 0);
        product.addProperty("currencyCode", str(settings, "currency_code"));
        product.addProperty("country", str(settings, "country_code"));
        product.add("shoppingCarts", carts);
        product.addProperty("sizesString", sizes.toString());
        product.addProperty("algorithm", "catalogue");
        product.addProperty("imageUrl", key);
        product.add("additionalImages", images);
        product.addProperty("originalUrl", url);
        product.addProperty("desktopUrl", url);
        return product;
    }

    private JsonArray products(JsonArray keys, JsonObject settings) {
        JsonArray answer = new JsonArray();
        for (JsonElement key : keys) {
            if (products.containsKey(key.getAsString())) answer.add(product(products.get(key.getAsString()), settings));
        }
        return answer;
    }

    /**
     * The next page of products matching the filter (category, color, search, min/max index into
     * the padded price points, discount, sizes, in stock), skipping the loaded keys and skip.
     */
    private JsonArray filtered(JsonObject request, JsonObject settings, Set<String> skip) {
        JsonObject filter = request.getAsJsonObject("filter");
        String search = str(filter, "search").toLowerCase();
        List<Integer> points = new ArrayList<>();
        points.add(0);
        for (JsonElement point : settings.getAsJsonArray("price_points")) points.add(point.getAsInt());
        points.add(2 * points.get(points.size() - 1) - points.get(points.size() - 2));
        int min = filter.get("minPriceIndex").getAsInt();
        int max = filter.get("maxPriceIndex").getAsInt();
        JsonArray sizes = request.get("sizes").isJsonArray() ? request.getAsJsonArray("sizes") : new JsonArray();
        Set<String> skipped = new HashSet<>(skip);
        for (JsonElement key : request.getAsJsonArray("loaded")) skipped.add(key.getAsString());

        JsonArray answer = new JsonArray();
        for (JsonObject product : products.values()) {
            int price = product.get("price").getAsInt();
            boolean sized = sizes.size() == 0;
            for (JsonElement size : sizes) sized |= product.getAsJsonArray("sizes").contains(size);
            if (answer.size() == PAGE) break;
            if (skipped.contains(str(product, "key"))
                    || !matches(str(filter, "category"), str(product, "category"))
                    || !matches(str(filter, "color"), str(product, "color"))
                    || !search.equals("all") && !(str(product, "name") + " " + str(product, "brand") + " "
                            + str(product, "source")).toLowerCase().contains(search)
                    || product.get("discount").getAsInt() < filter.get("discount").getAsInt()
                    || request.get("inStock").getAsBoolean() && !product.get("inStock").getAsBoolean()
                    || min != -1 && price < points.get(min)
                    || max != -1 && max != points.size() - 1 && price > points.get(max)
                    || !sized) continue;
            answer.add(product(product, settings));
        }
        return answer;
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.equalsIgnoreCase("all") || wanted.equalsIgnoreCase(value);
    }

    private JsonObject collection(String id, JsonObject settings) {
        for (JsonElement collection : catalogue.getAsJsonArray("collections")) {
            if (id.equals(str(collection.getAsJsonObject(), "id"))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("title", str(collection.getAsJsonObject(), "title"));
                answer.add("products", products(collection.getAsJsonObject().getAsJsonArray("products"), settings));
                return answer;
            }
        }
        return null;
    }

    /** Posts published after lastDownloaded, with live counts and the uuid's own action. */
    private JsonObject posts(String uuid, String lastDownloaded) {
        JsonArray posts = new JsonArray();
        for (JsonElement stored : catalogue.getAsJsonArray("posts")) {
            JsonObject post = copy(stored);
            long id = post.get("id").getAsLong();
            if (str(post, "published_on").compareTo(lastDownloaded) <= 0) continue;
            String action = actions(id).get(uuid);
            post.addProperty("likes", magazineVotes(id, "like"));
            post.addProperty("dislikes", magazineVotes(id, "dislike"));
            post.addProperty("user_action", action == null ? "neutral" : action);
            post.addProperty("picture_key", "post-" + id);
            post.addProperty("picture_key_url", url() + "/img/post-" + id);
            post.addProperty("editor_photo_url", url() + "/img/editor-" + id);
            posts.add(post);
        }
        JsonObject answer = new JsonObject();
        answer.add("posts", posts);
        return answer;
    }
}
