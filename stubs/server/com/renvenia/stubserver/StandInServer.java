package com.renvenia.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, which can't be had: a small working replacement, not the real
 * service. It listens on 127.0.0.1 at the port of the JVM's proxy setting (https.proxyPort), so it
 * gets every request of the app as the proxy's CONNECT, answers it over TLS with the certificate that
 * the build makes for the made-up hosts (the JVM's trust store, javax.net.ssl.trustStore), and answers
 * by path, whatever the host; plain http is refused, as the app's https-only backend does. Query strings, form bodies and multipart uploads are read; uploads are kept in memory and
 * served back at the path they are given; users and tokens live in {@link Accounts}; catalogue
 * data comes from stubs/server/seed.json. Every answer is the app's envelope {code, msg, data}:
 * 200 on success, 100 for an unknown token on a token-guarded call, 400 with a readable msg when
 * the request is wrong.
 */
public final class StandInServer {

    /** One call of the API: returns the answer's data (null for none, or an {@link Ok}) or throws a {@link Refusal}. */
    interface Call {
        Object answer(Request request);
    }

    /** A wrong request: answered with this code and msg. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A success answer with a message of its own (a call's plain result is answered with "成功"). */
    static final class Ok {
        final String msg;
        final Object data;

        Ok(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    /** The seed's media files (covers, avatars, lesson videos, voices), served at their path under this folder. */
    private static final String FILES = "stubs/server/files";
    private static final Map<String, Call> calls = new HashMap<>();
    private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private static final AtomicInteger uploadCount = new AtomicInteger();
    private static HttpsServer server;
    /** The proxy port: each CONNECT is joined to the TLS server. */
    private static ServerSocket proxy;
    /** The version that common/getVersion offers, from the seed; {@link #setVersion} changes it. */
    private static Map<String, Object> version;

    private StandInServer() {
    }

    /**
     * Starts the server once per JVM (later calls do nothing until stop()): loads the seed and listens
     * on the proxy port. Robolectric loads test code in sandboxes with class loaders of their own;
     * the JVM's one server is kept by the system class loader's copy of this class.
     */
    public static synchronized void start() {
        if (inSandbox()) {
            onSystemCopy("start");
            return;
        }
        if (server != null) {
            return;
        }
        Integer port = Integer.getInteger("https.proxyPort");
        if (port == null) {
            throw new IllegalStateException("set -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<port>");
        }
        try {
            if (calls.isEmpty()) {
                loadSeed();
            }
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls()));
            proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server can't start on port " + port, e);
        }
        server.createContext("/", StandInServer::handle);
        server.start();
        ServerSocket listening = proxy;
        daemon(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    /** The TLS context of the stand-in's certificate: the key store that the JVM trusts (made by the build). */
    private static SSLContext tls() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        return context;
    }

    /** One connection to the proxy port: a CONNECT is answered and joined to the TLS server; plain http is refused. */
    private static void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.write(b);
            }
            if (!head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
                c.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            try (Socket s = new Socket("127.0.0.1", server.getAddress().getPort())) {
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                daemon(() -> {
                    try {
                        in.transferTo(s.getOutputStream());
                        s.shutdownOutput();
                    } catch (IOException closed) {
                        // the other side is gone
                    }
                });
                s.getInputStream().transferTo(c.getOutputStream());
            }
        } catch (IOException closed) {
            // the app or the server closed the connection
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "stand-in server");
        thread.setDaemon(true);
        thread.start();
    }

    @SuppressWarnings("unchecked")
    private static void loadSeed() throws IOException {
        Map<String, Object> seed = GSON.fromJson(
                new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() { }.getType());
        Accounts.load(seed, calls);
        Home.load(seed, calls);
        Courses.load(seed, calls);
        Inquiries.load(seed, calls);
        Discover.load(seed, calls);
        QuestionBank.load(seed, calls);
        Mine.load(seed, calls);
        version = (Map<String, Object>) seed.get("version");
        calls.put("common/getVersion", r -> version);
        calls.put("common/uploadImg", r -> upload(r, "img", "picture", ".jpg"));
        calls.put("common/uplaodFile", r -> upload(r, "files", "file", ""));
    }

    /** Stops listening (a test with a server of its own on the proxy port calls it); start() starts it again. */
    public static synchronized void stop() {
        if (inSandbox()) {
            onSystemCopy("stop");
        } else if (server != null) {
            try {
                proxy.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.stop(0);
            server = null;
        }
    }

    /** The code that common/sendSms last sent to this number for sms_type (what the phone shows), or null. */
    public static String smsCode(String smsType, String phone) {
        return inSandbox() ? (String) onSystemCopy("smsCode", smsType, phone) : Accounts.smsCode(smsType, phone);
    }

    /** Publishes a change to the offered version, such as is_force "1" for an upgrade the app must take. */
    public static void setVersion(String field, String value) {
        if (inSandbox()) {
            onSystemCopy("setVersion", field, value);
        } else {
            version.put(field, value);
        }
    }

    /** The push device token that this user's app uploaded last (devied/save), or null. */
    public static String deviceId(String userId) {
        return inSandbox() ? (String) onSystemCopy("deviceId", userId) : Accounts.deviceId(userId);
    }

    private static boolean inSandbox() {
        return StandInServer.class.getClassLoader() != ClassLoader.getSystemClassLoader();
    }

    private static Object onSystemCopy(String method, String... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            return ClassLoader.getSystemClassLoader().loadClass(StandInServer.class.getName())
                    .getMethod(method, types).invoke(null, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        Path file = Paths.get(FILES, path).normalize();
        if (uploads.containsKey(path)) {
            body = uploads.get(path);
            type = URLConnection.guessContentTypeFromName(path);
        } else if (file.startsWith(FILES) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
            type = URLConnection.guessContentTypeFromName(path);
        } else if (calls.containsKey(path)) { // a page that the app shows in a WebView (h5/...): the call answers its HTML
            body = String.valueOf(calls.get(path).answer(new Request(exchange))).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            Map<String, Object> envelope = new LinkedHashMap<>();
            Call call = path.startsWith("/api/") ? calls.get(path.substring(5)) : null;
            if (call == null) {
                status = 404;
                envelope.put("code", 404);
                envelope.put("msg", "没有这个接口: " + path);
            } else {
                try {
                    Object data = call.answer(new Request(exchange));
                    Ok ok = data instanceof Ok ? (Ok) data : new Ok("成功", data);
                    envelope.put("code", 200);
                    envelope.put("msg", ok.msg);
                    envelope.put("data", ok.data);
                } catch (Refusal refusal) {
                    envelope.put("code", refusal.code);
                    envelope.put("msg", refusal.getMessage());
                }
            }
            body = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Keeps the file part {@code field} and answers {path} where it is served from now on. */
    static Object upload(Request r, String field, String folder, String defaultExt) {
        Request.Part part = r.files.get(field);
        if (part == null || part.bytes.length == 0) {
            throw new Refusal(400, "请选择要上传的文件(" + field + ")");
        }
        int dot = part.fileName.lastIndexOf('.');
        String ext = dot >= 0 ? part.fileName.substring(dot) : defaultExt;
        String path = "/upload/" + folder + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + "/" + uploadCount.incrementAndGet() + ext;
        uploads.put(path, part.bytes);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("path", path);
        return data;
    }

    /** One request: its parameters from the query string and the form or multipart body, and its file parts. */
    static final class Request {

        static final class Part {
            final String fileName;
            final byte[] bytes;

            Part(String fileName, byte[] bytes) {
                this.fileName = fileName;
                this.bytes = bytes;
            }
        }

        private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
        private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            readForm(exchange.getRequestURI().getRawQuery());
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (boundary.find()) {
                    readMultipart(body, boundary.group(1));
                }
            } else if (body.length > 0) {
                readForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** The parameter, or a refusal naming it when it is missing or empty. */
        String need(String name) {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Refusal(400, "缺少参数 " + name);
            }
            return value.trim();
        }

        String opt(String name) {
            return params.get(name);
        }

        private void readForm(String form) {
            if (form == null) {
                return;
            }
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void readMultipart(byte[] body, String boundary) {
            byte[] data = new byte[body.length + 2];
            data[0] = '\r';
            data[1] = '\n';
            System.arraycopy(body, 0, data, 2, body.length);
            byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(data, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 >= data.length || data[start] == '-' && data[start + 1] == '-') {
                    return;
                }
                int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = headersEnd < 0 ? -1 : indexOf(data, delimiter, headersEnd + 4);
                if (next < 0) {
                    return;
                }
                String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(data, headersEnd + 4, next);
                Matcher name = NAME.matcher(headers);
                Matcher fileName = FILE_NAME.matcher(headers);
                if (name.find()) {
                    if (fileName.find()) {
                        files.put(name.group(1), new Part(fileName.group(1), content));
                    } else {
                        params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
                at = next;
            }
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            outer:
            for (int i = from; i <= data.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (data[i + j] != part[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** The seed's list under {@code key} (empty when the seed has none). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> seedList(Map<String, Object> seed, String key) {
        Object list = seed.get(key);
        return list == null ? List.of() : (List<Map<String, Object>>) list;
    }

    /** The page of items that the request's page and page_size ask for (page 0 or 1 is the first; size 20 unless given). */
    static <T> List<T> page(Request r, List<T> items) {
        int size = parseInt(r.opt("page_size"), 20);
        int from = (Math.max(parseInt(r.opt("page"), 1), 1) - 1) * size;
        return from >= items.size() ? List.of() : items.subList(from, Math.min(items.size(), from + size));
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null || value.trim().isEmpty() ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Refusal(400, "参数不是数字: " + value);
        }
    }
}
