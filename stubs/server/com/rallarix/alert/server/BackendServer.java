/*
 * Stand-in for the app's backend REST server: the account API (CodeOneConstants.MOBILE_SERVICE_BASE_URI)
 * and the state API (MOBILE_SERVICE_BASE_URI_STATE), both served under /api/ here, and the static
 * map picture service (CodeOneConstants.STATIC_MAP_URI) served at /staticmap. JDK only.
 *
 * Accounts, sessions and devices live in memory; the warnings come from warnings.json beside this
 * class (WarningModel's JSON shape). Its times are moved as one block at start, so that its newest
 * warning began an hour ago: some warnings are current, the others are history.
 *
 * Login and createUser answer a persistent session cookie (Max-Age), so clients built later, which
 * only see the cookies written to disk, still send it. The account's own call, Subscription, needs
 * it and answers HTTP 401 without it. The device calls (stateDevices, stateDeviceAlerts and
 * StateWarnings) also serve an app that skipped login and sends no session; a session cookie the
 * server does not know (a lost session) gets HTTP 401 on all but stateDevices and StateWarnings by
 * id, so that the app logs in again. App errors travel in the body's code with HTTP 200.
 *
 * Start: java -cp target/test-classes com.rallarix.alert.server.BackendServer [port, default 8089]
 */
