/* Starts the stand-ins for the platform's own services (users, chat, couponing, loyalty, submit, push, stats), each on
 * the port of its URL in the app's configuration (src/main/res/values/config.xml, "<service>_api_url"), with the app's
 * API key and secret of that file, and the sample content folder (stubs/content) that the content server serves. */
package platformserver;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformServers {

    private final File mContentDir;
    private final Map<String, String> mConfig = new LinkedHashMap<String, String>();
    private final Map<String, StandInServer> mServers = new LinkedHashMap<String, StandInServer>();

    public PlatformServers(File configXml, File contentDir) throws IOException {
        mContentDir = contentDir;
        // Values are kept as written. Unlike Android's getString, entities such as &amp; and
        // backslash escapes are not undone, and a string holding markup is not read at all.
        Matcher m = Pattern.compile("<string name=\"([^\"]+)\"[^>]*>([^<]*)</string>").matcher(new String(Files.readAllBytes(configXml.toPath()), StandardCharsets.UTF_8));
        while (m.find()) {
            mConfig.put(m.group(1), m.group(2));
        }
        mServers.put("users", new UserService(this));
        mServers.put("chat", new ChatService(this));
        mServers.put("couponing", new CouponingService(this));
        mServers.put("loyalty", new LoyaltyService(this));
        mServers.put("submit", new SubmitService(this));
        mServers.put("push", new PushService(this));
        mServers.put("stats", new StatsService(this));
    }

    /** The files of the project: src/main/res/values/config.xml and stubs/content */
    public PlatformServers() throws IOException {
        this(new File("src/main/res/values/config.xml"), new File("stubs/content"));
    }

    public void start() throws IOException {
        for (Map.Entry<String, StandInServer> server : mServers.entrySet()) {
            server.getValue().start(URI.create(getConfig(server.getKey() + "_api_url")).getPort());
        }
    }

    public void stop() {
        for (StandInServer server : mServers.values()) {
            server.stop();
        }
    }

    /** A string of the app's config.xml */
    public String getConfig(String name) {
        return mConfig.get(name);
    }

    public String getApiKey() {
        return getConfig("api_key");
    }

    public String getApiSecret() {
        return getConfig("api_secret_key");
    }

    public File getContentDir() {
        return mContentDir;
    }

    /** The stand-in of a service: "users", "chat", "couponing", "loyalty", "submit", "push" or "stats" */
    public StandInServer get(String service) {
        return mServers.get(service);
    }

    /** Runs the stand-ins alone, from the project's folder */
    public static void main(String[] args) throws IOException {
        PlatformServers servers = new PlatformServers();
        servers.start();
        for (Map.Entry<String, StandInServer> server : servers.mServers.entrySet()) {
            System.out.println(server.getKey() + " service at " + server.getValue().getBaseUrl());
        }
    }
}
