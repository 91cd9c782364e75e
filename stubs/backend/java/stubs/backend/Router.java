// Stand-in backend: a small REST router on the JDK HttpServer (routes, request reading, JSON and error answers).
package stubs.backend;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Matches "VERB path/{param}" routes and runs their handlers one at a time against the store. */
final class Router implements HttpHandler {

    static final ObjectMapper JSON = new ObjectMapper();

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    private record Route(String method, String[] parts, Handler handler) { }

    /** An answer sent as it is rather than as JSON (served files). */
    record Raw(String contentType, byte[] bytes) { }

    /** One part of a multipart/form-data body. */
    record Part(String name, String filename, String contentType, byte[] bytes) { }

    private final List<Route> routes = new ArrayList<>();
    private final Object lock;

    Router(Object lock) {
        this.lock = lock;
    }

    Router add(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern.split("/"), handler));
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            answer = dispatch(exchange);
        } catch (ApiError e) {
            status = e.status;
            answer = e.body();
        } catch (Exception e) {
            status = 500;
            answer = new ApiError(500, null, e.toString()).body();
        }
        Raw raw = answer instanceof Raw r ? r : new Raw("application/json; charset=utf-8", JSON.writeValueAsBytes(answer == null ? Map.of() : answer));
        byte[] bytes = raw.bytes;
        exchange.getResponseHeaders().set("Content-Type", raw.contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getRawPath();
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        boolean pathKnown = false;
        Route best = null;
        Map<String, String> bestParams = null;
        // The route that names the most segments literally wins: "profile/relations" before "profile/{userId}".
        for (Route route : routes) {
            Map<String, String> params = match(route.parts, parts);
            if (params == null) continue;
            pathKnown = true;
            if (!route.method.equals(exchange.getRequestMethod())) continue;
            if (best == null || params.size() < bestParams.size()) {
                best = route;
                bestParams = params;
            }
        }
        if (best == null) throw new ApiError(pathKnown ? 405 : 404, null, "no route " + exchange.getRequestMethod() + " " + path);
        Call call = new Call(exchange, bestParams);
        synchronized (lock) {
            return best.handler.handle(call);
        }
    }

    private static Map<String, String> match(String[] pattern, String[] parts) {
        if (pattern.length != parts.length) return null;
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{") && p.endsWith("}")) {
                params.put(p.substring(1, p.length() - 1), decode(parts[i]));
            } else if (!p.equals(parts[i])) {
                return null;
            }
        }
        return params;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) map.put(decode(pair), "");
            else map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return map;
    }

    /** One request: path parameters, query, body (JSON or form) and the bearer token. */
    static final class Call {
        final HttpExchange exchange;
        final Map<String, String> path;
        final Map<String, String> query;
        private Map<String, Object> body;

        Call(HttpExchange exchange, Map<String, String> path) {
            this.exchange = exchange;
            this.path = path;
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
        }

        Map<String, Object> body() throws IOException {
            if (body != null) return body;
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            String text = new String(bytes, StandardCharsets.UTF_8).trim();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            body = new LinkedHashMap<>();
            if (text.isEmpty()) return body;
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                body.putAll(parseForm(text));
            } else {
                try {
                    body = JSON.readValue(text, new TypeReference<LinkedHashMap<String, Object>>() { });
                } catch (IOException e) {
                    throw new ApiError(400, null, "body is not a JSON object");
                }
            }
            return body;
        }

        /** The parts of a multipart/form-data body by field name; a body of another type fails with 400. */
        Map<String, Part> parts() throws IOException {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            int at = type == null || !type.startsWith("multipart/") ? -1 : type.indexOf("boundary=");
            if (at < 0) throw new ApiError(400, null, "body is not multipart");
            String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
            byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] data = concat("\r\n".getBytes(StandardCharsets.ISO_8859_1), exchange.getRequestBody().readAllBytes());
            Map<String, Part> parts = new LinkedHashMap<>();
            int pos = indexOf(data, delimiter, 0);
            while (pos >= 0 && pos + delimiter.length + 2 <= data.length && data[pos + delimiter.length] != '-') {
                int headStart = pos + delimiter.length + 2;
                int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                int next = headEnd < 0 ? -1 : indexOf(data, delimiter, headEnd + 4);
                if (next < 0) throw new ApiError(400, null, "multipart body cut short");
                String name = null, filename = null, contentType = null;
                for (String line : new String(data, headStart, headEnd - headStart, StandardCharsets.UTF_8).split("\r\n")) {
                    String lower = line.toLowerCase(java.util.Locale.ROOT);
                    if (lower.startsWith("content-type:")) contentType = line.substring(13).trim();
                    if (lower.startsWith("content-disposition:")) {
                        name = param(line, "name");
                        filename = param(line, "filename");
                    }
                }
                if (name != null) parts.put(name, new Part(name, filename, contentType, java.util.Arrays.copyOfRange(data, headEnd + 4, next)));
                pos = next;
            }
            return parts;
        }

        /** A value of a header parameter such as name="file". */
        private static String param(String header, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(header);
            return m.find() ? m.group(1) : null;
        }

        private static byte[] concat(byte[] a, byte[] b) {
            byte[] all = java.util.Arrays.copyOf(a, a.length + b.length);
            System.arraycopy(b, 0, all, a.length, b.length);
            return all;
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** A body value as text, or null. */
        String str(String key) throws IOException {
            Object v = body().get(key);
            return v == null ? null : String.valueOf(v);
        }

        String queryOr(String key, String fallback) {
            String v = query.get(key);
            return v == null || v.isEmpty() ? fallback : v;
        }

        int queryInt(String key, int fallback) {
            try {
                return Integer.parseInt(queryOr(key, String.valueOf(fallback)));
            } catch (NumberFormatException e) {
                throw new ApiError(400, Map.of(key, 400), key + " is not a number");
            }
        }

        /** The token of an "Authorization: Bearer ..." header, or null. */
        String bearer() {
            String h = exchange.getRequestHeaders().getFirst("Authorization");
            if (h == null) return null;
            h = h.trim();
            return h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : null;
        }
    }

    /** An error answer in the shape BadRequestBody reads: code, fields{name:int}, data, title, description. */
    static final class ApiError extends RuntimeException {
        final int status;
        final Map<String, Integer> fields;
        Map<String, Object> data;

        ApiError(int status, Map<String, Integer> fields, String description) {
            super(description);
            this.status = status;
            this.fields = fields;
        }

        Map<String, Object> body() {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("code", status);
            if (fields != null) b.put("fields", fields);
            if (data != null) b.put("data", data);
            if (getMessage() != null) b.put("description", getMessage());
            return b;
        }
    }
}
