/* Stand-in for the publisher's content server, the one at the app's base URL (res/values/config.xml "base_url"):
 * answers the app's "/apiv3/..." calls and the URLs its settings name from a folder of content files.
 * A request path maps to the file of the same path in the folder (or the same path + ".json", or its "index.json" /
 * "index.html"); an API call with no file goes up to its parent's file, so "/apiv3/submitForm/12/" is answered by
 * "apiv3/submitForm.json". Text files are served with "{base_url}" replaced by this server's own base URL.
 * Computed from the folder: getItem and getItemByUrl (the item of the section's list, the list being the file of the
 * section's contentUrl in the settings), search (the items of that list holding the "q" words) and getPublishedFiles
 * (the named files, base64 encoded, in the text form the app reads). An answer from a file has a Last-Modified header (the
 * file's date), which the app compares with the date of its cached copy. Bound to 127.0.0.1 only. */
package contentserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ContentServer {

    public static final String BASE_URL_TOKEN = "{base_url}";
    private static final String SETTINGS_FILE = "apiv3/getSettings";
    private static final String FILES_SEPARATOR = "----------------";

    private final File mContentDir;
    private final ObjectMapper mMapper = new ObjectMapper();
    private HttpServer mServer;

    public ContentServer(File contentDir) {
        mContentDir = contentDir;
    }

    /**
     * Starts serving on 127.0.0.1:port (0: a free port)
     */
    public synchronized void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            List<String> segments = new ArrayList<String>();
            for (String s : exchange.getRequestURI().getRawPath().split("/")) {
                if (!s.isEmpty()) {
                    segments.add(URLDecoder.decode(s, "UTF-8"));
                }
            }
            String call = segments.size() >= 2 && "apiv3".equals(segments.get(0)) ? segments.get(1) : "";

            if ("getPublishedFiles".equals(call)) {
                sendPublishedFiles(exchange, new String(body, StandardCharsets.UTF_8));
            } else if ("getItem".equals(call) && segments.size() >= 4) {
                sendItems(exchange, segments.get(2), "id", segments.get(3));
            } else if ("getItemByUrl".equals(call) && segments.size() >= 4) {
                // the item's url comes whole (not encoded) after the section id
                String prefix = "/apiv3/getItemByUrl/" + segments.get(2) + "/";
                String query = exchange.getRequestURI().getRawQuery();
                String url = exchange.getRequestURI().getRawPath().substring(prefix.length()) + (query != null ? "?" + query : "");
                sendItems(exchange, segments.get(2), "url", URLDecoder.decode(url, "UTF-8"));
            } else if ("getLocalSettings".equals(call) && findFile(String.join("/", segments)) == null) {
                // the settings of a sandbox build: the same settings
                sendFile(exchange, SETTINGS_FILE);
            } else if ("search".equals(call) && segments.size() >= 3) {
                sendItems(exchange, segments.get(2), "q", queryParam(exchange, "q"));
            } else {
                sendFile(exchange, String.join("/", segments));
            }
        } finally {
            exchange.close();
        }
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        File f = findFile(path);
        if (f == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8), null);
        } else {
            send(exchange, 200, contentType(f.getName()), read(f), f);
        }
    }

    /**
     * The items of a section's list: the one whose type + id or url is the given one, or those holding the search words
     */
    private void sendItems(HttpExchange exchange, String sectionId, String key, String value) throws IOException {
        File listFile = findSectionList(sectionId);
        ObjectNode answer = mMapper.createObjectNode();
        ArrayNode items = answer.putArray("items");
        if (listFile != null) {
            JsonNode list = readJson(listFile);
            for (JsonNode item : list.path("items")) {
                if (matches(item, key, value)) {
                    items.add(item);
                }
            }
        }
        answer.put("stat", items.size() > 0 || "q".equals(key) ? "ok" : "ko");
        send(exchange, listFile == null ? 404 : 200, "application/json; charset=utf-8", mMapper.writeValueAsBytes(answer), listFile);
    }

    private static boolean matches(JsonNode item, String key, String value) {
        if ("id".equals(key)) {
            // the app asks for an item by its id with or without its type before it
            return value.equals(item.path("id").asText()) || value.equals(item.path("type").asText() + item.path("id").asText());
        } else if ("url".equals(key)) {
            return value.equals(item.path("url").asText());
        }
        String text = (item.path("title").asText() + " " + item.path("content").asText() + " " + item.path("summary").asText()).toLowerCase(Locale.ROOT);
        for (String word : value.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the file of the section's contentUrl in the settings
     */
    private File findSectionList(String sectionId) throws IOException {
        File settingsFile = findFile(SETTINGS_FILE);
        if (settingsFile == null) {
            return null;
        }
        String url = readJson(settingsFile).path("gbsettings").path("sections").path(sectionId).path("contentUrl").asText("");
        if (!url.startsWith(getBaseUrl() + "/")) {
            return null;
        }
        String path = url.substring(getBaseUrl().length()).replaceFirst("[?#].*", "");
        return findFile(path.replaceAll("^/+|/+$", ""));
    }

    /**
     * Answers the files named in the "files[]" parameters (the app sends them not encoded, joined by "&files[]="):
     * for each, its URL, its content in base64 on one line and a separator line
     */
    private void sendPublishedFiles(HttpExchange exchange, String body) throws IOException {
        StringBuilder answer = new StringBuilder();
        for (String param : body.split("&")) {
            if (!param.startsWith("files[]=")) {
                continue;
            }
            String url = param.substring("files[]=".length());
            File f = url.startsWith(getBaseUrl() + "/") ? findFile(URLDecoder.decode(url.substring(getBaseUrl().length() + 1), "UTF-8")) : null;
            if (f != null) {
                answer.append(url).append('\n');
                answer.append(Base64.getEncoder().encodeToString(read(f))).append('\n');
                answer.append(FILES_SEPARATOR).append('\n');
            }
        }
        send(exchange, 200, "text/plain; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    /**
     * @return the file for the path, or for an API call (apiv3/...) the file of its nearest parent path that has one;
     * null if none
     */
    private File findFile(String path) throws IOException {
        String p = path.replaceFirst("[?#].*", "").replaceAll("/+$", "");
        while (true) {
            for (String candidate : new String[]{p, p + ".json", p + "/index.json", p + "/index.html"}) {
                File f = new File(mContentDir, candidate);
                if (f.isFile() && f.getCanonicalPath().startsWith(mContentDir.getCanonicalPath() + File.separator)) {
                    return f;
                }
            }
            int slash = p.lastIndexOf('/');
            if (slash < 0 || !p.startsWith("apiv3/")) {
                return null;
            }
            p = p.substring(0, slash);
        }
    }

    /**
     * @return the file's content, with "{base_url}" replaced if it is text
     */
    private byte[] read(File f) throws IOException {
        byte[] data = Files.readAllBytes(f.toPath());
        String type = contentType(f.getName());
        if (type.startsWith("image/") || type.startsWith("audio/") || type.startsWith("video/")) {
            return data;
        }
        return new String(data, StandardCharsets.UTF_8).replace(BASE_URL_TOKEN, getBaseUrl()).getBytes(StandardCharsets.UTF_8);
    }

    private JsonNode readJson(File f) throws IOException {
        return mMapper.readTree(read(f));
    }

    private static String queryParam(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String param : query.split("&")) {
                if (param.startsWith(name + "=")) {
                    return URLDecoder.decode(param.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] data, File lastModifiedFrom) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (lastModifiedFrom != null) {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            exchange.getResponseHeaders().set("Last-Modified", format.format(new Date(lastModifiedFrom.lastModified())));
        }
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(data);
            }
        }
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "json": return "application/json; charset=utf-8";
            case "html": return "text/html; charset=utf-8";
            case "png": return "image/png";
            case "wav": return "audio/wav";
            case "mp4": return "video/mp4";
            default: return "text/plain; charset=utf-8";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Runs the server alone: [port (8080, the port of config.xml's base_url)] [content folder (stubs/content)]
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/content");
        ContentServer server = new ContentServer(dir);
        server.start(port);
        System.out.println("Serving " + dir.getAbsolutePath() + " at " + server.getBaseUrl());
    }
}
