// Stand-in for the app's backend (the real one can't be had): answers the app's form POSTs to
// index.php / contest.php and serves generated images and audio; also stands in for Twitter's API.
// Runs on 127.0.0.1 as the JVM's HTTP proxy.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend replacement. Tests and the start call {@link #start()}, which binds a free port on
 * 127.0.0.1 and makes it the JVM's HTTP proxy, so every {@code http://} request of the app arrives
 * here in proxy form; requests are told apart by the URI's path alone, the host is ignored, except
 * for {@link #TWITTER_HOST}, whose requests go to the Twitter stand-in.
 */
public class BackendServer {

    /** The host that twitter4j's API and OAuth base URLs name here (set by the test host). */
    public static final String TWITTER_HOST = "api.twitter.example";
    static final Path CATALOGUE = Paths.get("stubs/backend/catalogue.json");
    private static final String API_PATH = "/cms/webservices/v11/";
    private static final Pattern BOUNDARY = Pattern.compile("(?i)multipart/form-data.*;\\s*boundary=\"?([^\";]+)\"?");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService executor;
    private final Actions actions;
    private final Twitter twitter;
    private final AtomicInteger open = new AtomicInteger();
    private final Set<String> failing = ConcurrentHashMap.newKeySet();

    private BackendServer(Actions actions, Twitter twitter) throws IOException {
        this.actions = actions;
        this.twitter = twitter;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            open.incrementAndGet();
            try {
                handle(exchange);
            } finally {
                open.decrementAndGet();
            }
        });
    }

    /** Loads the seed catalogue, starts the server and points {@code http.proxyHost/Port} at it. */
    public static BackendServer start() {
        return start(catalogue());
    }

    /** Starts the server on the given catalogue, such as the seed catalogue with some entries changed. */
    public static BackendServer start(JsonObject catalogue) {
        try {
            BackendServer backend = new BackendServer(new Actions(catalogue),
                    new Twitter(catalogue.getAsJsonObject("twitter")));
            backend.server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("Backend replacement could not start", e);
        }
    }

    /** A fresh copy of the seed catalogue. */
    public static JsonObject catalogue() {
        try (Reader reader = Files.newBufferedReader(CATALOGUE, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Backend catalogue could not be read", e);
        }
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
        executor.shutdownNow();
    }

    /** Whether every request that has come in has been answered. */
    public boolean answeredAll() {
        return open.get() == 0;
    }

    /** Answers the next request for this method with HTTP 500 and no body, as a failing server does. */
    public void failNext(String method) {
        failing.add(method);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The OTP last "sent by SMS" to a number such as "+919876543210", or null if none was. */
    public String lastOtp(String mobileNumber) {
        return actions.lastOtp(mobileNumber);
    }

    /** The city id a user chose with updateLocation, or null. */
    public String userCity(String userid) {
        return actions.userCity(userid);
    }

    /** The notification setting ("1" on, "0" off) kept for a user, or null for an unknown user. */
    public String notification(String userid) {
        return actions.notification(userid);
    }

    /** The device token kept for a user (from sign-up, getSections or updateDeviceToken), or null for an unknown user. */
    public String deviceToken(String userid) {
        return actions.deviceToken(userid);
    }

    /**
     * The entry a user sent with sendMail to a Red Mike campaign: "firstname", "lastname",
     * "phone", "email", "description", and the uploaded file's "filename" and "size" (null and 0
     * without one); null if none was kept.
     */
    public Map<String, Object> redMikeEntry(String userid, String redmikeid) {
        return actions.redMikeEntry(userid, redmikeid);
    }

    /** Whether the user asked with contestNotify to hear when the contest starts. */
    public boolean hasContestReminder(String userid, String contestid) {
        return actions.hasContestReminder(userid, contestid);
    }

    /**
     * The entry a user sent with saveContest: "answers" (question id to option id or text) and
     * "firstname", "lastname", "phone", "email"; null if none was kept.
     */
    public Map<String, Object> contestEntry(String userid, String contestid) {
        return actions.contestEntry(userid, contestid);
    }

    /** Ids of the tweets a Twitter account has favourited. */
    public Set<Long> twitterFavorites(String screenName) {
        return twitter.favorites(screenName);
    }

    /** Ids of the tweets a Twitter account has retweeted. */
    public Set<Long> twitterRetweets(String screenName) {
        return twitter.retweets(screenName);
    }

    /**
     * The statuses a Twitter account posted, oldest first: "id", "text" and, for a reply,
     * "in_reply_to_status_id".
     */
    public List<Map<String, Object>> twitterPosts(String screenName) {
        return twitter.posted(screenName);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String verb = exchange.getRequestMethod();
            byte[] body = readAll(exchange.getRequestBody());
            if (path == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else if (TWITTER_HOST.equals(exchange.getRequestURI().getHost())) {
                Map<String, String> params = parseForm(Objects.toString(exchange.getRequestURI().getRawQuery(), ""));
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                Twitter.Reply reply = twitter.handle(verb, path, params,
                        exchange.getRequestHeaders().getFirst("Authorization"));
                if (reply.location != null) {
                    exchange.getResponseHeaders().set("Location", reply.location);
                }
                send(exchange, reply.status, reply.type, reply.body.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(API_PATH + "index.php") || path.equals(API_PATH + "contest.php")) {
                if (!verb.equals("POST")) {
                    send(exchange, 405, "text/plain", new byte[0]);
                    return;
                }
                String script = path.substring(API_PATH.length());
                Map<String, String> form = new HashMap<>();
                Map<String, Actions.Upload> uploads = new HashMap<>();
                String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                Matcher multipart = BOUNDARY.matcher(type);
                if (multipart.find()) {
                    parseMultipart(body, multipart.group(1), form, uploads);
                } else {
                    form = parseForm(new String(body, StandardCharsets.UTF_8));
                }
                if (failing.remove(String.valueOf(form.get("method")))) {
                    send(exchange, 500, "text/plain", new byte[0]);
                    return;
                }
                Object reply = actions.dispatch(script, form.get("method"), form, uploads);
                send(exchange, 200, "application/json; charset=utf-8",
                        gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (verb.equals("GET") && Media.isImage(path)) {
                send(exchange, 200, "image/png", Media.png(path));
            } else if (verb.equals("GET") && Media.isAudio(path)) {
                send(exchange, 200, "audio/wav", Media.wav(path));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        } finally {
            exchange.close();
        }
    }

    /** Parses an application/x-www-form-urlencoded body; a repeated name keeps its last value. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /**
     * Parses a multipart/form-data body: a part with a file name goes into uploads (name and
     * size), any other part into the form as UTF-8 text. The body is read as ISO-8859-1, which
     * keeps every byte, so file contents survive the boundary search.
     */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> form,
                               Map<String, Actions.Upload> uploads) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0 && !text.startsWith("--", start + delimiter.length())) {
            int end = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            if (end < 0) {
                break;
            }
            String part = text.substring(start + delimiter.length(), end);
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0) {
                String name = null;
                String filename = null;
                for (String header : part.substring(0, headersEnd).split("\r\n")) {
                    if (header.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                        name = dispositionParameter(header, "name");
                        filename = dispositionParameter(header, "filename");
                    }
                }
                byte[] content = part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                if (name != null && filename != null) {
                    uploads.put(name, new Actions.Upload(filename, content.length));
                } else if (name != null) {
                    form.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = end + 2;
        }
    }

    private static String dispositionParameter(String header, String parameter) {
        Matcher matcher = Pattern.compile(";\\s*" + parameter + "=\"([^\"]*)\"").matcher(header);
        if (!matcher.find()) {
            return null;
        }
        return new String(matcher.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (in) {
            return in.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
