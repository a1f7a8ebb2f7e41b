package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's backend server, which can't be had: an HTTP server on 127.0.0.1 at a
 * free port, one POST path per NetService method. start() runs it (once per class loader) and
 * points the app at it through the system properties qianketong.baseUrl (its URL) and
 * qianketong.serverPublicKey (its own SM2 public key), which AppState reads.
 *
 * getClientPrivateKey is plain JSON (a key pair issued to the device). Every other path takes the
 * envelope NetWorks builds: the sign is checked with the key pair issued to the device, reqData is
 * decrypted with the server's private key, and the answer is CommonData {code, message, data,
 * sign} with data encrypted to the device's key and sign made with the server's key over
 * code + message + data. The endpoints' answers are in Endpoints.
 */
public final class StandInServer {
    public static final String BASE_URL_PROPERTY = "qianketong.baseUrl";
    public static final String PUBLIC_KEY_PROPERTY = "qianketong.serverPublicKey";

    /** Where the SMS codes the server "sends" go, besides its console. */
    public interface SmsListener {
        void sent(String mobile, String businessType, String code);
    }

    private static StandInServer running;

    private final HttpServer http;
    /** {private hex, public hex}: the server's own key pair. */
    private final String[] key = Sm.keyPair();
    private final State state;
    private final Endpoints endpoints;
    private volatile SmsListener smsListener;

    private StandInServer() throws Exception {
        state = State.load();
        endpoints = new Endpoints(this, state);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.createContext("/contract/", this::contract);
        http.createContext("/download/", this::download);
        http.start();
    }

