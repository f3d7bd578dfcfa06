package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;

/**
 * STAND-IN (not part of the app): the breaches list on haveibeenpwned.com (GET /api/v2/breaches),
 * as the app's Communicator calls it. It lists the breach sources of stubs/data/breach_scan.json
 * with the service's field names (Name, Title, Domain, BreachDate, AddedDate, PwnCount,
 * Description).
 */
public class BreachesRole implements StubServer.Role {

    @Override
    public String name() {
        return "breaches";
    }

    @Override
    public int port() {
        return 443;
    }

    @Override
    public List<String> hosts() {
        return List.of("haveibeenpwned.com");
    }

    @Override
    public List<String> paths() {
        return List.of("/api/v2/breaches");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject file = new JsonParser().parse(StubServer.dataText("breach_scan.json")).getAsJsonObject();
        JsonArray breaches = new JsonArray();
        for (JsonElement s : file.getAsJsonArray("sources")) {
            JsonObject source = s.getAsJsonObject();
            JsonObject breach = new JsonObject();
            breach.add("Name", source.get("key"));
            breach.add("Title", source.get("name"));
            breach.add("Domain", source.get("domain"));
            // "2019-04-12 08:30:00" gives the breach date "2019-04-12"
            breach.addProperty("BreachDate", source.get("date").getAsString().substring(0, 10));
            breach.add("AddedDate", source.get("addeddate"));
            breach.add("PwnCount", source.get("pwn_count"));
            breach.add("Description", source.get("description"));
            breaches.add(breach);
        }
        StubServer.sendJson(exchange, breaches.toString());
    }
}
