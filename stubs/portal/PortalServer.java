/*
 * Stand-in for the portal back end (content, accounts and orders) that can't be had here. A small
 * HTTP server on 127.0.0.1 with its own in-memory state: the catalogue comes from catalogue.json;
 * users, sessions, favourites, play records, orders, validation codes and scores are built by the
 * calls. GET /userLogin?method=NAME&... answers JSON with return_code (0 ok, -1 with return_msg,
 * 41002 unknown token, 41001/41008/41054/41055 as the app reads them) and return_msg. /media/**
 * serves generated PNG images (the billing stand-ins' QR images among them) and video bytes,
 * /download/**.apk an upgrade package. Nothing here takes money: only score, given by a test through
 * giveScore(), and a QR payment, reported by a test through qrPaid(), pay for an order.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class PortalServer {
    private static final String MAIN_PACKAGE = "2";
    private static final String ALL_PACKAGES = "1";
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** Pay types as the app reads last_pay_type: 0 Alipay, other values another way. */
    private static final int PAY_ALIPAY = 0;
    private static final int PAY_SCORE = 2;

    private static class User {
        String id;
        String name;
        String password;
        boolean anon;
        double score;
        final List<Order> orders = new ArrayList<Order>();
        final List<String> favorites = new ArrayList<String>();
        final LinkedHashMap<String, JSONObject> recent = new LinkedHashMap<String, JSONObject>();
    }

    private static class Order {
        String id;
        User user;
        String productId;
        String period;
        double price;
        long added;
        long validUntil;
        int payType;
        boolean paid;
        // paid by QR (qrPaid) since the last clear; a score payment is settled by the app itself
        boolean recent;
    }

    /** An answer other than return_code 0. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final List<String> topicNames = new ArrayList<String>();
    private final Map<String, JSONObject> programs = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
    private final JSONObject catalogue;

    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, User> sessions = new HashMap<String, User>();
    private final Map<String, Integer> devices = new HashMap<String, Integer>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private final Random random = new SecureRandom();
    private int nextId = 1;
    private int appVersion = Integer.getInteger("portal.appVersion", 3311);

    private HttpServer server;
    private ExecutorService executor;
    private String url;

    public static void main(String[] args) {
        PortalServer portal = start(Integer.getInteger("portal.port", 8088));
        System.out.println("portal stand-in at " + portal.getUrl());
    }

    /** Starts a fresh server on 127.0.0.1; port 0 takes any free port. */
    public static PortalServer start(int port) {
        try {
            PortalServer portal = new PortalServer();
            portal.listen(port);
            return portal;
        } catch (Exception e) {
            throw new IllegalStateException("portal stand-in failed to start", e);
        }
    }

    public String getUrl() {
        return url;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The only way to give a user score. */
    public synchronized void giveScore(String userName, double score) {
        User user = users.get(userName);
        if (user == null) {
            throw new IllegalArgumentException("no user " + userName);
        }
        user.score += score;
    }

    /**
     * The billing service's report that the user (a phone, or an anonymous device's id) paid the
     * product for the period by QR code: a paid order (recorded as Alipay), recent until the app
     * clears it.
     */
    public synchronized void qrPaid(String userName, String productId, String period) throws JSONException {
        User user = users.get(userName);
        if (user == null) {
            throw new IllegalArgumentException("no user " + userName);
        }
        Map<String, String> q = new HashMap<String, String>();
        q.put("product_id", productId);
        q.put("item_time", period);
        Order order = newOrder(user, q);
        pay(user, order, PAY_ALIPAY);
        order.recent = true;
    }

    /** The last validation code sent to the phone (the SMS gateway's part), or null. */
    public synchronized String validationCode(String phone) {
        return codes.get(phone);
    }

    public synchronized void setAppVersion(int versionNumber) {
        appVersion = versionNumber;
    }

    private PortalServer() throws IOException, JSONException {
        InputStream in = PortalServer.class.getResourceAsStream("/portal/catalogue.json");
        catalogue = new JSONObject(new String(readAll(in), "UTF-8"));
        JSONArray topics = catalogue.getJSONArray("topics");
        for (int i = 0; i < topics.length(); i++) {
            topicNames.add(topics.getString(i));
        }
        JSONArray list = catalogue.getJSONArray("programs");
        for (int i = 0; i < list.length(); i++) {
            programs.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
        }
        JSONObject packages = catalogue.getJSONObject("packages");
        JSONArray topicIds = packages.getJSONArray("topic_ids");
        for (int t = 1; t <= topicIds.length(); t++) {
            String name = topicNames.get(t - 1);
            products.put(topicIds.getString(t - 1), new JSONObject().put("id", topicIds.getString(t - 1))
                    .put("name", name + "专区")
                    .put("des", "畅享" + name + "专区的全部节目。").put("prices", packages.getJSONArray("topic_prices")));
        }
        JSONObject main = packages.getJSONObject("main");
        products.put(main.getString("id"), main);
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/userLogin")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JSONObject answer;
            synchronized (this) {
                try {
                    answer = new JSONObject().put("return_code", 0).put("return_msg", "成功");
                    api(query.get("method"), query, answer);
                } catch (Fail fail) {
                    answer = error(fail.code, fail.getMessage());
                } catch (JSONException e) {
                    answer = error(-1, "服务器数据错误");
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
        } else if (path.startsWith("/download/") && path.endsWith(".apk")) {
            // Every .apk path gets the same body of 300 KiB of zero bytes. Its size and content
            // type look like an upgrade package, but Android cannot install it as one.
            send(exchange, 200, "application/vnd.android.package-archive", new byte[300 * 1024]);
        } else if (path.startsWith("/media/") && path.endsWith(".png")) {
            send(exchange, 200, "image/png", png(path));
        } else if (path.startsWith("/media/") && path.endsWith(".mp4")) {
            // Every .mp4 path gets the same 64 KiB of zero bytes. Only the content type is that of
            // MP4, and no player can decode the body as video.
            send(exchange, 200, "video/mp4", new byte[64 * 1024]);
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    private void api(String method, Map<String, String> q, JSONObject a) throws JSONException {
        String m = method == null ? "" : method;
        switch (m) {
            case "getSystemByID": {
                List<String> contents = new ArrayList<String>();
                for (String id : param(q, "id").split(";")) {
                    String content = catalogue.getJSONObject("config").optString(id, null);
                    if (content == null) {
                        throw new Fail(-1, "没有该配置项：" + id);
                    }
                    contents.add(url + content);
                }
                a.put("content", join(contents));
                break;
            }
            case "getHotspotData": {
                JSONArray list = new JSONArray();
                JSONArray hotspot = catalogue.getJSONArray("hotspot");
                for (int i = 0; i < hotspot.length(); i++) {
                    int type = hotspot.getJSONArray(i).getInt(0);
                    String id = hotspot.getJSONArray(i).getString(1);
                    list.put(new JSONObject().put("id", id).put("item_type", type)
                            .put("image_url", type == 0 ? image("program", id) : image("topic", id)));
                }
                a.put("hotspot_list", list);
                break;
            }
            case "getProgramDetailData": {
                JSONObject p = program(q);
                User user = user(q);
                String id = p.getString("id");
                a.put("program_id", id).put("program_name", p.getString("name")).put("program_des", p.getString("des"))
                        .put("column_id", p.getString("topic")).put("column_name", topicName(p.getString("topic")))
                        .put("detail_image_url", image("poster", id)).put("qrc_image_url", image("qrc", id))
                        .put("pop_star", p.getInt("star")).put("fee_type", p.getInt("fee"))
                        .put("has_permission", p.getInt("fee") == 0 || ordered(user, p))
                        .put("favorite", user.favorites.contains(id)).put("ordered", ordered(user, p));
                JSONArray videos = new JSONArray();
                for (int n = 1; n <= p.getInt("videos"); n++) {
                    videos.put(new JSONObject().put("video_id", id + "0" + n).put("video_name", p.getString("name") + " 第" + n + "集")
                            .put("video_url", url + "media/video/" + id + "0" + n + ".mp4"));
                }
                a.put("video_list", videos);
                break;
            }
            case "savePlayHistoryLog": {
                JSONObject p = program(q);
                User user = user(q);
                user.recent.remove(p.getString("id"));
                user.recent.put(p.getString("id"), new JSONObject()
                        .put("video_index", parseInt(param(q, "video_index"))).put("time", System.currentTimeMillis()));
                break;
            }
            case "getRecentRecordData": {
                User user = user(q);
                JSONArray list = new JSONArray();
                List<String> ids = new ArrayList<String>(user.recent.keySet());
                Collections.reverse(ids);
                for (String id : ids) {
                    JSONObject record = user.recent.get(id);
                    list.put(new JSONObject().put("program_id", id).put("program_name", programs.get(id).getString("name"))
                            .put("image_url", image("program", id)).put("video_index", record.getInt("video_index"))
                            .put("last_play_time", format("yyyy.MM.dd", record.getLong("time"))));
                }
                a.put("recent_list", list);
                break;
            }
            case "deleteRecentRecordData":
                if (user(q).recent.remove(param(q, "program_id")) == null) {
                    throw new Fail(-1, "该观看记录不存在");
                }
                break;
            case "getRelatedList": {
                JSONObject p = program(q);
                String column = param(q, "column_id").length() > 0 ? param(q, "column_id") : p.getString("topic");
                JSONArray list = new JSONArray();
                for (JSONObject other : programs.values()) {
                    if (other.getString("topic").equals(column) && !other.getString("id").equals(p.getString("id"))) {
                        list.put(new JSONObject().put("related_id", other.getString("id"))
                                .put("related_name", other.getString("name")).put("image_url", image("program", other.getString("id"))));
                    }
                }
                a.put("related_list", list);
                break;
            }
            case "updateFavoriteStatus": {
                String id = program(q).getString("id");
                User user = user(q);
                if ("0".equals(q.get("status"))) {
                    user.favorites.remove(id);
                    user.favorites.add(id);
                } else if ("-1".equals(q.get("status"))) {
                    user.favorites.remove(id);
                } else {
                    throw new Fail(-1, "收藏状态参数错误");
                }
                break;
            }
            case "getFavoriteData": {
                JSONArray list = new JSONArray();
                List<String> ids = new ArrayList<String>(user(q).favorites);
                Collections.reverse(ids);
                for (String id : ids) {
                    list.put(programItem(id));
                }
                a.put("favorite_list", list);
                break;
            }
            case "getTopicInfoData": {
                String topic = param(q, "column_id");
                topicName(topic);
                JSONArray list = new JSONArray();
                JSONArray recommend = new JSONArray();
                for (JSONObject p : programs.values()) {
                    if (p.getString("topic").equals(topic)) {
                        list.put(programItem(p.getString("id")));
                        if (p.getInt("star") >= 4) {
                            recommend.put(programItem(p.getString("id")));
                        }
                    }
                }
                JSONArray entries = catalogue.getJSONObject("topic_entries").optJSONArray(topic);
                for (int i = 0; entries != null && i < entries.length(); i++) {
                    int type = entries.getJSONArray(i).getInt(0);
                    String id = entries.getJSONArray(i).getString(1);
                    list.put(new JSONObject().put("id", id).put("position_type", type)
                            .put("title", type == 2 ? topicName(id) : fresh(id).getString("name"))
                            .put("image_url", image(type == 2 ? "topic" : "fresh", id)));
                }
                a.put("program_list", list).put("recommend_list", recommend);
                break;
            }
            case "getFreshExpressData": {
                JSONArray list = new JSONArray();
                List<String> urls = new ArrayList<String>();
                JSONArray fresh = catalogue.getJSONArray("fresh");
                for (int i = 0; i < fresh.length(); i++) {
                    String id = fresh.getJSONObject(i).getString("id");
                    urls.add(url + "media/video/new_" + id + ".mp4");
                    list.put(new JSONObject().put("video_id", id).put("video_name", fresh.getJSONObject(i).getString("name"))
                            .put("video_url", urls.get(i)));
                }
                a.put("fresh_list", list).put("video_urls", join(urls));
                break;
            }
            case "getNotifyData":
            case "getUrgentNotifyData": {
                boolean urgentOnly = m.equals("getUrgentNotifyData");
                User user = urgentOnly ? null : user(q);
                JSONArray list = new JSONArray();
                int unread = 0;
                JSONArray notices = catalogue.getJSONArray("notices");
                for (int i = 0; i < notices.length(); i++) {
                    JSONObject notice = notices.getJSONObject(i);
                    if (!urgentOnly || notice.getBoolean("urgent")) {
                        list.put(new JSONObject().put("message", notice.getString("message")));
                        unread += user == null ? 0 : 1;
                    }
                }
                a.put("notify_list", list).put("unread_count", unread);
                break;
            }
            case "getOrderRecordData":
            case "getRecentOrders": {
                JSONArray list = new JSONArray();
                List<Order> userOrders = new ArrayList<Order>(user(q).orders);
                Collections.reverse(userOrders);
                for (Order order : userOrders) {
                    if (order.paid && (m.equals("getOrderRecordData") || order.recent)) {
                        list.put(new JSONObject().put("item_id", order.productId)
                                .put("item_name", products.get(order.productId).getString("name")).put("price", order.price)
                                .put("time_added", format("yyyy-MM-dd HH:mm:ss", order.added))
                                .put("valid_time", format("yyyy-MM-dd HH:mm:ss", order.validUntil)));
                    }
                }
                a.put("order_list", list);
                break;
            }
            case "clearRecentOrders":
                for (Order order : user(q).orders) {
                    order.recent = false;
                }
                break;
            case "getUserInfo":
                a.put("available_score", user(q).score);
                break;
            case "payByScore": {
                User user = user(q);
                Order order = newOrder(user, q);
                int need = (int) Math.round(order.price * 100);
                if (user.score < need) {
                    throw new Fail(-1, "学币不足，本次订购需要" + need + "学币");
                }
                user.score -= need;
                pay(user, order, PAY_SCORE);
                a.put("order_id", order.id);
                break;
            }
            case "createOrder":
                a.put("order_id", newOrder(user(q), q).id);
                break;
            // This only records an unpaid order, under the app's order_id if one is given. Nothing
            // in this server pays it later. The only paid orders are the new ones that payByScore
            // and qrPaid create.
            case "createJSSMSOrder": {
                Order order = newOrder(user(q), q);
                if (param(q, "order_id").length() > 0) {
                    orders.remove(order.id);
                    order.id = param(q, "order_id");
                    orders.put(order.id, order);
                }
                a.put("order_id", order.id).put("return_msg", "订单已记录，尚未付款");
                break;
            }
            case "updateOrder": {
                Order order = orders.get(param(q, "order_id"));
                if (order == null || order.user != user(q)) {
                    throw new Fail(-1, "订单不存在");
                }
                // This only reports the stored state and never changes it. An order the app says
                // it has paid stays unpaid here, and so gives no access.
                a.put("return_msg", order.paid ? "订单已付款" : "已收到订单状态，尚未确认付款");
                break;
            }
            case "accountBind":
                accountBind(q, a);
                break;
            case "getAppVersionInfo":
                a.put("version_number", appVersion).put("url", url + "download/training.apk")
                        .put("comment", catalogue.getString("version_comment"));
                break;
            case "getProductPackageData":
                productPackages(q, a);
                break;
            case "userLogin": {
                String name = param(q, "username");
                User user = users.get(name);
                if (user == null && name.equals(q.get("device_id"))) {
                    user = deviceUser(name);
                }
                if (user == null || !user.password.equalsIgnoreCase(param(q, "password"))) {
                    throw new Fail(-1, "用户名或密码错误");
                }
                login(user, a);
                break;
            }
            case "userDirRegister": {
                String phone = phone(q);
                if (users.containsKey(phone)) {
                    throw new Fail(41008, "该手机号已注册");
                }
                User user = newUser(phone, param(q, "password"), false);
                login(user, a);
                break;
            }
            case "validationCodeRequest": {
                // The code has 4 to 6 random digits and is never sent anywhere, although the
                // answer says it was. It is only kept in codes, where validationCode() reads it
                // and passwordReset checks it and then removes it.
                int digits = 4 + random.nextInt(3);
                StringBuilder code = new StringBuilder();
                for (int i = 0; i < digits; i++) {
                    code.append(random.nextInt(10));
                }
                codes.put(phone(q), code.toString());
                a.put("return_msg", "验证码已发送");
                break;
            }
            case "passwordReset": {
                String phone = phone(q);
                if (!param(q, "validcode").equals(codes.get(phone))) {
                    throw new Fail(-1, "验证码错误");
                }
                User user = users.get(phone);
                if (user == null) {
                    throw new Fail(-1, "该手机号尚未注册");
                }
                codes.remove(phone);
                user.password = param(q, "password");
                login(user, a);
                break;
            }
            case "order": {
                String item = param(q, "item_id");
                if (!products.containsKey(item)) {
                    throw new Fail(-1, "没有相关产品");
                }
                // Such an order stays unpaid. The answer says it takes effect once the operator
                // confirms it, but nothing in this server ever confirms or pays it. Without
                // device_id the order belongs to no user and is reachable only through the orders
                // map.
                String deviceId = param(q, "device_id");
                Order order = newOrder(deviceId.length() > 0 ? deviceUser(deviceId) : null, q);
                a.put("return_msg", "订购请求已收到（" + products.get(item).getString("name") + "，" + order.period
                        + "天），等待运营商确认后生效");
                break;
            }
            default:
                throw new Fail(-1, "未知的接口：" + m);
        }
    }

    private void productPackages(Map<String, String> q, JSONObject a) throws JSONException {
        User user;
        String token = q.get("token");
        if (token != null && token.length() > 0) {
            user = user(q);
        } else {
            user = deviceUser(param(q, "device_id"));
            token = newSession(user);
        }
        String deviceId = param(q, "device_id");
        if (!devices.containsKey(deviceId)) {
            devices.put(deviceId, devices.size() + 1);
        }
        int lastPayType = 0;
        for (Order order : user.orders) {
            lastPayType = order.paid ? order.payType : lastPayType;
        }
        a.put("token", token).put("user_id", user.id).put("is_anon", user.anon ? 1 : 0)
                .put("device_id", devices.get(deviceId)).put("last_pay_type", lastPayType);
        List<String> ids = new ArrayList<String>();
        String productId = param(q, "product_id");
        boolean renew = "1".equals(q.get("is_renew"));
        if (param(q, "program_id").length() > 0) {
            JSONObject p = program(q);
            if (ordered(user, p)) {
                throw new Fail(41055, "您已拥有该节目的观看权限");
            }
            ids = Arrays.asList(topicProduct(p.getString("topic")), MAIN_PACKAGE);
        } else if (productId.equals(ALL_PACKAGES)) {
            ids.addAll(products.keySet());
        } else if (products.containsKey(productId)) {
            if (!renew && validUntil(user, productId) > System.currentTimeMillis()) {
                throw new Fail(41054, "您已订购该产品包，无需重复订购");
            }
            ids = productId.equals(MAIN_PACKAGE) ? Arrays.asList(MAIN_PACKAGE) : Arrays.asList(productId, MAIN_PACKAGE);
        } else {
            throw new Fail(-1, "没有相关产品");
        }
        JSONArray list = new JSONArray();
        for (String id : ids) {
            JSONObject product = products.get(id);
            JSONArray prices = new JSONArray();
            for (int i = 0; i < product.getJSONArray("prices").length(); i++) {
                JSONArray price = product.getJSONArray("prices").getJSONArray(i);
                prices.put(new JSONObject().put("item_period", price.getString(0)).put("new_price", price.getDouble(1))
                        .put("old_price", price.getDouble(2)).put("product_id", "JS" + id + "_" + price.getString(0)));
            }
            list.put(new JSONObject().put("product_id", id).put("product_name", product.getString("name"))
                    .put("description", product.getString("des")).put("price_list", prices));
        }
        a.put("product_list", list);
    }

    /** Anonymous device user to phone: a new phone takes over the account, an existing one gets its orders. */
    private void accountBind(Map<String, String> q, JSONObject a) throws JSONException {
        User user = user(q);
        if (!user.anon) {
            throw new Fail(-1, "当前账号已是会员账号，无需绑定");
        }
        String phone = phone(q);
        User existing = users.get(phone);
        if (existing == null) {
            users.remove(user.name);
            user.name = phone;
            user.password = param(q, "password");
            user.anon = false;
            users.put(phone, user);
            a.put("old_user", false);
        } else if (existing.password.equalsIgnoreCase(param(q, "password"))) {
            for (Order order : user.orders) {
                order.user = existing;
                existing.orders.add(order);
            }
            user.orders.clear();
            if (q.containsKey("token")) {
                sessions.put(q.get("token"), existing);
            }
            a.put("old_user", true).put("password", existing.password);
        } else {
            throw new Fail(41001, "该手机号已注册，密码错误");
        }
    }

    /** The token's user; without a token the device's anonymous user. */
    private User user(Map<String, String> q) {
        String token = q.get("token");
        if (token != null && token.length() > 0) {
            User user = sessions.get(token);
            if (user == null) {
                throw new Fail(41002, "登录已过期，请重新登录");
            }
            return user;
        }
        return deviceUser(param(q, "device_id"));
    }

    private User deviceUser(String deviceId) {
        if (deviceId.length() == 0) {
            throw new Fail(-1, "缺少设备号");
        }
        User user = users.get(deviceId);
        return user != null ? user : newUser(deviceId, md5("1111"), true);
    }

    private User newUser(String name, String password, boolean anon) {
        User user = new User();
        user.id = String.valueOf(nextId++);
        user.name = name;
        user.password = password;
        user.anon = anon;
        users.put(name, user);
        return user;
    }

    private String newSession(User user) {
        String token = md5(user.id + ":" + random.nextLong());
        sessions.put(token, user);
        return token;
    }

    private void login(User user, JSONObject a) throws JSONException {
        a.put("token", newSession(user)).put("user_id", user.id);
    }

    /** An unpaid order of product_id (or item_id) for item_time (or 30) days; user may be null. */
    private Order newOrder(User user, Map<String, String> q) throws JSONException {
        String productId = q.containsKey("item_id") ? param(q, "item_id") : param(q, "product_id");
        String period = q.containsKey("item_time") ? param(q, "item_time") : "30";
        JSONObject product = products.get(productId);
        if (product == null) {
            throw new Fail(-1, "没有相关产品");
        }
        Order order = new Order();
        JSONArray prices = product.getJSONArray("prices");
        for (int i = 0; i < prices.length(); i++) {
            if (prices.getJSONArray(i).getString(0).equals(period)) {
                order.price = prices.getJSONArray(i).getDouble(1);
                order.id = String.valueOf(nextId++);
            }
        }
        if (order.id == null) {
            throw new Fail(-1, "该产品包没有" + period + "天的价格");
        }
        order.productId = productId;
        order.period = period;
        order.added = System.currentTimeMillis();
        order.user = user;
        if (user != null) {
            user.orders.add(order);
        }
        orders.put(order.id, order);
        return order;
    }

    /** Marks the order paid; its period starts when the user's current one of that product ends. */
    private void pay(User user, Order order, int payType) {
        long from = Math.max(order.added, validUntil(user, order.productId));
        order.validUntil = from + Long.parseLong(order.period) * DAY;
        order.payType = payType;
        order.paid = true;
    }

    private long validUntil(User user, String productId) {
        long until = 0;
        for (Order order : user.orders) {
            if (order.paid && order.productId.equals(productId)) {
                until = Math.max(until, order.validUntil);
            }
        }
        return until;
    }

    /** Holds a valid order of the program's topic package or of the main package. */
    private boolean ordered(User user, JSONObject program) throws JSONException {
        long now = System.currentTimeMillis();
        return validUntil(user, topicProduct(program.getString("topic"))) > now || validUntil(user, MAIN_PACKAGE) > now;
    }

    private String topicProduct(String topic) throws JSONException {
        return catalogue.getJSONObject("packages").getJSONArray("topic_ids").getString(Integer.parseInt(topic) - 1);
    }

    private JSONObject program(Map<String, String> q) {
        JSONObject program = programs.get(param(q, "program_id"));
        if (program == null) {
            throw new Fail(-1, "节目不存在");
        }
        return program;
    }

    private JSONObject programItem(String id) throws JSONException {
        return new JSONObject().put("id", id).put("title", programs.get(id).getString("name"))
                .put("image_url", image("program", id)).put("position_type", 1);
    }

    private String topicName(String id) {
        int topic = parseInt(id);
        if (topic < 1 || topic > topicNames.size()) {
            throw new Fail(-1, "专题不存在");
        }
        return topicNames.get(topic - 1);
    }

    private JSONObject fresh(String id) throws JSONException {
        JSONArray fresh = catalogue.getJSONArray("fresh");
        for (int i = 0; i < fresh.length(); i++) {
            if (fresh.getJSONObject(i).getString("id").equals(id)) {
                return fresh.getJSONObject(i);
            }
        }
        throw new Fail(-1, "新片不存在");
    }

    private String phone(Map<String, String> q) {
        String phone = param(q, "username");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(-1, "请输入正确的11位手机号码");
        }
        return phone;
    }

    private String image(String kind, String id) {
        return url + "media/" + kind + "/" + id + ".png";
    }

    private static String param(Map<String, String> q, String name) {
        String value = q.get(name);
        return value == null ? "" : value;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String join(List<String> parts) {
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            out.append(out.length() > 0 ? ";" : "").append(part);
        }
        return out.toString();
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("return_code", code).put("return_msg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    /** A solid-colour 320x180 PNG, its colour taken from the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[320 * 180];
        // The hue comes from the low 16 bits of the path's hash, while saturation and brightness
        // are fixed. So one path always gets the same flat colour, and no image shows a real
        // picture or QR code.
        Arrays.fill(pixels, Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        image.setRGB(0, 0, 320, 180, pixels, 0, 320);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
