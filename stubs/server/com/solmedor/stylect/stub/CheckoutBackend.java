/*
 * Keeps one Account per uuid, taken from a leading uuid= query or from the body, and answer()
 * matches the method and path against fixed strings. Basket lines come from BackendServer.product
 * for GB and must fit the product's colour-then-size option tree. basket() reprices the lines on
 * each call, groups them by shop, and adds delivery unless a shop's subtotal reaches the
 * free-delivery threshold. Requests for the user, addresses and cards, and placing an order, need
 * verify() to have accepted the PIN that submitMobile() issued. Refused carries the HTTP code of
 * each rejection. handle() locks on the class, so every instance shares one lock with the static
 * PIN and order list.
 */
package com.solmedor.stylect.stub;

// Stands in for the checkout service behind /api/checkout/ubio/ (shared/SERVER.md, checkout
// endpoints): baskets of catalogue products per uuid, mobile verification by a PIN (the SMS is
// replaced by lastPin() and the log), the verified user's addresses and cards, and placing the
// order (a plain billing stand-in: it records the order, charges nothing and empties the basket).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.solmedor.stylect.stub.BackendServer.readJson;
import static com.solmedor.stylect.stub.BackendServer.send;
import static com.solmedor.stylect.stub.BackendServer.str;

public class CheckoutBackend implements HttpHandler {

    private static final String PATH = "/api/checkout/ubio/";
    /** The service sells in the country whose settings turn the cart on. */
    private static final String COUNTRY = "GB";
    private static final double DELIVERY = 4.95;
    private static final double FREE_DELIVERY_FROM = 100;
    /** Whole card numbers by type, as the app's CreditCardPatterns names them. */
    private static final String[][] CARD_TYPES = {{"Visa", "4[0-9]{12}(?:[0-9]{3})?"},
            {"MasterCard", "(?:5[1-5][0-9]{2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{12}"},
            {"American Express", "3[47][0-9]{13}"}};

    private static String lastPin;
    private static final List<JsonObject> orders = new ArrayList<>();

    private final BackendServer backend;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Random random = new Random();
    private int ids;

    /** What the service holds for one uuid. */
    private static class Account {
        JsonObject user;
        String pendingNumber;
        String pin;
        List<JsonObject> addresses = new ArrayList<>();
        List<JsonObject> cards = new ArrayList<>();
        List<JsonObject> lines = new ArrayList<>();
        String shippingAddressId;
        String cardId;
    }

    public CheckoutBackend(BackendServer backend) {
        this.backend = backend;
    }

    /** The PIN of the last verification request (what the SMS would carry). */
    public static synchronized String lastPin() {
        return lastPin;
    }

