// Stand-in for the app's servers, which can't be had here: the config service (api-main, api-backup and
// config.example /v3/api.php) and the member site it names (site-one/site-two.example: /api/*.php JSON
// endpoints, web pages, images). HTTPS on 127.0.0.1:443; every answer is computed from the members,
// devices and requests it keeps in memory.
package stubserver;

import com.sun.net.httpserver.*;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.SecureRandom;
import java.time.LocalTime;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer implements HttpHandler {
    public static final String SITE_ONE = "https://site-one.example";
    public static final String SITE_TWO = "https://site-two.example";
    // Robolectric may load this class once per sandbox, but port 443 is bound once per JVM: the one
    // socket asks this JVM-wide slot which instance answers (the one started last).
    private static final String SLOT = "stubserver.current";
    private static final String EXPIRED = "Session expired. Please login again.";

    // settings (reset() restores these defaults)
    public volatile boolean offerBase2;
    public volatile boolean siteOneUp;
    public volatile boolean configUp;
    // the add-fund and withdraw-closed images are named as .svg instead of .png
    public volatile boolean svgImages;
    public final Set<String> blockedUuids = ConcurrentHashMap.newKeySet();
    public volatile String whatsapp;
    public volatile String wpStatus;
    public volatile String upiId;
    public volatile String withdrawOpen;
    public volatile String withdrawClose;
    public volatile int minDeposit;
    public volatile int maxDeposit;
    public volatile int minWithdraw;
    public volatile int maxWithdraw;
    // stored data
    public final Map<String, JSONObject> members = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private int nextMemberId;
    private final SecureRandom random = new SecureRandom();

    public StubServer() {
        reset();
    }

    /** Starts the server once per JVM and returns the instance that answers. */
    public static StubServer start() {
        Properties slot = System.getProperties();
        synchronized (slot) {
            Object current = slot.get(SLOT);
            if (current instanceof StubServer) {
                return (StubServer) current;
            }
            StubServer server = new StubServer();
            if (current == null) {
                listen();
            }
            slot.put(SLOT, server);
            return server;
        }
    }

    public synchronized void reset() {
        members.clear();
        requests.clear();
        log.clear();
        blockedUuids.clear();
        nextMemberId = 1001;
        offerBase2 = true;
        siteOneUp = true;
        configUp = true;
        svgImages = false;
        whatsapp = "919876543210";
        wpStatus = "Active";
        upiId = "branevik@upi";
        minDeposit = 100;
        maxDeposit = 50000;
        minWithdraw = 500;
        maxWithdraw = 20000;
        withdrawOpen = "00:00:00";
        withdrawClose = "23:59:59";
    }

    /** Stores a member as register does, with no device yet, and returns it. */
    public synchronized JSONObject addMember(String name, String mobile, String password) {
        JSONObject m = obj("member_id", String.valueOf(nextMemberId++), "member_name", name, "member_mobile", mobile,
                "member_password", password, "parent_referral_code", "", "uuid", "", "last_uuid", "",
                "auth_token", token(), "last_login", "", "fcm_token", "");
        members.put(mobile, m);
        return m;
    }

    private static void listen() {
        try {
            String file = System.getProperty("javax.net.ssl.trustStore", "target/stub-keystore.p12");
            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance(new File(file), pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pass);
            // SunJSSE by name: Robolectric puts Conscrypt first among the providers, and the JDK's TLS
            // classes (set up once per JVM) fail to start with it in front, so they start with it aside.
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            Provider first = Security.getProviders()[0];
            if (first.getName().equals("Conscrypt")) {
                Security.removeProvider("Conscrypt");
            }
            try {
                ssl.createSSLEngine();
            } finally {
                if (first.getName().equals("Conscrypt")) {
                    Security.insertProviderAt(first, 1);
                }
            }
            HttpsServer server = HttpsServer.create();
            // Another JVM on this machine (a second test run) may hold the port for a while: wait for it.
            for (int tries = 0; ; tries++) {
                try {
                    server.bind(new InetSocketAddress("127.0.0.1", 443), 50);
                    break;
                } catch (BindException e) {
                    if (tries == 300) {
                        throw e;
                    }
                    if (tries == 0) {
                        System.err.println("StubServer: 127.0.0.1:443 is taken, waiting up to 5 minutes");
                    }
                    Thread.sleep(1000);
                }
            }
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", ex -> ((HttpHandler) System.getProperties().get(SLOT)).handle(ex));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (Exception e) {
            throw new IllegalStateException("StubServer did not start", e);
        }
    }

    /** Options: --no-base2, --site-one-down, --svg, --block UUID (repeatable), --blocklist FILE, --keystore FILE. */
    public static void main(String[] args) throws Exception {
        List<String> options = Arrays.asList(args);
        int keystore = options.indexOf("--keystore");
        if (keystore >= 0) {
            System.setProperty("javax.net.ssl.trustStore", options.get(keystore + 1));
        }
        StubServer server = start();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--no-base2":
                    server.offerBase2 = false;
                    break;
                case "--site-one-down":
                    server.siteOneUp = false;
                    break;
                case "--svg":
                    server.svgImages = true;
                    break;
                case "--block":
                    server.blockedUuids.add(args[++i]);
                    break;
                case "--blocklist":
                    for (String line : Files.readAllLines(Paths.get(args[++i]))) {
                        if (!line.isBlank() && !line.startsWith("#")) {
                            server.blockedUuids.add(line.trim());
                        }
                    }
                    break;
                case "--keystore":
                    i++;
                    break;
                default:
                    throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        System.out.println("StubServer on https://127.0.0.1:443; base_url_2 " + (server.offerBase2 ? SITE_TWO : "NA")
                + ", site one " + (server.siteOneUp ? "up" : "down") + ", images " + (server.svgImages ? "svg" : "png")
                + ", blocked uuids " + server.blockedUuids);
        new CountDownLatch(1).await();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        try {
            if ((!siteOneUp && host.equals("site-one.example")) || (!configUp && path.equals("/v3/api.php"))) {
                log.add(method + " " + host + " " + path + " dropped");
                return; // closed with no response: the client sees a transport failure
            }
            log.add(method + " " + host + " " + path);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/v3/api.php")) {
                // config: only app 7 is known here
                String q = String.valueOf(ex.getRequestURI().getQuery());
                if (!q.matches("(.*&)?app_id=7(&.*)?")) {
                    send(ex, 404, "application/json", error("Unknown app_id"));
                } else {
                    send(ex, 200, "application/json", new JSONArray().put(obj("base_url_1", SITE_ONE,
                            "base_url_2", offerBase2 ? SITE_TWO : "NA", "base_url", SITE_ONE, "whatsapp", whatsapp,
                            "wp_status", wpStatus, "app_id", 7)));
                }
            } else if (path.startsWith("/api/")) {
                JSONObject in;
                JSONObject reply;
                int code = 200;
                if (!method.equals("POST")) {
                    code = 405;
                    reply = error("POST required");
                } else if (path.equals("/api/add_money_screenshot_upload.php")) {
                    reply = screenshot(multipart(ex.getRequestHeaders().getFirst("Content-Type"), body));
                } else if ((in = json(body)) == null) {
                    code = 400;
                    reply = error("Invalid JSON body");
                } else if ((reply = api(path, in, "https://" + host)) == null) {
                    code = 404;
                    reply = error("Unknown endpoint " + path);
                }
                send(ex, code, "application/json; charset=utf-8", reply);
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/images/") && path.endsWith(".svg")) {
                send(ex, 200, "image/svg+xml", svg(path));
            } else if (path.endsWith(".php") || path.equals("/")) {
                send(ex, 200, "text/html; charset=utf-8", page(path));
            } else {
                send(ex, 404, "text/html", "<html><body><h1>404 Not Found</h1></body></html>");
            }
        } catch (Exception e) {
            send(ex, 500, "application/json", error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** JSON endpoints; null for an unknown path. */
    private synchronized JSONObject api(String path, JSONObject in, String site) throws JSONException {
        String mobile = in.optString("member_mobile").trim();
        String uuid = in.optString("uuid").trim();
        String name = in.optString("member_name").trim();
        String password = in.optString("member_password");
        JSONObject m = byId(in.optString("member_id"));
        JSONObject blocked = blockedUuids.contains(uuid) ? obj("status", "blocked", "message", "Device blocked") : null;
        switch (path) {
            case "/api/register.php":
                if (blocked != null) {
                    return blocked;
                }
                if (mobile.isEmpty() || name.isEmpty() || password.isEmpty()) {
                    return error("Name, mobile and password needed");
                }
                if (members.containsKey(mobile)) {
                    return error("Mobile number already registered");
                }
                m = addMember(name, mobile, password).put("uuid", uuid).put("last_uuid", uuid)
                        .put("parent_referral_code", in.optString("parent_referral_code"));
                return loggedIn(m, "Registration successful");
            case "/api/login.php":
                m = members.get(mobile);
                if (blocked != null) {
                    return blocked;
                }
                if (m == null || !m.getString("member_password").equals(password)) {
                    return error("Wrong mobile or password");
                }
                return loggedIn(m.put("auth_token", token()).put("last_uuid", uuid), "Login successful");
            case "/api/check_device_status.php":
                if (uuid.isEmpty()) {
                    return error("uuid required");
                }
                if (blocked != null) {
                    return blocked;
                }
                if (in.optString("member_id").isEmpty()) {
                    return obj("status", "allowed", "auth_token", "");
                }
                if (m == null) {
                    return error("Unknown member");
                }
                String last = m.getString("last_uuid");
                if (!last.isEmpty() && !last.equals(uuid)) {
                    return obj("status", "device_changed", "message", "Logged in elsewhere");
                }
                return obj("status", "allowed", "auth_token", m.getString("auth_token"));
            case "/api/update_last_login.php":
                if (m == null) {
                    return error("Unknown member");
                }
                m.put("last_login", in.optString("last_login"));
                return obj("status", "success", "message", "Last login updated");
            case "/api/save_member_fcm_token.php":
                if (m == null || in.optString("fcm_token").isEmpty()) {
                    return error("Unknown member or empty token");
                }
                m.put("fcm_token", in.getString("fcm_token"));
                return obj("status", "success", "message", "Token saved");
            case "/api/add_money_config.php":
            case "/api/add_money_qr.php":
            case "/api/add_money_utr_submit.php":
            case "/api/withdrawl_config.php":
            case "/api/withdrawl_request.php":
                break;
            default:
                return null;
        }
        // Wallet endpoints: the member is named by member_id and proven by auth_token.
        if (m == null || !m.getString("auth_token").equals(in.optString("auth_token"))) {
            return error(EXPIRED);
        }
        int amount = amount(in.optString("amount"));
        String id = m.getString("member_id");
        String utr = in.optString("utr").trim();
        String image = svgImages ? ".svg" : ".png";
        JSONObject outside = outside(amount, minDeposit, maxDeposit);
        switch (path) {
            case "/api/add_money_config.php":
                return obj("status", "success", "min_deposit", minDeposit, "max_deposit", maxDeposit, "amn_image_url",
                        site + "/images/add_money" + image, "amn_text", "<b>Deposit ₹" + minDeposit + " to ₹" + maxDeposit + "</b>");
            case "/api/add_money_qr.php":
                if (outside != null) {
                    return outside;
                }
                return obj("status", "success", "qr_image_url", site + "/images/qr_" + amount + ".png", "upi_id", upiId,
                        "message", "Pay ₹" + amount + " to " + upiId);
            case "/api/add_money_utr_submit.php":
                if (outside != null) {
                    return outside;
                }
                if (!utr.matches("[A-Za-z0-9]+")) {
                    return error("Enter a valid UTR number");
                }
                synchronized (requests) {
                    for (JSONObject r : requests) {
                        if (utr.equalsIgnoreCase(r.optString("utr"))) {
                            return error("UTR already used");
                        }
                    }
                }
                requests.add(obj("type", "utr", "member_id", id, "amount", amount, "utr", utr));
                return obj("status", "success", "message", "UTR " + utr + " for ₹" + amount + " submitted");
            case "/api/withdrawl_config.php":
                return obj("status", "success", "min_withdrawl", minWithdraw, "max_withdrawl", maxWithdraw,
                        "withdrawl_start_time", withdrawOpen, "withdrawl_end_time", withdrawClose,
                        "wd_close_image_url", site + "/images/withdraw_closed" + image);
            default: // withdrawl_request
                LocalTime now = LocalTime.now();
                if (now.isBefore(LocalTime.parse(withdrawOpen)) || now.isAfter(LocalTime.parse(withdrawClose))) {
                    return error("Withdrawal is open from " + withdrawOpen + " to " + withdrawClose);
                }
                outside = outside(amount, minWithdraw, maxWithdraw);
                if (outside != null) {
                    return outside;
                }
                requests.add(obj("type", "withdraw", "member_id", id, "amount", amount));
                return obj("status", "success", "message", "Withdraw request of ₹" + amount + " submitted");
        }
    }

    private synchronized JSONObject screenshot(Map<String, String[]> parts) throws JSONException {
        JSONObject m = byId(field(parts, "member_id"));
        if (m == null || !m.getString("auth_token").equals(field(parts, "auth_token"))) {
            return error(EXPIRED);
        }
        int amount = amount(field(parts, "amount"));
        JSONObject outside = outside(amount, minDeposit, maxDeposit);
        if (outside != null) {
            return outside;
        }
        String[] file = parts.getOrDefault("screenshot", new String[]{"", "", ""});
        String type = file[1].trim().toLowerCase();
        if (!type.matches("image/(png|jpeg|jpg)") || file[0].isEmpty()) {
            return error("Upload a PNG or JPG screenshot");
        }
        requests.add(obj("type", "screenshot", "member_id", m.getString("member_id"), "amount", amount, "content_type", type,
                "size", file[0].length(), "filename", file[2], "device_id", field(parts, "device_id"),
                "device_name", field(parts, "device_name")));
        return obj("status", "success", "message", "Screenshot for ₹" + amount + " uploaded");
    }

    private static JSONObject outside(int amount, int min, int max) {
        return amount < min || amount > max ? error("Amount must be between ₹" + min + " and ₹" + max) : null;
    }

    /** multipart/form-data: name → {content (bytes as ISO-8859-1 chars), content type, filename}. */
    private static Map<String, String[]> multipart(String contentType, byte[] body) {
        Map<String, String[]> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
        if (!b.find()) {
            return parts;
        }
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String data = part.substring(split + 4).replaceFirst("\r\n\\z", "");
            String name = match("[; ]name=\"([^\"]*)\"", head);
            String type = match("(?i)content-type:\\s*([^\r\n]*)", head);
            String file = match("filename=\"([^\"]*)\"", head);
            if (name != null) {
                parts.put(name, new String[]{data, type == null ? "" : type, file == null ? "" : file});
            }
        }
        return parts;
    }

    private static String match(String regex, String s) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static String field(Map<String, String[]> parts, String name) {
        String[] p = parts.get(name);
        return p == null ? "" : new String(p[0].getBytes(ISO_8859_1), UTF_8).trim();
    }

    private static JSONObject json(byte[] body) {
        try {
            return new JSONObject(new String(body, UTF_8));
        } catch (JSONException e) {
            return null;
        }
    }

    private static int amount(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private JSONObject byId(String id) {
        synchronized (members) {
            for (JSONObject m : members.values()) {
                if (!id.isEmpty() && m.optString("member_id").equals(id)) {
                    return m;
                }
            }
        }
        return null;
    }

    private static JSONObject loggedIn(JSONObject m, String message) throws JSONException {
        return obj("status", "success", "message", message, "auth_token", m.getString("auth_token"), "member_data",
                obj("member_id", m.get("member_id"), "member_name", m.get("member_name"), "member_mobile", m.get("member_mobile")));
    }

    private static String page(String path) {
        String name = path.equals("/") ? "index" : path.replaceAll(".*/|\\.php$", "").replace('_', ' ');
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
                + (path.equals("/game_board.php") ? "<div id=\"kog_app_ok\"></div>" : "") + "<h1>" + name
                + "</h1><p><a href=\"/game_board.php\">Game board</a> <a href=\"/wallet.php\">Wallet</a></p></body></html>";
    }

    /** A tiny PNG whose colour follows from its name. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            img.setRGB(i % 8, i / 8, path.hashCode() | 0x404040);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A plain square whose colour follows from its name, as the PNGs are. */
    private static String svg(String path) {
        return String.format("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"64\" height=\"64\">"
                + "<rect width=\"64\" height=\"64\" fill=\"#%06x\"/></svg>", (path.hashCode() | 0x404040) & 0xffffff);
    }

    private String token() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    private static JSONObject error(String message) {
        return obj("status", "error", "message", message);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
