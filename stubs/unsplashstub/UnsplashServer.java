/* Stand-in for the Unsplash API v1 server (api.unsplash.com cannot be reached here): a small HTTP
   server on 127.0.0.1 with an ephemeral port, built on the JDK's com.sun.net.httpserver and Gson.
   It answers from the photos it is given, computing every answer (paging, order, filtering,
   counts); it needs no Android classes, so it runs in tests and from the command line.
   Point the app at it with the system property unsplash.api=<url()> (read by the networking
   stand-in in com.androidnetworking).

   Endpoints (GET; "Authorization: Client-ID <key>" required on the first four, else 401):
     photos?page=&per_page=&order_by=                 JSON array of photos
     categories                                        JSON array of categories, by id
     categories/{id}/photos?page=&per_page=&order_by=  photos of that category (unknown id: 404)
     search/photos?page=&per_page=&query=              {"total", "total_pages", "results": [...]}
     photos/{id}/download                              the photo's image bytes (links.download)
     images/{id}                                       the same bytes (the photo's urls.*)
     avatars/{username}                                a generated one-colour PNG (profile_image.*)
   Anything else: 404. Other methods: 405. Bad numbers, unknown order_by, missing query: 400.
   Error bodies read {"errors": ["..."]}.

   Paging: page is 1-based; a page below 1 (the app's search starts at 0) means the first page;
   per_page defaults to 10. A page past the end is an empty array.
   Order: latest (created_at newest first, the default), oldest (created_at oldest first),
   popular (likes, most first; equal likes newest first).
   Search: case-insensitive; every word of the query must occur in the photo's description, its
   user's name or username, or the title of one of its categories or tags. Results newest first.
   Computed fields: the photo's links (self, html, download, download_location), urls (when not
   given), each category's photo_count and links, the user's links, profile_image (when not given)
   and total_photos.

   Run: java -cp <classes>:<gson.jar> unsplashstub.UnsplashServer [--port N] [--data photos.json]
   (photos.json: a JSON array of photos shaped as photo(...) builds them; without it, sample data.)
*/
package unsplashstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class UnsplashServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PHOTO_DOWNLOAD = Pattern.compile("/photos/([^/]+)/download");
    private static final Pattern IMAGE = Pattern.compile("/images/([^/]+)");
    private static final Pattern AVATAR = Pattern.compile("/avatars/([^/]+)");
    private static final Pattern CATEGORY_PHOTOS = Pattern.compile("/categories/(\\d{1,9})/photos");

    /** Photos as given, in the order added. */
    private final List<JsonObject> photos = new ArrayList<>();
    /** Image bytes by photo id. */
    private final Map<String, byte[]> images = new HashMap<>();

    private HttpServer server;
    private ExecutorService workers;

    /**
     * Adds a photo in the API's JSON form (see photo(...)); image is what its download and urls
     * serve (may be null: those then answer 404). Can be called before or after start.
     */
    public synchronized UnsplashServer addPhoto(JsonObject photo, byte[] image) {
        String id = photo.get("id").getAsString();
        for (JsonObject known : photos) {
            if (known.get("id").getAsString().equals(id)) {
                throw new IllegalArgumentException("Photo " + id + " was already added");
            }
        }
        photos.add(photo.deepCopy());
        if (image != null) {
            images.put(id, image.clone());
        }
        return this;
    }

    /** Starts on 127.0.0.1 with a free port chosen by the system. */
    public UnsplashServer start() throws IOException {
        return start(0);
    }

    private synchronized UnsplashServer start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("Already started at " + url());
        }
        workers = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "unsplash-stand-in");
                thread.setDaemon(true);
                return thread;
            }
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(workers);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 500, error(String.valueOf(e)));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return this;
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:45678/ — the value for unsplash.api. */
    public synchronized String url() {
        if (server == null) {
            throw new IllegalStateException("Not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Stops at once; the port is free afterwards. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            workers.shutdownNow();
            server = null;
            workers = null;
        }
    }

    // ---------------------------------------------------------------- requests

    private void answer(HttpExchange exchange) throws IOException {
        // Every method except GET is refused, whereas the real API also takes POST and DELETE on
        // some endpoints, such as liking a photo.
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, error("Method not allowed"));
            return;
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Matcher matcher;

        // photos/{id}/download sends the image bytes directly, whereas the real endpoint answers
        // with JSON holding the URL of the image to fetch.
        if ((matcher = PHOTO_DOWNLOAD.matcher(path)).matches() || (matcher = IMAGE.matcher(path)).matches()) {
            byte[] image;
            synchronized (this) {
                image = images.get(matcher.group(1));
            }
            if (image == null) {
                send(exchange, 404, error("Couldn't find Photo"));
            } else {
                sendBytes(exchange, image);
            }
            return;
        }
        if ((matcher = AVATAR.matcher(path)).matches()) {
            int hash = matcher.group(1).hashCode();
            sendBytes(exchange, png(32, 32, hash & 0xFFFFFF));
            return;
        }

        boolean photosPath = path.equals("/photos");
        boolean categoriesPath = path.equals("/categories");
        boolean searchPath = path.equals("/search/photos");
        Matcher categoryPhotos = CATEGORY_PHOTOS.matcher(path);
        boolean categoryPath = categoryPhotos.matches();
        if (!photosPath && !categoriesPath && !searchPath && !categoryPath) {
            send(exchange, 404, error("Not found"));
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Any non-blank key after Client-ID passes, and the key is read only from this header; the
        // real API rejects unknown keys and also accepts a client_id query parameter or a Bearer
        // token.
        if (auth == null || !auth.startsWith("Client-ID ") || auth.substring("Client-ID ".length()).trim().isEmpty()) {
            send(exchange, 401, error("OAuth error: The access token is invalid"));
            return;
        }

        List<JsonObject> all;
        synchronized (this) {
            all = new ArrayList<>(photos);
        }
        String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/";
        try {
            if (categoriesPath) {
                JsonArray array = new JsonArray();
                for (JsonObject category : categories(all, base).values()) {
                    array.add(category);
                }
                send(exchange, 200, array);
            } else if (photosPath) {
                sendPage(exchange, sorted(all, query.get("order_by")), query, all, base);
            } else if (categoryPath) {
                int id = Integer.parseInt(categoryPhotos.group(1));
                if (!categories(all, base).containsKey(id)) {
                    send(exchange, 404, error("Couldn't find Category"));
                    return;
                }
                List<JsonObject> inCategory = new ArrayList<>();
                for (JsonObject photo : all) {
                    if (categoryIds(photo).contains(id)) {
                        inCategory.add(photo);
                    }
                }
                sendPage(exchange, sorted(inCategory, query.get("order_by")), query, all, base);
            } else {
                String text = query.get("query");
                if (text == null || text.trim().isEmpty()) {
                    throw new BadRequest("query is missing");
                }
                List<JsonObject> found = new ArrayList<>();
                // Search results always come back newest first, and order_by is not read; the real
                // search ranks results by relevance to the query.
                for (JsonObject photo : sorted(all, "latest")) {
                    if (matches(photo, text)) {
                        found.add(photo);
                    }
                }
                int perPage = perPage(query);
                List<JsonObject> page = page(found, query);
                JsonObject search = new JsonObject();
                search.addProperty("total", found.size());
                search.addProperty("total_pages", (found.size() + perPage - 1) / perPage);
                search.add("results", render(page, all, base));
                send(exchange, 200, search);
            }
        } catch (BadRequest e) {
            send(exchange, 400, error(e.getMessage()));
        }
    }

    private void sendPage(HttpExchange exchange, List<JsonObject> list, Map<String, String> query,
                          List<JsonObject> all, String base) throws IOException {
        List<JsonObject> page = page(list, query);
        // Only X-Total and X-Per-Page are set here; the real API also sends a Link header pointing
        // to the next and last pages, plus rate-limit headers.
        exchange.getResponseHeaders().set("X-Total", String.valueOf(list.size()));
        exchange.getResponseHeaders().set("X-Per-Page", String.valueOf(perPage(query)));
        send(exchange, 200, render(page, all, base));
    }

    // ---------------------------------------------------------------- paging, order, search

    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> query) {
        int page = Math.max(1, parseInt(query.get("page"), "page", 1));
        int perPage = perPage(query);
        long from = (long) (page - 1) * perPage;
        if (from >= list.size()) {
            return Collections.emptyList();
        }
        return list.subList((int) from, (int) Math.min(list.size(), from + perPage));
    }

    private static int perPage(Map<String, String> query) {
        // No upper bound is enforced here, whereas the real API caps per_page at 30.
        int perPage = parseInt(query.get("per_page"), "per_page", 10);
        if (perPage < 1) {
            throw new BadRequest("per_page must be 1 or more");
        }
        return perPage;
    }

    private static List<JsonObject> sorted(List<JsonObject> list, String orderBy) {
        Comparator<JsonObject> newest = new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return created(b).compareTo(created(a));
            }
        };
        Comparator<JsonObject> order;
        if (orderBy == null || orderBy.isEmpty() || orderBy.equals("latest")) {
            order = newest;
        } else if (orderBy.equals("oldest")) {
            order = Collections.reverseOrder(newest);
        } else if (orderBy.equals("popular")) {
            order = new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(intOf(b, "likes"), intOf(a, "likes"));
                }
            }.thenComparing(newest);
        } else {
            throw new BadRequest("order_by is invalid: " + orderBy);
        }
        List<JsonObject> copy = new ArrayList<>(list);
        Collections.sort(copy, order);
        return copy;
    }

    private static boolean matches(JsonObject photo, String query) {
        StringBuilder text = new StringBuilder(stringOf(photo, "description"));
        JsonObject user = objectOf(photo, "user");
        if (user != null) {
            text.append(' ').append(stringOf(user, "name")).append(' ').append(stringOf(user, "username"));
        }
        for (String list : new String[]{"categories", "tags"}) {
            if (photo.has(list) && photo.get(list).isJsonArray()) {
                for (JsonElement item : photo.getAsJsonArray(list)) {
                    if (item.isJsonObject()) {
                        text.append(' ').append(stringOf(item.getAsJsonObject(), "title"));
                    }
                }
            }
        }
        String haystack = text.toString().toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!haystack.contains(word)) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- computed JSON

    /** Every category named by a photo, by id, with photo_count and links. */
    private static TreeMap<Integer, JsonObject> categories(List<JsonObject> all, String base) {
        TreeMap<Integer, JsonObject> categories = new TreeMap<>();
        for (JsonObject photo : all) {
            if (!photo.has("categories") || !photo.get("categories").isJsonArray()) {
                continue;
            }
            for (JsonElement element : photo.getAsJsonArray("categories")) {
                JsonObject given = element.getAsJsonObject();
                int id = given.get("id").getAsInt();
                JsonObject category = categories.get(id);
                if (category == null) {
                    category = new JsonObject();
                    category.addProperty("id", id);
                    category.addProperty("title", stringOf(given, "title"));
                    category.addProperty("photo_count", 0);
                    JsonObject links = new JsonObject();
                    links.addProperty("self", base + "categories/" + id);
                    links.addProperty("photos", base + "categories/" + id + "/photos");
                    category.add("links", links);
                    categories.put(id, category);
                }
                category.addProperty("photo_count", category.get("photo_count").getAsInt() + 1);
            }
        }
        return categories;
    }

    private static List<Integer> categoryIds(JsonObject photo) {
        List<Integer> ids = new ArrayList<>();
        if (photo.has("categories") && photo.get("categories").isJsonArray()) {
            for (JsonElement element : photo.getAsJsonArray("categories")) {
                ids.add(element.getAsJsonObject().get("id").getAsInt());
            }
        }
        return ids;
    }

    /** Copies of the photos with the computed fields filled in. */
    private static JsonArray render(List<JsonObject> page, List<JsonObject> all, String base) {
        TreeMap<Integer, JsonObject> categories = categories(all, base);
        JsonArray array = new JsonArray();
        for (JsonObject given : page) {
            JsonObject photo = given.deepCopy();
            String id = photo.get("id").getAsString();

            JsonObject links = new JsonObject();
            links.addProperty("self", base + "photos/" + id);
            links.addProperty("html", "https://unsplash.com/photos/" + id);
            links.addProperty("download", base + "photos/" + id + "/download");
            links.addProperty("download_location", base + "photos/" + id + "/download");
            photo.add("links", links);

            if (!photo.has("urls")) {
                JsonObject urls = new JsonObject();
                for (String size : new String[]{"raw", "full", "regular", "small", "thumb"}) {
                    // The image URLs and the avatar URLs below point back at this server's images/
                    // and avatars/ paths; the real API points them at its separate image host.
                    urls.addProperty(size, base + "images/" + id + "?size=" + size);
                }
                photo.add("urls", urls);
            }

            JsonArray photoCategories = new JsonArray();
            for (int categoryId : categoryIds(photo)) {
                photoCategories.add(categories.get(categoryId).deepCopy());
            }
            photo.add("categories", photoCategories);

            JsonObject user = objectOf(photo, "user");
            if (user != null) {
                String username = stringOf(user, "username");
                JsonObject userLinks = new JsonObject();
                // The self, photos, likes, portfolio, following and followers links lead to users/
                // paths, which this server answers with 404; the real API serves the user's data
                // there.
                userLinks.addProperty("self", base + "users/" + username);
                userLinks.addProperty("html", "https://unsplash.com/@" + username);
                userLinks.addProperty("photos", base + "users/" + username + "/photos");
                userLinks.addProperty("likes", base + "users/" + username + "/likes");
                userLinks.addProperty("portfolio", base + "users/" + username + "/portfolio");
                userLinks.addProperty("following", base + "users/" + username + "/following");
                userLinks.addProperty("followers", base + "users/" + username + "/followers");
                user.add("links", userLinks);
                if (!user.has("profile_image")) {
                    JsonObject profileImage = new JsonObject();
                    for (String size : new String[]{"small", "medium", "large"}) {
                        profileImage.addProperty(size, base + "avatars/" + username + "?size=" + size);
                    }
                    user.add("profile_image", profileImage);
                }
                int total = 0;
                for (JsonObject other : all) {
                    JsonObject otherUser = objectOf(other, "user");
                    if (otherUser != null && username.equals(stringOf(otherUser, "username"))) {
                        total++;
                    }
                }
                user.addProperty("total_photos", total);
            }
            array.add(photo);
        }
        return array;
    }

    // ---------------------------------------------------------------- data for a run

    /**
     * A photo in the API's JSON form with the fields the app reads; the server adds links, urls,
     * category counts and user links. createdAt is ISO-8601 with offset, e.g.
     * "2017-03-01T10:00:00-05:00"; categories come from category(...).
     */
    public static JsonObject photo(String id, String createdAt, int likes, String description,
                                   String userName, String username, JsonObject... categories) {
        JsonObject photo = new JsonObject();
        photo.addProperty("id", id);
        photo.addProperty("created_at", createdAt);
        photo.addProperty("updated_at", createdAt);
        photo.addProperty("width", 1600);
        photo.addProperty("height", 1200);
        photo.addProperty("color", String.format("#%06X", id.hashCode() & 0xFFFFFF));
        photo.addProperty("likes", likes);
        photo.addProperty("liked_by_user", false);
        photo.addProperty("description", description);
        JsonObject user = new JsonObject();
        user.addProperty("id", "user-" + username);
        user.addProperty("updated_at", createdAt);
        user.addProperty("username", username);
        user.addProperty("name", userName);
        String[] names = userName.split(" ", 2);
        user.addProperty("first_name", names[0]);
        user.addProperty("last_name", names.length > 1 ? names[1] : "");
        user.addProperty("total_likes", 0);
        user.addProperty("total_collections", 0);
        photo.add("user", user);
        photo.add("current_user_collections", new JsonArray());
        JsonArray list = new JsonArray();
        for (JsonObject category : categories) {
            list.add(category);
        }
        photo.add("categories", list);
        return photo;
    }

    /** A category as a photo names it; its count and links are computed by the server. */
    public static JsonObject category(int id, String title) {
        JsonObject category = new JsonObject();
        category.addProperty("id", id);
        category.addProperty("title", title);
        return category;
    }

    /** A real PNG of one colour (rgb as 0xRRGGBB), width x height pixels. */
    public static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < height; y++) {
                    deflate.write(0);
                    for (int x = 0; x < width; x++) {
                        deflate.write(rgb >> 16);
                        deflate.write(rgb >> 8);
                        deflate.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            header.write(new byte[]{8, 2, 0, 0, 0});
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sample data: count photos from five users over six categories, one a day from 2017-01-01. */
    static void addSamples(UnsplashServer server, int count) {
        JsonObject[] categories = {category(2, "Buildings"), category(3, "Food & Drink"), category(4, "Nature"),
                category(6, "People"), category(7, "Technology"), category(8, "Objects")};
        String[][] users = {{"Ada Lind", "adalind"}, {"Bruno Costa", "brunoc"}, {"Chen Wei", "chenwei"},
                {"Dana Okafor", "danaok"}, {"Emil Sand", "emilsand"}};
        String[] subjects = {"old tower", "morning coffee", "pine forest", "street portrait", "laptop desk",
                "red chair", "river bridge", "fresh bread", "snowy mountain", "city crowd"};
        for (int i = 0; i < count; i++) {
            String[] user = users[i % users.length];
            JsonObject category = categories[i % categories.length];
            String day = OffsetDateTime.parse("2017-01-01T09:30:00-05:00").plusDays(i).toString();
            JsonObject photo = i % 4 == 0
                    ? photo(String.format("sample-%03d", i), day, (i * 37) % 101, "A " + subjects[i % subjects.length],
                    user[0], user[1], category, categories[(i + 2) % categories.length])
                    : photo(String.format("sample-%03d", i), day, (i * 37) % 101, "A " + subjects[i % subjects.length],
                    user[0], user[1], category);
            server.addPhoto(photo, png(160, 120, photo.get("color").getAsString().hashCode() & 0xFFFFFF));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 0;
        String data = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].equals("--data") && i + 1 < args.length) {
                data = args[++i];
            } else {
                System.err.println("usage: UnsplashServer [--port N] [--data photos.json]");
                System.exit(2);
            }
        }
        final UnsplashServer server = new UnsplashServer();
        if (data == null) {
            addSamples(server, 60);
        } else {
            try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(data)), StandardCharsets.UTF_8)) {
                for (JsonElement element : new JsonParser().parse(reader).getAsJsonArray()) {
                    JsonObject photo = element.getAsJsonObject();
                    server.addPhoto(photo, png(160, 120, stringOf(photo, "id").hashCode() & 0xFFFFFF));
                }
            }
        }
        server.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        System.out.println("Unsplash stand-in at " + server.url() + " (run the app with -Dunsplash.api="
                + server.url() + "); Ctrl-C stops it.");
    }

    // ---------------------------------------------------------------- plumbing

    /** A request the server refuses with 400. */
    private static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            try {
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                throw new BadRequest("malformed query");
            }
        }
        return query;
    }

    private static int parseInt(String value, String name, int fallback) {
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new BadRequest(name + " is not a number: " + value);
        }
    }

    private static Instant created(JsonObject photo) {
        String value = stringOf(photo, "created_at");
        try {
            return OffsetDateTime.parse(value).toInstant();
        } catch (DateTimeParseException e) {
            return Instant.EPOCH;
        }
    }

    private static JsonObject objectOf(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static String stringOf(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : "";
    }

    private static int intOf(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsInt() : 0;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        JsonArray errors = new JsonArray();
        errors.add(message);
        error.add("errors", errors);
        return error;
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendBytes(HttpExchange exchange, byte[] bytes) throws IOException {
        boolean isPng = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P';
        boolean isJpeg = bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8;
        exchange.getResponseHeaders().set("Content-Type",
                isPng ? "image/png" : isJpeg ? "image/jpeg" : "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(png, data.length);
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(png, (int) crc.getValue());
    }
}
