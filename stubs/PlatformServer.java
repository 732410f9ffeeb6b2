// Stand-in for the SDK's platform server (sign-in, billing and reporting), which can't be had here.
// It holds accounts, SMS codes, check tokens, reported roles and orders in memory only (all lost on
// exit) and serves the data in stubs/platform-data.properties. Billing answers unpaid: an order is
// paid only after a test calls stub/mark_paid (the stub/* paths are for tests only).
// Start from the project root:  java stubs/PlatformServer.java [--port N] [--data FILE]
// The default port comes from server_url in src/main/assets/h5sdk_config.properties.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves requests on the JDK's built-in HttpServer. handle returns PNGs from stubs/img and a fixed
 * policy page directly. For any other path it merges query and POST form parameters, finds the
 * account whose current token matches token or auth, answers code 101 for NEEDS_USER paths that
 * have none, and otherwise lets route build the reply. Failed require checks and other exceptions
 * become code 0 replies, and an unknown path gives HTTP 404. Replies are nested maps and lists,
 * written out as JSON by json.
 */
public class PlatformServer {

    static final String JSON = "application/json; charset=utf-8";

    /** Paths that need a signed-in user (found by the token or auth param). */
    static final Set<String> NEEDS_USER = Set.of("notice/user", "user/state", "user/info",
            "user/real_name", "user/bind_phone", "pwd/set_pay", "pwd/update_pay", "pwd/check_pay",
            "welfare/reward", "welfare/coupons", "welfare/tasks", "pay/create_order",
            "pay/create_vip_order", "pay/platform_game");

    static class Account {
        String uid, username, password = "", phone = "", idCard = "", realName = "", payPwd = "", token = "";
        long coin;
    }

    static class Order {
        String orderId, outOrderId, uid;
        BigDecimal money;
        boolean paid;
    }

    final Properties config;
    final Properties data;
    final String base;
    final Path imgDir = Path.of("stubs", "img");
    final SecureRandom random = new SecureRandom();

    final Map<String, Account> accounts = new LinkedHashMap<>();  // uid -> account
    final Map<String, String> smsCodes = new HashMap<>();         // phone -> last code
    final Map<String, String> checkTokens = new HashMap<>();      // token -> uid or phone
    final Map<String, String> roles = new HashMap<>();            // sid|role -> level
    final Map<String, Order> orders = new LinkedHashMap<>();      // order_id -> order
    final Set<String> paidOutOrders = new HashSet<>();            // out_orderids marked paid
    final Set<String> rewarded = new HashSet<>();                 // uid|role_id given the reward
    int nextUid = 10001;
    int nextOrder = 1;

    PlatformServer(Properties config, Properties data, int port) {
        this.config = config;
        this.data = data;
        this.base = "http://127.0.0.1:" + port + "/";
    }

