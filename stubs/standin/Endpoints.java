package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server (stands for the backend's endpoints): the one place where each endpoint's answer
 * lives, by NetService path, computed from the state and the request. A job adds its endpoints
 * here with on(path, needsSession, answer).
 */
final class Endpoints {
    static final String OK = "00";
    /** The device has no key issued: the login screens fetch a new one. */
    static final String NO_KEY = "03000001";
    /** The request's sign doesn't check with the device's key: the login screens fetch a new one. */
    static final String BAD_SIGN = "03000350";
    /** A newer login of the user ended the session. */
    static final String SESSION_ENDED = "03000002";
    /** No session, or an unknown or expired one. */
    static final String NO_SESSION = "03000077";
    static final String WRONG_GESTURE = "05010262";
    /** Any other refusal; the app shows the message. */
    static final String ERROR = "99";

    /** What an endpoint sees of a request. */
    static final class Call {
        final String deviceNo;
        final State.Device device;
        /** Null when logged out (only for endpoints that don't need a session). */
        final State.Session session;
        final JsonObject params;
        /** The one-time token sent at the top level, "" when none. */
        final String token;

        Call(String deviceNo, State.Device device, State.Session session, JsonObject params, String token) {
            this.deviceNo = deviceNo;
            this.device = device;
            this.session = session;
            this.params = params;
            this.token = token;
        }

        /** A parameter of reqData, "" when absent. */
        String p(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    /** code, message and the data object (null: empty data). */
    static final class Answer {
        final String code;
        final String message;
        final Object data;

        Answer(String code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    interface Endpoint {
        Answer answer(Call call);
    }

    private final Map<String, Endpoint> table = new HashMap<>();
    private final Set<String> needSession = new HashSet<>();
    Endpoints(StandInServer server, State state) {
        on("appEnvironmentalDetection", false, c -> {
            c.device.environment = c.params;
            return ok(null);
        });
        // A licence server stand-in: it always refuses.
        on("appTestLicense", false, c -> ok(obj("status", 0)));
        on("doFindNewestVersion", false, c -> {
            State.Version v = state.newestVersion;
            int needUpgrade = compareVersions(c.p("version"), v.fileVersion) >= 0 ? 0
                    : compareVersions(c.p("version"), v.minVersion) < 0 ? 2 : 1;
            return ok(obj("needUpgrade", needUpgrade, "filePath", server.fileUrl(v.fileName), "fileName", v.fileName,
                    "upgradeDescription", v.upgradeDescription, "fileVersion", v.fileVersion));
        });
        on("getVerifyCode", false, c -> {
            String mobile = c.p("mobile");
            String type = c.p("businessType");
            // SMS login (2) and password reset (3) are for registered mobiles only.
            if ((type.equals("2") || type.equals("3")) && state.user(mobile) == null) {
                return error("该手机号未注册");
            }
            server.sms(mobile, type, state.newSmsCode(mobile, type));
            return ok(null);
        });
        on("doLogin", false, c -> {
            State.User user = state.user(c.p("loginCode"));
            if (user == null) {
                return error("用户不存在");
            }
            switch (c.p("loginType")) {
                case "1":
                    if (!user.password.equals(c.p("password"))) {
                        return error("用户名或密码错误");
                    }
                    break;
                case "2":
                    if (!state.useSmsCode(user.mobile, "2", c.p("password"))) {
                        return error("验证码错误或已失效");
                    }
                    break;
                case "3":
                    if (user.gesture == null || user.gesture.isEmpty()) {
                        return error("未设置手势密码");
                    }
                    if (!user.gesture.equals(c.p("password"))) {
                        return new Answer(WRONG_GESTURE, "手势密码错误", null);
                    }
                    break;
                default:
                    return error("登录类型错误");
            }
            State.Session session = state.login(user, c.deviceNo);
            return ok(obj("sessionId", session.id, "isMobileAuth", user.isMobileAuth));
        });
        on("reset", false, c -> {
            State.User user = state.user(c.p("mobile"));
            if (user == null || !state.useSmsCode(user.mobile, "3", c.p("verifyCode"))) {
                return error("验证码错误或已失效");
            }
            user.password = c.p("newPassword");
            return ok(null);
        });
        on("gesture_change", true, c -> {
            c.session.user.gesture = c.p("newPassword");
            return ok(null);
        });
        on("getToken", true, c -> {
            // A signed request (PhotoShopActivity) signs device id + session id + token type.
            if (!c.p("sign").isEmpty() && !c.p("sign").equals(sha256(c.device.deviceId + c.session.id + c.p("tokenType")))) {
                return error("签名错误");
            }
            return ok(obj("token", state.newToken(c.session, c.p("tokenType"))));
        });
        VerifyEndpoints.register(this, server, state);
        WalletEndpoints.register(this, state);
        RealNameEndpoints.register(this, state);
        MineEndpoints.register(this, server, state);
        CardsEndpoints.register(this, server, state);
        Transactions.register(this, state);
        HomeEndpoints.register(this, state);
        MerchantEndpoints.register(this, state);
    }

    void on(String path, boolean needsSession, Endpoint endpoint) {
        table.put(path, endpoint);
        if (needsSession) {
            needSession.add(path);
        }
    }

    boolean has(String path) {
        return table.containsKey(path);
    }

    boolean needsSession(String path) {
        return needSession.contains(path);
    }

    Answer answer(String path, Call call) {
        return table.get(path).answer(call);
    }

    static Answer ok(Object data) {
        return new Answer(OK, "成功", data);
    }

    static Answer error(String message) {
        return new Answer(ERROR, message, null);
    }

    /** A JSON object from name, value pairs. */
    static JsonObject obj(Object... nameValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < nameValues.length; i += 2) {
            Object v = nameValues[i + 1];
            if (v instanceof Number) {
                o.addProperty((String) nameValues[i], (Number) v);
            } else {
                o.addProperty((String) nameValues[i], v == null ? null : String.valueOf(v));
            }
        }
        return o;
    }

    /** Compares dotted version numbers ("1.2.10" > "1.2.9"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The SHA-256 hex digest (the app's EncryptUtil.sign). */
    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
