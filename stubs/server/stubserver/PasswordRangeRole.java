package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;

/**
 * STAND-IN (not part of the app): the password range query on api.pwnedpasswords.com (GET
 * /range/{first five hex digits of a SHA-1}), as the app's Communicator calls it. It answers one
 * line SUFFIX:COUNT for every password hash of stubs/data/pwned_passwords.txt that starts with the
 * prefix (the 35 hex digits after it, upper case); a prefix that is not five hex digits gets 400.
 */
public class PasswordRangeRole implements StubServer.Role {

    @Override
    public String name() {
        return "passwordrange";
    }

    @Override
    public int port() {
        return 443;
    }

    @Override
    public List<String> hosts() {
        return List.of("api.pwnedpasswords.com");
    }

    @Override
    public List<String> paths() {
        return List.of("/range/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String prefix = exchange.getRequestURI().getPath().substring("/range/".length()).toUpperCase();
        if (!prefix.matches("[0-9A-F]{5}")) {
            StubServer.send(exchange, 400, "text/plain",
                    "The hash prefix was not in a valid format");
            return;
        }
        StringBuilder reply = new StringBuilder();
        for (String line : StubServer.dataText("pwned_passwords.txt").split("\\R")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.toUpperCase().startsWith(prefix)) {
                reply.append(line.substring(5).toUpperCase()).append("\r\n");
            }
        }
        StubServer.send(exchange, 200, "text/plain", reply.toString());
    }
}
