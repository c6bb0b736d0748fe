// Stand-in for the app's backend server, which isn't available here. It also stands in for the UPC
// lookup service (path prod/v1/lookup), the Keepa product service (path product) and its picture
// host (path images/I/). One small HTTP server on this machine: data in memory, seeded from
// seed.json next to this class.
package equipbid.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * {@code BackendServer server = BackendServer.start(0);} starts it on a free port of 127.0.0.1;
 * {@link #baseUrl()} is "http://localhost:PORT/", {@link #requests()} what it received so far,
 * {@link #stop()} ends it. {@code main} starts it on the port given (default 8080).
 */
public final class BackendServer {

    /** One request as received. Header names are lower case. */
    public static final class Recorded {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;

        Recorded(String method, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** First value of a header, or null. */
        public String header(String name) {
            List<String> v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query);
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Routes routes;
    private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<>());

    private BackendServer(int port) throws IOException {
        // Binds only to the loopback address, so only clients on this machine can reach it; the
        // public lookup and product services it stands in for answer over the network.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        routes = new Routes(new Store(Store.loadSeed()), this::baseUrl);
        http.createContext("/", this::handle);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start on port " + port, e);
        }
    }

    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** A copy of the requests received so far, oldest first. */
    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println(server.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = Req.read(ex);
            requests.add(new Recorded(req.method, req.rawPath, req.rawQuery, req.headers,
                    new String(req.body, StandardCharsets.UTF_8)));
            reply = routes.dispatch(req);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("message", "Server Error");
            reply = Reply.json(500, o);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        byte[] bytes = "HEAD".equals(ex.getRequestMethod()) ? new byte[0] : reply.body;
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Request and reply

    /** One part of a multipart body. */
    static final class Part {
        final String name;
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** A parsed request: path segments, query, headers, and the body as form, parts or JSON. */
    static final class Req {
        String method;
        String rawPath;
        String rawQuery;
        List<String> segments = new ArrayList<>();
        Map<String, String> pathParams = new LinkedHashMap<>();
        Map<String, List<String>> query = new LinkedHashMap<>();
        Map<String, List<String>> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
        Map<String, List<String>> form = new LinkedHashMap<>();
        List<Part> parts = new ArrayList<>();
        JsonObject json;

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            r.rawPath = ex.getRequestURI().getRawPath();
            r.rawQuery = ex.getRequestURI().getRawQuery();
            for (String s : r.rawPath.split("/")) {
                if (!s.isEmpty()) r.segments.add(decode(s.replace("+", "%2B")));
            }
            parseUrlEncoded(r.rawQuery, r.query);
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                r.headers.put(h.getKey().toLowerCase(Locale.ROOT), new ArrayList<>(h.getValue()));
            }
            try (InputStream in = ex.getRequestBody()) {
                r.body = readAll(in);
            }
            String type = r.header("content-type");
            String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(r.body, StandardCharsets.UTF_8), r.form);
            } else if (lower.startsWith("multipart/")) {
                r.parts = parseMultipart(r.body, boundary(type));
            } else if (r.body.length > 0 && lower.contains("json")) {
                try {
                    JsonElement e = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) r.json = e.getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON after all: handlers see no json
                }
            }
            return r;
        }

        String header(String name) {
            List<String> v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String query(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String path(String name) {
            return pathParams.get(name);
        }

        /** A field from the form, a text part, or a top-level JSON value; null when absent. */
        String field(String name) {
            List<String> v = fields(name);
            return v.isEmpty() ? null : v.get(0);
        }

        /** Every value of a field (form, text parts, or a JSON array), e.g. "companies[]". */
        List<String> fields(String name) {
            List<String> out = new ArrayList<>();
            List<String> f = form.get(name);
            if (f != null) out.addAll(f);
            for (Part p : parts) {
                if (p.name.equals(name) && p.filename == null) out.add(unquote(p.text()));
            }
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                if (e.isJsonArray()) {
                    for (JsonElement x : e.getAsJsonArray()) out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
                } else {
                    out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
                }
            }
            return out;
        }

        Part part(String name) {
            for (Part p : parts) {
                if (p.name.equals(name)) return p;
            }
            return null;
        }

        /** A Gson-encoded text part arrives quoted ("\"x\""); plain RequestBody parts do not. */
        private static String unquote(String s) {
            if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
                try {
                    return new JsonParser().parse(s).getAsString();
                } catch (RuntimeException e) {
                    return s;
                }
            }
            return s;
        }
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(JsonElement body) {
            return json(200, body);
        }
    }

    /** Thrown by a handler to end the request with the given reply. */
    static final class Halt extends RuntimeException {
        final Reply reply;

        Halt(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Parsing helpers

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void parseUrlEncoded(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String boundary(String contentType) {
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring(9);
                if (b.startsWith("\"") && b.endsWith("\"")) b = b.substring(1, b.length() - 1);
                return b;
            }
        }
        return null;
    }

    private static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        if (boundary == null) return parts;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLine(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            parts.add(readPart(body, start, end));
            pos = next;
        }
        return parts;
    }

    private static Part readPart(byte[] body, int start, int end) {
        String name = null;
        String filename = null;
        String type = null;
        int p = start;
        while (p < end) {
            int lineEnd = p;
            while (lineEnd < end && body[lineEnd] != '\n') lineEnd++;
            String line = new String(body, p, lineEnd - p, StandardCharsets.UTF_8).replace("\r", "");
            p = Math.min(lineEnd + 1, end);
            if (line.isEmpty()) break;
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                filename = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(13).trim();
            }
        }
        byte[] data = new byte[Math.max(0, end - p)];
        System.arraycopy(body, p, data, 0, data.length);
        return new Part(name == null ? "" : name, filename, type, data);
    }

    private static String attribute(String header, String attr) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(attr + "=")) {
                String v = piece.substring(attr.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int skipLine(byte[] b, int from) {
        int i = from;
        while (i < b.length && b[i] != '\n') i++;
        return Math.min(i + 1, b.length);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
