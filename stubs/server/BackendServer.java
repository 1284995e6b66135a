// Stands in for the app's backend, which can't be had: the main API server, the partner ("XDY") events server,
// WeChat's OAuth API and the image / download hosts. A small working server on the JDK's own
// com.sun.net.httpserver (HTTP on 80 and HTTPS on 443 at 127.0.0.1; ports from -Dbackend.http.port /
// -Dbackend.https.port), keeping an in-memory store seeded at start from stubs/server/data.json. Every reply is
// computed from the store and the request, in the shape the app's callbacks read, with the result{code,msg}
// envelope; it routes on the path only (the app's host names reach it through stubs/server/hosts).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    private static final String RUNNING = "server.BackendServer.running";
    private static final String PASS = "changeit";
    private static final String IMG = "http://images.example";
    private static final int PAGE = 5;
    private static final long DAY = 86400_000L;
    private static final Set<String> TIMES = new HashSet<>(Arrays.asList("date", "time", "sendTime", "createTime", "createDate", "beginDate", "endDate"));
    private static final ValueFilter PLAIN = (o, k, v) -> v instanceof Double ? BigDecimal.valueOf((Double) v) : v;
    private static BackendServer current;

    private final JSONObject db;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();      // token -> userId
    private final Map<String, String[]> sms = new HashMap<>();       // smsid -> {phone, code}
    private final Map<String, String> lastCodes = new HashMap<>();   // phone -> last code sent
    private final Map<String, long[]> failures = new HashMap<>();    // userId -> {count, lockedUntil}
    private final Map<String, String> wxTokens = new HashMap<>();    // WeChat access_token -> code
    private final Map<String, byte[]> uploads = new HashMap<>();     // path -> uploaded bytes
    private final Set<String> votes = new HashSet<>();
    private final Random random = new Random();
    private int seq = 1000;
    private HttpServer http;
    private HttpsServer https;

    /** Starts a fresh server (store re-seeded); a server still running from an earlier start is stopped first. */
    public static synchronized BackendServer start() {
        Object previous = System.getProperties().get(RUNNING);
        if (previous instanceof HttpServer[]) for (HttpServer s : (HttpServer[]) previous) s.stop(0);
        try {
            BackendServer server = new BackendServer();
            server.listen();
            current = server;
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public synchronized void stop() {
        http.stop(0);
        https.stop(0);
        System.getProperties().remove(RUNNING);
    }

    /** The code of the last SMS "sent" to the phone (sendResetCode / sendAuthCode), for tests. */
    public static String lastSmsCode(String phone) {
        BackendServer server;
        synchronized (BackendServer.class) {
            server = current;
        }
        if (server == null) return null;
        synchronized (server) {
            return server.lastCodes.get(phone);
        }
    }

    /** Makes the running server offer the given app version from /sys/update.json (the seeded one is "1.0"), for tests. */
    public static void offerVersion(String version) {
        synchronized (current) {
            current.db.getJSONObject("version").put("version", version);
        }
    }

    public static void main(String[] args) throws Exception {
        final BackendServer server = start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("backend stand-in listening on 127.0.0.1:" + server.http.getAddress().getPort()
                + " (http) and :" + server.https.getAddress().getPort() + " (https)");
        new CountDownLatch(1).await();
    }

    private BackendServer() throws IOException {
        db = JSON.parseObject(new String(Req.read(resource("data.json")), StandardCharsets.UTF_8));
        long days = (now() - db.getLongValue("seedTime")) / DAY;
        shift(db, days * DAY);
        for (Object rows : db.getJSONObject("days").values()) {
            for (Object row : (JSONArray) rows) ((JSONArray) row).set(0, fmt(date(((JSONArray) row).getString(0) + " 00:00", 0) + days * DAY, "yyyy-MM-dd"));
        }
        routes();
    }

    /** Moves the seeded timestamps by whole days so the seed day becomes today: history stays recent, dates ahead stay ahead. */
    private static void shift(Object node, long delta) {
        if (node instanceof JSONArray) for (Object o : (JSONArray) node) shift(o, delta);
        if (!(node instanceof JSONObject)) return;
        for (Map.Entry<String, Object> e : ((JSONObject) node).entrySet()) {
            if (TIMES.contains(e.getKey()) && e.getValue() instanceof Number) e.setValue(((Number) e.getValue()).longValue() + delta);
            else shift(e.getValue(), delta);
        }
    }

    private void listen() throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("backend.http.port", 80)), 50);
        https = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("backend.https.port", 443)), 50);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(resource("server.p12"), PASS.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::exchange);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
        System.getProperties().put(RUNNING, new HttpServer[]{http, https});
    }

    /** data.json / server.p12: from -Dbackend.dir, else the class path (server/), else stubs/server/. */
    private static InputStream resource(String name) throws IOException {
        String dir = System.getProperty("backend.dir");
        if (dir != null) return new FileInputStream(new File(dir, name));
        InputStream in = BackendServer.class.getResourceAsStream(name);
        return in != null ? in : new FileInputStream(new File("stubs/server", name));
    }

    // ------------------------------------------------------------------ dispatch

    interface Api {
        /** A JSONObject is sent as JSON, a String as plain text. */
        Object call(Req r) throws Exception;
    }

    private static final class Route {
        final boolean auth;
        final Api api;

        Route(boolean auth, Api api) {
            this.auth = auth;
            this.api = api;
        }
    }

    static final class Fail extends RuntimeException {
        final int status, code;

        Fail(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json;charset=utf-8";
        try {
            Req r = new Req(ex);
            synchronized (this) {
                Route route = routes.get(r.path);
                String lower = r.path.toLowerCase();
                if (route != null) {
                    String uid = tokens.get(r.token);
                    r.user = uid == null ? null : user(uid);
                    if (route.auth && r.user == null) throw new Fail(401, 401, "登录已失效,请重新登录");
                    Object out = route.api.call(r);
                    if (out instanceof String) {
                        body = ((String) out).getBytes(StandardCharsets.UTF_8);
                        type = "text/plain;charset=utf-8";
                    } else {
                        body = json((JSONObject) out);
                    }
                } else if (uploads.containsKey(r.path)) {
                    body = uploads.get(r.path);
                    type = lower.endsWith(".amr") || lower.endsWith(".mp3") ? "audio/amr" : "image/png";
                } else if (lower.matches(".*\\.(jpg|jpeg|png|gif|webp)$")) {
                    body = png(120, 90, 0x404040 | (r.path.hashCode() & 0x7f7f7f));
                    type = "image/png";
                } else if (lower.matches(".*\\.(apk|mp4|amr|mp3)$")) {
                    body = ("stand-in file " + r.path).getBytes(StandardCharsets.UTF_8);
                    type = lower.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
                } else if (lower.endsWith(".json")) {
                    throw new Fail(404, 404, "接口不存在");
                } else {
                    body = ("<html><head><meta charset=\"utf-8\"><title>影聚社</title></head><body><h3>影聚社</h3><p>"
                            + r.path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                    type = "text/html;charset=utf-8";
                }
            }
        } catch (Fail f) {
            status = f.status;
            body = json(fail(f.code, f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = json(fail(500, "服务器错误"));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void open(String path, Api api) {
        routes.put(path, new Route(false, api));
    }

    private void auth(String path, Api api) {
        routes.put(path, new Route(true, api));
    }

    // ------------------------------------------------------------------ routing table (path only)

    private void routes() {
        // main server: account
        open("/launcher/getAppLauncher.json", r -> ok("data", db.get("launcher")));
        open("/sys/update.json", this::update);
        open("/user/login.json", this::login);
        open("/user/authLogin.json", this::authLogin);
        open("/user/entry.json", this::entry);
        open("/user/sendResetCode.json", r -> sendCode(r, true));
        open("/user/sendAuthCode.json", r -> sendCode(r, false));
        open("/user/resetUserPwd.json", this::resetPwd);
        open("/user/register.json", this::register);
        auth("/i/bindPhone.json", this::bindPhone);
        auth("/i/chgPassword.json", this::chgPassword);
        auth("/i/modify.json", this::modify);
        auth("/i/uploadHeadImg.json", this::uploadHeadImg);
        auth("/i/bindInviter.json", this::bindInviter);
        // main server: assets, trading, messages
        auth("/i/finance.json", r -> ok("finance", finance(r.user)));
        auth("/i/unReadMessage.json", r -> ok("count", where("messages", m -> mine(r, m) && !"1".equals(m.getString("status"))).size()));
        auth("/i/message.json", r -> page(ok(), "msgList", sorted(where("messages", m -> mine(r, m)), "sendTime"), r, PAGE));
        auth("/i/readMessage.json", this::readMessage);
        auth("/i/getCollects.json", this::collects);
        auth("/i/changeCollect.json", this::changeCollect);
        auth("/i/rewardRecord.json", this::rewardRecord);
        auth("/i/transRecord.json", this::transRecord);
        auth("/i/orders.json", this::orders);
        auth("/i/trade/cancelOrder.json", this::cancelOrder);
        auth("/i/order/cancelOrder.json", this::cancelOrder);
        auth("/i/stockHold.json", this::stockHold);
        auth("/i/trade/buy.json", this::trade);
        auth("/i/trade/sell.json", this::trade);
        auth("/i/trade/apply.json", this::apply);
        auth("/i/applyRecord.json", this::applyRecord);
        auth("/i/mallOrderList.json", this::mallOrders);
        open("/i/getMarket.json", this::watchList);
        auth("/i/likes.json", this::like);
        auth("/i/score.json", this::score);
        auth("/i/addComment.json", this::addComment);
        auth("/finance/i/addComment.json", this::addComment);
        auth("/i/prodOrder.json", this::activityOrders);
        auth("/i/prodOrderDetail.json", this::activityOrderDetail);
        // main server: catalogue and quotes
        open("/prod/list.json", this::prodList);
        open("/prod/detail.json", this::prodDetail);
        open("/prod/comments.json", this::comments);
        open("/movieComment.json", this::comments);
        open("/prod/getReplyComments.json", this::replies);
        open("/finance/getReplyComments.json", this::replies);
        auth("/prod/commentVote.json", this::vote);
        auth("/finance/commentVote.json", this::vote);
        open("/info/news.json", r -> ok("articleList", sorted(where("news", n -> r.s("code").equals(n.getString("code"))), "createTime")));
        open("/prod/marketDetail.json", this::marketDetail);
        open("/prod/marketLine.json", r -> ok("quotation", quotes(p -> r.s("category").isEmpty() || r.s("category").equals(p.getString("category")))));
        open("/prod/stockClassify.json", this::classify);
        open("/prod/stockClassifyList.json", r -> ok("priceRange", quotes(p -> r.s("category").equals(p.getString("category")) && r.s("name").equals(p.getString("type")))));
        open("/stock/indexMark.json", this::indexMark);
        open("/movieList.json", r -> page(ok(), "list", tvs(where("products", p -> "FILM".equals(p.getString("category")))), r, PAGE));
        open("/userBoxOffice/boxOfficeDetail.json", this::boxOfficeDetail);
        open("/userBoxOffice/getBoxOfficeBarLine.json", this::barLine);
        auth("/userBoxOffice/i/saveBoxOffice.json", this::saveGuess);
        // main server: mall, feedback, about
        open("/mall/type.json", r -> ok("type", sortedAsc(where("mallTypes", t -> true), "index")));
        open("/mall/list.json", this::mallList);
        open("/mall/getProductDetail.json", r -> ok("product", must(find("mallProducts", "id", r.s("productId")), "商品不存在")));
        auth("/mall/buyProduct.json", this::buyProduct);
        auth("/sys/advice.json", this::advice);
        auth("/sys/adviceList.json", this::adviceList);
        open("/sys/aboutUs.json", r -> ok("aboutUs", db.getString("aboutUs")));
        // main server: old financial area
        open("/finance/list.json", r -> page(ok(), "data", where("funds", f -> true), r, PAGE));
        open("/finance/indexList.json", r -> ok("indexList", db.get("financeIndex")));
        open("/finance/safe.json", r -> ok("data", db.getString("financeSafe")));
        open("/finance/detail.json", this::fundDetail);
        auth("/i/financeProduct.json", this::fundOrders);
        auth("/finance/generateOrder.json", this::fundOrder);
        // XDY / events server
        open("/cinema/getSpecialActivityList.json", this::activityList);
        open("/cinema/getBannerList.json", r -> ok("bannerList", where("banners", b -> b.getString("city").isEmpty() || b.getString("city").equals(r.s("city")))));
        open("/cinema/getSpecialActivityDetail.json", this::activityDetail);
        open("/cinema/getActivityCommentList.json", this::activityComments);
        open("/cinema/getSpecialActivityJoinRecord.json", this::joinRecords);
        open("/cinema/getUserActivityList.json", this::userActivities);
        auth("/cinema/saveActivityComment.json", this::saveActivityComment);
        auth("/my/activity/placeOrder.json", this::placeOrder);
        auth("/my/upPicFile.json", r -> done("上传成功", "pics", store(r, "pics")));
        auth("/my/saveActivity.json", this::saveActivity);
        auth("/my/joinActivityRecord.json", this::joinedActivities);
        auth("/my/publishActivityRecord.json", r -> ok("publishActivityMapList", views(sorted(where("activities", a -> mine(r, a)), "createDate"))));
        auth("/my/publishActivityDetail.json", r -> ok("activity", view(must(find("activities", "id", r.s("activityId")), "活动不存在"))));
        auth("/my/publish/scan.json", this::scan);
        // WeChat
        open("/sns/oauth2/access_token", this::wxAccessToken);
        open("/sns/userinfo", this::wxUserInfo);
    }

    // ------------------------------------------------------------------ account

    private JSONObject update(Req r) {
        JSONObject v = db.getJSONObject("version");
        if (compareVersions(r.s("version"), v.getString("version")) >= 0) return done("已是最新版本");
        JSONObject out = (JSONObject) v.clone();
        out.put("androidUrl", v.getString("url"));
        return done("发现新版本", "version", out);
    }

    private JSONObject login(Req r) {
        JSONObject u = checkPassword(r.s("userName"), r.s("password"));
        return session(u, "登录成功");
    }

    private JSONObject checkPassword(String name, String password) {
        if (name.isEmpty()) throw new Fail(200, -100, "请输入登录名");
        JSONObject u = userByName(name);
        if (u == null) throw new Fail(200, -200, "账号不存在");
        String state = u.getString("state");
        if ("LOCKED".equals(state)) throw new Fail(200, -201, "账号已锁定");
        if ("FROZEN".equals(state)) throw new Fail(200, -202, "账号已冻结");
        if ("DELETED".equals(state)) throw new Fail(200, -203, "账号已注销");
        long[] f = failures.computeIfAbsent(u.getString("userId"), k -> new long[2]);
        if (f[1] > now()) throw new Fail(200, -301, "密码错误次数过多,账号锁定2小时");
        if (u.getString("password").isEmpty() || !password.equals(u.getString("password"))) {
            if (++f[0] >= 5) {
                f[0] = 0;
                f[1] = now() + 2 * 3600_000L;
                throw new Fail(200, -301, "密码错误次数过多,账号锁定2小时");
            }
            throw new Fail(200, -300, "密码错误");
        }
        f[0] = 0;
        return u;
    }

    /** Partner chain (loginName + password) or third-party login (type + uid), one union reply. */
    private JSONObject authLogin(Req r) {
        if (r.s("uid").isEmpty()) {
            String name = r.s("loginName").isEmpty() ? r.s("userName") : r.s("loginName");
            return session(checkPassword(name, r.s("password")), "登录成功");
        }
        String open = r.s("type").toUpperCase() + ":" + r.s("uid");
        JSONObject u = find("users", "openId", open);
        if (u == null) {
            u = obj("userId", String.valueOf(10000 + ++seq), "loginName", "", "phone", "", "password", "", "nickName",
                    r.s("userName"), "headImg", r.s("openImg"), "openImg", r.s("openImg"), "openId", open, "certificate", 0,
                    "sex", 0, "age", 0, "province", "", "city", "", "address", "", "balance", 0, "inviteCode", "YJS" + seq, "inviter", "");
            table("users").add(u);
        }
        return session(u, "登录成功");
    }

    private JSONObject entry(Req r) {
        String token = r.s("token").isEmpty() ? r.token : r.s("token"), uid = tokens.get(token);
        if (uid == null) throw new Fail(401, 401, "登录已失效,请重新登录");
        JSONObject u = user(uid);
        return ok("user", userView(u, token), "userDetail", detailView(u));
    }

    private JSONObject session(JSONObject u, String msg) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getString("userId"));
        return done(msg, "user", userView(u, token), "userDetail", detailView(u));
    }

    private JSONObject sendCode(Req r, boolean reset) {
        String phone = r.s("phone");
        if (!phone.matches("1\\d{10}")) throw new Fail(200, 498, "请输入正确的手机号");
        if (reset && userByName(phone) == null) throw new Fail(200, -200, "账号不存在");
        if (!reset && userByName(phone) != null) throw new Fail(200, -204, "该手机号已注册");
        String smsid = "sms" + ++seq, code = String.format("%06d", random.nextInt(1000000));
        sms.put(smsid, new String[]{phone, code});
        lastCodes.put(phone, code);
        return done("验证码已发送", "smsid", smsid);
    }

    private String checkCode(Req r, String phone) {
        String[] sent = sms.get(r.s("smsid"));
        if (sent == null || !sent[1].equals(r.s("code"))) throw new Fail(200, 499, "验证码错误");
        if (phone != null && !phone.equals(sent[0])) throw new Fail(200, 499, "手机号与验证码不匹配");
        sms.remove(r.s("smsid"));
        return sent[0];
    }

    private JSONObject resetPwd(Req r) {
        if (!r.s("newpwdFirst").equals(r.s("newpwdSecond"))) throw new Fail(200, -302, "两次输入的密码不一致");
        if (r.s("newpwdFirst").length() < 6) throw new Fail(200, 498, "密码至少6位");
        JSONObject u = userByName(checkCode(r, r.s("phone")));
        if (u == null) throw new Fail(200, -200, "账号不存在");
        u.put("password", r.s("newpwdFirst"));
        failures.remove(u.getString("userId"));
        return done("密码重置成功");
    }

    private JSONObject register(Req r) {
        String name = r.s("loginName");
        if (name.isEmpty()) throw new Fail(200, -100, "请输入登录名");
        if (userByName(name) != null) throw new Fail(200, -204, "账号已存在");
        if (!r.s("password").equals(r.s("confirm_password"))) throw new Fail(200, -302, "两次输入的密码不一致");
        if (r.s("password").length() < 6) throw new Fail(200, 498, "密码至少6位");
        boolean isPhone = !"false".equals(r.s("isPhone"));
        String phone = isPhone ? checkCode(r, name) : "";
        JSONObject u = obj("userId", String.valueOf(10000 + ++seq), "loginName", name, "phone", phone, "password", r.s("password"),
                "nickName", "影迷" + name.substring(Math.max(0, name.length() - 4)), "headImg", IMG + "/avatar/default.png",
                "certificate", 0, "sex", 0, "age", 0, "province", "", "city", "", "address", "", "balance", 0,
                "inviteCode", "YJS" + seq, "inviter", "");
        table("users").add(u);
        return session(u, "注册成功");
    }

    private JSONObject bindPhone(Req r) {
        String phone = checkCode(r, null);
        JSONObject other = userByName(phone);
        if (other != null && other != r.user) throw new Fail(200, -204, "该手机号已被其他账号绑定");
        r.user.put("phone", phone);
        return done("绑定成功");
    }

    private JSONObject chgPassword(Req r) {
        if (!r.s("oldPwd").equals(r.user.getString("password"))) throw new Fail(200, -300, "原密码错误");
        if (!r.s("newPwd").equals(r.s("rePwd"))) throw new Fail(200, -302, "两次输入的密码不一致");
        if (r.s("newPwd").length() < 6) throw new Fail(200, 498, "密码至少6位");
        r.user.put("password", r.s("newPwd"));
        return done("密码修改成功");
    }

    private JSONObject modify(Req r) {
        for (String k : new String[]{"nickName", "province", "city", "address"}) {
            if (r.p.containsKey(k)) {
                if (r.s(k).isEmpty()) throw new Fail(200, 498, "参数校验失败: " + k);
                r.user.put(k, r.s(k));
            }
        }
        return done("修改成功");
    }

    private JSONObject uploadHeadImg(Req r) {
        String url = store(r, "headImg");
        r.user.put("headImg", url);
        return done("上传成功", "fullPath", url);
    }

    /** MyInviterActivity shows the body of a success as its message. */
    private String bindInviter(Req r) {
        JSONObject inviter = find("users", "inviteCode", r.s("inviteCode"));
        if (inviter == null) inviter = userByName(r.s("inviteCode"));   // MyInviterActivity sends the inviter's phone
        if (inviter == null || inviter == r.user) throw new Fail(200, 499, "邀请码无效");
        if (!r.user.getString("inviter").isEmpty()) throw new Fail(200, 499, "已绑定邀请人");
        r.user.put("inviter", inviter.getString("userId"));
        return "绑定成功";
    }

    // ------------------------------------------------------------------ assets, messages, collects

    private JSONObject finance(JSONObject u) {
        double freeze = 0, marketVal = 0;
        long quantity = 0;
        for (JSONObject o : where("orders", o -> u.getString("userId").equals(o.getString("userId")))) {
            if ("BID".equals(o.getString("side")) && pending(o)) freeze += o.getDoubleValue("price") * left(o);
        }
        for (JSONObject h : holdings(u)) {
            quantity += h.getLongValue("amount");
            marketVal += h.getLongValue("amount") * product(h.getString("code")).getDoubleValue("price");
        }
        double balance = u.getDoubleValue("balance");
        return obj("balance", r2(balance), "freeze", r2(freeze), "quantity", quantity, "marketVal", r2(marketVal),
                "total", r2(balance + freeze + marketVal));
    }

    private JSONObject readMessage(Req r) {
        Set<String> ids = new HashSet<>();
        for (String id : r.s("ids").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        for (JSONObject m : where("messages", m -> mine(r, m))) {
            if (ids.isEmpty() || ids.contains(m.getString("id"))) m.put("status", "1");
        }
        return done("操作成功");
    }

    private JSONObject collects(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject c : where("collects", c -> mine(r, c))) {
            JSONObject p = product(c.getString("code"));
            if (p != null && (r.s("category").isEmpty() || r.s("category").equals(p.getString("category")))) out.add(quote(p));
        }
        return ok("collects", out);
    }

    private JSONObject changeCollect(Req r) {
        String code = must(product(r.s("stockId")), "产品不存在").getString("code");
        table("collects").removeIf(c -> mine(r, (JSONObject) c) && code.equals(((JSONObject) c).getString("code")));
        if ("1".equals(r.s("status"))) {
            table("collects").add(obj("userId", uid(r), "code", code));
            return done("收藏成功");
        }
        return done("已取消收藏");
    }

    private JSONObject rewardRecord(Req r) {
        List<JSONObject> log = sorted(where("rewards", x -> mine(r, x)), "createTime");
        int total = 0;
        for (JSONObject x : log) total += x.getIntValue("reward");
        return page(ok("reward", total), "rewardLog", log, r, PAGE);
    }

    private JSONObject transRecord(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : sorted(where("trans", x -> mine(r, x)), "time")) {
            JSONObject v = (JSONObject) t.clone();
            v.put("name", product(t.getString("code")).getString("name"));
            list.add(v);
        }
        return page(ok(), "transRecord", list, r, PAGE);
    }

    private JSONObject orders(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : sorted(where("orders", o -> mine(r, o) && !"FILLED".equals(o.getString("status"))), "createTime")) {
            JSONObject v = (JSONObject) o.clone();
            v.put("name", product(o.getString("code")).getString("name"));
            v.put("amount", Math.round(o.getDoubleValue("price") * o.getIntValue("originalQuantity")));
            v.put("quantity", o.getIntValue("originalQuantity"));
            v.put("id", Long.parseLong(o.getString("id").substring(1))); // Orders.id is a number in the app
            list.add(v);
        }
        return page(ok(), "orders", list, r, 20);
    }

    private JSONObject cancelOrder(Req r) {
        JSONObject o = must(mine(r, "orders", "id", "o" + r.s("orderId")), "委托不存在");
        if (!pending(o)) throw new Fail(200, 499, "该委托无法撤销");
        if ("BID".equals(o.getString("side"))) {
            add(r.user, "balance", o.getDoubleValue("price") * left(o));
        } else {
            JSONObject h = holding(r.user, o.getString("code"));
            if (h != null) h.put("freeze", Math.max(0, h.getIntValue("freeze") - left(o)));
        }
        o.put("status", "CANCELLED");
        return done("撤单成功");
    }

    private JSONObject stockHold(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject h : holdings(r.user)) {
            JSONObject p = product(h.getString("code"));
            if (!r.s("category").isEmpty() && !r.s("category").equals(p.getString("category"))) continue;
            double now = p.getDoubleValue("price"), avg = h.getDoubleValue("avgPrice");
            int amount = h.getIntValue("amount");
            out.add(obj("code", p.getString("code"), "name", p.getString("name"), "category", p.getString("category"),
                    "type", p.getString("type"), "status", p.getString("status"), "amount", amount, "avgPrice", r2(avg),
                    "nowPrice", r2(now), "marketVal", Math.round(amount * now), "profit", r2(avg == 0 ? 0 : (now - avg) / avg * 100),
                    "profitMoney", String.format("%.2f", (now - avg) * amount)));
        }
        return ok("stocks", out);
    }

    private JSONObject trade(Req r) {
        boolean buy = r.path.endsWith("buy.json");
        JSONObject p = must(product(r.s("code")), "产品不存在");
        if (!"TRD".equals(p.getString("status"))) throw new Fail(200, 499, "该产品不在交易期");
        int q = r.i("quntity", 0);
        if (q <= 0) throw new Fail(200, 498, "请输入正确的数量");
        double now = p.getDoubleValue("price");
        boolean market = "MARKET".equals(r.s("type"));
        double px = market ? now : r.d("price");
        if (px <= 0) throw new Fail(200, 498, "请输入正确的价格");
        boolean fill = market || (buy ? px >= now : px <= now);
        double deal = fill ? now : px;
        JSONObject h = holding(r.user, p.getString("code"));
        if (buy) {
            if (r.user.getDoubleValue("balance") < deal * q) throw new Fail(200, 499, "星币余额不足");
            add(r.user, "balance", -deal * q);
        } else {
            if (h == null || h.getIntValue("amount") - h.getIntValue("freeze") < q) throw new Fail(200, 499, "可卖数量不足");
            if (!fill) h.put("freeze", h.getIntValue("freeze") + q);
        }
        table("orders").add(obj("id", "o" + ++seq, "userId", uid(r), "code", p.getString("code"), "side", buy ? "BID" : "ASK",
                "type", market ? "MARKET" : "LIMIT", "price", px, "originalQuantity", q, "cumQty", fill ? q : 0,
                "lastPx", fill ? deal : 0, "createTime", now(), "status", fill ? "FILLED" : "NEW"));
        if (!fill) return done("委托已提交");
        if (buy) {
            if (h == null) table("holdings").add(h = obj("userId", uid(r), "code", p.getString("code"), "amount", 0, "avgPrice", 0, "freeze", 0));
            int amount = h.getIntValue("amount");
            h.put("avgPrice", r2((h.getDoubleValue("avgPrice") * amount + deal * q) / (amount + q)));
            h.put("amount", amount + q);
        } else {
            h.put("amount", h.getIntValue("amount") - q);
            add(r.user, "balance", deal * q);
        }
        table("trans").add(obj("id", "t" + ++seq, "userId", uid(r), "code", p.getString("code"), "action", buy ? "买入" : "卖出",
                "quantity", q, "price", deal, "money", Math.round(deal * q), "time", now()));
        ticks(p.getString("code")).add(arr(fmt(now(), "HH:mm"), deal, q));
        return done(buy ? "买入成功" : "卖出成功");
    }

    private JSONObject apply(Req r) {
        JSONObject p = must(product(r.s("code")), "产品不存在");
        if (!"IPO".equals(p.getString("status"))) throw new Fail(200, 499, "该产品不在申购期");
        int n = r.i("num", 0);
        if (n <= 0) throw new Fail(200, 498, "请输入正确的数量");
        double price = p.getDoubleValue("openPrice");
        if (r.user.getDoubleValue("balance") < price * n) throw new Fail(200, 499, "星币余额不足");
        add(r.user, "balance", -price * n);
        table("applies").add(obj("userId", uid(r), "code", p.getString("code"), "count", n, "price", price, "createTime", now()));
        JSONObject h = holding(r.user, p.getString("code"));
        if (h == null) table("holdings").add(h = obj("userId", uid(r), "code", p.getString("code"), "amount", 0, "avgPrice", price, "freeze", 0));
        h.put("amount", h.getIntValue("amount") + n);
        return done("申购成功");
    }

    private JSONObject applyRecord(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject a : sorted(where("applies", a -> mine(r, a)), "createTime")) {
            JSONObject p = product(a.getString("code"));
            if (!r.s("category").isEmpty() && !r.s("category").equals(p.getString("category"))) continue;
            out.add(obj("name", p.getString("name"), "code", p.getString("code"), "count", a.getIntValue("count"),
                    "repleasePrice", a.getDoubleValue("price"), "money", r2(a.getDoubleValue("price") * a.getIntValue("count"))));
        }
        return ok("applyList", out);
    }

    private JSONObject mallOrders(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : sorted(where("mallOrders", o -> mine(r, o)), "createTime")) {
            JSONObject p = (JSONObject) find("mallProducts", "id", o.getString("productId")).clone();   // each row its own copy: no $ref
            p.put("createTime", o.getLongValue("createTime"));
            p.put("status", o.getString("status"));
            list.add(obj("id", o.getString("id"), "num", o.getIntValue("num"), "createTime", o.getLongValue("createTime"), "product", p));
        }
        return page(ok(), "orderList", list, r, PAGE);
    }

    private JSONObject watchList(Req r) {
        Set<String> codes = new HashSet<>();
        for (JSONObject c : where("collects", c -> mine(r, c))) codes.add(c.getString("code"));
        return ok("stockMarket", quotes(p -> codes.contains(p.getString("code"))
                && (r.s("category").isEmpty() || r.s("category").equals(p.getString("category")))));
    }

    private JSONObject like(Req r) {
        String code = must(product(r.s("code")), "产品不存在").getString("code");
        if (!where("likes", l -> mine(r, l) && code.equals(l.getString("code"))).isEmpty()) throw new Fail(200, 499, "您已经点过赞了");
        table("likes").add(obj("userId", uid(r), "code", code));
        return done("点赞成功");
    }

    private JSONObject score(Req r) {
        String code = must(product(r.s("code")), "产品不存在").getString("code");
        double score = r.d("score");
        if (score < 0 || score > 10) throw new Fail(200, 498, "评分须在0到10之间");
        table("scores").removeIf(s -> mine(r, (JSONObject) s) && code.equals(((JSONObject) s).getString("code")));
        table("scores").add(obj("userId", uid(r), "code", code, "score", score));
        return done("评分成功");
    }

    // ------------------------------------------------------------------ catalogue, comments, quotes

    private JSONObject prodList(Req r) {
        String category = r.s("category"), status = r.s("status"), keyword = r.s("keyword").toLowerCase();
        return page(ok(), "list", tvs(where("products", p -> (category.isEmpty() || category.equals(p.getString("category")))
                && (status.isEmpty() || status.equals(p.getString("status")))
                && (keyword.isEmpty() || (p.getString("code") + " " + p.getString("name") + " " + p.getString("director") + " "
                + p.getString("actor")).toLowerCase().contains(keyword)))), r, PAGE);
    }

    private JSONObject prodDetail(Req r) {
        JSONObject p = must(product(r.s("code")), "产品不存在");
        String code = p.getString("code");
        double sum = 0, myScore = 0;
        List<JSONObject> scores = where("scores", s -> code.equals(s.getString("code")));
        for (JSONObject s : scores) {
            sum += s.getDoubleValue("score");
            if (mine(r, s)) myScore = s.getDoubleValue("score");
        }
        int holders = 0;
        for (JSONObject h : where("holdings", h -> code.equals(h.getString("code")) && h.getIntValue("amount") > 0)) holders++;
        JSONObject out = ok("stockScore", scores.isEmpty() ? 0 : r2(sum / scores.size()), "myScore", myScore,
                "stockLikesCount", where("likes", l -> code.equals(l.getString("code"))).size(),
                "isCollect", r.user != null && !where("collects", c -> mine(r, c) && code.equals(c.getString("code"))).isEmpty(),
                "stockInfo", obj("code", code, "name", p.getString("name"), "category", p.getString("category"), "status", p.getString("status"),
                        "showTime", p.getString("releaseDate"), "filmCategory", p.getString("type"), "director", p.getString("director"),
                        "actor", p.getString("actor"), "content", p.getString("content"), "pics", p.getString("pics")),
                "currentInfo", obj("nowPrice", p.getDoubleValue("price"), "rate", rate(p), "releaseCount", p.getLongValue("releaseCount"), "holdCount", holders));
        if ("STAR".equals(p.getString("category"))) {
            out.put("starStock", obj("brithday", p.getString("brithday"), "signCompany", p.getString("signCompany"), "name", p.getString("name")));
        }
        return out;
    }

    private JSONObject comments(Req r) {
        String code = r.s("code");
        List<JSONObject> top = sorted(where("comments", c -> code.equals(c.getString("code")) && c.getString("parentId").isEmpty()), "date");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : top) list.add(comment(c));
        return page(ok("commentsCount", top.size()), "list", list, r, PAGE);
    }

    private JSONObject replies(Req r) {
        JSONObject c = must(find("comments", "id", r.s("commentId")), "评论不存在");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject x : sortedAsc(where("comments", x -> c.getString("id").equals(x.getString("parentId"))), "date")) list.add(comment(x));
        return page(ok("comment", comment(c)), "data", list, r, PAGE);
    }

    private JSONObject addComment(Req r) {
        if (r.s("comment").isEmpty()) throw new Fail(200, 498, "请输入评论内容");
        String parent = r.s("commentId"), code = r.s("code");
        if (!parent.isEmpty()) code = must(find("comments", "id", parent), "评论不存在").getString("code");
        table("comments").add(obj("id", "c" + ++seq, "code", code, "userId", uid(r), "comment", r.s("comment"),
                "date", now(), "support", 0, "oppose", 0, "parentId", parent));
        return done(parent.isEmpty() ? "评论成功" : "回复成功");
    }

    private JSONObject vote(Req r) {
        JSONObject c = must(find("comments", "id", r.s("id")), "评论不存在");
        boolean up = !"oppose".equals(r.s("category"));
        if (!votes.add(uid(r) + "/" + c.getString("id"))) throw new Fail(200, 499, "您已经评价过了");
        add(c, up ? "support" : "oppose", 1);
        return done(up ? "点赞成功" : "已反对");
    }

    private JSONObject marketDetail(Req r) {
        JSONObject p = must(product(r.s("code")), "产品不存在");
        String code = p.getString("code");
        double open = p.getDoubleValue("openPrice"), now = p.getDoubleValue("price"), max = Math.max(open, now), min = Math.min(open, now);
        long vol = 0;
        double money = 0;
        JSONArray timeLine = new JSONArray();
        List<Object> ticks = new ArrayList<>(ticks(code));
        if (ticks.isEmpty()) {
            ticks.add(arr("09:30", open, 0));
            ticks.add(arr(fmt(now(), "HH:mm"), now, 0));
        }
        for (Object o : ticks) {
            JSONArray t = (JSONArray) o;
            double price = t.getDoubleValue(1);
            max = Math.max(max, price);
            min = Math.min(min, price);
            vol += t.getLongValue(2);
            money += price * t.getLongValue(2);
            timeLine.add(obj("time", t.getString(0), "price", price));
        }
        JSONArray xs = new JSONArray(), ys = new JSONArray(), zs = new JSONArray();
        JSONArray days = db.getJSONObject("days").getJSONArray(code);
        List<Object> bars = days == null ? new ArrayList<>() : new ArrayList<Object>(days);
        if ("TRD".equals(p.getString("status"))) bars.add(arr(fmt(now(), "yyyy-MM-dd"), open, max, min, now, vol));
        for (Object o : bars) {
            JSONArray d = (JSONArray) o;
            xs.add(d.getString(0));
            ys.add(arr(d.getDoubleValue(1), d.getDoubleValue(2), d.getDoubleValue(3), d.getDoubleValue(4)));
            zs.add(d.getString(5));
        }
        long release = p.getLongValue("releaseCount");
        JSONObject out = ok("status", p.getString("status"), "code", code, "name", p.getString("name"), "nowPrice", now, "openPrice", open,
                "rate", rate(p), "maxPrice", max, "minPrice", min, "totalTradeVol", vol, "totalTradeMoney", r2(money),
                "turnoverRate", r2(release == 0 ? 0 : vol * 100.0 / release), "marketVal", Math.round(now * release),
                "dayLine", obj("xList", xs, "yList", ys, "zList", zs), "timeLine", timeLine);
        if ("MICRO".equals(p.getString("category"))) {
            out.put("mp", obj("coverUrl", code + ".jpg", "productUrl", code + ".mp4", "type", p.getString("type"), "school", p.getString("school")));
        }
        return out;
    }

    private JSONObject classify(Req r) {
        Map<String, JSONObject> byName = new LinkedHashMap<>();
        for (JSONObject p : where("products", p -> "TRD".equals(p.getString("status")))) {
            JSONObject c = byName.computeIfAbsent(p.getString("type"), k -> obj("name", k, "increCount", 0, "decreCount", 0));
            double rate = rate(p);
            if (rate > 0) add(c, "increCount", 1);
            if (rate < 0) add(c, "decreCount", 1);
        }
        return ok("nameList", new ArrayList<>(byName.values()));
    }

    private JSONObject indexMark(Req r) {
        JSONObject out = ok();
        JSONObject data = new JSONObject();
        String[][] cats = {{"FILM", "film", "Film"}, {"TELEPLAY", "tv", "Tv"}, {"STAR", "star", "Star"}};
        for (String[] c : cats) {
            List<JSONObject> trd = where("products", p -> c[0].equals(p.getString("category")) && "TRD".equals(p.getString("status")));
            int up = 0, down = 0;
            for (JSONObject p : trd) {
                if (rate(p) > 0) up++;
                if (rate(p) < 0) down++;
            }
            data.put(c[1] + "Count", trd.size());
            data.put(c[1] + "IncreCount", up);
            data.put(c[1] + "DecreCount", down);
            trd.sort(Comparator.comparingDouble(p -> -rate(p)));
            out.put("trd" + c[2] + "List", quotesOf(trd));
            out.put("ipo" + c[2] + "List", quotesOf(where("products", p -> c[0].equals(p.getString("category")) && "IPO".equals(p.getString("status")))));
        }
        out.put("tradeData", data);
        return out;
    }

    private JSONObject boxOfficeDetail(Req r) {
        JSONObject d = prodDetail(r);
        return ok("stockScore", d.get("stockScore"), "stockInfo", d.get("stockInfo"));
    }

    private JSONObject barLine(Req r) {
        String code = must(product(r.s("code")), "产品不存在").getString("code");
        String[] items = {"1亿以下", "1-5亿", "5-10亿", "10-20亿", "20亿以上"};
        long[] upper = {10000, 50000, 100000, 200000, Long.MAX_VALUE};
        double[] num = new double[items.length];
        double record = 0;
        for (JSONObject g : where("guesses", g -> code.equals(g.getString("code")))) {
            long v = g.getLongValue("value");
            int i = 0;
            while (v >= upper[i]) i++;
            num[i]++;
            if (r.user != null && mine(r, g)) record = v;
        }
        return ok("record", record, "barLine", obj("item", items, "num", num));
    }

    private JSONObject saveGuess(Req r) {
        String code = must(product(r.s("code")), "产品不存在").getString("code");
        double value = r.d("value");
        if (value <= 0) throw new Fail(200, 498, "请输入正确的票房");
        if (!where("guesses", g -> mine(r, g) && code.equals(g.getString("code"))).isEmpty()) throw new Fail(200, 499, "您已经竞猜过了");
        table("guesses").add(obj("userId", uid(r), "code", code, "value", value));
        return done("竞猜成功");
    }

    // ------------------------------------------------------------------ mall, feedback, funds

    private JSONObject mallList(Req r) {
        String type = r.s("type"), name = r.s("name");
        return page(ok(), "productList", sorted(where("mallProducts", p -> "ON".equals(p.getString("status"))
                && (type.isEmpty() || type.equals(p.getString("type"))) && (name.isEmpty() || p.getString("name").contains(name))), "createTime"), r, PAGE);
    }

    private JSONObject buyProduct(Req r) {
        if (r.user.getString("phone").isEmpty()) throw new Fail(200, -207, "请先绑定手机");
        if (r.user.getString("address").isEmpty()) throw new Fail(200, -208, "请先填写收货地址");
        JSONObject p = must(find("mallProducts", "id", r.s("productId")), "商品不存在");
        int n = r.i("num", 1);
        if (n <= 0) throw new Fail(200, 498, "请输入正确的数量");
        if (p.getIntValue("campNum") < n) throw new Fail(200, 499, "库存不足");
        long cost = p.getLongValue("price") * n;
        if (r.user.getDoubleValue("balance") < cost) throw new Fail(200, 499, "星币余额不足");
        add(r.user, "balance", -cost);
        add(p, "campNum", -n);
        table("mallOrders").add(obj("id", "mo" + ++seq, "userId", uid(r), "productId", p.getString("id"), "num", n, "createTime", now(), "status", "1"));
        return done("兑换成功");
    }

    private JSONObject advice(Req r) {
        if (r.s("advice").isEmpty() && r.files.isEmpty()) throw new Fail(200, 498, "请输入反馈内容");
        table("advices").add(obj("id", "a" + ++seq, "userId", uid(r), "content", r.s("advice"), "date", now(),
                "image", r.files.containsKey("image") ? store(r, "image") : "", "sound", r.files.containsKey("sound") ? store(r, "sound") : "",
                "replyContent", ""));
        return done("提交成功,感谢您的反馈");
    }

    private JSONObject adviceList(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : sorted(where("advices", a -> mine(r, a)), "date")) {
            long date = a.getLongValue("date");
            String reply = a.getString("replyContent");
            list.add(obj("id", a.getString("id"), "nickName", r.user.getString("nickName"), "headImg", r.user.getString("headImg"),
                    "date", String.valueOf(date), "dateStr", fmt(date, "yyyy-MM-dd HH:mm"), "content", a.getString("content"),
                    "image", a.getString("image"), "sound", a.getString("sound"),
                    "replyAdvice", reply.isEmpty() ? null : obj("nickName", "客服", "content", reply)));
        }
        return page(ok(), "adviceList", list, r, PAGE);
    }

    private JSONObject fundDetail(Req r) {
        JSONObject f = (JSONObject) must(find("funds", "id", r.s("id")), "项目不存在").clone();
        f.put("holdCount", where("fundOrders", o -> f.getString("id").equals(o.getString("fundId"))).size());
        f.putAll(ok());
        return f;
    }

    private JSONObject fundOrders(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject o : sorted(where("fundOrders", o -> mine(r, o)), "createTime")) {
            JSONObject f = find("funds", "id", o.getString("fundId"));
            double rate = f.getDoubleValue("finanlRate");
            out.add(obj("id", o.getString("id"), "name", f.getString("name"), "titlePic", f.getString("titlePic"), "count", o.getIntValue("count"),
                    "period", o.getIntValue("period"), "becomeDate", fmt(o.getLongValue("createTime") + o.getIntValue("period") * 30 * DAY, "yyyy-MM-dd"),
                    "originalRate", rate, "dayRate", r2(Math.min(100, (now() - o.getLongValue("createTime")) * 100.0 / (o.getIntValue("period") * 30 * DAY)))));
        }
        return ok("list", out);
    }

    private JSONObject fundOrder(Req r) {
        JSONObject f = must(find("funds", "id", r.s("financeProductId")), "项目不存在");
        int count = r.i("subscribeCount", 0), period = r.i("period", 0);
        if (count <= 0 || period <= 0) throw new Fail(200, 498, "请选择认购份数和周期");
        String id = "fo" + ++seq, nonce = Long.toHexString(random.nextLong()), ts = String.valueOf(now() / 1000);
        table("fundOrders").add(obj("id", id, "userId", uid(r), "fundId", f.getString("id"), "count", count, "period", period, "createTime", now()));
        return done("下单成功", "partnerId", "1900000109", "orderId", id, "sign", obj("prepayId", "wx" + id + ts, "nonceStr", nonce,
                "timeStamp", ts, "signStr", md5(id + nonce + ts + r.s("unitPrice"))));
    }

    // ------------------------------------------------------------------ movie dates (XDY)

    private JSONObject activityList(Req r) {
        String city = r.s("city").replace("市", "");
        List<JSONObject> list = where("activities", a -> "3".equals(a.getString("auditing")) && (city.isEmpty() || city.equals(a.getString("city"))));
        list.sort(Comparator.comparingLong(a -> a.getLongValue("beginDate")));
        return ok("activity", views(list));
    }

    private JSONObject activityDetail(Req r) {
        JSONObject a = must(find("activities", "id", r.s("activityId")), "活动不存在");
        add(a, "readCount", 1);
        JSONObject owner = user(a.getString("userId"));
        return ok("activity", view(a), "userId", owner.getString("userId"), "headImg", owner.getString("headImg"),
                "nickName", owner.getString("nickName"), "certificate", owner.getIntValue("certificate"));
    }

    private JSONObject activityComments(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : sorted(where("activityComments", c -> r.s("activityId").equals(c.getString("activityId"))), "createDate")) {
            JSONObject v = (JSONObject) c.clone();
            v.put("commenter", commenter(c.getString("userId")));
            list.add(v);
        }
        return page(ok(), "commentList", list, r, PAGE);
    }

    private JSONObject joinRecords(Req r) {
        JSONObject a = must(find("activities", "id", r.s("activityId")), "活动不存在");
        boolean owner = r.user != null && mine(r, a);
        JSONArray out = new JSONArray();
        for (JSONObject j : sorted(where("joins", j -> a.getString("id").equals(j.getString("activityId")) && paid(j)), "createDate")) {
            JSONObject u = user(j.getString("userId"));
            out.add(obj("userId", u.getString("userId"), "headImg", u.getString("headImg"), "nickName", u.getString("nickName"),
                    "recordDate", fmt(j.getLongValue("createDate"), "yyyy-MM-dd HH:mm"), "num", j.getIntValue("num"), "orderId", j.getString("orderId"),
                    "phone", owner ? u.getString("phone") : "", "status", j.getBooleanValue("checked") ? "EXCHANGE" : "FINISHED"));
        }
        return ok("recordList", out);
    }

    private JSONObject userActivities(Req r) {
        JSONObject u = must(find("users", "userId", r.s("userId")), "用户不存在");
        List<JSONObject> mineList = sorted(where("activities", a -> u.getString("userId").equals(a.getString("userId")) && "3".equals(a.getString("auditing"))), "beginDate");
        int tickets = 0;
        for (JSONObject a : mineList) tickets += joined(a);
        return ok("activityList", views(mineList), "headImg", u.getString("headImg"), "nickName", u.getString("nickName"),
                "certificate", u.getIntValue("certificate"), "ticketCount", tickets);
    }

    private JSONObject saveActivityComment(Req r) {
        JSONObject a = must(find("activities", "id", r.s("activityId")), "活动不存在");
        if (r.s("comment").isEmpty()) throw new Fail(200, 498, "请输入评论内容");
        if (r.d("score") <= 0) throw new Fail(200, 498, "请为活动打分");
        table("activityComments").add(obj("id", "ac" + ++seq, "activityId", a.getString("id"), "userId", uid(r), "comment", r.s("comment"),
                "score", r.d("score"), "tags", r.s("tags"), "createDate", now()));
        return done("评论成功");
    }

    private JSONObject placeOrder(Req r) {
        JSONObject a = must(find("activities", "id", r.s("activityId")), "活动不存在");
        int n = r.i("num", 0);
        if (!"3".equals(a.getString("auditing"))) throw new Fail(200, 499, "活动未发布");
        if (a.getLongValue("endDate") < now()) throw new Fail(200, 499, "活动已结束");
        if (n <= 0) throw new Fail(200, 498, "请输入正确的数量");
        if (a.getIntValue("limitCount") > 0 && n > a.getIntValue("limitCount")) throw new Fail(200, 499, "每人最多" + a.getIntValue("limitCount") + "张");
        if (joined(a) + n > a.getIntValue("totalCount")) throw new Fail(200, 499, "名额不足");
        boolean free = a.getLongValue("price") == 0;
        table("joins").add(obj("orderId", "J" + ++seq, "activityId", a.getString("id"), "userId", uid(r), "num", n, "payType", r.s("payType"),
                "status", free ? "FINISHED" : "MONEY_PAY_SUCCESS", "checked", false, "createDate", now()));
        return done(free ? "报名成功" : "支付成功,报名完成");
    }

    private JSONObject saveActivity(Req r) {
        if (r.s("title").isEmpty()) throw new Fail(200, 498, "请填写活动标题");
        JSONObject a = r.s("id").isEmpty() ? null : mine(r, "activities", "id", r.s("id"));
        if (a == null) {
            a = obj("id", "A" + ++seq, "userId", uid(r), "auditing", "1", "readCount", 0, "createDate", now(), "limitCount", 0, "url", "",
                    "tags", "", "cinemaName", "", "password", "");
            table("activities").add(a);
        }
        for (String k : new String[]{"title", "city", "address", "content", "pics", "type", "isNeedPass", "password"}) {
            if (r.p.containsKey(k)) a.put(k, r.s(k));
        }
        if (a.getString("cinemaName").isEmpty()) a.put("cinemaName", r.s("address"));
        a.put("totalCount", r.i("totalCount", a.getIntValue("totalCount")));
        a.put("price", Math.round((r.s("price").isEmpty() ? 0 : r.d("price")) * 100));
        a.put("beginDate", date(r.s("beginDate"), a.getLongValue("beginDate")));
        a.put("endDate", date(r.s("endDate"), a.getLongValue("endDate")));
        if ("3".equals(r.s("auditing"))) a.put("auditing", "3");
        return done("保存成功", "activity", obj("id", a.getString("id")));
    }

    private JSONObject joinedActivities(Req r) {
        List<JSONObject> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JSONObject j : sorted(where("joins", j -> mine(r, j) && paid(j)), "createDate")) {
            if (seen.add(j.getString("activityId"))) list.add(find("activities", "id", j.getString("activityId")));
        }
        return ok("joinActivityMapList", views(list));
    }

    private JSONObject activityOrders(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject j : sorted(where("joins", j -> mine(r, j)), "createDate")) list.add(order(j));
        return page(ok(), "list", list, r, PAGE);
    }

    private JSONObject activityOrderDetail(Req r) {
        JSONObject j = must(mine(r, "joins", "orderId", r.s("orderId")), "订单不存在");
        JSONObject a = find("activities", "id", j.getString("activityId"));
        JSONObject o = order(j);
        o.putAll(obj("id", j.getString("orderId"), "userId", uid(r), "type", "ACTIVITY", "activityId", a.getString("id"),
                "createDate", j.getLongValue("createDate"), "payChannel", j.getString("payType"), "productNum", j.getIntValue("num"),
                "payMoney", a.getLongValue("price") * j.getIntValue("num"), "originalMoney", a.getLongValue("price") * j.getIntValue("num"),
                "cinemaName", a.getString("cinemaName"), "cinemaAddress", a.getString("address"), "phone", r.user.getString("phone"),
                "summary", dateRange(a)));
        return ok("order", o);
    }

    private JSONObject scan(Req r) {
        JSONObject j = must(find("joins", "orderId", r.s("orderId")), "订单不存在");
        JSONObject a = find("activities", "id", j.getString("activityId"));
        if (!mine(r, a)) throw new Fail(200, 499, "只有活动发起人可以验票");
        if (!paid(j)) throw new Fail(200, 499, "订单未支付");
        if (j.getBooleanValue("checked")) throw new Fail(200, 499, "该票已验过");
        j.put("checked", true);
        return done("验票成功:" + user(j.getString("userId")).getString("nickName") + " " + j.getIntValue("num") + "张");
    }

    // ------------------------------------------------------------------ WeChat (no result envelope)

    private JSONObject wxAccessToken(Req r) {
        String code = r.s("code");
        if (code.isEmpty()) return obj("errcode", 40029, "errmsg", "invalid code");
        String token = "wx" + UUID.randomUUID().toString().replace("-", "");
        wxTokens.put(token, code);
        return obj("access_token", token, "expires_in", 7200, "refresh_token", "r" + token, "openid", "o" + md5(code).substring(0, 16),
                "scope", "snsapi_userinfo", "unionid", "u" + md5(code).substring(0, 16));
    }

    private JSONObject wxUserInfo(Req r) {
        String code = wxTokens.get(r.s("access_token"));
        if (code == null) return obj("errcode", 40001, "errmsg", "invalid access_token");
        String id = md5(code).substring(0, 16);
        return obj("openid", "o" + id, "unionid", "u" + id, "nickname", "微信用户" + id.substring(0, 4), "sex", 1, "province", "北京",
                "city", "北京", "country", "中国", "headimgurl", IMG + "/wx/" + id + ".png");
    }

    // ------------------------------------------------------------------ views

    private JSONObject userView(JSONObject u, String token) {
        return obj("token", token, "userId", u.getString("userId"), "phone", u.getString("phone"), "certificate", u.getIntValue("certificate"),
                "headImg", u.getString("headImg"), "openImg", u.getString("openImg"), "nickName", u.getString("nickName"),
                "loginName", u.getString("loginName"), "inviteAcct", u.getString("inviter"));
    }

    private JSONObject detailView(JSONObject u) {
        return obj("address", u.getString("address"), "province", u.getString("province"), "city", u.getString("city"),
                "sex", u.getIntValue("sex"), "age", u.getIntValue("age"), "nickName", u.getString("nickName"));
    }

    private JSONObject commenter(String userId) {
        JSONObject u = user(userId);
        return obj("userId", userId, "headImg", u.getString("headImg"), "openImg", u.getString("openImg"), "nickName", u.getString("nickName"));
    }

    private JSONObject comment(JSONObject c) {
        String id = c.getString("id");
        return obj("id", id, "code", c.getString("code"), "comment", c.getString("comment"), "support", c.getIntValue("support"),
                "oppose", c.getIntValue("oppose"), "date", c.getLongValue("date"), "commentUser", commenter(c.getString("userId")),
                "replyCount", where("comments", x -> id.equals(x.getString("parentId"))).size());
    }

    private JSONObject quote(JSONObject p) {
        return obj("category", p.getString("category"), "code", p.getString("code"), "name", p.getString("name"),
                "nowPrice", p.getDoubleValue("price"), "price", p.getDoubleValue("price"), "openPrice", p.getDoubleValue("openPrice"),
                "rate", rate(p), "status", p.getString("status"), "type", p.getString("type"));
    }

    private List<JSONObject> quotes(Predicate<JSONObject> f) {
        return quotesOf(where("products", p -> !"WRAP".equals(p.getString("status")) && f.test(p)));
    }

    private List<JSONObject> quotesOf(List<JSONObject> products) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : products) out.add(quote(p));
        return out;
    }

    private List<JSONObject> tvs(List<JSONObject> products) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : products) {
            JSONObject v = quote(p);
            for (String k : new String[]{"releaseCount", "releaseDate", "director", "actor", "signCompany"}) v.put(k, p.get(k));
            out.add(v);
        }
        return out;
    }

    /** SpecialActivity / SpecialActivityDetail / UserPublishActivity in one shape. */
    private JSONObject view(JSONObject a) {
        JSONObject v = (JSONObject) a.clone();
        JSONObject owner = user(a.getString("userId"));
        String[] types = {"影院活动", "购票活动", "点映", "约吧"};
        int type = a.getIntValue("type");
        v.putAll(obj("count", joined(a), "dateRange", dateRange(a), "typeStr", type >= 0 && type < 4 ? types[type] : "",
                "beginDateStr", fmt(a.getLongValue("beginDate"), "yyyy-MM-dd HH:mm"), "endDateStr", fmt(a.getLongValue("endDate"), "yyyy-MM-dd HH:mm"),
                "endStr", a.getLongValue("endDate") < now() ? "已结束" : "进行中", "status", a.getLongValue("endDate") < now() ? "END" : "ING",
                "commentCount", where("activityComments", c -> a.getString("id").equals(c.getString("activityId"))).size(),
                "headImg", owner.getString("headImg"), "nickName", owner.getString("nickName"), "certificate", owner.getIntValue("certificate")));
        return v;
    }

    private List<JSONObject> views(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : list) out.add(view(a));
        return out;
    }

    private JSONObject order(JSONObject j) {
        JSONObject a = find("activities", "id", j.getString("activityId"));
        return obj("orderId", j.getString("orderId"), "title", a.getString("title"), "createDate", fmt(j.getLongValue("createDate"), "yyyy-MM-dd HH:mm"),
                "num", j.getIntValue("num"), "unitMoney", a.getLongValue("price"), "point", 0, "productPoint", 0,
                "status", j.getBooleanValue("checked") ? "FINISHED" : j.getString("status"));
    }

    private String dateRange(JSONObject a) {
        long b = a.getLongValue("beginDate"), e = a.getLongValue("endDate");
        return fmt(b, "yyyy-MM-dd HH:mm") + " - " + fmt(e, fmt(b, "yyyyMMdd").equals(fmt(e, "yyyyMMdd")) ? "HH:mm" : "yyyy-MM-dd HH:mm");
    }

    // ------------------------------------------------------------------ store helpers

    private JSONArray table(String name) {
        JSONArray t = db.getJSONArray(name);
        if (t == null) db.put(name, t = new JSONArray());
        return t;
    }

    private List<JSONObject> where(String name, Predicate<JSONObject> f) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : table(name)) if (f.test((JSONObject) o)) out.add((JSONObject) o);
        return out;
    }

    private JSONObject find(String name, String key, String value) {
        List<JSONObject> l = where(name, o -> value != null && value.equals(o.getString(key)));
        return l.isEmpty() ? null : l.get(0);
    }

    private JSONObject mine(Req r, String name, String key, String value) {
        JSONObject o = find(name, key, value);
        return o != null && mine(r, o) ? o : null;
    }

    private static boolean mine(Req r, JSONObject row) {
        return r.user != null && row != null && r.user.getString("userId").equals(row.getString("userId"));
    }

    private static String uid(Req r) {
        return r.user.getString("userId");
    }

    private JSONObject user(String id) {
        return find("users", "userId", id);
    }

    private JSONObject userByName(String name) {
        for (String k : new String[]{"loginName", "phone", "nickName"}) {
            JSONObject u = find("users", k, name);
            if (u != null && !name.isEmpty()) return u;
        }
        return null;
    }

    private JSONObject product(String code) {
        return find("products", "code", code);
    }

    private List<JSONObject> holdings(JSONObject u) {
        return where("holdings", h -> u.getString("userId").equals(h.getString("userId")) && h.getIntValue("amount") > 0);
    }

    private JSONObject holding(JSONObject u, String code) {
        List<JSONObject> l = where("holdings", h -> u.getString("userId").equals(h.getString("userId")) && code.equals(h.getString("code")));
        return l.isEmpty() ? null : l.get(0);
    }

    private JSONArray ticks(String code) {
        JSONObject all = db.getJSONObject("ticks");
        JSONArray t = all.getJSONArray(code);
        if (t == null) all.put(code, t = new JSONArray());
        return t;
    }

    private static boolean pending(JSONObject order) {
        return "NEW".equals(order.getString("status")) || "FILLING".equals(order.getString("status"));
    }

    private static int left(JSONObject order) {
        return order.getIntValue("originalQuantity") - order.getIntValue("cumQty");
    }

    private static boolean paid(JSONObject join) {
        String s = join.getString("status");
        return "FINISHED".equals(s) || "MONEY_PAY_SUCCESS".equals(s) || "POINT_PAY_SUCCESS".equals(s);
    }

    private int joined(JSONObject a) {
        int n = 0;
        for (JSONObject j : where("joins", j -> a.getString("id").equals(j.getString("activityId")) && paid(j))) n += j.getIntValue("num");
        return n;
    }

    private static double rate(JSONObject p) {
        double open = p.getDoubleValue("openPrice");
        return open == 0 ? 0 : r2((p.getDoubleValue("price") - open) / open * 100);
    }

    private static void add(JSONObject o, String key, double delta) {
        double v = o.getDoubleValue(key) + delta;
        o.put(key, v == Math.rint(v) && Math.abs(v) < 1e15 ? (Object) (long) v : (Object) r2(v));
    }

    /** Stores an uploaded file and returns the URL it is served under. */
    private String store(Req r, String field) {
        byte[] data = r.files.get(field);
        if (data == null) throw new Fail(200, 498, "请选择文件: " + field);
        String name = r.fileNames.get(field).replaceAll("[^A-Za-z0-9._-]", "");
        String path = "/upload/" + ++seq + "_" + (name.contains(".") ? name : name + ".png");
        uploads.put(path, data);
        return IMG + path;
    }

    private static <T> T must(T o, String msg) {
        if (o == null) throw new Fail(200, 499, msg);
        return o;
    }

    private static List<JSONObject> sorted(List<JSONObject> l, String key) {
        l.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue(key)).reversed());
        return l;
    }

    private static List<JSONObject> sortedAsc(List<JSONObject> l, String key) {
        l.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue(key)));
        return l;
    }

    private static JSONObject page(JSONObject reply, String field, List<JSONObject> all, Req r, int size) {
        int n = r.i("pageSize", size), no = Math.max(1, r.i("pageNo", 1));
        if (n <= 0) n = size;
        int from = Math.min(all.size(), (no - 1) * n);
        reply.put("pageNo", no);
        reply.put("pageCount", Math.max(1, (all.size() + n - 1) / n));
        reply.put(field, new ArrayList<>(all.subList(from, Math.min(all.size(), from + n))));
        return reply;
    }

    // ------------------------------------------------------------------ small utilities

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONArray arr(Object... items) {
        return new JSONArray(new ArrayList<>(Arrays.asList(items)));
    }

    private static JSONObject ok(Object... kv) {
        return done("成功", kv);
    }

    private static JSONObject done(String msg, Object... kv) {
        JSONObject o = obj("result", obj("code", 0, "msg", msg));
        o.putAll(obj(kv));
        return o;
    }

    private static JSONObject fail(int code, String msg) {
        return obj("result", obj("code", code, "msg", msg));
    }

    private static byte[] json(JSONObject o) {
        return JSON.toJSONString(o, PLAIN, SerializerFeature.WriteBigDecimalAsPlain).getBytes(StandardCharsets.UTF_8);
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String fmt(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    private static long date(String text, long def) {
        try {
            return text.isEmpty() ? def : new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime();
        } catch (ParseException e) {
            throw new Fail(200, 498, "时间格式错误: " + text);
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int v = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (u != v) return u < v ? -1 : 1;
        }
        return 0;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid-colour RGB PNG, the placeholder for every image the store has no upload for. */
    private static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put(new byte[3]).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