    /**
     * Starts the server unless it runs, and points the app at it (again: a test sandbox of another
     * configuration has its own class loader and server, and the properties are the JVM's).
     */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            running = new StandInServer();
            System.out.println("[stand-in server] " + running.url());
        }
        System.setProperty(BASE_URL_PROPERTY, running.url());
        System.setProperty(PUBLIC_KEY_PROPERTY, running.publicKey());
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String publicKey() {
        return key[1];
    }

    /** The feedback received (MineEndpoints), oldest first: {loginCode, contactInformation, feedbackMessage, fileBase64}. */
    public java.util.List<String[]> feedback() {
        synchronized (state) {
            return MineEndpoints.received(state.mine);
        }
    }

    public void setSmsListener(SmsListener listener) {
        smsListener = listener;
    }

    /** "Sends" an SMS: to the console and to the listener. */
    void sms(String mobile, String businessType, String code) {
        System.out.println("[stand-in server] SMS to " + mobile + " (business type " + businessType + "): " + code);
        SmsListener listener = smsListener;
        if (listener != null) {
            listener.sent(mobile, businessType, code);
        }
    }

    private void handle(HttpExchange exchange) {
        try {
            String name = exchange.getRequestURI().getPath().substring(1);
            JsonObject answer = null;
            if (name.equals("getClientPrivateKey") || endpoints.has(name)) {
                JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                synchronized (state) {
                    answer = name.equals("getClientPrivateKey") ? issueKey(body) : envelope(name, body);
                }
            }
            byte[] out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    /**
     * GetClientPrivateKey: masterKey is the device id encrypted to the server's key, sign the
     * deviceNo SM4-encrypted with the device id. The answer's key is the private half of a new
     * key pair, SM4-encrypted with the device id; the server keeps the pair for the device.
     */
    private JsonObject issueKey(JsonObject body) throws Exception {
        String deviceNo = text(body, "deviceNo");
        String deviceId;
        try {
            deviceId = Sm.decrypt(key[0], text(body, "masterKey"));
            if (deviceNo.isEmpty() || !deviceNo.equals(Sm.sm4Decrypt(text(body, "sign"), deviceId))) {
                deviceId = null;
            }
        } catch (Exception e) {
            deviceId = null;
        }
        JsonObject answer = new JsonObject();
        if (deviceId == null) {
            answer.addProperty("code", Endpoints.ERROR);
            answer.addProperty("message", "设备校验失败");
            return answer;
        }
        State.Device device = new State.Device(deviceId, Sm.keyPair());
        state.devices.put(deviceNo, device);
        JsonObject data = new JsonObject();
        data.addProperty("key", Sm.sm4Encrypt(device.key[0], deviceId));
        answer.addProperty("code", Endpoints.OK);
        answer.addProperty("message", "成功");
        answer.add("data", data);
        return answer;
    }

    /** GET /contract/<merchId>: the merchant's contract page to sign (MineEndpoints). */
    private void contract(HttpExchange exchange) throws java.io.IOException {
        String page;
        synchronized (state) {
            page = MineEndpoints.contractPage(state, exchange.getRequestURI().getPath().substring("/contract/".length()));
        }
        byte[] out = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * GET /download/<fileName>: the newest version's package. There is no real build to hand out,
     * so the package it holds is a plain file naming the version.
     */
    private void download(HttpExchange exchange) throws java.io.IOException {
        byte[] out = new byte[0];
        synchronized (state) {
            State.Version v = state.newestVersion;
            if (exchange.getRequestURI().getPath().equals("/download/" + v.fileName)) {
                out = (v.fileName + " " + v.fileVersion + "\n").getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(out.length == 0 ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Checks the envelope, finds the session, asks the endpoint, and makes the CommonData. */
    private JsonObject envelope(String name, JsonObject body) throws Exception {
        String deviceNo = text(body, "deviceNo");
        String sessionId = text(body, "sessionId");
        String reqData = text(body, "reqData");
        State.Device device = state.devices.get(deviceNo);
        if (device == null) {
            return commonData(null, new Endpoints.Answer(Endpoints.NO_KEY, "设备未获取密钥", null));
        }
        String signed = deviceNo + sessionId + reqData + text(body, "appVersion") + text(body, "osType");
        if (!Sm.verify(device.key[1], signed, text(body, "sign"))) {
            return commonData(device, new Endpoints.Answer(Endpoints.BAD_SIGN, "验签失败", null));
        }
        JsonObject params = reqData.isEmpty() ? new JsonObject()
                : JsonParser.parseString(Sm.decrypt(key[0], reqData)).getAsJsonObject();

        State.Session session = state.sessions.get(sessionId);
        if (session != null && (!session.deviceNo.equals(deviceNo)
                || session.lastUsed + State.SESSION_IDLE_MS < System.currentTimeMillis())) {
            state.sessions.remove(sessionId);
            session = null;
        }
        if (session == null && endpoints.needsSession(name)) {
            return commonData(device, state.endedSessions.contains(sessionId)
                    ? new Endpoints.Answer(Endpoints.SESSION_ENDED, "登录信息已失效或已在其他设备登录", null)
                    : new Endpoints.Answer(Endpoints.NO_SESSION, "登录信息已失效,请重新登录", null));
        }
        if (session != null) {
            session.lastUsed = System.currentTimeMillis();
        }
        Endpoints.Call call = new Endpoints.Call(deviceNo, device, session, params, text(body, "token"));
        return commonData(device, endpoints.answer(name, call));
    }

    private JsonObject commonData(State.Device device, Endpoints.Answer answer) throws Exception {
        String data = "";
        if (answer.data != null && device != null) {
            JsonElement json = new Gson().toJsonTree(answer.data);
            data = Sm.encrypt(device.key[1], json.toString());
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", answer.code);
        out.addProperty("message", answer.message);
        out.addProperty("data", data);
        out.addProperty("sign", Sm.sign(key[0], answer.code + answer.message + data));
        return out;
    }

    /** A top-level string of the body, "" when absent. */
    private static String text(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The URL the app downloads a file of the server from. */
    String fileUrl(String fileName) {
        return url() + "/download/" + fileName;
    }
}
