package bellatia.bravomobile.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;

/**
 * Stand-in for the payment server the app calls; not the real server.
 *
 * A small HTTP server on 127.0.0.1 (JDK HttpServer) that answers the app's JSON POSTs from
 * in-memory state seeded from stub-seed.json. The app's client sends every request to
 * http://127.0.0.1:PORT/&lt;last segment of the original path&gt;; an endpoint is found by that
 * segment, except login and registration (hidden paths), which are recognised by their bodies.
 *
 * Extending: write a class with {@code static void register(PaymentServer s)} that calls
 * {@link #register(String, Endpoint)} for each segment it answers, and add one line to the
 * constructor below.
 */
public class PaymentServer {

    /** Answers one request. body = the parsed JSON object (empty when the body is not a JSON
     * object, e.g. istTranHistory's raw phone number); rawBody = the body text exactly as received.
     * Return a JsonElement (written as JSON), a String (written as text/plain) or a {@link Reply}. */
    public interface Endpoint {
        Object handle(JsonObject body, String rawBody) throws Exception;
    }

    /** A reply with an explicit HTTP status and content type. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final String body;

        public Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Registry keys of the two endpoints recognised by body rather than by path. */
    public static final String LOGIN = "(login)";
    public static final String REGISTRATION = "(registration)";

    /** responseCode values used by the stand-in (1 = Approved in ResponseMessages). The failure
     * numbers are this stand-in's choice among the codes ResponseMessages knows. */
    public static final int RC_OK = 1;
    public static final int RC_INVALID_REQUEST = 200;
    public static final int RC_WRONG_CODE = 304;
    public static final int RC_UNKNOWN_CONSUMER = 501;
    public static final int RC_LOCKED = 502;
    public static final int RC_WRONG_PIN = 504;

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // ---- state (public so endpoint classes and tests can read and change it) ----
    /** Users by local phone number ("0" + 9 digits). */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Bank cards by PAN. */
    public final Map<String, BankCard> cards = new ConcurrentHashMap<>();
    /** Seller (merchant) id → balance. */
    public final Map<String, Double> sellers = new ConcurrentHashMap<>();
    /** Money transactions, oldest first; each has at least ownerPhone and transactionId. */
    public final List<JsonObject> transactions = Collections.synchronizedList(new ArrayList<>());
    /** Every SMS "sent", oldest first, as {to, text}. */
    public final List<String[]> smsLog = Collections.synchronizedList(new ArrayList<>());

    /** Update-check versions compared with the app's istAPKVersion. */
    public int latestVersion;
    public int oldestAllowedVersion;

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final KeyPair walletKeys;
    private final KeyPair consumerKeys;
    private final KeyPair ipinKeys;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong transactionSeq = new AtomicLong(System.currentTimeMillis() % 100000000L * 1000L);
    private HttpServer http;

