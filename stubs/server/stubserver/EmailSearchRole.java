package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN (not part of the app): the email breach search on api.breach-scan.example (POST
 * /api.php, form fields emailsearch, language and nextid), as the app's Communicator calls it. It
 * looks the address up in the accounts of stubs/data/breach_scan.json and answers in the shape of
 * calmerio.protec.model.EmailCheckResponse, PAGE_SIZE results a page: next_id is where the next
 * page starts, pagination holds the total, this page's count and its number.
 */
public class EmailSearchRole implements StubServer.Role {

    static final int PAGE_SIZE = 5;

    @Override
    public String name() {
        return "emailsearch";
    }

    @Override
    public int port() {
        return 443;
    }

    @Override
    public List<String> hosts() {
        return List.of("api.breach-scan.example");
    }

    @Override
    public List<String> paths() {
        return List.of("/api.php");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            StubServer.send(exchange, 405, "text/plain", "");
            return;
        }
        Map<String, String> form = StubServer.form(exchange);
        String email = form.getOrDefault("emailsearch", "").trim();
        JsonObject reply = new JsonObject();
        if (email.isEmpty()) {
            reply.addProperty("status", 400);
            reply.addProperty("description", "emailsearch is missing");
            StubServer.sendJson(exchange, reply.toString());
            return;
        }

        List<JsonObject> found = search(email);
        int start = 0;
        try {
            start = Math.max(0, Integer.parseInt(form.getOrDefault("nextid", "0")));
        } catch (NumberFormatException e) {
            // a nextid this server never gave starts from the beginning
        }
        int end = Math.min(found.size(), start + PAGE_SIZE);
        JsonArray results = new JsonArray();
        for (int i = start; i < end; i++) {
            results.add(found.get(i));
        }

        JsonObject pagination = new JsonObject();
        pagination.addProperty("total", found.size());
        pagination.addProperty("count", results.size());
        pagination.addProperty("page", start / PAGE_SIZE + 1);
        JsonObject query = new JsonObject();
        query.add("pagination", pagination);
        JsonObject data = new JsonObject();
        data.add("query", query);
        data.add("results", results);
        data.addProperty("next_id", end < found.size() ? String.valueOf(end) : null);
        reply.addProperty("status", 200);
        reply.addProperty("description", found.isEmpty() ? "No results" : "OK");
        reply.add("data", data);
        StubServer.sendJson(exchange, reply.toString());
    }

    /** Every account with this address, as a breach result, in the data file's order. */
    private List<JsonObject> search(String email) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        JsonObject file = new JsonParser().parse(StubServer.dataText("breach_scan.json")).getAsJsonObject();
        for (JsonElement s : file.getAsJsonArray("sources")) {
            JsonObject source = s.getAsJsonObject();
            JsonArray accounts = source.getAsJsonArray("accounts");
            for (int i = 0; i < accounts.size(); i++) {
                JsonObject account = accounts.get(i).getAsJsonObject();
                if (account.get("email").getAsString().equalsIgnoreCase(email)) {
                    found.add(breach(source, account, i));
                }
            }
        }
        return found;
    }

    private static JsonObject breach(JsonObject source, JsonObject account, int index) {
        JsonObject src = new JsonObject();
        for (String field : new String[]{"name", "description", "source", "type", "key", "recommendations"}) {
            src.add(field, source.get(field));
        }
        String name = account.get("name").getAsString();
        JsonObject masked = new JsonObject();
        masked.addProperty("name", mask(name));
        JsonObject information = new JsonObject();
        information.addProperty("uid", source.get("key").getAsString() + "-" + index);
        information.add("date", source.get("date"));
        information.add("addeddate", source.get("addeddate"));
        information.add("domain", source.get("domain"));
        information.add("email", account.get("email"));
        information.add("username", account.get("username"));
        information.add("password", account.get("password"));
        information.addProperty("name", name);
        information.add("masked", masked);
        JsonObject breach = new JsonObject();
        breach.addProperty("type", "email");
        breach.addProperty("validated", 1);
        breach.add("source", src);
        breach.add("information", information);
        return breach;
    }

    /** "Jane Doe" becomes "J*** D**": the first letter of each word stays. */
    private static String mask(String name) {
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean first = i == 0 || name.charAt(i - 1) == ' ';
            masked.append(c == ' ' || first ? c : '*');
        }
        return masked.toString();
    }
}
