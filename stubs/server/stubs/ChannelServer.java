// Stand-in for the game channel's sign-in/billing server (not the real one): it does the real work in memory.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class ChannelServer {
    private static final String SECRET = "stub-channel-secret-7f3a";
    private static final long CODE_TTL_MS = 5 * 60 * 1000L;
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    private static final String BAD_TOKEN = "登录已失效，请重新登录";

    public volatile int accountLogin = 1, mobileLogin = 1, appLogin = 1;
    public volatile String agent = "default";
    public volatile String notice = "欢迎来到游戏";
    public volatile int suspension = 1;

    private static class Account {
        final String username;
        String password, mobile, defaultSub = "";
        final List<String> subs = new ArrayList<String>();

        Account(String username, String password, String mobile) {
            this.username = username;
            this.password = password;
            this.mobile = mobile;
            subs.add(username + "_1");
        }
    }

    private static class Code {
        final String code;
        final long expiresAt = System.currentTimeMillis() + CODE_TTL_MS;

        Code(String code) { this.code = code; }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, String> mobileToUser = new HashMap<String, String>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, Code> codes = new HashMap<String, Code>();
    private final Map<String, String> lastSms = new HashMap<String, String>();
    private final Set<String> needsCaptcha = new HashSet<String>();
    private final Map<String, String> captchaPairs = new HashMap<String, String>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
    private int orderCounter = 0;
    private int gameEntries = 0;
    private boolean payAnswer = false;

    private HttpServer server;
    private ExecutorService executor;

    public static ChannelServer start(int port) {
        ChannelServer s = new ChannelServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind port " + port, e);
        }
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "channel-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String url() { return "http://localhost:" + server.getAddress().getPort() + "/"; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized void addAccount(String username, String password, String mobile) {
        if (accounts.containsKey(username)) throw new IllegalArgumentException("account exists: " + username);
        accounts.put(username, new Account(username, password, mobile));
        if (mobile != null) mobileToUser.put(mobile, username);
    }

    public synchronized String lastSmsCode(String mobile) { return lastSms.get(mobile); }

    public synchronized void payAnswer(boolean paid) { payAnswer = paid; }

    public synchronized int gameEntries() { return gameEntries; }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                if (!"POST".equals(ex.getRequestMethod())) {
                    send(ex, 405, "text/plain; charset=utf-8", "POST only");
                    return;
                }
                Map<String, String> form = parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                JsonObject reply = api(path.substring(5), form);
                if (reply == null) send(ex, 404, "text/plain; charset=utf-8", "not found");
                else send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply));
            } else {
                String html = page(path, parse(ex.getRequestURI().getRawQuery()));
                if (html == null) send(ex, 404, "text/plain; charset=utf-8", "not found");
                else send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>");
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "error: " + t);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    private static Map<String, String> parse(String s) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private static JsonObject reply(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static JsonObject ok(JsonObject data) { return reply(1, "成功", data); }

    private static JsonObject refuse(String msg) { return reply(0, msg, null); }

    // ---- API ----

    private synchronized JsonObject api(String name, Map<String, String> f) {
        JsonObject d = new JsonObject();
        if (name.equals("config")) {
            d.addProperty("account_login", accountLogin);
            d.addProperty("mobile_login", mobileLogin);
            d.addProperty("app_login", appLogin);
            d.addProperty("agent", agent);
            return ok(d);
        } else if (name.equals("rand_name")) {
            String n;
            do {
                n = "sy" + String.format("%08d", random.nextInt(100000000));
            } while (accounts.containsKey(n));
            d.addProperty("username", n);
            return ok(d);
        } else if (name.equals("sms")) {
            String mobile = get(f, "mobile"), type = get(f, "type");
            if (!MOBILE.matcher(mobile).matches()) return refuse("手机号格式不正确");
            JsonObject c = captcha(mobile, f);
            if (c != null) return c;
            if (!type.equals("login") && !type.equals("find_password")) return refuse("短信类型错误");
            if (type.equals("find_password") && !mobileToUser.containsKey(mobile)) return refuse("该手机号未绑定账号");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile + "|" + type, new Code(code));
            lastSms.put(mobile, code);
            return ok(d);
        } else if (name.equals("login_account")) {
            String username = get(f, "username");
            JsonObject c = captcha(username, f);
            if (c != null) return c;
            Account a = accounts.get(username);
            if (a == null || a.password == null || !a.password.equals(get(f, "password"))) {
                needsCaptcha.add(username);
                return refuse("账号或密码错误");
            }
            return login(a, newToken(a));
        } else if (name.equals("login_mobile")) {
            String mobile = get(f, "mobile");
            JsonObject c = captcha(mobile, f);
            if (c != null) return c;
            if (!codeMatches(mobile, "login", get(f, "code"))) {
                needsCaptcha.add(mobile);
                return refuse("验证码错误");
            }
            codes.remove(mobile + "|login");
            Account a = accounts.get(mobileToUser.get(mobile));
            if (a == null) {
                a = accounts.get(mobile);
                if (a == null) {
                    a = new Account(mobile, null, mobile);
                    accounts.put(mobile, a);
                }
                a.mobile = mobile;
                mobileToUser.put(mobile, mobile);
            }
            return login(a, newToken(a));
        } else if (name.equals("register")) {
            String username = get(f, "username"), password = get(f, "password");
            if (!USERNAME.matcher(username).matches()) return refuse("用户名必须是6-16位字母或数字");
            if (accounts.containsKey(username)) return refuse("用户名已存在");
            if (password.length() < 6) return refuse("密码至少6位");
            Account a = new Account(username, password, null);
            accounts.put(username, a);
            return login(a, newToken(a));
        } else if (name.equals("login_token")) {
            Account a = byToken(f);
            return a == null ? refuse(BAD_TOKEN) : login(a, get(f, "token"));
        } else if (name.equals("xh_login")) {
            Account a = byToken(f);
            if (a == null) return refuse(BAD_TOKEN);
            String xh = get(f, "xh_username");
            if (!a.subs.contains(xh)) return refuse("小号不存在");
            if ("1".equals(f.get("is_default"))) a.defaultSub = xh;
            long logintime = System.currentTimeMillis() / 1000L;
            d.addProperty("username", xh);
            d.addProperty("logintime", logintime);
            d.addProperty("sign", md5(xh + logintime + SECRET));
            return ok(d);
        } else if (name.equals("bind_phone")) {
            Account a = accounts.get(get(f, "username"));
            if (a == null) return refuse("账号不存在");
            d.addProperty("is_bind", a.mobile != null ? 1 : 0);
            d.addProperty("mobile", a.mobile != null ? a.mobile : "");
            return ok(d);
        } else if (name.equals("update_password")) {
            String mobile = get(f, "mobile"), password = get(f, "password");
            if (!codeMatches(mobile, "find_password", get(f, "code"))) return refuse("验证码错误");
            if (password.length() < 6) return refuse("密码至少6位");
            Account a = accounts.get(mobileToUser.get(mobile));
            if (a == null) return refuse("该手机号未绑定账号");
            a.password = password;
            codes.remove(mobile + "|find_password");
            d.addProperty("username", a.username);
            return ok(d);
        } else if (name.equals("activity_status")) {
            d.addProperty("content", notice);
            return ok(d);
        } else if (name.equals("suspension")) {
            d.addProperty("is_show", suspension);
            return ok(d);
        } else if (name.equals("game_enter")) {
            if (byToken(f) == null) return refuse(BAD_TOKEN);
            gameEntries++;
            return ok(d);
        } else if (name.equals("pay")) {
            if (byToken(f) == null) return refuse(BAD_TOKEN);
            String money = get(f, "money");
            if (!positive(money)) return refuse("金额错误");
            String orderId = "P" + (++orderCounter);
            Map<String, String> order = new LinkedHashMap<String, String>(f);
            order.remove("token");
            order.put("status", payAnswer ? "paid" : "unpaid");
            orders.put(orderId, order);
            d.addProperty("order_id", orderId);
            if (!payAnswer) return reply(0, "订单未支付", d);
            d.addProperty("money", money);
            d.addProperty("status", "paid");
            return ok(d);
        }
        return null;
    }

    private static boolean positive(String money) {
        try {
            double v = Double.parseDouble(money);
            return v > 0 && !Double.isInfinite(v);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String get(Map<String, String> f, String key) { return f.containsKey(key) ? f.get(key) : ""; }

    /** Returns null when the request may proceed, otherwise the code-2 reply. */
    private JsonObject captcha(String key, Map<String, String> f) {
        if (!needsCaptcha.contains(key)) return null;
        String randstr = f.get("randstr"), ticket = f.get("ticket");
        if (randstr != null && ticket != null && ticket.equals(captchaPairs.get(randstr))) {
            captchaPairs.remove(randstr);
            needsCaptcha.remove(key);
            return null;
        }
        JsonObject d = new JsonObject();
        d.addProperty("url", url() + "captcha");
        return reply(2, "请完成安全验证", d);
    }

    private boolean codeMatches(String mobile, String type, String code) {
        Code c = codes.get(mobile + "|" + type);
        return c != null && c.code.equals(code) && System.currentTimeMillis() < c.expiresAt;
    }

    private String newToken(Account a) {
        String t = hex(16);
        tokens.put(t, a.username);
        return t;
    }

    private Account byToken(Map<String, String> f) {
        String u = tokens.get(get(f, "token"));
        return u != null && u.equals(f.get("username")) ? accounts.get(u) : null;
    }

    private JsonObject login(Account a, String token) {
        JsonObject d = new JsonObject();
        d.addProperty("username", a.username);
        d.addProperty("token", token);
        d.addProperty("xh_username", a.defaultSub);
        return ok(d);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- pages ----

    private synchronized String page(String path, Map<String, String> q) {
        if (path.equals("/xh/center")) {
            String login = "<p><a href=\"sdk://login\">切换账号</a></p>";
            String u = q.get("username");
            String owner = tokens.get(get(q, "token"));
            Account a = owner != null && owner.equals(u) ? accounts.get(owner) : null;
            if (a == null) return "<p>登录已失效</p>" + login;
            StringBuilder sb = new StringBuilder("<h3>选择小号</h3><ul>");
            for (String sub : a.subs) {
                String n = esc(sub);
                sb.append("<li><a href=\"sdk://enter-game?altUsername=").append(n).append("&amp;auto=0\">").append(n)
                        .append("</a> <a href=\"sdk://enter-game?altUsername=").append(n).append("&amp;auto=1\">")
                        .append(n).append(" 设为默认</a></li>");
            }
            return sb.append("</ul>").append(login).toString();
        } else if (path.equals("/captcha")) {
            String randstr = hex(8), ticket = hex(16);
            captchaPairs.put(randstr, ticket);
            return "<p>安全验证</p><p><a href=\"sdk://captcha?randstr=" + randstr + "&amp;ticket=" + ticket
                    + "\">我不是机器人</a></p><p><a href=\"sdk://close\">关闭</a></p>";
        } else if (path.equals("/agreement")) {
            return "<p>用户协议：使用本游戏服务即表示您同意遵守本协议的全部条款。</p>";
        } else if (path.equals("/kefu")) {
            return "<p>客服中心：如有问题请联系在线客服，工作时间 9:00-21:00。</p>";
        }
        return null;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
