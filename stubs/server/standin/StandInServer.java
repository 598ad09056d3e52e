/*
 * Stand-in for the app's PHP web service, which cannot be had.
 *
 * A small HTTP server (com.sun.net.httpserver only) that answers the *.php endpoints the app calls,
 * with the JSON keys the app reads (spelling included: delievery_time, resturant_name, ...). Its data
 * lives in memory, seeded from standin-seed.json on the class path (stubs/data), and the endpoints do
 * the real work on it: inserts show up in later lists, deletes are gone, searches filter, logins
 * check passwords, placed orders are stored with their items and options.
 *
 * Endpoints are found by the last segment of the path, so any base path works. Parameters are read
 * from the query. Pictures (uploads/...) are not served: 404.
 *
 * Decisions:
 * - order_notification.php answers the customer's orders whose status differs from the one last
 *   answered for that order. Seeded orders count as already told at their seeded status and a placed
 *   order counts as told at status 1, so the first poll after start reports only the changes made
 *   since the server started (setOrderStatus), and each change is reported once.
 * - setOrderStatus to 5 or 6 (out for delivery) on an order with no driver assigns the first driver.
 * - The confirmation code is made by the app (it checks it itself); sendConfirmationCode.php keeps
 *   the code it was sent for that number, and registration.php does not check it.
 *
 * Run: java -cp <test classes>:<android-all jar for org.json> standin.StandInServer [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    private static final String NEW_CUSTOMER_ROLE = "2";

    private final HttpServer server;
    private final ExecutorService executor;

    private JSONObject aboutUs;
    private JSONObject statusNames;
    private List<JSONObject> cities, restaurants, categories, products, coupons, customers, addresses,
            drivers, orders, messages;
    private final List<JSONObject> ratings = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    // id column -> the last id given to an insert
    private final Map<String, Long> lastIds = new HashMap<>();
    // order id -> the status last answered by order_notification.php
    private final Map<String, String> toldStatus = new HashMap<>();

    private StandInServer(int port) throws IOException {
        try {
            load();
        } catch (Exception e) {
            throw new IOException("cannot read standin-seed.json: " + e, e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = start(port);
        System.out.println("Stand-in server running at http://localhost:" + s.getPort() + "/");
        new CountDownLatch(1).await();
    }

    // ---- for tests: changes to the data ----

    public synchronized void setOrderStatus(String orderId, String status) {
        JSONObject order = find(orders, "id", orderId);
        if (order == null) {
            return;
        }
        put(order, "order_status", status);
        if ((status.equals("5") || status.equals("6")) && order.optString("assign_to").equals("0") && !drivers.isEmpty()) {
            put(order, "assign_to", drivers.get(0).optString("driver_id"));
        }
    }

    public synchronized void setDriverLocation(String driverId, String latitude, String longitude) {
        JSONObject driver = find(drivers, "driver_id", driverId);
        if (driver == null) {
            driver = new JSONObject();
            put(driver, "driver_id", driverId);
            put(driver, "name", "");
            drivers.add(driver);
        }
        put(driver, "latitude", latitude);
        put(driver, "longitude", longitude);
    }

    public synchronized String lastCodeSentTo(String mobile) {
        return codes.get(mobile);
    }

    /** A message for every customer, answered by get_notifications.php from now on. */
    public synchronized void addMessage(String id, String title, String description) {
        JSONObject m = new JSONObject();
        put(m, "id", id);
        put(m, "user_id", "all");
        put(m, "title", title);
        put(m, "description", description);
        messages.add(m);
    }

    // ---- seed ----

    private void load() throws Exception {
        InputStream in = StandInServer.class.getResourceAsStream("/standin-seed.json");
        if (in == null) {
            throw new IOException("standin-seed.json is not on the class path");
        }
        JSONObject seed = new JSONObject(read(in));
        aboutUs = seed.getJSONObject("about_us");
        statusNames = seed.getJSONObject("order_status_names");
        cities = objects(seed.getJSONArray("cities"));
        restaurants = objects(seed.getJSONArray("restaurants"));
        categories = objects(seed.getJSONArray("categories"));
        products = objects(seed.getJSONArray("products"));
        coupons = objects(seed.getJSONArray("coupons"));
        customers = objects(seed.getJSONArray("customers"));
        addresses = objects(seed.getJSONArray("addresses"));
        drivers = objects(seed.getJSONArray("drivers"));
        orders = objects(seed.getJSONArray("orders"));
        messages = objects(seed.getJSONArray("messages"));
        for (JSONObject order : orders) {
            copyAddress(order, find(addresses, "address_id", order.getString("address_id")));
            toldStatus.put(order.getString("id"), order.getString("order_status"));
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            Object answer;
            synchronized (this) {
                answer = answer(name, p);
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "Not found");
            } else if (answer instanceof String) {
                send(ex, 200, "text/plain", (String) answer);
            } else {
                send(ex, 200, "application/json", answer.toString());
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", e.toString());
        }
    }

    private Object answer(String name, Map<String, String> p) throws Exception {
        switch (name) {
            case "about_us.php":
                return pick(aboutUs, "about_us", "about_us_arabic");
            case "location_resturant.php":
                return restaurantsFor(p.get("city"), p.get("area"));
            case "Filter_resturent.php":
                return filterRestaurants(p);
            case "get_mcc_category.php":
                return rows(categories, "id", "name");
            case "get_mcc_cate_sub_cate.php":
                return subCategories(p.get("category_id"));
            case "get_menu_items.php":
                return rows(where(products, "category_id", p.get("category_id")), "id", "name", "description", "logo", "price", "market_price");
            case "get_product_by_keyword.php":
                return searchProducts(p.get("search"));
            case "get_submenu.php":
                return subMenu(p.get("menuItemId"));
            case "item_property.php":
                return itemProperty(p.get("menu_id"), p.get("lang"));
            case "applyCoupon.php":
                return coupon(p.get("coupon_code"));
            case "sendConfirmationCode.php":
                return sendCode(p.get("mNumber"), p.get("cCode"));
            case "registration.php":
                return register(p);
            case "login.php":
                return login(p.get("username"), p.get("password"));
            case "get_address.php":
                return rows(where(addresses, "customer_id", p.get("customer_id")), "address_id", "address_nickname", "address", "area", "city", "latitude", "longitude", "delivery_instruction");
            case "insert_address.php":
                return insertAddress(p);
            case "delete_address.php":
                return deleteAddress(p.get("address_id"));
            case "getCityArea.php":
                return cityAreas(p.get("city"));
            case "place_order.php":
                return placeOrder(p);
            case "order_list.php":
                return orderList(p.get("customer_id"));
            case "order_detail.php":
                return orderDetail(p.get("order_id"));
            case "rating.php":
                return rating(p);
            case "order_notification.php":
                return orderNotification(p.get("customer_id"));
            case "get_notifications.php":
                return notifications(p.get("user_id"));
            case "driver_location.php":
                return driverLocation(p.get("driver_id"));
            default:
                return null;
        }
    }

    // ---- restaurants ----

    private JSONArray restaurantsFor(String city, String area) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject r : restaurants) {
            if (deliversTo(r, city, area, false)) {
                out.put(pick(r, "id", "name", "ph_number", "latitude", "longitude", "pictureUrl", "status",
                        "delievery_time", "delievery_amount", "category", "rating"));
            }
        }
        return out;
    }

    /** Categories: any of the comma list; deliveryTime: delievery_time up to those minutes. Empty: no filter. */
    private JSONArray filterRestaurants(Map<String, String> p) throws Exception {
        List<String> wanted = splitList(p.get("category_Name"));
        Integer minutes = leadingInt(p.get("deliveryTime"));
        JSONArray out = new JSONArray();
        for (JSONObject r : restaurants) {
            if (!deliversTo(r, p.get("city"), p.get("area"), true)) {
                continue;
            }
            if (!wanted.isEmpty()) {
                boolean any = false;
                for (String c : splitList(r.optString("category"))) {
                    for (String w : wanted) {
                        any |= c.equalsIgnoreCase(w);
                    }
                }
                if (!any) {
                    continue;
                }
            }
            if (minutes != null) {
                Integer time = leadingInt(r.optString("delievery_time"));
                if (time == null || time > minutes) {
                    continue;
                }
            }
            out.put(pick(r, "id", "name", "name_arabic", "ph_number", "latitude", "longitude", "pictureUrl", "status",
                    "delievery_time", "delievery_amount", "category", "category_arabic", "rating"));
        }
        return out;
    }

    private boolean deliversTo(JSONObject r, String city, String area, boolean emptyMatchesAll) throws Exception {
        JSONArray to = r.getJSONArray("delivers_to");
        for (int i = 0; i < to.length(); i++) {
            JSONObject t = to.getJSONObject(i);
            boolean cityOk = (emptyMatchesAll && isEmpty(city)) || same(city, t.optString("city"));
            boolean areaOk = (emptyMatchesAll && isEmpty(area)) || same(area, t.optString("area"));
            if (cityOk && areaOk) {
                return true;
            }
        }
        return false;
    }

    private JSONArray cityAreas(String city) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject c : cities) {
            if (same(city, c.optString("name"))) {
                JSONArray areas = c.getJSONArray("areas");
                for (int i = 0; i < areas.length(); i++) {
                    out.put(new JSONObject().put("name", areas.getString(i)));
                }
            }
        }
        if (out.length() == 0) {
            out.put(new JSONObject().put("name", "No Area found"));
        }
        return out;
    }

    // ---- catalogue ----

    private JSONArray subCategories(String categoryId) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject category = find(categories, "id", categoryId);
        if (category != null) {
            for (JSONObject group : objects(category.getJSONArray("groups"))) {
                out.put(new JSONObject().put(group.getString("name"),
                        rows(objects(group.getJSONArray("sub_categories")), "id", "name")));
            }
        }
        return out;
    }

    private JSONArray searchProducts(String search) throws Exception {
        String text = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : products) {
            if (product.optString("name").toLowerCase(Locale.ROOT).contains(text)) {
                found.add(product);
            }
        }
        return rows(found, "id", "name", "logo", "price", "market_price");
    }

    private JSONArray subMenu(String menuItemId) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject product = find(products, "id", menuItemId);
        if (product != null) {
            for (JSONObject group : objects(product.getJSONArray("option_groups"))) {
                for (JSONObject s : objects(group.getJSONArray("sub_menus"))) {
                    out.put(new JSONObject()
                            .put("sub_menu_id", s.optString("sub_menu_id"))
                            .put("name", s.optString("name"))
                            .put("name_arabic", s.optString("name_arabic"))
                            .put("price", s.optString("price"))
                            .put("price_lera", s.optString("price_lira")));
                }
            }
        }
        return out;
    }

    private JSONArray itemProperty(String menuId, String lang) throws Exception {
        boolean arabic = "ar".equals(lang);
        JSONArray out = new JSONArray();
        JSONObject product = find(products, "id", menuId);
        if (product != null) {
            for (JSONObject group : objects(product.getJSONArray("option_groups"))) {
                JSONArray subMenus = new JSONArray();
                for (JSONObject s : objects(group.getJSONArray("sub_menus"))) {
                    subMenus.put(new JSONObject()
                            .put("sub_menu_id", s.optString("sub_menu_id"))
                            .put("sub_menu_name", s.optString(arabic ? "name_arabic" : "name"))
                            .put("sub_menu_price", s.optString("price"))
                            .put("sub_menu_price_lira", s.optString("price_lira")));
                }
                out.put(new JSONObject()
                        .put("sub_category_name", group.optString(arabic ? "name_arabic" : "name"))
                        .put("sub_category_heading", group.optString(arabic ? "heading_arabic" : "heading"))
                        .put("sub_category_type", group.optString("type"))
                        .put("sub_menus", subMenus));
            }
        }
        return out;
    }

    private Object coupon(String code) throws Exception {
        for (JSONObject c : coupons) {
            if (same(code, c.optString("code"))) {
                return pick(c, "coupon_type", "discount_amount");
            }
        }
        return "no";
    }

    // ---- customers ----

    private String sendCode(String mobile, String code) {
        if (mobile == null || code == null) {
            return "Failed";
        }
        codes.put(mobile, code);
        return "Success";
    }

    private JSONObject register(Map<String, String> p) throws Exception {
        boolean emailTaken = false;
        boolean userTaken = false;
        for (JSONObject c : customers) {
            emailTaken |= same(p.get("email"), c.optString("email"));
            userTaken |= same(p.get("username"), c.optString("username"));
        }
        if (emailTaken || userTaken) {
            return new JSONObject()
                    .put("registration_status", "false")
                    .put("email", emailTaken ? "exist" : "not_exist")
                    .put("username", userTaken ? "exist" : "not_exist");
        }
        JSONObject c = new JSONObject()
                .put("customer_id", nextId(customers, "customer_id"))
                .put("username", value(p, "username"))
                .put("password", value(p, "password"))
                .put("email", value(p, "email"))
                .put("first_name", value(p, "first_name"))
                .put("last_name", value(p, "last_name"))
                .put("role_id", NEW_CUSTOMER_ROLE)
                .put("country_code", value(p, "country_code"))
                .put("mobile_no", value(p, "mobile"))
                .put("avatar", "")
                .put("prefer_language", value(p, "prefer_language"))
                .put("prefer_currency", value(p, "prefer_currency"));
        customers.add(c);
        return new JSONObject().put("registration_status", "true");
    }

    private JSONObject login(String username, String password) throws Exception {
        for (JSONObject c : customers) {
            if (same(username, c.optString("username")) && c.optString("password").equals(password)) {
                return pick(c, "customer_id", "email", "first_name", "last_name", "role_id", "mobile_no", "avatar",
                        "prefer_language", "prefer_currency").put("login_status", "true");
            }
        }
        return new JSONObject().put("login_status", "false");
    }

    private JSONObject insertAddress(Map<String, String> p) throws Exception {
        String customerId = p.get("customer_id");
        if (find(customers, "customer_id", customerId) == null) {
            return new JSONObject().put("inserted", "false");
        }
        boolean edit = "edit".equals(p.get("action"));
        JSONObject a;
        if (edit) {
            a = find(addresses, "address_id", p.get("address_id"));
            if (a == null || !a.optString("customer_id").equals(customerId)) {
                return new JSONObject().put("inserted", "false");
            }
        } else {
            a = new JSONObject().put("address_id", nextId(addresses, "address_id")).put("customer_id", customerId);
        }
        for (String key : new String[]{"address_nickname", "address", "area", "city", "latitude", "longitude", "delivery_instruction"}) {
            a.put(key, value(p, key));
        }
        if (!edit) {
            addresses.add(a);
        }
        return new JSONObject().put("inserted", edit ? "edited" : "true");
    }

    private JSONObject deleteAddress(String addressId) throws Exception {
        JSONObject a = find(addresses, "address_id", addressId);
        if (a == null) {
            return new JSONObject().put("status", "failed");
        }
        addresses.remove(a);
        return new JSONObject().put("status", "success");
    }

    // ---- orders ----

    /** cart: the JSON array of DatabaseHandler.getAllCart(). Answers {"order_id"} or {"status":"failed"}. */
    private JSONObject placeOrder(Map<String, String> p) throws Exception {
        String customerId = p.get("customer_id");
        JSONObject address = find(addresses, "address_id", p.get("address_id"));
        JSONArray cart;
        try {
            cart = new JSONArray(value(p, "cart"));
        } catch (Exception e) {
            cart = new JSONArray();
        }
        if (find(customers, "customer_id", customerId) == null || address == null
                || !address.optString("customer_id").equals(customerId) || cart.length() == 0) {
            return new JSONObject().put("status", "failed");
        }
        String restaurantId = p.get("resturant_id");
        if (find(restaurants, "id", restaurantId) == null) {
            restaurantId = cart.getJSONObject(0).optString("resturantId");
        }
        String id = nextId(orders, "id");
        JSONObject order = new JSONObject()
                .put("id", id)
                .put("customer_id", customerId)
                .put("resturant_id", restaurantId)
                .put("address_id", address.optString("address_id"))
                .put("order_status", "1")
                .put("order_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()))
                .put("total_price", value(p, "total_price"))
                .put("extra_note", value(p, "extra_note"))
                .put("assign_to", "0")
                .put("cart", cart);
        copyAddress(order, address);
        orders.add(order);
        toldStatus.put(id, "1");
        return new JSONObject().put("order_id", id);
    }

    private void copyAddress(JSONObject order, JSONObject address) throws Exception {
        if (address == null) {
            order.put("delivery_address", "").put("dest_latitude", "0").put("dest_longitude", "0");
            return;
        }
        order.put("delivery_address", address.optString("address") + ", " + address.optString("area") + ", " + address.optString("city"))
                .put("dest_latitude", address.optString("latitude"))
                .put("dest_longitude", address.optString("longitude"));
    }

    private JSONArray orderList(String customerId) throws Exception {
        List<JSONObject> mine = where(orders, "customer_id", customerId);
        JSONArray out = new JSONArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            JSONObject order = mine.get(i);
            JSONObject restaurant = find(restaurants, "id", order.optString("resturant_id"));
            double items = 0;
            JSONArray cart = order.getJSONArray("cart");
            for (int j = 0; j < cart.length(); j++) {
                try {
                    items += Double.parseDouble(String.valueOf(cart.getJSONObject(j).opt("quantity")));
                } catch (NumberFormatException e) {
                    // a row without a quantity: not counted
                }
            }
            out.put(new JSONObject()
                    .put("id", order.optString("id"))
                    .put("resturant_name", restaurant == null ? "" : restaurant.optString("name"))
                    .put("order_status", order.optString("order_status"))
                    .put("order_date", order.optString("order_date"))
                    .put("full_price", order.optString("total_price"))
                    .put("total_items", number(items))
                    .put("resturant_pic", restaurant == null ? "" : restaurant.optString("pictureUrl")));
        }
        return out;
    }

    private JSONArray orderDetail(String orderId) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject order = find(orders, "id", orderId);
        if (order == null) {
            return out;
        }
        JSONObject driver = find(drivers, "driver_id", order.optString("assign_to"));
        JSONArray items = new JSONArray();
        for (JSONObject item : objects(order.getJSONArray("cart"))) {
            JSONArray props = new JSONArray();
            JSONArray subItems = item.optJSONArray("sub_items");
            for (int k = 0; subItems != null && k < subItems.length(); k++) {
                JSONObject s = subItems.getJSONObject(k);
                props.put(new JSONObject()
                        .put("item_prop_name", s.optString("item_property_name"))
                        .put("sub_price", number(s.opt("price"))));
            }
            items.put(new JSONObject()
                    .put("menu_name", item.optString("menu_name"))
                    .put("price", number(item.opt("item_price")))
                    .put("quantity", number(item.opt("quantity")))
                    .put("extraNoteSub", decode(item.optString("extraNote")))
                    .put("sub_property", props));
        }
        String status = order.optString("order_status");
        out.put(new JSONObject()
                .put("order_status", status)
                .put("order_status_name", statusNames.optString(status))
                .put("resturant_id", order.optString("resturant_id"))
                .put("full_price", order.optString("total_price"))
                .put("delivery_address", order.optString("delivery_address"))
                .put("assign_to", order.optString("assign_to"))
                .put("latitude", driver == null ? JSONObject.NULL : driver.optString("latitude"))
                .put("longitude", driver == null ? JSONObject.NULL : driver.optString("longitude"))
                .put("dest_latitude", order.optString("dest_latitude"))
                .put("dest_longitude", order.optString("dest_longitude"))
                .put("sub_details", items));
        return out;
    }

    private String rating(Map<String, String> p) throws Exception {
        if (find(restaurants, "id", p.get("resturantId")) == null) {
            return "Failed";
        }
        ratings.add(new JSONObject()
                .put("customer_id", value(p, "customer_id"))
                .put("resturantId", value(p, "resturantId"))
                .put("comment", value(p, "comment"))
                .put("rating", value(p, "rating")));
        return "Success";
    }

    private JSONArray orderNotification(String customerId) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject order : where(orders, "customer_id", customerId)) {
            String id = order.optString("id");
            String status = order.optString("order_status");
            if (!status.equals(toldStatus.get(id))) {
                JSONObject restaurant = find(restaurants, "id", order.optString("resturant_id"));
                out.put(new JSONObject()
                        .put("id", id)
                        .put("order_status", status)
                        .put("resturant_name", restaurant == null ? "" : restaurant.optString("name")));
                toldStatus.put(id, status);
            }
        }
        return out;
    }

    private JSONArray notifications(String userId) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : messages) {
            String to = m.optString("user_id");
            if (to.equals("all") || to.equals(userId)) {
                found.add(m);
            }
        }
        return rows(found, "id", "title", "description");
    }

    private JSONObject driverLocation(String driverId) throws Exception {
        JSONObject driver = find(drivers, "driver_id", driverId);
        return driver == null ? new JSONObject() : pick(driver, "latitude", "longitude");
    }

    // ---- helpers ----

    private static JSONObject pick(JSONObject src, String... keys) throws Exception {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, src.optString(key));
        }
        return out;
    }

    private static JSONArray rows(List<JSONObject> list, String... keys) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject o : list) {
            out.put(pick(o, keys));
        }
        return out;
    }

    private static List<JSONObject> objects(JSONArray array) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (value != null && o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static List<JSONObject> where(List<JSONObject> list, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) {
            if (value != null && o.optString(key).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Like an auto-increment column: one past the highest id ever given, so ids are not reused. */
    private String nextId(List<JSONObject> list, String key) {
        long max = lastIds.containsKey(key) ? lastIds.get(key) : 0;
        for (JSONObject o : list) {
            try {
                max = Math.max(max, Long.parseLong(o.optString(key)));
            } catch (NumberFormatException e) {
                // not a number: not counted
            }
        }
        lastIds.put(key, max + 1);
        return Long.toString(max + 1);
    }

    private static void put(JSONObject o, String key, String value) {
        try {
            o.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static boolean same(String a, String b) {
        return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String value(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static List<String> splitList(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) {
            for (String part : s.split(",")) {
                if (!part.trim().isEmpty()) {
                    out.add(part.trim());
                }
            }
        }
        return out;
    }

    /** The leading digits of "30" or "30 min", or null when there are none. */
    private static Integer leadingInt(String s) {
        if (s == null) {
            return null;
        }
        String t = s.trim();
        int end = 0;
        while (end < t.length() && Character.isDigit(t.charAt(end))) {
            end++;
        }
        return end == 0 ? null : Integer.valueOf(t.substring(0, end));
    }

    /** 2.0 and "2.0" give "2"; 2.5 gives "2.5"; other text is given back as it is. */
    private static String number(Object v) {
        String s = String.valueOf(v);
        try {
            double d = Double.parseDouble(s);
            return d == Math.rint(d) && !Double.isInfinite(d) ? Long.toString((long) d) : Double.toString(d);
        } catch (NumberFormatException e) {
            return s;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(decode(key), decode(value));
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