    public static void main(String[] args) throws Exception {
        Properties config = load(Path.of("src/main/assets/h5sdk_config.properties"));
        int port = URI.create(config.getProperty("server_url", "").trim()).getPort();
        Path dataFile = Path.of("stubs/platform-data.properties");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--data")) {
                dataFile = Path.of(args[i + 1]);
            }
        }
        PlatformServer stub = new PlatformServer(config, load(dataFile), port);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        System.out.println("listening on " + stub.base);
        System.out.flush();
    }

    static Properties load(Path file) throws IOException {
        Properties props = new Properties();
        try (Reader reader = Files.newBufferedReader(file, UTF_8)) {
            props.load(reader);
        }
        return props;
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().substring(1);
            Path img = path.matches("img/[\\w-]+\\.png") ? imgDir.resolve(path.substring(4)) : null;
            if (img != null && Files.isRegularFile(img)) {
                send(ex, 200, "image/png", Files.readAllBytes(img));
                return;
            }
            if (path.equals("policy")) {
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<title>用户协议与隐私政策</title></head><body><h1>用户协议与隐私政策</h1>"
                        + "<p>本页由本地替身服务器提供，仅用于开发与测试。</p>"
                        + "</body></html>").getBytes(UTF_8));
                return;
            }
            Object reply;
            try {
                Map<String, String> p = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), p);
                if (ex.getRequestMethod().equalsIgnoreCase("POST")) {
                    parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
                }
                Account user = currentUser(p);
                reply = NEEDS_USER.contains(path) && user == null ? env(101, "请先登录") : route(path, p, user);
            } catch (Exception e) {
                reply = env(0, String.valueOf(e.getMessage()));
            }
            int status = reply == null ? 404 : 200;
            send(ex, status, JSON, json(reply == null ? env(404, "unknown path") : reply).getBytes(UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    static void parseForm(String text, Map<String, String> into) {
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
    }

    // ---- Routes ----

    /** Returns the reply object, or null for an unknown path. user is null when not signed in. */
    Object route(String path, Map<String, String> p, Account user) throws Exception {
        return switch (path) {
            case "sdk/switch" -> ok("ok", obj("user_ticked_switch", flag("switch.user_ticked_switch"),
                    "login_fcm", flag("switch.login_fcm")));
            case "sdk/app_info" -> {
                String policy = setting("app.policy_url");
                yield ok("ok", obj("appid", setting("app.appid"), "wechat_mobile_appid",
                        setting("app.wechat_mobile_appid"), "policy_url", policy.isEmpty() ? base + "policy" : policy));
            }
            case "notice/game", "notice/user" -> {
                Map<String, Object> reply = env(1, "ok");
                reply.put("type", path.equals("notice/game") ? 1 : 2);
                reply.put("data", items(path.replace('/', '.'), "title", "content"));
                yield reply;
            }
            case "sdk/device_banned" -> ok("ok", obj("status", inList("device.banned", v(p, "device_id")) ? 1 : 0));
            case "sdk/white_list" -> ok("ok", obj("status", inList("white_list.usernames", v(p, "username")) ? 1 : 0));
            case "user/login" -> {
                Account a = find(x -> x.username.equals(v(p, "username")));
                boolean match = a != null && !a.password.isEmpty() && a.password.equals(v(p, "password"));
                require(match, "用户名或密码错误");
                yield login(a);
            }
            case "user/register", "user/account_register" -> {
                String name = v(p, "username");
                require(!name.isEmpty() && !v(p, "password").isEmpty(), "用户名和密码不能为空");
                require(find(x -> x.username.equals(name)) == null, "账号已存在");
                Account a = create(name, v(p, "password"));
                a.realName = v(p, "realname");
                a.idCard = v(p, "idcard");
                yield login(a);
            }
            case "sms/send", "sms/send_code" -> {
                require(!v(p, "phone").isEmpty(), "手机号不能为空");
                String code = String.format("%06d", random.nextInt(1_000_000));
                smsCodes.put(v(p, "phone"), code);
                System.out.println("SMS to " + v(p, "phone") + ": " + code);
                System.out.flush();
                yield env(1, "发送成功");
            }
            case "sms/check" -> {
                // Leaves the code in place: the SDK sends it again together with this next token.
                require(codeMatches(v(p, "phone"), v(p, "code")), "验证码错误");
                yield ok("ok", obj("next", checkToken(v(p, "phone"))));
            }
            case "user/phone_login", "user/phone_register", "user/phone_register_identify" -> {
                String phone = v(p, "phone");
                if (path.equals("user/phone_register_identify")) {
                    require(!phone.isEmpty(), "手机号不能为空");
                } else {
                    useCode(phone, v(p, "code"));
                }
                Account a = byPhone(phone);
                if (a == null) {
                    a = create("p" + phone, "");
                    a.phone = phone;
                }
                if (!path.equals("user/phone_login")) {
                    a.realName = v(p, "realname");
                    a.idCard = v(p, "idcard");
                }
                yield login(a);
            }
            case "user/oneclick_login" -> {
                // The carrier token stands for the phone number it confirmed.
                Account a = byPhone(v(p, "token"));
                if (a == null) {
                    Map<String, Object> reply = env(114, "未注册");
                    reply.put("phone", v(p, "token"));
                    yield reply;
                }
                yield login(a);
            }
            case "user/wechat_login" -> {
                String name = "wx_" + v(p, "auth_code");
                require(!v(p, "auth_code").isEmpty(), "授权失败");
                Account a = find(x -> x.username.equals(name));
                yield login(a != null ? a : create(name, ""));
            }
            case "user/auto_login" -> {
                Account a = accounts.get(v(p, "uid"));
                require(a != null && !v(p, "token").isEmpty() && a.token.equals(v(p, "token")), "登录已失效");
                yield login(a);
            }
            case "user/state" -> ok("ok", obj("status", 1));
            case "user/account_check" -> {
                String name = v(p, "username");
                require(name.isEmpty() || find(x -> x.username.equals(name)) == null, "已存在");
                require(byPhone(v(p, "phone")) == null, "已存在");
                yield env(1, "可用");
            }
            case "user/info" -> ok("ok", obj("username", user.username, "id_card", user.idCard,
                    "phone", user.phone, "coin", user.coin));
            case "user/real_name" -> {
                require(v(p, "id_card").matches("[0-9]{17}[0-9Xx]"), "身份证号有误");
                require(!v(p, "real_name").isEmpty(), "姓名不能为空");
                user.idCard = v(p, "id_card");
                user.realName = v(p, "real_name");
                yield env(1, "认证成功");
            }
            case "user/bind_phone" -> {
                Account owner = byPhone(v(p, "phone"));
                require(owner == null || owner == user, "手机号已被绑定");
                useCode(v(p, "phone"), v(p, "code"));
                user.phone = v(p, "phone");
                yield env(1, "绑定成功");
            }
            case "pwd/check_username" -> {
                Account a = find(x -> x.username.equals(v(p, "username")));
                require(a != null, "账号不存在");
                yield ok("ok", obj("uid", a.uid, "checkNext", checkToken(a.uid), "phone", a.phone));
            }
            case "pwd/check_safe" -> {
                Account a = accounts.get(v(p, "uid"));
                require(a != null && a.uid.equals(checkTokens.get(v(p, "next"))), "验证已失效");
                useCode(a.phone, v(p, "phoneCode"));
                checkTokens.remove(v(p, "next"));
                yield ok("ok", obj("uid", a.uid, "checkNext", checkToken(a.uid)));
            }
            case "pwd/change" -> {
                Account a = accounts.get(v(p, "uid"));
                require(a != null && a.uid.equals(checkTokens.get(v(p, "next"))), "验证已失效");
                String pwd = v(p, "password");
                require(!pwd.isEmpty() && pwd.equals(v(p, "repassword")), "两次密码不一致");
                checkTokens.remove(v(p, "next"));
                a.password = pwd;
                yield ok("修改成功", obj("uid", a.uid, "checkNext", ""));
            }
            case "pwd/check_user" -> {
                Account a = byPhone(v(p, "phone"));
                require(a != null, "账号不存在");
                useCode(a.phone, v(p, "code"));
                yield ok("ok", obj("uid", a.uid, "checkNext", checkToken(a.uid)));
            }
            case "pwd/set_pay", "pwd/update_pay" -> {
                if (path.equals("pwd/update_pay")) {
                    require(!user.payPwd.isEmpty() && user.payPwd.equals(v(p, "checkNext")), "原支付密码错误");
                }
                String pwd = v(p, "new_password");
                require(!pwd.isEmpty() && pwd.equals(v(p, "again_password")), "两次密码不一致");
                user.payPwd = pwd;
                yield env(1, "设置成功");
            }
            case "pwd/check_pay" -> {
                require(!user.payPwd.isEmpty() && user.payPwd.equals(v(p, "sec_pwd")), "支付密码错误");
                yield env(1, "ok");
            }
            case "home/info" -> {
                List<Map<String, Object>> bottom = items("home", "title", "icon", "chosen_icon");
                for (Map<String, Object> item : bottom) {
                    item.put("icon", base + "img/" + item.get("icon"));
                    item.put("chosen_icon", base + "img/" + item.get("chosen_icon"));
                }
                yield ok("ok", obj("bottom", bottom));
            }
            case "welfare/reward" -> {
                if (!rewarded.add(user.uid + "|" + v(p, "role_id"))) {
                    yield ok("ok", List.of());
                }
                List<Map<String, Object>> rewards = items("reward", "name", "num:int");
                for (Map<String, Object> reward : rewards) {
                    user.coin += (Integer) reward.get("num");
                }
                yield ok("ok", rewards);
            }
            case "welfare/coupons" -> ok("ok", items("coupon", "id", "name", "money:num"));
            case "welfare/coins" -> ok("ok", items("coin", "id", "name", "rate:int"));
            case "welfare/tasks" -> {
                List<String> tasks = new ArrayList<>();
                for (int i = 1; data.getProperty("task." + i) != null; i++) {
                    tasks.add(setting("task." + i));
                }
                yield ok("ok", obj("tasks", tasks));
            }
            case "welfare/red_packet_level" -> ok("ok", obj("satisfy",
                    number(v(p, "vip_level")).compareTo(number(setting("red_packet.min_vip"))) >= 0));
            case "pay/create_order" -> {
                BigDecimal money = number(v(p, "pay_money"));
                require(money.signum() > 0, "金额有误");
                Order order = newOrder(user, v(p, "out_orderid"), money);
                order.paid = !order.outOrderId.isEmpty() && paidOutOrders.contains(order.outOrderId);
                yield ok("ok", obj("order_id", order.orderId));
            }
            case "pay/create_vip_order" -> {
                Order order = newOrder(user, "", BigDecimal.ZERO);
                yield ok("ok", obj("order_id", order.orderId, "pay_url", base + "pay?order_id=" + order.orderId));
            }
            case "pay/query_order" -> {
                Order order = orders.get(v(p, "order_id"));
                require(order != null, "订单不存在");
                require(order.paid, "订单未支付");
                yield env(1, "支付成功");
            }
            case "pay/platform_game" -> {
                BigDecimal money = number(v(p, "pay_money"));
                require(money.signum() > 0, "金额有误");
                require(!user.payPwd.isEmpty() && user.payPwd.equals(v(p, "sec_pwd")), "支付密码错误");
                // Coins are whole: a fractional price costs the next whole coin.
                long cost = money.setScale(0, RoundingMode.CEILING).longValueExact();
                require(user.coin >= cost, "平台币不足");
                user.coin -= cost;
                Order order = newOrder(user, v(p, "out_orderid"), money);
                order.paid = true;
                yield ok("支付成功", obj("order_id", order.orderId));
            }
            case "report/role" -> {
                require(!v(p, "role").isEmpty() && !v(p, "sid").isEmpty(), "角色信息不完整");
                roles.put(v(p, "sid") + "|" + v(p, "role"), v(p, "cur_level"));
                yield env(1, "ok");
            }
            case "report/event" -> {
                require(!v(p, "event_code").isEmpty(), "事件为空");
                checkSign(p, setting("event_sign_key"), "sign", "auth", "token");
                System.out.println("event " + v(p, "event_code") + " uid=" + v(p, "uid")
                        + " role=" + v(p, "role_id") + " params=" + v(p, "event_params"));
                System.out.flush();
                yield env(1, "ok");
            }
            case "report/setting" -> {
                String sign = sign(Map.of("gid", v(p, "gid"), "channel", v(p, "channel"), "time", v(p, "time")),
                        tgKey());
                require(sign.equals(v(p, "sign")), "签名错误");
                yield ok("ok", obj("report_role", true, "report_pay", true));
            }
            case "report/check" -> {
                checkSign(p, tgKey(), "sign", "pay_money");
                boolean report = !v(p, "event").equals("pay")
                        || number(v(p, "pay_money")).compareTo(number(setting("report.min_pay"))) >= 0;
                yield ok("ok", obj("report", report));
            }
            case "stub/mark_paid" -> {
                String out = v(p, "out_orderid");
                require(!out.isEmpty(), "out_orderid为空");
                paidOutOrders.add(out);
                orders.values().stream().filter(o -> o.outOrderId.equals(out)).forEach(o -> o.paid = true);
                yield env(1, "ok");
            }
            case "stub/sms_code" -> {
                String code = smsCodes.get(v(p, "phone"));
                require(code != null, "无验证码");
                yield ok("ok", code);
            }
            case "stub/set" -> {
                require(!v(p, "key").isEmpty(), "key为空");
                data.setProperty(v(p, "key"), v(p, "value"));
                yield env(1, "ok");
            }
            default -> null;
        };
    }

    // ---- State helpers ----

    /** Fails the request: the handler turns any exception into {"code":0,"msg":...}. */
    static void require(boolean condition, String msg) {
        if (!condition) {
            throw new IllegalArgumentException(msg);
        }
    }

    Account find(Predicate<Account> test) {
        return accounts.values().stream().filter(test).findFirst().orElse(null);
    }

    Account byPhone(String phone) {
        return phone.isEmpty() ? null : find(a -> a.phone.equals(phone));
    }

    /** The user named by the token param, else by the auth param, matched against current tokens. */
    Account currentUser(Map<String, String> p) {
        String token = v(p, "token").isEmpty() ? v(p, "auth") : v(p, "token");
        return token.isEmpty() ? null : find(a -> a.token.equals(token));
    }

    Account create(String username, String password) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.username = username;
        a.password = password;
        a.coin = number(setting("coin.initial")).longValue();
        accounts.put(a.uid, a);
        return a;
    }

    /** Gives the account a new token (the old one stops working) and builds the LoginResult. */
    Map<String, Object> login(Account a) {
        a.token = hex();
        return ok("登录成功", obj("token", a.token, "uid", a.uid, "username", a.username, "cp_uid", ""));
    }

    boolean codeMatches(String phone, String code) {
        return !phone.isEmpty() && !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    /** Requires code to be the phone's last SMS code and uses it up. */
    void useCode(String phone, String code) {
        require(codeMatches(phone, code), "验证码错误");
        smsCodes.remove(phone);
    }

    String checkToken(String owner) {
        String token = hex();
        checkTokens.put(token, owner);
        return token;
    }

    Order newOrder(Account user, String outOrderId, BigDecimal money) {
        Order order = new Order();
        order.orderId = "SP" + nextOrder++;
        order.outOrderId = outOrderId;
        order.money = money;
        order.uid = user.uid;
        orders.put(order.orderId, order);
        return order;
    }

    static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- Data file helpers ----

    String setting(String key) {
        return data.getProperty(key, "").trim();
    }

    String tgKey() {
        return config.getProperty("tg_key", "").trim();
    }

    boolean flag(String key) {
        return Boolean.parseBoolean(setting(key));
    }

    boolean inList(String key, String value) {
        return !value.isEmpty() && Arrays.stream(setting(key).split(",")).map(String::trim).anyMatch(value::equals);
    }

    /** Numbered entries base.1.x, base.2.x, ...; a field ending in :int or :num is a number. */
    List<Map<String, Object>> items(String base, String... fields) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 1; data.getProperty(base + "." + i + "." + fields[0]) != null; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String field : fields) {
                String name = field.replaceAll(":.*", "");
                String value = setting(base + "." + i + "." + name);
                item.put(name, field.endsWith(":int") ? Integer.parseInt(value)
                        : field.endsWith(":num") ? new BigDecimal(value) : value);
            }
            list.add(item);
        }
        return list;
    }

    // ---- Sign, numbers and JSON ----

    /** Requires the sign param to match the sign over all params except the excluded ones. */
    static void checkSign(Map<String, String> p, String key, String... excluded) throws Exception {
        Map<String, String> signed = new HashMap<>(p);
        signed.keySet().removeAll(List.of(excluded));
        require(sign(signed, key).equals(v(p, "sign")), "签名错误");
    }

    /** Sorted k=v pairs joined with &, then &key=KEY, MD5 as lowercase hex (same as the SDK). */
    static String sign(Map<String, String> params, String key) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                    .append(e.getValue() == null ? "" : e.getValue());
        }
        text.append("&key=").append(key);
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.toString().getBytes(UTF_8)));
    }

    /** A parameter or data value as a number; empty or malformed counts as 0. */
    static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String v(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    static Map<String, Object> env(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    static Map<String, Object> ok(String msg, Object data) {
        return obj("code", 1, "msg", msg, "data", data);
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    static String json(Object value) {
        if (value == null) {
            return "null";
        } else if (value instanceof String s) {
            return quote(s);
        } else if (value instanceof BigDecimal d) {
            return d.toPlainString();
        } else if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        List<String> parts = new ArrayList<>();
        if (value instanceof Map<?, ?> map) {
            map.forEach((k, v) -> parts.add(quote(k.toString()) + ":" + json(v)));
            return "{" + String.join(",", parts) + "}";
        }
        ((List<?>) value).forEach(item -> parts.add(json(item)));
        return "[" + String.join(",", parts) + "]";
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            String plain = c == '"' || c == '\\' ? "\\" + c : String.valueOf(c);
            sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : plain);
        }
        return sb.append('"').toString();
    }
}
