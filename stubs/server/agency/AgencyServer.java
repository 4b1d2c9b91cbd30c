package agency;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the agency's two servers, the login server and the jobs server, which can't be had
 * here: one small HTTP server on 127.0.0.1 that answers from the users and jobs of a JSON data file.
 * A job with an "interpreter" is confirmed to that user; the others are open.
 */
public class AgencyServer {

    public static HttpServer start(int port, String dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);

        // POST {"email","password"}: the matching user, without the password.
        server.createContext("/api/login", exchange -> {
            JsonObject login = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray users = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject().deepCopy();
                if (user.remove("password").equals(login.get("password")) && user.get("email").equals(login.get("email"))) {
                    users.add(user);
                }
            }
            reply(exchange, users.size() > 0 ? "true" : "false", users);
        });

        server.createContext("/api/filterjobs", exchange -> reply(exchange, null, jobsOf(data, null)));

        // GET ?interpreter=ID: the jobs confirmed to that interpreter.
        server.createContext("/api/filterconfirmedjobs", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            reply(exchange, null, jobsOf(data, query == null ? "" : query.replaceFirst("^interpreter=", "")));
        });

        server.start();
        return server;
    }

    /** The jobs given to the interpreter, or with null the jobs given to nobody. */
    private static JsonArray jobsOf(JsonObject data, String interpreter) {
        JsonArray jobs = new JsonArray();
        for (JsonElement job : data.getAsJsonArray("jobs")) {
            JsonElement givenTo = job.getAsJsonObject().get("interpreter");
            if (interpreter == null ? givenTo == null : givenTo != null && givenTo.getAsString().equals(interpreter)) {
                jobs.add(job);
            }
        }
        return jobs;
    }

    private static void reply(HttpExchange exchange, String status, JsonArray data) throws IOException {
        JsonObject answer = new JsonObject();
        if (status != null) answer.addProperty("status", status);
        answer.add("data", data);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