    public PaymentServer() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            walletKeys = gen.generateKeyPair();
            consumerKeys = gen.generateKeyPair();
            ipinKeys = gen.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        loadSeed();
        SignInEndpoints.register(this);
        ProfileEndpoints.register(this);
        PaymentEndpoints.register(this);
        WalletEndpoints.register(this);
        CardEndpoints.register(this);
        HistoryEndpoints.register(this);
    }

    // ---- lifecycle ----

    /** Starts a stand-in on 127.0.0.1:port (0 = any free port). */
    public static PaymentServer start(int port) {
        PaymentServer s = new PaymentServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    // ---- endpoints ----

    /** Registers (or replaces) the handler for a last path segment. */
    public void register(String lastSegment, Endpoint e) {
        endpoints.put(lastSegment.trim(), e);
    }

    /** The registry key a request goes to: login/registration by body, else the last segment. */
    static String endpointKey(String path, JsonObject body) {
        if (body.has("firstName") && body.has("phoneNumber") && body.has("istPINBlock")) {
            return REGISTRATION;
        }
        if (body.has("istPhoneNo") && body.has("istPINBlock")) {
            return LOGIN;
        }
        String segment = "";
        for (String part : path.split("/")) {
            String p = part.trim();
            if (!p.isEmpty()) {
                segment = p;
            }
        }
        return segment;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String raw = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            JsonObject body = parseObject(raw);
            String key = endpointKey(path, body);
            Endpoint e = endpoints.get(key);
            if (e == null) {
                System.out.println("PaymentServer: no endpoint for " + path);
                send(ex, new Reply(404, "text/plain; charset=utf-8", "no endpoint " + key));
                return;
            }
            Object result;
            try {
                synchronized (this) {
                    result = e.handle(body, raw);
                }
            } catch (Exception failure) {
                System.out.println("PaymentServer: " + key + " failed");
                failure.printStackTrace(System.out);
                send(ex, new Reply(500, "text/plain; charset=utf-8", "server error: " + failure));
                return;
            }
            System.out.println("PaymentServer: " + key + " answered");
            if (result instanceof Reply) {
                send(ex, (Reply) result);
            } else if (result instanceof String) {
                send(ex, new Reply(200, "text/plain; charset=utf-8", (String) result));
            } else if (result instanceof JsonElement) {
                send(ex, new Reply(200, "application/json; charset=utf-8", GSON.toJson((JsonElement) result)));
            } else {
                send(ex, new Reply(200, "application/json; charset=utf-8", GSON.toJson(result)));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Reply r) throws IOException {
        byte[] bytes = (r.body == null ? "" : r.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.contentType);
        ex.sendResponseHeaders(r.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    /** The body as a JSON object, or an empty object when it is not one (gson turns \u003d into =). */
    static JsonObject parseObject(String raw) {
        try {
            JsonElement el = JsonParser.parseString(raw);
            if (el != null && el.isJsonObject()) {
                return el.getAsJsonObject();
            }
        } catch (RuntimeException notJson) {
            // raw text body (istTranHistory)
        }
        return new JsonObject();
    }

    // ---- keys ----

    public KeyPair walletKeys() {
        return walletKeys;
    }

    public KeyPair consumerKeys() {
        return consumerKeys;
    }

    public KeyPair ipinKeys() {
        return ipinKeys;
    }

    /** One-line Base64 of the public key's X.509 (SubjectPublicKeyInfo) encoding. */
    public static String publicKeyBase64(KeyPair kp) {
        return Base64.getEncoder().encodeToString(kp.getPublic().getEncoded());
    }

    /**
     * Reads an app block (Base64 of RSA/ECB/PKCS1Padding over uuid + secret) with kp's private key.
     * Returns the secret (PIN, IPIN, OTP), or null when the block cannot be read or does not start
     * with uuid.
     */
    public String readBlock(String base64Block, KeyPair kp, String uuid) {
        if (base64Block == null || uuid == null || kp == null) {
            return null;
        }
        try {
            byte[] enc = Base64.getMimeDecoder().decode(base64Block.trim());
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, kp.getPrivate());
            String plain = new String(c.doFinal(enc), StandardCharsets.UTF_8);
            return plain.startsWith(uuid) ? plain.substring(uuid.length()) : null;
        } catch (Exception unreadable) {
            return null;
        }
    }

    // ---- helpers for endpoint classes ----

    /** String value of a key, or null when absent or JSON null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The value, or "" for null. */
    public static String nz(String v) {
        return v == null ? "" : v;
    }

    /** Local phone for a consumer identifier: "249" + rest → "0" + rest; a "0…" number is kept. */
    public static String consumerPhone(String consumerIdentifier) {
        if (consumerIdentifier == null) {
            return null;
        }
        String c = consumerIdentifier.trim();
        return c.startsWith("249") ? "0" + c.substring(3) : c;
    }

    /** Consumer identifier for a local phone: "0" + rest → "249" + rest. */
    public static String consumerIdentifier(String phone) {
        if (phone == null) {
            return null;
        }
        String p = phone.trim();
        return p.startsWith("0") ? "249" + p.substring(1) : p;
    }

    /** The user a request is about: consumerIdentifier, else istUserId / phoneNumber / istPhoneNo. */
    public User userOf(JsonObject body) {
        for (String k : new String[]{"consumerIdentifier", "istUserId", "phoneNumber", "istPhoneNo"}) {
            String v = str(body, k);
            if (v != null && !v.trim().isEmpty()) {
                User u = users.get(consumerPhone(v));
                if (u != null) {
                    return u;
                }
            }
        }
        return null;
    }

    /** RC_OK when the user exists and is not locked; otherwise the code that refuses the request. */
    public static int userCheck(User u) {
        return u == null ? RC_UNKNOWN_CONSUMER : u.locked ? RC_LOCKED : RC_OK;
    }

    /** RC_OK when the user exists, is not locked and the PIN block in pinField (wallet key, with the
     * UUID in uuidField) is the wallet PIN; otherwise the code that refuses the request. */
    public int walletCheck(User u, JsonObject body, String pinField, String uuidField) {
        int code = userCheck(u);
        if (code != RC_OK) {
            return code;
        }
        return pinMatches(u, body, pinField, uuidField) ? RC_OK : RC_WRONG_PIN;
    }

    /** True when body[field], read with the wallet key and body[uuidField], is the user's PIN. */
    public boolean pinMatches(User u, JsonObject body, String field, String uuidField) {
        String pin = readBlock(str(body, field), walletKeys, str(body, uuidField));
        return u != null && pin != null && pin.equals(u.pin);
    }

    /** A reply skeleton: responseCode/Message/Status plus the request's applicationId, UUID,
     * tranDateTime and consumerIdentifier echoed. */
    public static JsonObject reply(int code, JsonObject request) {
        JsonObject r = new JsonObject();
        r.addProperty("responseCode", code);
        r.addProperty("responseMessage", code == RC_OK ? "Approved" : "Declined");
        r.addProperty("responseStatus", code == RC_OK ? "Successful" : "Failed");
        for (String k : new String[]{"applicationId", "UUID", "tranDateTime", "consumerIdentifier"}) {
            String v = str(request, k);
            if (v != null) {
                r.addProperty(k, v);
            }
        }
        return r;
    }

    /** An approved reply for the user: {@link #reply} with the user's consumerIdentifier. */
    public static JsonObject success(User u, JsonObject request) {
        JsonObject r = reply(RC_OK, request);
        r.addProperty("consumerIdentifier", consumerIdentifier(u.phone));
        return r;
    }

    /** Fresh 12-digit transaction id. */
    public String newTransactionId() {
        return String.format(Locale.ENGLISH, "%012d", transactionSeq.incrementAndGet() % 1000000000000L);
    }

    /** The one fee rule: 1% of the amount, at least 1.0, rounded to 2 decimals. */
    public static double fee(double amount) {
        return round2(Math.max(1.0, amount * 0.01));
    }

    public static double round2(double v) {
        return new BigDecimal(Double.toString(v)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Plain amount text with 2 decimals, e.g. "5000.00". */
    public static String money(double v) {
        return new BigDecimal(Double.toString(v)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The current time in the given pattern (Locale.ENGLISH), e.g. "ddMMyyHHmmss". */
    public static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /** Records a copy of an approved money reply for the payer, with the history fields
     * (description, date, amount, payee, the request's UUID) and ownerPhone. */
    public void recordTransaction(User u, JsonObject reply, JsonObject request, String description,
                                  String payeeType, String payeeId) {
        JsonObject tx = reply.deepCopy();
        tx.addProperty("tranDescription", description);
        tx.addProperty("tranDateTime", now("ddMMyyHHmmss"));
        tx.addProperty("tranAmount", money(reply.get("transactionAmount").getAsDouble()));
        tx.addProperty("payeeType", payeeType);
        tx.addProperty("payeeId", payeeId);
        tx.addProperty("UUID", str(request, "UUID"));
        tx.addProperty("ownerPhone", u.phone);
        transactions.add(tx);
    }

    /** The transactions of one owner, oldest first. */
    public List<JsonObject> transactionsOf(String ownerPhone) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (transactions) {
            for (JsonObject t : transactions) {
                if (ownerPhone.equals(str(t, "ownerPhone"))) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    /** "Sends" an SMS: logs it to System.out and keeps it. */
    public void sms(String phone, String text) {
        smsLog.add(new String[]{phone, text});
        System.out.println("SMS to " + phone + ": " + text);
    }

    /** Text of the last SMS to that phone (e.g. "OTP 123456"), or null. */
    public String lastSms(String phone) {
        synchronized (smsLog) {
            for (int i = smsLog.size() - 1; i >= 0; i--) {
                if (smsLog.get(i)[0].equals(phone)) {
                    return smsLog.get(i)[1];
                }
            }
        }
        return null;
    }

    /** The last run of digits in the last SMS to that phone (the code itself), or null. */
    public String lastSmsCode(String phone) {
        String text = lastSms(phone);
        if (text == null) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(text);
        String code = null;
        while (m.find()) {
            code = m.group();
        }
        return code;
    }

    /** A random code of n digits. */
    public String newCode(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    /** Makes a 6-digit activation code for a user, sends it by SMS and returns it (auth checks it). */
    public String issueActivationCode(String phone) {
        User u = users.get(consumerPhone(phone));
        if (u == null) {
            throw new IllegalArgumentException("no user " + phone);
        }
        u.activationCode = newCode(6);
        sms(u.phone, "Activation code " + u.activationCode);
        return u.activationCode;
    }

    /** The update code for an app version: below oldest → "F", below latest → "U", else "N". */
    public String updateCode(String apkVersion) {
        int v;
        try {
            v = Integer.parseInt(apkVersion.trim());
        } catch (RuntimeException noVersion) {
            return "N";
        }
        return v < oldestAllowedVersion ? "F" : v < latestVersion ? "U" : "N";
    }

    /** The user's account list as the app's UserAccount JSON array. */
    public JsonArray accountsJson(User u) {
        return GSON.toJsonTree(u.accounts).getAsJsonArray();
    }

    // ---- seed ----

    private void loadSeed() {
        JsonObject seed;
        try (Reader r = openSeed()) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stub seed", e);
        }
        latestVersion = Integer.parseInt(System.getProperty("stub.latestVersion", str(seed, "latestVersion")));
        oldestAllowedVersion = Integer.parseInt(System.getProperty("stub.oldestVersion", str(seed, "oldestVersion")));
        for (JsonElement el : seed.getAsJsonArray("users")) {
            JsonObject o = el.getAsJsonObject();
            User u = new User();
            u.phone = str(o, "phone");
            u.firstName = str(o, "firstName");
            u.lastName = str(o, "lastName");
            u.email = str(o, "email");
            u.pin = str(o, "pin");
            u.password = str(o, "password");
            u.balance = o.get("balance").getAsDouble();
            u.lastLogin = str(o, "lastLogin");
            if (o.has("accounts")) {
                for (JsonElement ae : o.getAsJsonArray("accounts")) {
                    Account a = GSON.fromJson(ae, Account.class);
                    if (a.UUID == null) {
                        a.UUID = java.util.UUID.randomUUID().toString();
                    }
                    a.istUserId = u.phone;
                    u.accounts.add(a);
                }
            }
            users.put(u.phone, u);
        }
        for (JsonElement el : seed.getAsJsonArray("cards")) {
            BankCard c = GSON.fromJson(el, BankCard.class);
            cards.put(c.pan, c);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("sellers").entrySet()) {
            sellers.put(e.getKey(), e.getValue().getAsDouble());
        }
    }

    private static Reader openSeed() throws IOException {
        String path = System.getProperty("stub.seed");
        if (path != null) {
            return Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8);
        }
        InputStream in = PaymentServer.class.getResourceAsStream("/stub-seed.json");
        if (in != null) {
            return new InputStreamReader(in, StandardCharsets.UTF_8);
        }
        throw new IOException("stub-seed.json not on the class path and stub.seed not set");
    }
}