    /** The orders placed so far, oldest first: uuid, lines, addressId, cardId, total. */
    public static synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        synchronized (CheckoutBackend.class) {
            String path = exchange.getRequestURI().getPath().substring(PATH.length());
            String method = exchange.getRequestMethod();
            JsonObject body = method.equals("POST") || method.equals("PUT") ? readJson(exchange) : new JsonObject();
            String query = exchange.getRequestURI().getQuery();
            String uuid = query != null && query.startsWith("uuid=") ? query.substring(5) : str(body, "uuid");
            Account account = accounts.get(uuid);
            if (account == null) accounts.put(uuid, account = new Account());
            try {
                send(exchange, 200, answer(method + " " + path, body, account, uuid));
            } catch (Refused e) {
                send(exchange, e.code, message(e.getMessage()));
            }
        }
    }

    private JsonElement answer(String request, JsonObject body, Account account, String uuid) {
        String[] parts = request.split(" |/");
        if (request.equals("POST product")) return options(product(str(body, "stylectProductKey")));
        if (request.startsWith("POST basket/")) {
            account.lines.add(line(product(parts[2]), body.getAsJsonObject("attributes")));
            return basket(account);
        }
        if (request.equals("GET basket")) return basket(account);
        if (request.equals("PUT basket")) {
            account.shippingAddressId = own(account.addresses, str(body, "shippingAddressId"));
            account.cardId = own(account.cards, str(body, "cardId"));
            return new JsonObject();
        }
        if (request.equals("POST basket")) return placeOrder(account, uuid, str(body, "cvv"));
        if (request.startsWith("DELETE basket/")) {
            account.lines.remove(find(account.lines, parts[2]));
            JsonObject answer = new JsonObject();
            answer.addProperty("cardId", account.cardId);
            return answer;
        }
        if (request.startsWith("PUT basket/")) {
            JsonObject line = find(account.lines, parts[2]);
            line.add("attributes", line(product(str(line, "key")), body.getAsJsonObject("attributes")).get("attributes"));
            return new JsonObject();
        }
        if (request.equals("POST oauth/verify")) return submitMobile(account, str(body, "number"), str(body, "email"));
        if (request.equals("POST oauth/verify/complete")) return verify(account, str(body, "number"), str(body, "code"));
        JsonObject user = verifiedUser(account);
        switch (request) {
            case "PUT user":
                JsonObject answer = new JsonObject();
                answer.add("firstname", user.get("firstname"));
                return answer;
            case "GET user":
                return user;
            case "GET user/addresses":
                return array(account.addresses);
            case "POST user/addresses":
                return addAddress(account, user, body);
            case "GET user/cards":
                return array(account.cards);
            case "POST user/cards":
                return addCard(account, body);
            default:
                throw new Refused(404, "not found");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Products and basket

    private JsonObject product(String key) {
        JsonObject product = key == null ? null : backend.product(key, COUNTRY);
        if (product == null) throw new Refused(404, "no such product");
        return product;
    }

    /** The product's colour, then its sizes: {id, variants {name, options [... child {options}]}}. */
    private static JsonObject options(JsonObject product) {
        JsonArray sizes = new JsonArray();
        for (JsonElement size : product.getAsJsonArray("sizes")) {
            sizes.add(option("size", size.getAsString(), null));
        }
        JsonArray colours = new JsonArray();
        colours.add(option("colour", str(product, "color"), variant("size", sizes)));
        JsonObject answer = new JsonObject();
        answer.addProperty("id", str(product, "key"));
        answer.addProperty("url", str(product, "originalUrl"));
        answer.add("variants", variant("colour", colours));
        return answer;
    }

    private static JsonObject option(String name, String value, JsonObject child) {
        JsonObject option = new JsonObject();
        option.addProperty("name", name);
        option.addProperty("value", value);
        option.addProperty("text", value.substring(0, 1).toUpperCase(Locale.UK) + value.substring(1));
        if (child != null) option.add("child", child);
        return option;
    }

    private static JsonObject variant(String name, JsonArray options) {
        JsonObject variant = new JsonObject();
        variant.addProperty("name", name);
        variant.add("options", options);
        return variant;
    }

    /**
     * A basket line of the product with the chosen options, each of which must be one the product
     * offers.
     */
    private JsonObject line(JsonObject product, JsonObject chosen) {
        JsonObject attributes = new JsonObject();
        JsonArray options = options(product).getAsJsonObject("variants").getAsJsonArray("options");
        while (options != null) {
            JsonObject picked = null;
            for (JsonElement option : options) {
                String name = str(option.getAsJsonObject(), "name");
                if (chosen != null && option.getAsJsonObject().get("value").getAsString().equals(str(chosen, name))) {
                    picked = option.getAsJsonObject();
                }
            }
            if (picked == null) throw new Refused(400, "choose the product's options");
            attributes.add(str(picked, "name"), option(str(picked, "name"), str(picked, "value"), null));
            options = picked.has("child") ? picked.getAsJsonObject("child").getAsJsonArray("options") : null;
        }
        JsonObject line = new JsonObject();
        line.addProperty("id", "line" + ++ids);
        line.addProperty("key", str(product, "key"));
        line.add("attributes", attributes);
        return line;
    }

    /** The lines by shop, each shop with its delivery, and the totals. */
    private JsonObject basket(Account account) {
        Map<String, JsonObject> transactions = new LinkedHashMap<>();
        Map<String, Double> shopTotals = new HashMap<>();
        double subtotal = 0;
        boolean outOfStock = false;
        for (JsonObject stored : account.lines) {
            JsonObject product = product(str(stored, "key"));
            String shop = str(product, "source");
            double price = product.get("price").getAsDouble();
            JsonObject cartProduct = new JsonObject();
            cartProduct.addProperty("title", str(product, "brand") + " " + str(product, "name"));
            cartProduct.addProperty("thumbnailUrl", str(product, "imageUrl"));
            cartProduct.add("price", price(price));
            cartProduct.addProperty("outOfStock", !product.get("inStock").getAsBoolean());
            cartProduct.add("variants", options(product).get("variants"));
            JsonArray selected = new JsonArray();
            for (Map.Entry<String, JsonElement> attribute : stored.getAsJsonObject("attributes").entrySet()) {
                JsonObject selectedAttribute = new JsonObject();
                selectedAttribute.addProperty("name", attribute.getKey());
                selectedAttribute.add("value", attribute.getValue().getAsJsonObject().get("value"));
                selected.add(selectedAttribute);
            }
            JsonObject line = new JsonObject();
            line.add("id", stored.get("id"));
            line.addProperty("quantity", 1);
            line.add("product", cartProduct);
            line.add("attributes", stored.get("attributes"));
            line.add("selectedAttributes", selected);

            if (!transactions.containsKey(shop)) transactions.put(shop, transaction(shop));
            transactions.get(shop).getAsJsonArray("lines").add(line);
            shopTotals.put(shop, (shopTotals.containsKey(shop) ? shopTotals.get(shop) : 0) + price);
            subtotal += price;
            outOfStock |= !product.get("inStock").getAsBoolean();
        }
        double shipping = 0;
        for (Map.Entry<String, JsonObject> transaction : transactions.entrySet()) {
            double delivery = shopTotals.get(transaction.getKey()) >= FREE_DELIVERY_FROM ? 0 : DELIVERY;
            transaction.getValue().getAsJsonObject("selectedShippingOption").add("price", price(delivery));
            shipping += delivery;
        }
        JsonObject basket = new JsonObject();
        basket.addProperty("cardId", account.cardId);
        basket.addProperty("shippingAddressId", account.shippingAddressId);
        basket.addProperty("outOfStock", outOfStock);
        basket.add("subtotal", price(subtotal));
        basket.add("shipping", price(shipping));
        basket.add("total", price(subtotal + shipping));
        basket.add("transactions", array(new ArrayList<>(transactions.values())));
        return basket;
    }

    private static JsonObject transaction(String shopName) {
        JsonObject option = new JsonObject();
        option.addProperty("id", "standard");
        option.addProperty("text", "Standard delivery");
        option.add("priceTreshold", price(FREE_DELIVERY_FROM));
        JsonArray options = new JsonArray();
        options.add(option);
        JsonObject shop = new JsonObject();
        shop.addProperty("id", shopName.toLowerCase(Locale.UK).replace(" ", ""));
        shop.addProperty("name", shopName);
        shop.add("shippingOptions", options);
        JsonObject transaction = new JsonObject();
        transaction.add("shop", shop);
        transaction.add("lines", new JsonArray());
        transaction.add("selectedShippingOption", option);
        return transaction;
    }

    private static JsonObject price(double value) {
        JsonObject currency = new JsonObject();
        currency.addProperty("code", "GBP");
        currency.addProperty("symbol", "£");
        JsonObject price = new JsonObject();
        price.addProperty("value", value);
        price.addProperty("text", String.format(Locale.UK, "£%.2f", value));
        price.add("currency", currency);
        return price;
    }

    /**
     * Needs a verified user, lines all in stock, an address and a card, and a CVV of the card
     * type's length (4 digits for American Express, else 3).
     */
    private JsonObject placeOrder(Account account, String uuid, String cvv) {
        verifiedUser(account);
        JsonObject basket = basket(account);
        if (account.lines.isEmpty() || basket.get("outOfStock").getAsBoolean()) throw new Refused(400, "nothing to order");
        if (account.shippingAddressId == null || account.cardId == null) throw new Refused(400, "choose an address and a card");
        boolean amex = str(find(account.cards, account.cardId).getAsJsonObject("cardType"), "name").equals("American Express");
        if (cvv == null || !cvv.matches(amex ? "[0-9]{4}" : "[0-9]{3}")) throw new Refused(402, "wrong CVV");

        JsonObject order = new JsonObject();
        order.addProperty("uuid", uuid);
        order.add("lines", array(account.lines));
        order.addProperty("addressId", account.shippingAddressId);
        order.addProperty("cardId", account.cardId);
        order.add("total", basket.get("total"));
        orders.add(order);
        account.lines.clear();
        return basket(account);
    }

    // ---------------------------------------------------------------------------------------------
    // Verification and user

    /**
     * A mobile number with its country code ("+44 7700 900123") or a national one ("07700
     * 900123", taken as a GB number), split into {countryCode, number}; anything else is refused.
     */
    private static JsonObject mobileParts(String number) {
        Matcher matcher = Pattern.compile("(?:\\+([0-9]{1,3}?)|0)([0-9]{9,10})").matcher(String.valueOf(number).replaceAll("[ ()-]", ""));
        if (!matcher.matches()) throw new Refused(400, "invalid mobile number");
        JsonObject parts = new JsonObject();
        parts.addProperty("countryCode", matcher.group(1) == null ? "44" : matcher.group(1));
        parts.addProperty("number", matcher.group(2));
        return parts;
    }

    private JsonObject submitMobile(Account account, String number, String email) {
        JsonObject parts = mobileParts(number);
        if (email == null || !email.matches("[^@ ]+@[^@ ]+\\.[^@ ]+")) throw new Refused(400, "invalid email");
        account.pendingNumber = parts.toString();
        account.pin = String.format(Locale.UK, "%06d", random.nextInt(1000000));
        lastPin = account.pin;
        System.out.println("Checkout stand-in: PIN for " + number + " is " + account.pin);
        if (account.user == null) account.user = new JsonObject();
        account.user.addProperty("email", email);
        JsonObject answer = new JsonObject();
        answer.addProperty("verify", true);
        return answer;
    }

    /** The PIN must be the last one sent to the same number; it is used up once accepted. */
    private JsonObject verify(Account account, String number, String code) {
        if (account.pin == null || !account.pin.equals(code) || !mobileParts(number).toString().equals(account.pendingNumber)) {
            throw new Refused(401, "wrong code");
        }
        account.pin = null;
        account.user.add("mobileParts", mobileParts(number));
        account.user.addProperty("verified", true);
        JsonObject answer = new JsonObject();
        answer.addProperty("Access-Token", Long.toHexString(random.nextLong()));
        return answer;
    }

    private static JsonObject verifiedUser(Account account) {
        if (account.user == null || !account.user.has("verified")) throw new Refused(401, "verify your mobile first");
        return account.user;
    }

    /** The user takes the name of their first address. */
    private JsonObject addAddress(Account account, JsonObject user, JsonObject request) {
        for (String field : new String[]{"name", "line1", "postcode", "city", "countryCode"}) {
            if (str(request, field) == null || str(request, field).trim().isEmpty()) throw new Refused(400, field + " is missing");
        }
        String[] name = str(request, "name").trim().split(" +", 2);
        JsonObject address = new JsonObject();
        address.addProperty("id", "address" + ++ids);
        address.addProperty("title", str(request, "title"));
        address.addProperty("firstname", name[0]);
        address.addProperty("lastname", name.length > 1 ? name[1] : "");
        for (String field : new String[]{"phone", "phoneCountry", "company", "line1", "line2", "postcode", "city", "province", "countryCode"}) {
            address.addProperty(field, str(request, field));
        }
        account.addresses.add(address);
        if (!user.has("firstname")) {
            user.add("firstname", address.get("firstname"));
            user.add("lastname", address.get("lastname"));
        }
        return address;
    }

    /**
     * The number must be of a known type and pass the Luhn check, the expiry MM/YY must not have
     * passed, and the billing address must be the user's.
     */
    private JsonObject addCard(Account account, JsonObject request) {
        String number = String.valueOf(str(request, "number")).replaceAll("[ -]", "");
        String type = null;
        for (String[] cardType : CARD_TYPES) {
            if (number.matches(cardType[1])) type = cardType[0];
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? digit : digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
        }
        if (type == null || sum % 10 != 0) throw new Refused(400, "invalid card number");
        Matcher expiry = Pattern.compile("(0[1-9]|1[0-2])/([0-9]{2})").matcher(String.valueOf(str(request, "expiryDate")));
        Calendar now = Calendar.getInstance();
        if (!expiry.matches() || Integer.parseInt(expiry.group(2)) * 12 + Integer.parseInt(expiry.group(1))
                < now.get(Calendar.YEAR) % 100 * 12 + now.get(Calendar.MONTH) + 1) {
            throw new Refused(400, "invalid expiry date");
        }
        JsonObject cardType = new JsonObject();
        cardType.addProperty("name", type);
        JsonObject card = new JsonObject();
        card.addProperty("id", "card" + ++ids);
        card.addProperty("name", str(request, "name"));
        card.addProperty("maskedNumber", "**** " + number.substring(number.length() - 4));
        card.addProperty("expiryDate", str(request, "expiryDate"));
        card.add("cardType", cardType);
        card.addProperty("addressId", own(account.addresses, str(request, "addressId")));
        account.cards.add(card);
        return card;
    }

    // ---------------------------------------------------------------------------------------------

    private static JsonObject find(List<JsonObject> items, String id) {
        for (JsonObject item : items) {
            if (str(item, "id").equals(id)) return item;
        }
        throw new Refused(404, "not found: " + id);
    }

    /** The id, which must be one of the items' (null stays null). */
    private static String own(List<JsonObject> items, String id) {
        return id == null ? null : str(find(items, id), "id");
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) array.add(item);
        return array;
    }

    private static JsonObject message(String text) {
        JsonObject json = new JsonObject();
        json.addProperty("message", text);
        return json;
    }

    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
