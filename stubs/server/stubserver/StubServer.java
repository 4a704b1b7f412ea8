/*
 * Stand-in for the app's backend and the school's exam server, for local runs and tests only; it is
 * not the real service. Start it with main (its own process) or start(...) (inside a test).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The main API over HTTPS (any host name, routed on the path after the prefix), the school server
 * over plain HTTP, and the RabbitMQ consumer, over one shared state.
 */
public final class StubServer {
    private static final Pattern PREFIX = Pattern.compile("^/(cloud-api|sizheng-cloud-api|service-api)/app/(.+)$");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Package-private for the test helpers in this package. */
    final Store store;
    private final AppApi app;
    private final SchoolApi school;
    private final Rabbit rabbit = new Rabbit();
    private ExecutorService pool;
    private HttpsServer https;
    private HttpServer schoolServer;

    private StubServer(String dataFile) throws IOException {
        store = new Store(dataFile);
        app = new AppApi(store);
        school = new SchoolApi(store);
    }

    public static void main(String[] args) throws Exception {
        final StubServer server = start(args.length > 0 ? args[0] : System.getProperty("stub.data", "stubs/server/seed.json"));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    /**
     * Loads the data file and starts both servers and the RabbitMQ consumer. Ports come from the
     * properties stub.https.port (443) and stub.school.port (8099); 0 picks a free port.
     */
    public static StubServer start(String dataFile) throws Exception {
        StubServer s = new StubServer(dataFile);
        try {
            s.listen();
        } catch (Exception e) {
            s.stop();
            throw e;
        }
        System.out.println("[stub-server] main API on https://127.0.0.1:" + s.httpsPort() + "/ , school server on " + s.store.schoolBase);
        s.rabbit.start(s.school);
        return s;
    }

    private void listen() throws Exception {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        schoolServer = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.school.port", 8099)), 50);
        schoolServer.createContext("/", ex -> serve(ex, true));
        schoolServer.setExecutor(pool);
        schoolServer.start();
        store.schoolBase = "http://127.0.0.1:" + schoolPort() + "/";

        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.https.port", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", ex -> serve(ex, false));
        https.setExecutor(pool);
        https.start();
        int port = httpsPort();
        store.filesBase = "https://api.cloud-platform.example" + (port == 443 ? "" : ":" + port) + "/files/";
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stub.keystore", "target/stub-tls/server.p12")))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    public void stop() {
        rabbit.stop();
        if (https != null) {
            https.stop(0);
        }
        if (schoolServer != null) {
            schoolServer.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    private void serve(HttpExchange ex, boolean schoolSide) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = readAll(ex.getRequestBody());
            JsonObject answer = null;
            if (!schoolSide && "GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                byte[] file = store.files.get(path.substring("/files/".length()));
                if (file != null) {
                    ex.getResponseHeaders().set("Content-Type", contentType(path));
                    send(ex, 200, file);
                    return;
                }
            } else if (schoolSide && path.startsWith("/app/exam/")) {
                answer = school.handle(path.substring("/app/exam/".length()), json(in));
            } else if (!schoolSide) {
                Matcher m = PREFIX.matcher(path);
                String appId = header(ex, "appId");
                String token = header(ex, "token");
                if (m.matches() && "updatePortrait".equals(m.group(2))) {
                    String type = header(ex, "Content-Type");
                    String[] part = multipartFile(in, type.contains("boundary=") ? type.substring(type.indexOf("boundary=") + 9) : "");
                    answer = app.updatePortrait(appId, token, part[0], part[1] == null ? null : part[1].getBytes(StandardCharsets.ISO_8859_1));
                } else if (m.matches()) {
                    answer = app.handle(m.group(2), appId, token, json(in));
                }
            }
            if (answer == null) {
                System.out.println("[stub-server] " + ex.getRequestMethod() + " " + path + " -> 404");
                send(ex, 404, "{\"code\":\"404\",\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            System.out.println("[stub-server] " + path + " -> " + answer.get("code").getAsString() + " " + answer.get("msg").getAsString());
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            send(ex, 500, "{\"code\":\"500\",\"msg\":\"server error\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    private static JsonObject json(byte[] in) {
        try {
            return JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /**
     * The part named "file" of a multipart body: {file name, bytes as ISO-8859-1 text}, or nulls.
     */
    private static String[] multipartFile(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "").split(";")[0].trim();
        for (String part : text.split(Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).matches("(?is).*name=\"file\".*")) {
                continue;
            }
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
            String data = part.substring(headerEnd + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            return new String[]{name.find() ? name.group(1) : "head.jpg", data};
        }
        return new String[]{"", null};
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) {
            out.write(buf, 0, r);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- in-process API for tests ----

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    public int schoolPort() {
        return schoolServer.getAddress().getPort();
    }

    /** The last verification code sent to the phone (any purpose), or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastCodes.get(phone);
        }
    }

    /** The QR text the school issued for a student, as the app's scanner would read it. */
    public String qrText(String studentId) {
        synchronized (store) {
            JsonObject student = store.student(studentId);
            return student == null ? null : GSON.toJson(Store.obj("token", Store.s(student, "qrToken"), "studentId", studentId,
                    "studentNumber", Store.s(student, "studentNumber"), "studentName", Store.s(student, "studentName"),
                    "class", Store.s(student, "className")));
        }
    }

    /** A copy of the stored user with that phone (userId, username, password, points, picture, schoolId, studentId), or null. */
    public JsonObject user(String phone) {
        synchronized (store) {
            JsonObject u = store.userByPhone(phone);
            return u == null ? null : u.deepCopy();
        }
    }

    /** Copies of the stored Alipay orders (outTradeNo, userId, points, money, state, orderInfo). */
    public List<JsonObject> orders() {
        return copies(store.orders);
    }

    /** Copies of the stored error reports (the request fields plus userId and createDate). */
    public List<JsonObject> errorReports() {
        return copies(store.errorReports);
    }

    /** Copies of the challenge answer records received (the app's fields plus userId), oldest first. */
    public List<JsonObject> challengeRecords() {
        return copies(store.challengeRecords);
    }

    /** Copies of the user's point records, oldest first. */
    public List<JsonObject> pointRecords(String phone) {
        synchronized (store) {
            JsonObject user = store.userByPhone(phone);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : store.pointRecords) {
                if (user != null && Store.s(user, "userId").equals(Store.s(r, "userId"))) {
                    out.add(r.deepCopy());
                }
            }
            return out;
        }
    }

    /** Copies of every internal-exam hand-in received (examResultId, source "http"/"mq", submitStatus, payload). */
    public List<JsonObject> handIns() {
        return copies(store.handIns);
    }

    /** A copy of a sitting (examResultId = examId + "-" + studentId): status, entryCount, answers, score, submitTime. */
    public JsonObject sitting(String examResultId) {
        synchronized (store) {
            JsonObject sitting = store.sittings.get(examResultId);
            return sitting == null ? null : sitting.deepCopy();
        }
    }

    /** Moves the server clock (school exam windows, "today" of points) by the given minutes. */
    public void setClockOffsetMinutes(long minutes) {
        store.clockOffsetMillis = minutes * 60000L;
    }

    /** Sets verCode, verName and mustUpdate of the version record (tests put the seeded values back). */
    public void setVersion(String verCode, String verName, String mustUpdate) {
        synchronized (store) {
            store.version.addProperty("verCode", verCode);
            store.version.addProperty("verName", verName);
            store.version.addProperty("mustUpdate", mustUpdate);
        }
    }

    private List<JsonObject> copies(List<JsonObject> list) {
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : list) {
                out.add(o.deepCopy());
            }
            return out;
        }
    }
}
