package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the app's sign-in server, run on this machine. POST /login with the form fields id
 * and password answers {"data":{"login":{"code":1}}} when the pair is in the accounts file
 * (id=password lines) and code 2 otherwise; GET /join serves a plain sign-up page.
 *
 * Start: java -cp target/classes signin.SignInServer [port] [accounts file]
 * (defaults: 8642, stubs/signin/accounts.properties).
 */
public class SignInServer {
    public static final int CODE_OK = 1;
    public static final int CODE_REFUSED = 2;

    private final HttpServer server;
    private final Properties accounts = new Properties();

    public SignInServer(int port, String accountsFile) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(accountsFile), StandardCharsets.UTF_8)) {
            accounts.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/login", this::login);
        server.createContext("/join", this::join);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
        String password = accounts.getProperty(String.valueOf(form.get("id")));
        int code = password != null && password.equals(form.get("password")) ? CODE_OK : CODE_REFUSED;
        answer(exchange, "application/json", "{\"data\":{\"login\":{\"code\":" + code + "}}}");
    }

    private void join(HttpExchange exchange) throws IOException {
        answer(exchange, "text/html", "<html><body><h1>회원가입</h1><form method=\"post\">"
                + "<input name=\"id\"><input name=\"password\" type=\"password\"><button>가입</button></form></body></html>");
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return body.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        String accounts = args.length > 1 ? args[1] : "stubs/signin/accounts.properties";
        new SignInServer(port, accounts).start();
        System.out.println("sign-in server on http://localhost:" + port + "/login");
    }
}
