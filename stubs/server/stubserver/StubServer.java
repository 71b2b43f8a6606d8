package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The stand-in for the app's backend, which can't be had here: an HTTP server on base_uri's port (JDK
 * HttpServer, Gson) that answers the app's calls from in-memory state seeded from stubs/server/seed.json.
 * It reads the app's string resources and routes by the string's NAME, so a path is written once, in
 * strings.xml. Tests start it in-process with {@link #start()} and read what the app cannot show them through
 * the static accessors below; {@link #main} runs it standalone.
 */
public final class StubServer {

    /** An endpoint anybody may call. */
    interface Handler {
        void handle(Req r, State st) throws IOException;
    }

    /** An endpoint for a logged-in user (see {@link Api#need}); without one the server answers 401. */
    interface UserHandler {
        void handle(Req r, State st, State.User u) throws IOException;
    }

    private static StubServer instance;

    private final Res res = new Res();
    private final int port = res.port();
    private final Map<String, Handler> exact = new HashMap<String, Handler>();
    private final Map<String, Handler> prefixes = new HashMap<String, Handler>();
    private final Object lock = new Object();
    private volatile State state;
    /** The path whose calls fail as a lost network fails them (see {@link #failing}), or null. */
    private volatile String failingPath;

    private StubServer() {
    }

    /**
     * Starts the server on base_uri's port, unless something already answers there (then the accessors ask
     * that server). Idempotent; returns the instance.
     */
    public static synchronized StubServer start() {
        if (instance != null) {
            return instance;
        }
        System.setProperty("java.awt.headless", "true");
        StubServer s = new StubServer();
        if (!answers(s.port)) {
            s.state = new State(s.res);
            s.routes();
            HttpServer http;
            try {
                http = HttpServer.create(new InetSocketAddress(s.port), 50);
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on " + s.port, e);
            }
            http.createContext("/", s::dispatch);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        }
        instance = s;
        return s;
    }

    private static boolean answers(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("localhost", port), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    Res res() {
        return res;
    }

    /** Back to the seed: users, balances, records, sessions, codes. */
    public static void reset() {
        ask("reset", "");
    }

    /** The last SMS code sent to a phone, or null. */
    public static String lastSmsCode(String phone) {
        return ask("sms", phone);
    }

    /** The text of the captcha issued with a jsessionId, or null. */
    public static String captchaOf(String jsessionId) {
        return ask("captcha", jsessionId);
    }

    /** The text of the captcha issued last (the one a screen shows after loading its picture). */
    public static String lastCaptcha() {
        return ask("lastCaptcha", "");
    }

    /** A user's available balance, e.g. "20000.00", or null for an unknown user (username or mobile). */
    public static String balanceOf(String username) {
        return ask("balance", username);
    }

    /** The push device token a user's phone uploaded last ("" after unregistering), or null. */
    public static String deviceTokenOf(String username) {
        return ask("token", username);
    }

    /**
     * While set, every call of that endpoint (a string name under base_uri) fails as a lost network fails
     * it: the connection closes in the middle of the answer. null ends it.
     */
    public static void failing(String name) {
        ask("failing", name == null ? "" : name);
    }

    /** A test's question, answered from the state here or by the server that already held the port. */
    private static String ask(String what, String arg) {
        StubServer s = start();
        if (s.state == null) {
            return remote(what, arg);
        }
        synchronized (s.lock) {
            s.state.tick();
            return s.testAnswer(what, arg, s.state);
        }
    }

    private String testAnswer(String what, String arg, State st) {
        State.User u = st.userByLogin(arg);
        switch (what) {
            case "reset":
                state = new State(res);
                failingPath = null;
                return "ok";
            case "sms":
                return st.smsCodes.get(arg);
            case "captcha":
                State.Session s = st.session(arg);
                return s == null ? null : s.captcha;
            case "lastCaptcha":
                return st.lastCaptcha;
            case "balance":
                return u == null ? null : State.m(u.balance);
            case "token":
                return u == null ? null : u.deviceToken;
            case "failing":
                failingPath = arg.isEmpty() ? null : (res.pathOf("base_uri") + res.get(arg)).replaceAll("/+", "/");
                return "ok";
            default:
                return null;
        }
    }

    /** Runs the server standalone and prints its port. */
    public static void main(String[] args) {
        StubServer s = start();
        if (s.state == null) {
            System.out.println("something already answers on port " + s.port);
            return;
        }
        System.out.println("stand-in server listening on port " + s.port);
    }

    /** Asks the server that already held the port (started by another class loader or process). */
    private static String remote(String what, String arg) {
        try {
            URL url = new URL("http://localhost:" + instance.port + "/__stub/" + what + "?arg="
                    + URLEncoder.encode(arg == null ? "" : arg, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return new String(Req.readAll(in), Req.UTF8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("the server on port " + instance.port + " does not answer", e);
        }
    }

    // ---------------------------------------------------------------- routing

    /** An app endpoint: base_uri + the string; one that ends in "/" takes ids and pages after it. */
    void api(String name, Handler h) {
        route(res.pathOf("base_uri") + res.get(name), h);
    }

    /** An app endpoint for a logged-in user. */
    void api(String name, UserHandler h) {
        api(name, (r, st) -> {
            State.User u = Api.need(r, st);
            if (u != null) {
                h.handle(r, st, u);
            }
        });
    }

    /** A web page: base_page_uri or base_page_html_uri + the string (the app loads pages under either). */
    void page(String name, Handler h) {
        path(res.pathOf("base_page_uri") + res.get(name), h);
        path(res.pathOf("base_page_html_uri") + res.get(name), h);
    }

    /** A news call: news_uri + the string, then an id or a page. */
    void news(String name, Handler h) {
        route(res.pathOf("news_uri") + res.get(name), h);
    }

    /** A path of the server's own (images, contracts), under both page roots when it starts with "*". */
    void path(String p, Handler h) {
        if (p.startsWith("*")) {
            path(res.pathOf("base_page_uri") + p.substring(1), h);
            path(res.pathOf("base_page_html_uri") + p.substring(1), h);
            return;
        }
        route(p, h);
    }

    private void route(String p, Handler h) {
        p = p.replaceAll("/+", "/");
        if (p.endsWith("/")) {
            prefixes.put(p, h);
        } else {
            exact.put(p, h);
        }
    }

    private void routes() {
        HomeApi.routes(this);
        AccountApi.routes(this);
        ProductApi.routes(this);
        HoldingApi.routes(this);
        DebtApi.routes(this);
        Pages.routes(this);
        route("/__stub/", (r, st) -> {
            String answer = testAnswer(r.rest.isEmpty() ? "" : r.rest.get(0), r.p("arg"), st);
            if (answer == null) {
                r.send(404, "text/plain;charset=UTF-8", new byte[0]);
            } else {
                r.text(answer);
            }
        });
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            String p = r.path.replaceAll("/+", "/");
            if (failingPath != null && p.startsWith(failingPath)) {
                // the answer breaks off before its body
                ex.sendResponseHeaders(200, 1);
                return;
            }
            Handler h = exact.get(p);
            if (h == null) {
                String best = null;
                for (String pre : prefixes.keySet()) {
                    if (p.startsWith(pre) && (best == null || pre.length() > best.length())) {
                        best = pre;
                    }
                }
                if (best != null) {
                    h = prefixes.get(best);
                    for (String seg : p.substring(best.length()).split("/")) {
                        if (!seg.isEmpty()) {
                            r.rest.add(URLDecoder.decode(seg, "UTF-8"));
                        }
                    }
                }
            }
            if (h == null) {
                r.send(404, "text/plain;charset=UTF-8", ("no such path: " + r.path).getBytes(Req.UTF8));
                return;
            }
            synchronized (lock) {
                State st = state;
                st.tick();
                h.handle(r, st);
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] body = "{\"result\":false,\"message\":\"服务器错误\"}".getBytes(Req.UTF8);
            try {
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                ex.sendResponseHeaders(500, body.length);
                ex.getResponseBody().write(body);
            } catch (IOException ignored) {
                // the answer had begun
            }
        } finally {
            ex.close();
        }
    }
}
