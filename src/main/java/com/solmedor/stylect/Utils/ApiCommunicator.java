package com.solmedor.stylect.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmedor.stylect.StylectApi;
import com.solmedor.stylect.model.Collection;
import com.solmedor.stylect.model.Preferences;
import com.solmedor.stylect.model.Product;
import com.solmedor.stylect.model.Request;
import com.solmedor.stylect.services.ProductService;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.mime.TypedByteArray;

/**
 * Synchronous calls to the live server, made from background jobs. A failed call throws
 * RetrofitError. Returned products are merged into their stored rows, so local ratings survive.
 */
public class ApiCommunicator {

    private final Gson gson = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
            .serializeNulls()
            .create();

    private final RestInterface api = new RestAdapter.Builder()
            .setEndpoint(StylectApi.getLiveUrl())
            .setConverter(new GsonConverter(gson))
            .build()
            .create(RestInterface.class);

    /**
     * Keys of the products this device liked, as the server has them.
     */
    public List<String> fetchLikes() {
        return api.fetchLikes(new ProductsRequest());
    }

    public List<Product> fetchProducts(List<String> keys) {
        ProductsRequest request = new ProductsRequest();
        request.keys = keys;
        return merge(api.fetchProducts(request), null);
    }

    /**
     * The products carry the filter they were fetched for, which ProductService matches on.
     */
    public List<Product> fetchProductsForShopCards(ProductService.Filter filter) {
        return merge(api.fetchProductsForShopCards(new ProductsRequest(filter)), filter.toString());
    }

    /**
     * The next page: the server skips the products the filter has already loaded.
     */
    public List<Product> fetchProductsForShopGrid(ProductService.Filter filter) {
        return merge(api.fetchProductsForShopGrid(new ProductsRequest(filter)), null);
    }

    public Collection fetchCollection(String id) {
        JsonObject json = api.fetchCollection(id, new ProductsRequest());
        Collection collection = new Collection();
        collection.title = json.get("title").getAsString();
        collection.products = merge(json.getAsJsonArray("products"), null);
        return collection;
    }

    /**
     * Posts the product to url and returns the page it answers.
     */
    public String requestTwoTap(String url, Product product) throws UnsupportedEncodingException {
        ProductsRequest request = new ProductsRequest();
        request.keys = new ArrayList<>();
        request.keys.add(product.key);
        Response response = new RestAdapter.Builder().setEndpoint(url).build().create(RestInterface.class).requestTwoTap(request);
        return new String(((TypedByteArray) response.getBody()).getBytes(), "UTF-8");
    }

    /**
     * Sends the stored user (Preferences) to the server.
     */
    public void pushUser() {
        api.pushUser(new UserRequest());
    }

    /**
     * Each product is read into its stored row (or a new one), so fields the server does not send
     * (rating, synced, rate time) keep their stored values. A null filter keeps the stored one.
     */
    private List<Product> merge(JsonArray items, String filter) {
        List<Product> products = new ArrayList<>();
        for (JsonElement item : items) {
            JsonObject json = item.getAsJsonObject();
            final Product product = Product.findOrCreate(json.get("key").getAsString());
            product.setSizesArray(gson.fromJson(json.remove("sizes"), String[].class));
            product.setShoppingCartsArray(gson.fromJson(json.remove("shoppingCarts"), String[].class));
            product.additionalImages = json.remove("additionalImages").toString();
            new GsonBuilder()
                    .registerTypeAdapter(Product.class, new InstanceCreator<Product>() {
                        @Override
                        public Product createInstance(Type type) {
                            return product;
                        }
                    })
                    .create()
                    .fromJson(json, Product.class);
            if (filter != null) product.filter = filter;
            products.add(product);
        }
        return products;
    }

    private static class ProductsRequest extends Request {
        List<String> keys;
        ProductService.Filter filter;
        List<String> sizes;
        boolean inStock;
        List<String> loaded;

        ProductsRequest() {
        }

        /**
         * Adds the filter's transient parts, which its own JSON leaves out.
         */
        ProductsRequest(ProductService.Filter filter) {
            this.filter = filter;
            this.sizes = filter.sizes;
            this.inStock = filter.inStock;
            this.loaded = ProductService.getKeys(filter.loadedProducts);
        }
    }

    private static class UserRequest extends Request {
        String email = Preferences.getEmail();
        String facebook_id = Preferences.getFacebookId();
        String name = Preferences.getName();
        String gender = Preferences.getGender();
        String age = Preferences.getAge();
        String birthday = Preferences.getBirthday();
        String fb_locale = Preferences.getFbLocale();
        String fb_timezone = Preferences.getFbTimezone();
        String fb_location = Preferences.getFbLocation();
        String notification_token = Preferences.getNotificationToken();
    }

    private interface RestInterface {
        @POST("/api/v2/products/likes")
        List<String> fetchLikes(@Body Request request);

        @POST("/api/v2/products/list")
        JsonArray fetchProducts(@Body Request request);

        @POST("/api/v2/products/cards")
        JsonArray fetchProductsForShopCards(@Body Request request);

        @POST("/api/v2/products/grid")
        JsonArray fetchProductsForShopGrid(@Body Request request);

        @POST("/api/v2/collections/{id}")
        JsonObject fetchCollection(@Path("id") String id, @Body Request request);

        @POST("/")
        Response requestTwoTap(@Body Request request);

        @POST("/users/update")
        Response pushUser(@Body Request request);
    }
}
