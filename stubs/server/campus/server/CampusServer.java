// Stand-in for the campus server: answers the app's API on localhost:8089 from stubs/server/data.json.
package campus.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Campus server stand-in. Every answer is computed from data.json (loaded again at each start,
 * so a restart resets users, tokens and sessions) and the request.
 * Login checks, in this order: the token (400), the user (404), the password (401).
 */
public class CampusServer {

    public static final int PORT = 8089;
    private static final String DATA = "stubs/server/data.json";
    private static final Map<String, String> LISTS = Map.of("/subjects", "subjects",
            "/notices", "notices", "/items", "items", "/account", "account", "/plans", "plans",
            "/tracking", "tracking", "/tracking/history", "history");

    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;
    private static JsonObject data;
    private static final Set<String> tokens = new HashSet<>();
    /** Session id -> {csrf token, username}. */
    private static final Map<String, String[]> sessions = new HashMap<>();

    /** Error answer: a status and the Spanish message sent as {"message"}. */
    private static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * Starts the server once per JVM; a port already bound (by another running server) is
     * tolerated.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            tokens.clear();
            sessions.clear();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", CampusServer::handle);
            server.start();
        } catch (BindException e) {
            server = null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stops the server started by this JVM, if any. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (server == null) {
            System.out.println("El puerto " + PORT + " ya está en uso.");
            return;
        }
        System.out.println("Servidor de campus en http://localhost:" + PORT + "/");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (CampusServer.class) {
                answer = route(exchange, text.isBlank() ? new JsonObject() : parseBody(text));
            }
        } catch (Failure f) {
            status = f.status;
            answer = message(f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = message("Error interno del servidor.");
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonElement route(HttpExchange exchange, JsonObject body) {
        String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        if (call.equals("POST /token")) {
            String token = random(32);
            tokens.add(token);
            JsonObject answer = new JsonObject();
            answer.addProperty("token", token);
            return answer;
        }
        if (call.equals("POST /login")) {
            return login(body);
        }
        String sessionId = header(exchange, "X-Session-Id");
        String[] session = sessions.get(sessionId);
        if (session == null || !session[0].equals(header(exchange, "X-CSRF-Token"))) {
            throw new Failure(401, "Tu sesión expiró. Ingresá nuevamente.");
        }
        JsonObject user = findUser(session[1]);
        if (call.equals("POST /logout")) {
            sessions.remove(sessionId);
            return new JsonObject();
        }
        if (call.equals("POST /push-token")) {
            user.addProperty("pushToken", text(body, "token"));
            return userJson(user, sessionId, session[0]);
        }
        if (call.equals("GET /credential")) {
            return credential(user);
        }
        if (call.startsWith("GET ") && LISTS.containsKey(call.substring(4))) {
            return user.get(LISTS.get(call.substring(4)));
        }
        if (call.startsWith("GET /subjects/")) {
            return find(user, "subjects", call.substring(14), "La materia no existe.");
        }
        if (call.startsWith("GET /notices/")) {
            return find(user, "notices", call.substring(13), "La novedad no existe.");
        }
        throw new Failure(404, "El recurso solicitado no existe.");
    }

    private static JsonObject login(JsonObject body) {
        if (!tokens.remove(text(body, "token"))) {
            throw new Failure(400, "El token es inválido o ya fue utilizado.");
        }
        JsonObject user = findUser(text(body, "username"));
        if (user == null) {
            throw new Failure(404, "El usuario no existe.");
        }
        if (!user.get("password").getAsString().equals(text(body, "password"))) {
            throw new Failure(401, "La contraseña es incorrecta.");
        }
        user.addProperty("pushToken", text(body, "pushToken"));
        String sessionId = random(24);
        String csrfToken = random(24);
        sessions.put(sessionId, new String[]{csrfToken, user.get("username").getAsString()});
        return userJson(user, sessionId, csrfToken);
    }

    /** HABILITADO hands out a new 12-digit code once; other statuses are returned as stored. */
    private static JsonObject credential(JsonObject user) {
        String status = user.get("credential").getAsString();
        if (status.equals("HABILITADO")) {
            status = String.format("%012d", RANDOM.nextLong(1_000_000_000_000L));
            user.addProperty("credential", "YAUSOCREDENCIAL");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    private static JsonObject userJson(JsonObject user, String sessionId, String csrfToken) {
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"userId", "username", "name", "email"}) {
            answer.add(key, user.get(key));
        }
        answer.addProperty("sessionId", sessionId);
        answer.addProperty("csrfToken", csrfToken);
        return answer;
    }

    private static JsonObject findUser(String username) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("username").getAsString().equals(username)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonElement find(JsonObject user, String list, String id, String notFound) {
        for (JsonElement entry : user.getAsJsonArray(list)) {
            if (entry.getAsJsonObject().get("id").getAsString().equals(id)) {
                return entry;
            }
        }
        throw new Failure(404, notFound);
    }

    private static JsonObject parseBody(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Failure(400, "La solicitud no es válida.");
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    private static String random(int length) {
        StringBuilder builder = new StringBuilder();
        while (builder.length() < length) {
            builder.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return builder.toString();
    }
}
