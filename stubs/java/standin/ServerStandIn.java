// Stand-in for the SDK's sign-in, billing and update servers and the game's update host, which are
// not rebuilt. install() routes https URLs to it, in process; it answers each endpoint the SDK calls
// from the request and from its memory (accounts, verify codes, orders). Notice, invitation,
// coupons, the real-name result, pay ways, a newer app version and the game's update list are
// values a test sets. Billing answers unpaid until a test marks an order paid. Signatures are not
// checked. A host it does not serve, or any host while it is unreachable, fails as an unknown host.
package standin;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ServerStandIn {
    public static final String APK_URL = "https://user.sdkhost.example/download/fswr_%d.apk";
    private static final Set<String> HOSTS = new HashSet<>(Arrays.asList("user.sdkhost.example",
            "pay.sdkhost.example", "user.sample-host.example", "pay.sample-host.example", "cdn.gamehost.example"));

    static class Account {
        String uid, userName, passwd, passwdHash, tel, token = "";
        int age = 18, authState = 1;
        boolean couponsReceived;
    }

    /** One request as it reached the stand-in. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private static boolean installed;
    private static final Random random = new Random();
    private static final List<Account> accounts = new CopyOnWriteArrayList<>();
    private static final Map<String, String> codes = new LinkedHashMap<>();
    private static final Map<String, Boolean> orders = new LinkedHashMap<>();
    private static final List<Request> requests = new CopyOnWriteArrayList<>();
    private static final Set<String> sensitiveWords = new HashSet<>();
    private static boolean reachable = true, refusing;
    private static String noticeTitle, noticeContent, invitationUrl, inviteContent;
    private static String coupons = "", couponUrl = "";
    private static String payWays;
    private static String gameUpdates = "[]";
    private static int realNameAge = 18, newVersion, updateSwitch, registerSwitch = 1;
    private static String versionDesc = "";
    private static boolean identitySwitch;
    private static int identityBoxSwitch, antiAddictionSwitch, heartbeatRefusal;
    private static String heartbeatMessage = "";

    private ServerStandIn() {
    }

    /** Routes https URLs to the stand-in; once per JVM, later calls do nothing. */
    public static synchronized void install() {
        if (installed) return;
        installed = true;
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) {
                    return new Connection(u);
                }
            } : null);
        } catch (Error alreadySet) {
            // a factory of an earlier install in this JVM is in place
        }
    }

    /** Forgets every account, code, order, request and setting. */
    public static synchronized void reset() {
        accounts.clear();
        codes.clear();
        orders.clear();
        requests.clear();
        sensitiveWords.clear();
        reachable = true;
        refusing = false;
        noticeTitle = noticeContent = invitationUrl = inviteContent = null;
        coupons = couponUrl = "";
        payWays = "[{\"pcode\":\"Z\",\"name\":\"支付宝\"},{\"pcode\":\"W\",\"name\":\"微信\"}]";
        gameUpdates = "[]";
        realNameAge = 18;
        newVersion = updateSwitch = 0;
        registerSwitch = 1;
        versionDesc = "";
        identitySwitch = false;
        identityBoxSwitch = antiAddictionSwitch = heartbeatRefusal = 0;
        heartbeatMessage = "";
    }

    static {
        reset();
    }

    // ---- settings a test may make ----

    public static synchronized void addAccount(String userName, String password, String tel, int age) {
        Account a = newAccount(userName, password, tel);
        a.age = age;
        a.authState = age >= 18 ? 1 : 0;
    }

    public static void setReachable(boolean value) {
        reachable = value;
    }

    /** While refusing, every endpoint answers statusCode 503 (maintenance). */
    public static void setRefusing(boolean value) {
        refusing = value;
    }

    public static void setNotice(String title, String content) {
        noticeTitle = title;
        noticeContent = content;
    }

    public static void setInvitation(String url, String content) {
        invitationUrl = url;
        inviteContent = content;
    }

    /** Coupons as a JSON array of {couponName, couponAmount, couponShow, uidKey}, offered at login and at checkout. */
    public static void setCoupons(String jsonArray, String imageUrl) {
        coupons = jsonArray;
        couponUrl = imageUrl;
    }

    /** The age the real-name check finds; under 18 is a minor. */
    public static void setRealNameAge(int age) {
        realNameAge = age;
    }

    public static void setIdentity(boolean checkOn, int forced) {
        identitySwitch = checkOn;
        identityBoxSwitch = forced;
    }

    public static void setAntiAddiction(int switchOn) {
        antiAddictionSwitch = switchOn;
    }

    /** The heartbeat answers this status and message instead of the next interval; 0 lets it pass. */
    public static void setHeartbeatRefusal(int statusCode, String message) {
        heartbeatRefusal = statusCode;
        heartbeatMessage = message;
    }

    public static void setPayWays(String jsonArray) {
        payWays = jsonArray;
    }

    public static void setRegisterSwitch(int value) {
        registerSwitch = value;
    }

    /** Announces an app version; forced is updateSwitch 1. */
    public static void setNewVersion(int version, String desc, boolean forced) {
        newVersion = version;
        versionDesc = desc;
        updateSwitch = forced ? 1 : 0;
    }

    /** The JSON array of main.model.AppConfig the game's update host answers. */
    public static void setGameUpdates(String jsonArray) {
        gameUpdates = jsonArray;
    }

    public static void addSensitiveWord(String word) {
        sensitiveWords.add(word);
    }

    public static synchronized void markPaid(String orderNo) {
        orders.put(orderNo, true);
    }

    public static synchronized String verifyCode(String tel) {
        return codes.get(tel);
    }

    public static List<Request> requests(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) if (r.path.equals(path)) list.add(r);
        return list;
    }

    public static synchronized boolean hasOrder(String orderNo) {
        return orders.containsKey(orderNo);
    }

    // ---- the server ----

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private static Account newAccount(String userName, String passwd, String tel) {
        Account a = new Account();
        a.uid = "1" + digits(7);
        a.userName = userName;
        a.passwd = passwd;
        a.passwdHash = md5(passwd);
        a.tel = tel;
        accounts.add(a);
        return a;
    }

    private static Account find(String nameOrTel) {
        for (Account a : accounts) {
            if (a.userName.equals(nameOrTel) || (!a.tel.isEmpty() && a.tel.equals(nameOrTel))) return a;
        }
        return null;
    }

    /** Form fields; a raw JSON value that holds '&' stays whole, and encoded values are decoded. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) return map;
        String last = null;
        for (String part : body.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).matches("[A-Za-z][A-Za-z0-9_]*")) {
                last = part.substring(0, eq);
                map.put(last, part.substring(eq + 1));
            } else if (last != null) {
                map.put(last, map.get(last) + "&" + part);
            }
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String v = e.getValue();
            if (!v.contains("{") && !v.contains("[") && !v.contains("\"")) {
                try {
                    e.setValue(URLDecoder.decode(v, "UTF-8"));
                } catch (Exception ignored) {
                    // kept raw
                }
            }
        }
        return map;
    }

    private static JSONObject reply(int status, Object content) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("statusCode", status);
        o.put("content", content == null ? JSONObject.NULL : content);
        return o;
    }

    private static JSONObject replyWithMessage(int status, String message, Object content) throws JSONException {
        return reply(status, content).put("message", message);
    }

    private static JSONObject loginContent(Account a, String passwd, int loginType) throws JSONException {
        a.token = "t" + digits(16);
        JSONObject c = new JSONObject();
        c.put("uid", a.uid).put("userName", a.userName).put("tel", a.tel).put("token", a.token);
        c.put("age", a.age).put("authState", a.authState).put("identitySwitch", identitySwitch);
        c.put("identityBoxSwitch", identityBoxSwitch).put("antiAddictionSwitch", antiAddictionSwitch);
        c.put("birthday", "").put("sign", md5(a.uid + a.token)).put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        c.put("loginType", loginType).put("passwd", passwd);
        if (!a.couponsReceived && !coupons.isEmpty()) {
            c.put("userCoupons", coupons).put("couponUrl", couponUrl);
        }
        return c;
    }

    /** The reply body, or null for a path the stand-in does not serve. */
    static synchronized byte[] handle(String host, String path, Map<String, String> p) throws Exception {
        requests.add(new Request(path, p));
        JSONObject json = p.containsKey("json") ? new JSONObject(p.get("json")) : new JSONObject();
        JSONObject out;
        if (host.equals("cdn.gamehost.example")) {
            return gameUpdates.getBytes(StandardCharsets.UTF_8);
        }
        if (refusing) return replyWithMessage(503, "服务器维护中", "服务器维护中").toString().getBytes(StandardCharsets.UTF_8);
        switch (path) {
            case "/download": {
                byte[] apk = new byte[64 * 1024];
                System.arraycopy("PK".getBytes(StandardCharsets.UTF_8), 0, apk, 0, 2);
                return apk;
            }
            case "/wap/pay":
                return ("<html><body><script>location.href='https://payfinish.example/?orderNo="
                        + p.get("orderNo") + "';</script></body></html>").getBytes(StandardCharsets.UTF_8);
            case "/api/v3/device/media/channel": {
                JSONObject ext = new JSONObject(p.get("ext"));
                out = reply(200, new JSONObject().put("channelId", ext.optString("channelId", "yd")));
                break;
            }
            case "/api/v3/user/app/limit/register":
                out = reply(200, new JSONObject().put("oneRegisterSwitch", registerSwitch));
                break;
            case "/api/v3/app/version": {
                int current = Integer.parseInt(p.get("version"));
                if (newVersion > current) {
                    out = reply(200, new JSONObject().put("updateUrl", String.format(APK_URL, newVersion))
                            .put("version", newVersion).put("updateSwitch", updateSwitch).put("versionDesc", versionDesc));
                } else {
                    out = reply(204, "no update");
                }
                break;
            }
            case "/usr/deviceActive.do":
            case "/api/v3/device/log/role":
            case "/api/v3/device/log/logout":
                out = reply(200, "").put("statusInfo", "ok");
                break;
            case "/api/v3/device/heartbeat/monitor":
                out = heartbeatRefusal != 0 ? replyWithMessage(heartbeatRefusal, heartbeatMessage, "")
                        : reply(200, new JSONObject().put("antiHeartTime", 60));
                break;
            case "/api/v3/app/word/check": {
                String content = p.get("content") == null ? "" : p.get("content");
                int result = 0;
                for (String w : sensitiveWords) if (content.contains(w)) result = 1;
                out = reply(200, new JSONObject().put("result", result));
                break;
            }
            case "/pay/getAllPayWay.do": {
                out = reply(200, new JSONArray(payWays)).put("amount", json.optInt("amount"));
                if (!coupons.isEmpty()) out.put("userCoupons", new JSONArray(coupons));
                break;
            }
            case "/pay/submitOrder.do": {
                String orderNo = json.getString("orderNo");
                String payWay = json.getString("payWay");
                orders.put(orderNo, false);
                out = reply(200, "").put("pay_channel", "").put("payWay", payWay)
                        .put("wapOrApp", payWay.equals("W") ? "WXWAP" : "WAP")
                        .put("url", "https://pay.sdkhost.example/wap/pay?orderNo=" + orderNo);
                break;
            }
            case "/pay/query": {
                JSONArray list = new JSONArray();
                for (String orderNo : p.get("orders").split(",")) {
                    Boolean paid = orders.get(orderNo);
                    list.put(new JSONObject().put("outTradeNo", orderNo).put("status", paid == null ? 2 : paid ? 1 : 0)
                            .put("amount", 0).put("needCallBall", 1));
                }
                out = reply(200, "").put("orders", list);
                break;
            }
            case "/usr/login.do": {
                Account a = find(json.optString("userName"));
                String passwd = json.optString("passwd");
                if (a == null || !(a.passwdHash.equals(passwd) || a.passwdHash.equals(md5(passwd)))) {
                    out = reply(403, "用户名或密码错误");
                } else {
                    out = reply(200, loginContent(a, a.passwdHash, 0));
                }
                break;
            }
            case "/usr/registOne.do": {
                String password = digits(8);
                Account a = newAccount("yd" + digits(8), password, "");
                out = reply(200, new JSONObject().put("userName", a.userName).put("passwd", password).put("loginType", 1));
                break;
            }
            case "/usr/regist.do": {
                if (find(json.getString("userName")) != null) {
                    out = reply(405, "用户已经存在");
                } else {
                    String passwd = json.getString("passwd");
                    Account a = newAccount(json.getString("userName"), passwd, "");
                    if (passwd.matches("[0-9a-f]{32}")) a.passwdHash = passwd;
                    out = reply(200, "");
                }
                break;
            }
            case "/common/sendVerifyCode.do":
            case "/api/v3/user/verify/code": {
                String tel = path.startsWith("/common") ? json.getString("tel") : p.get("tel");
                codes.put(tel, digits(6));
                out = replyWithMessage(200, "验证码已发送", new JSONObject().put("message", "验证码已发送"));
                break;
            }
            case "/usr/resetPasswd.do": {
                String tel = json.getString("tel");
                Account a = find(tel);
                if (!json.optString("verifyCode").equals(codes.get(tel))) {
                    out = reply(407, "验证码不正确");
                } else if (a == null) {
                    out = reply(404, "用户不存在");
                } else {
                    a.passwdHash = json.getString("passwd");
                    a.passwd = null;
                    codes.remove(tel);
                    out = reply(200, "");
                }
                break;
            }
            case "/api/v3/user/register/phone": {
                String tel = p.get("tel");
                if (!String.valueOf(p.get("verifyCode")).equals(codes.get(tel))) {
                    out = replyWithMessage(407, "验证码不正确", "验证码不正确");
                } else {
                    codes.remove(tel);
                    Account a = find(tel);
                    int loginType = a == null ? 1 : 0;
                    if (a == null) a = newAccount("p" + tel, digits(8), tel);
                    out = replyWithMessage(200, "ok", new JSONObject().put("userName", a.userName)
                            .put("passwd", a.passwd).put("loginType", loginType));
                }
                break;
            }
            case "/api/v3/app/usr/phone/secret":
                out = replyWithMessage(200, "ok", new JSONObject().put("secretKey", "sk" + p.get("appID")));
                break;
            case "/api/v3/usr/phone/login": {
                String tel = PhoneNumberAuthHelper.phoneOfToken(p.get("spToken"));
                if (tel == null) {
                    out = replyWithMessage(401, "token无效", "token无效");
                } else {
                    Account a = find(tel);
                    int loginType = a == null ? 1 : 0;
                    if (a == null) a = newAccount("p" + tel, digits(8), tel);
                    out = replyWithMessage(200, "ok", loginContent(a, a.passwd, loginType));
                }
                break;
            }
            case "/usr/bindGame.do":
            case "/pay/initalVerify.do":
                out = reply(200, "");
                break;
            case "/api/v3/user/identity/submit": {
                Account a = byUid(p.get("uid"));
                if (a == null) {
                    out = replyWithMessage(404, "用户不存在", "用户不存在");
                } else {
                    a.age = realNameAge;
                    a.authState = 1;
                    out = replyWithMessage(200, "认证成功", new JSONObject().put("age", a.age).put("result", a.authState));
                }
                break;
            }
            case "/api/v3/user/coupon/receive": {
                Account a = byUid(p.get("uid"));
                if (a != null) a.couponsReceived = true;
                out = replyWithMessage(200, "领取成功", "");
                break;
            }
            case "/api/v3/app/info/invitation":
                out = reply(200, invitationUrl == null
                        ? new JSONObject().put("invitationUrl", "").put("invitationSwitch", 0)
                        : new JSONObject().put("invitationUrl", invitationUrl).put("invitationSwitch", 1)
                        .put("inviteBgUrl", "").put("inviteImgUrl", "").put("inviteContent", inviteContent));
                break;
            case "/api/v3/app/notice":
                out = reply(200, noticeContent == null ? null
                        : new JSONObject().put("noticeTitle", noticeTitle).put("noticeContent", noticeContent));
                break;
            default:
                return null;
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Account byUid(String uid) {
        for (Account a : accounts) if (a.uid.equals(uid)) return a;
        return null;
    }

    /** HttpURLConnection as the SDK uses it: method, request body, response code, input stream. */
    static final class Connection extends HttpURLConnection {
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();
        private byte[] response;

        Connection(URL url) {
            super(url);
        }

        private void check() throws IOException {
            if (!reachable || !HOSTS.contains(url.getHost())) throw new UnknownHostException(url.getHost());
        }

        @Override
        public void connect() throws IOException {
            check();
            connected = true;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            // Unlike the JDK's HttpURLConnection, writing needs no prior setDoOutput(true) and
            // does not turn a GET into a POST. What is written is kept and becomes the form in
            // respond.
            check();
            return body;
        }

        /**
         * The request method and request headers never reach handle, unlike on a real connection.
         * The stored response or response code makes later calls return early, so each connection
         * reaches handle at most once.
         */
        private void respond() throws IOException {
            if (response != null || responseCode != -1) return;
            check();
            String path = url.getPath();
            if (path.startsWith("/download/")) path = "/download";
            String form = url.getQuery() != null && body.size() == 0 ? url.getQuery() : body.toString("ISO-8859-1");
            try {
                response = handle(url.getHost(), path, parseForm(form));
            } catch (Exception e) {
                throw new IOException("stand-in failed on " + url, e);
            }
            responseCode = response == null ? 404 : 200;
        }

        @Override
        public int getResponseCode() throws IOException {
            respond();
            return responseCode;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            respond();
            if (response == null) throw new java.io.FileNotFoundException(url.toString());
            return new ByteArrayInputStream(response);
        }

        @Override
        public int getContentLength() {
            // A real HttpURLConnection sends the request to read this header. Here the value is -1
            // until getResponseCode or getInputStream has run.
            return response == null ? -1 : response.length;
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