package com.rallarix.alert.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {
    /**
     * Name of the cookie that carries the session token; startSession writes it and cookie reads
     * it back.
     */
    private static final String SESSION = "session";
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    private final HttpServer http;
    /**
     * Read and time-shifted once at start; stateWarnings puts these same maps into its replies, so
     * a change to one would show in every later answer.
     */
    private final List<Map<String, Object>> warnings;
    /** Accounts by lower-case user name: the createUser fields, then the subscription fields. */
    private final Map<String, Map<String, String>> accounts = new HashMap<>();
    /** Session token to user name. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Devices by id: the stateDevices and stateDeviceAlerts fields. */
    private final Map<String, Map<String, String>> devices = new HashMap<>();

    public static void main(String[] args) throws IOException {
        // The optional first argument is the port; a non-numeric one throws before anything is
        // served.
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in at http://localhost:" + server.getPort() + "/api/");
    }

    /** Starts serving on localhost; port 0 takes a free one. */
    public BackendServer(int port) throws IOException {
        // The warnings are loaded before the socket is bound, so a missing or unreadable
        // warnings.json fails the constructor and no server is left running.
        warnings = loadWarnings();
        // Bound to the loopback address only, so only clients on this machine reach it; backlog 0
        // leaves the queue length to the system.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One context takes every path and handle dispatches on it. No executor is set, so the JDK
        // runs each exchange on the server's own thread, one at a time, which is what lets the
        // plain HashMaps above be shared without locks.
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        // With port 0 this is the port the system picked, the only way to learn it.
        return http.getAddress().getPort();
    }

    public void stop() {
        // Stops at once, with no grace period for exchanges in progress.
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // Query fields first, then a POST body's form fields on top, so a name in both takes
            // the body's value: ?UserName=a with body UserName=b gives b.
            Map<String, String> fields = form(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                fields.putAll(form(new String(read(exchange.getRequestBody()), "UTF-8")));
            }
            String session = cookie(exchange);
            // With no session cookie the token is null, which the HashMap answers with null, so
            // user is null both for no cookie and for a token the server never issued.
            String user = sessions.get(session);
            String path = exchange.getRequestURI().getPath();
            // Tiles are served before the session check, so any cookie or none gets one.
            if (path.startsWith("/tiles/")) {
                // A weather layer's map tile (AerisMapView.TILE_SERVER_URI): a plain 256 x 256 picture.
                fields.put("size", "256x256");
                send(exchange, 200, "image/png", picture(fields));
                return;
            }
            // Paths open to anyone; StateWarnings is open only when asked by id.
            boolean open = path.equals("/api/Login") || path.equals("/api/createUser") || path.equals("/api/stateDevices")
                    || path.equals("/staticmap") || (path.equals("/api/StateWarnings") && fields.containsKey("id"));
            // Refused are the closed paths when a cookie came but names no session (a lost
            // session), and Subscription with no session at all; e.g. stateDeviceAlerts with no
            // cookie passes, with a stale cookie it gets 401, while stateDevices passes either
            // way.
            if (user == null && !open && (session != null || path.equals("/api/Subscription"))) {
                send(exchange, 401, "application/json", json(result(401, null)).getBytes("UTF-8"));
                return;
            }
            Object reply;
            switch (path) {
                case "/api/Login":
                    reply = login(exchange, fields);
                    break;
                case "/api/createUser":
                    reply = createUser(exchange, fields);
                    break;
                case "/api/Subscription":
                    // Reaching here needs a known user, and sessions only ever name accounts
                    // already stored, so the account is never null.
                    reply = subscription(accounts.get(user), fields, "POST".equals(exchange.getRequestMethod()));
                    break;
                case "/api/stateDevices":
                case "/api/stateDeviceAlerts":
                    // stateDevices and stateDeviceAlerts share one record per DeviceID; without a
                    // DeviceID the reply is code 400.
                    String id = fields.get("DeviceID");
                    if (id == null) {
                        reply = result(400, null);
                        break;
                    }
                    Map<String, String> device = devices.get(id);
                    if (device == null) {
                        // The first call for an id makes the record.
                        devices.put(id, device = new HashMap<>());
                    }
                    // Every request field merges in, later values over earlier ones, so fields
                    // sent by the two calls end up in one map, where stateWarnings reads Latitude,
                    // Longitude, Radius and Alerts.
                    device.putAll(fields);
                    reply = result(200, null);
                    break;
                case "/api/StateWarnings":
                    reply = stateWarnings(fields);
                    break;
                case "/staticmap":
                    send(exchange, 200, "image/png", picture(fields));
                    return;
                default:
                    send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
                    return;
            }
            send(exchange, 200, "application/json", json(reply).getBytes("UTF-8"));
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json", json(result(500, null)).getBytes("UTF-8"));
        } finally {
            // Always closed, whichever branch sent the answer.
            exchange.close();
        }
    }

    private Map<String, Object> login(HttpExchange exchange, Map<String, String> fields) {
        // Names match case-insensitively since stored and asked names are both lower-cased; the
        // password must match exactly. An unknown or missing name gives null from accounts and so
        // 401.
        String name = lower(fields.get("UserName"));
        Map<String, String> account = accounts.get(name);
        if (account == null || !account.get("Password").equals(fields.get("Password"))) {
            return result(401, null);
        }
        // Only a good login starts a session; each one makes a new token and earlier tokens stay
        // valid.
        startSession(exchange, name);
        return result(200, null);
    }

    /** Stores the account and signs it in, as the app treats a new account as logged in. */
    private Map<String, Object> createUser(HttpExchange exchange, Map<String, String> fields) {
        // Name and email are trimmed and lower-cased before any comparison.
        String name = lower(fields.get("UserName"));
        String email = lower(fields.get("Email"));
        if (name == null || name.isEmpty() || fields.get("Password") == null || fields.get("Password").isEmpty()) {
            return result(400, null);
        }
        // Code 402 for a name already taken or an email already on another account; two accounts
        // without an email never clash, since a null stored email is skipped.
        boolean exists = accounts.containsKey(name);
        for (Map<String, String> account : accounts.values()) {
            exists |= account.get("Email") != null && account.get("Email").equals(email);
        }
        if (exists) {
            return result(402, null);
        }
        // The lower-cased email goes back into the stored fields so later checks compare like with
        // like.
        fields.put("Email", email);
        // The whole request form becomes the account, Password included; subscription later adds
        // its keys to this same map.
        accounts.put(name, fields);
        startSession(exchange, name);
        return result(200, null);
    }

    /** GET answers the stored order id and dates (empty data before any POST); POST stores them. */
    private Map<String, Object> subscription(Map<String, String> account, Map<String, String> fields, boolean post) {
        String[] keys = {"orderId", "purchaseDate", "expirationDate"};
        if (post) {
            // the app reads the expiration's first 10 characters as MM/dd/yyyy
            if (fields.get("orderId") == null || !String.valueOf(fields.get("expirationDate")).matches("\\d\\d/\\d\\d/\\d{4}.*")) {
                return result(400, null);
            }
            for (String key : keys) {
                // A missing purchaseDate is stored as null and is then left out of GET answers.
                account.put(key, fields.get(key));
            }
            return result(200, null);
        }
        // LinkedHashMap keeps the keys in the order of the keys array in the JSON output.
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : keys) {
            if (account.get(key) != null) {
                data.put(key, account.get(key));
            }
        }
        return result(200, data);
    }

    /**
     * By id (or aid number): that warning. By did: the current warnings within the device's radius
     * (miles) of its last position, of its chosen codes, with an aid above last. By aid codes: the
     * current ones of those codes; with date and range, those active in that time window instead.
     */
    private Map<String, Object> stateWarnings(Map<String, String> fields) {
        List<Map<String, Object>> found = new ArrayList<>();
        // from equal to to makes a window of one instant, now, so by default only warnings in
        // force now match.
        long from = System.currentTimeMillis();
        long to = from;
        String id = fields.get("id");
        if (id != null) {
            for (Map<String, Object> warning : warnings) {
                // aid is parsed from the JSON as a number, so it is compared as its text: id=17
                // finds a warning with aid 17 as well as one whose id is "17".
                if (id.equals(warning.get("id")) || id.equals(String.valueOf(warning.get("aid")))) {
                    found.add(warning);
                }
            }
        } else if (fields.containsKey("did")) {
            Map<String, String> device = devices.get(fields.get("did"));
            // A device that never reported a Latitude gets code 404.
            if (device == null || device.get("Latitude") == null) {
                return result(404, null);
            }
            // The device's Alerts are split on a bar, escaped because split takes a regex; with no
            // Alerts the set holds only the empty string and matches only a warning whose
            // phenomena is empty.
            Set<String> codes = codes(device.get("Alerts"), "\\|");
            // last defaults to 0, so every warning with a positive aid can pass.
            int last = Integer.parseInt(fields.containsKey("last") ? fields.get("last") : "0");
            for (Map<String, Object> warning : warnings) {
                Map<?, ?> centre = (Map<?, ?>) warning.get("centre");
                // Distance runs from the device's stored position to each warning's centre.
                double miles = miles(Double.parseDouble(device.get("Latitude")), Double.parseDouble(device.get("Longitude")),
                        ((Number) centre.get("latitude")).doubleValue(), ((Number) centre.get("longitude")).doubleValue());
                if (codes.contains(warning.get("phenomena")) && active(warning, from, to)
                        && ((Number) warning.get("aid")).intValue() > last && miles <= Double.parseDouble(device.get("Radius"))) {
                    found.add(warning);
                }
            }
        } else {
            if (fields.get("date") != null) {
                // The date is read in this server's default time zone, 12-hour with AM/PM; the
                // window then runs from it to range days later.
                from = parse(fields.get("date"), "MM/dd/yyyy hh:mm a", TimeZone.getDefault());
                to = from + range(fields.get("range"));
            }
            // Here aid carries a comma-separated list of phenomena codes, not warning numbers.
            Set<String> codes = codes(fields.get("aid"), ",");
            for (Map<String, Object> warning : warnings) {
                if (codes.contains(warning.get("phenomena")) && active(warning, from, to)) {
                    found.add(warning);
                }
            }
        }
        // The warnings list is always present, empty when nothing matched.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("warnings", found);
        return result(200, data);
    }

    /** A plain placeholder picture of the asked size (times scale), in the app's polygon green. */
    private static byte[] picture(Map<String, String> fields) throws IOException {
        // Default 400x400 at scale 1; size=300x200 with scale=2 gives a 600 x 400 picture. A size
        // without an x fails here and the request gets 500.
        String[] size = (fields.containsKey("size") ? fields.get("size") : "400x400").split("x");
        int scale = Integer.parseInt(fields.containsKey("scale") ? fields.get("scale") : "1");
        BufferedImage image = new BufferedImage(Integer.parseInt(size[0]) * scale, Integer.parseInt(size[1]) * scale,
                BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0xBEF280));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoded as PNG into memory so send can give the exact length up front.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void startSession(HttpExchange exchange, String name) {
        // A random UUID token for each login or new account.
        String token = UUID.randomUUID().toString();
        sessions.put(token, name);
        // Max-Age is 30 * 24 * 3600 = 2592000 seconds; Path=/ sends it on every path, and HttpOnly
        // keeps it from page scripts.
        exchange.getResponseHeaders().add("Set-Cookie", SESSION + "=" + token + "; Max-Age=" + (30 * DAY / 1000) + "; Path=/; HttpOnly");
    }

    private static String cookie(HttpExchange exchange) {
        // Looks through every Cookie header and every pair in it and returns the first value named
        // session; null when there is none.
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList())) {
            for (String pair : header.split(";")) {
                // Splitting at the first = only keeps any = inside the value; a pair with no = is
                // skipped by the length check.
                String[] nameValue = pair.trim().split("=", 2);
                if (nameValue[0].equals(SESSION) && nameValue.length == 2) {
                    return nameValue[1];
                }
            }
        }
        return null;
    }

    private static Map<String, Object> result(int code, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        // success is true only for code 200; data is left out when null, so an error body is just
        // success and code, e.g. {"success":false,"code":401}.
        result.put("success", code == 200);
        result.put("code", code);
        if (data != null) {
            result.put("data", data);
        }
        return result;
    }

    private static boolean active(Map<String, Object> warning, long from, long to) {
        // The two intervals overlap: a warning from 10:00 to 12:00 is active for a window from
        // 11:00 to 11:00 (10:00 <= 11:00 and 12:00 >= 11:00) but not for one from 13:00 to 14:00.
        return time(warning, "starts") <= to && time(warning, "ends") >= from;
    }

    private static long time(Map<String, Object> warning, String key) {
        // Warning times carry milliseconds and a literal Z and are read in UTC; loadWarnings
        // writes them back in the same pattern so this still reads them.
        return parse((String) warning.get(key), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", TimeZone.getTimeZone("UTC"));
    }

    private static long parse(String date, String pattern, TimeZone zone) {
        // A new format per call; the English locale makes AM/PM and month text parse the same on
        // any machine.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(zone);
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            // Turned into a RuntimeException so a bad date reaches handle's catch and answers 500.
            throw new IllegalArgumentException(e);
        }
    }

    /** The history range, the spinner's "1 Day", "3 Days", "7 Days": its number of days. */
    private static long range(String range) {
        // The first run of digits counts: "3 Days" gives 3 days, null or text without digits gives
        // 1 day.
        Matcher matcher = Pattern.compile("\\d+").matcher(range == null ? "" : range);
        return (matcher.find() ? Long.parseLong(matcher.group()) : 1) * DAY;
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        // Haversine formula with 3958.8 as the Earth's mean radius in miles; one degree of
        // latitude along a meridian gives about 69.1 miles.
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(a));
    }

    private static Set<String> codes(String list, String separator) {
        Set<String> codes = new HashSet<>();
        // Codes are trimmed, so "A, B" gives A and B; a null list gives a set holding only the
        // empty string.
        for (String code : (list == null ? "" : list).split(separator)) {
            codes.add(code.trim());
        }
        return codes;
    }

    private static String lower(String text) {
        // Locale.ENGLISH keeps case mapping the same whatever the machine's locale.
        return text == null ? null : text.trim().toLowerCase(Locale.ENGLISH);
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new HashMap<>();
        // A pair without = gets an empty value, a pair with an empty name is dropped, and a name
        // given twice keeps its last value; URLDecoder also turns + into a space.
        for (String pair : (text == null ? "" : text).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (!nameValue[0].isEmpty()) {
                fields.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length == 2 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        return fields;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read into a non-empty buffer returns at least one byte or -1 at the end, so > 0 ends the
        // loop exactly at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        // The type must be set before sendResponseHeaders, which sends the headers; the length
        // given is the exact body size.
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Reads warnings.json and moves its times so that the newest warning started an hour ago. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> loadWarnings() throws IOException {
        // Looked up beside this class, in its package.
        InputStream in = BackendServer.class.getResourceAsStream("warnings.json");
        Map<String, Object> model = (Map<String, Object>) new Json(new String(read(in), "UTF-8")).value();
        in.close();
        // The warnings sit under data.warnings, the same reply shape stateWarnings answers with.
        List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) model.get("data")).get("warnings");
        long newest = Long.MIN_VALUE;
        for (Map<String, Object> warning : list) {
            newest = Math.max(newest, time(warning, "starts"));
        }
        // One shift for every time keeps each warning's length and the gaps between them: if the
        // newest starts at 08:00 and now is 15:00, shift is +6 h, so it starts at 14:00 and one
        // that started at 07:00 now starts at 13:00. With an empty list nothing is moved.
        long shift = System.currentTimeMillis() - HOUR - newest;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (Map<String, Object> warning : list) {
            for (String key : Arrays.asList("starts", "ends")) {
                // Written back with milliseconds and Z so time can read it again on each request.
                warning.put(key, format.format(time(warning, key) + shift));
            }
        }
        return list;
    }

    /**
     * Maps and collections are written recursively, keys through json too, so String keys come out
     * quoted.
     */
    private static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Whether out is still empty decides between the opening bracket and a comma.
                out.append(out.length() == 0 ? "{" : ",").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return out.length() == 0 ? "{}" : out.append('}').toString();
        }
        if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                out.append(out.length() == 0 ? "[" : ",").append(json(item));
            }
            return out.length() == 0 ? "[]" : out.append(']').toString();
        }
        if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                // Quote and backslash get a backslash in front; other control characters become a
                // unicode escape of four hex digits.
                out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return out.append('"').toString();
        }
        // Numbers, booleans and null fall through to String.valueOf, which writes them as JSON
        // expects, null as null.
        return String.valueOf(value);
    }

    /** Reads JSON text: objects, arrays, strings, numbers, true, false and null. */
    private static class Json {
        private final String text;
        /**
         * Read position shared by all nested value calls; each call leaves it just past what it
         * read.
         */
        private int i;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skipSpace();
            // The first character after whitespace picks the kind of value.
            char c = text.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skipSpace();
                if (text.charAt(i) == '}') {
                    i++;
                    return map;
                }
                do {
                    String key = (String) value();
                    skipSpace();
                    // Steps over the colon without checking it, so the text must be well-formed.
                    i++; // ':'
                    map.put(key, value());
                    skipSpace();
                } while (text.charAt(i++) == ',');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skipSpace();
                if (text.charAt(i) == ']') {
                    i++;
                    return list;
                }
                do {
                    list.add(value());
                    skipSpace();
                } while (text.charAt(i++) == ',');
                return list;
            }
            if (c == '"') {
                StringBuilder out = new StringBuilder();
                i++;
                // Reads up to the closing quote; a backslash makes the next character an escape.
                for (char d; (d = text.charAt(i++)) != '"'; ) {
                    if (d == '\\') {
                        d = text.charAt(i++);
                        if (d == 'u') {
                            // A u escape takes the next four hex digits as one char; b, f, n, r
                            // and t map to their control characters, and any other escaped char,
                            // such as a quote or slash, stands for itself.
                            d = (char) Integer.parseInt(text.substring(i, i + 4), 16);
                            i += 4;
                        } else if ("bfnrt".indexOf(d) >= 0) {
                            d = "\b\f\n\r\t".charAt("bfnrt".indexOf(d));
                        }
                    }
                    out.append(d);
                }
                return out.toString();
            }
            int start = i;
            // A bare word runs to the next comma, closing bracket, whitespace or the end of the
            // text.
            while (i < text.length() && ",]} \t\r\n".indexOf(text.charAt(i)) < 0) {
                i++;
            }
            String word = text.substring(start, i);
            if (word.equals("true") || word.equals("false")) {
                return Boolean.valueOf(word);
            }
            if (word.equals("null")) {
                return null;
            }
            // Whole numbers become Long and others Double, so callers read numbers through Number,
            // as stateWarnings does with aid and the centre.
            return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : Double.valueOf(word);
        }

        private void skipSpace() {
            while (Character.isWhitespace(text.charAt(i))) {
                i++;
            }
        }
    }
}
