package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;

/**
 * STAND-IN (not part of the app): the definitions update server, https://updates.example/update/.
 * GET /update/definitions.db answers a definitions file as the app's Engine reads it: a header in
 * the layout of calmerio.avengine.DatabaseHeader (a little-endian length XOR 0x33333333, then the
 * body with every byte XOR 0x33) carrying the version and build date, then one definition a line,
 * md5:size:name. Both are built on each request from stubs/data/definitions.txt (version=, date=
 * in ISO-8601, then the definition lines), so a test may change the list while the role runs.
 * Any other file under /update/ gets 404.
 */
public class DefinitionsRole implements StubServer.Role {

    private static final String FILE_NAME = "definitions.db";
    /** .NET ticks (100 ns since 0001-01-01) at the Unix epoch. */
    private static final long EPOCH_TICKS = 621355968000000000L;
    private static final int LIBRARY_ID = 2;

    @Override
    public String name() {
        return "definitions";
    }

    @Override
    public int port() {
        return 443;
    }

    @Override
    public List<String> hosts() {
        return List.of("updates.example");
    }

    @Override
    public List<String> paths() {
        return List.of("/update/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/update/" + FILE_NAME)) {
            StubServer.send(exchange, 404, "text/plain", "");
            return;
        }
        int version = 0;
        long date = 0;
        StringBuilder definitions = new StringBuilder();
        int count = 0;
        for (String line : StubServer.dataText("definitions.txt").split("\\R")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("version=")) {
                version = Integer.parseInt(line.substring("version=".length()));
            } else if (line.startsWith("date=")) {
                date = Instant.parse(line.substring("date=".length())).toEpochMilli();
            } else {
                definitions.append(line).append('\n');
                count++;
            }
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(header(version, date, count));
        file.write(definitions.toString().getBytes(StandardCharsets.US_ASCII));
        byte[] bytes = file.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The header record, field by field in the order DatabaseHeader reads them. */
    private static byte[] header(int version, long dateMillis, int count) {
        ByteBuffer body = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        body.put((byte) 0).putInt(1).putInt(-1).putInt(1).putInt(0);           // header record
        body.put((byte) 12).putInt(LIBRARY_ID);                                  // library record
        putString(body, "Definitions");
        body.put((byte) 5).putInt(1);                                            // class record
        putString(body, "DatabaseHeader");
        String[] members = {"OriginalFileName", "Version", "Date", "Count", "FLevel", "FileName"};
        body.putInt(members.length);
        for (String member : members) putString(body, member);
        body.put(new byte[]{1, 0, 0, 0, 0, 1});                                  // member types
        body.put(new byte[4]);                                                   // additional info
        body.putInt(LIBRARY_ID);
        body.put((byte) 6).putInt(3);                                            // original file name
        putString(body, "definitions.txt");
        body.putInt(version);
        body.putLong(dateMillis * 10000 + EPOCH_TICKS);
        body.putInt(count);
        body.putInt(1);                                                          // flevel
        body.put((byte) 6).putInt(4);                                            // file name
        putString(body, FILE_NAME);
        body.put((byte) 11);                                                     // message end
        int length = body.position();
        ByteBuffer out = ByteBuffer.allocate(4 + length).order(ByteOrder.LITTLE_ENDIAN);
        out.putInt(length ^ 0x33333333);
        byte[] raw = body.array();
        for (int i = 0; i < length; i++) out.put((byte) (raw[i] ^ 0x33));
        return out.array();
    }

    private static void putString(ByteBuffer buffer, String s) {
        buffer.put((byte) s.length());
        buffer.put(s.getBytes(StandardCharsets.US_ASCII));
    }
}
