/* Stand-in for the platform's users service (config.xml "users_api_url"). Its users are kept in memory, seeded with the
 * members of the sample content (apiv3/getLastItems/10.json: same ids, logins and attributes) and the passwords of
 * users-seed.json beside this file; the chat stand-in shares them. */
package platformserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserService extends StandInServer {

    /** A user as the service keeps it */
    public static class User {
        public final String userId;
        public String login;
        /** "" for a user who signs in with a social network */
        public String password;
        public ObjectNode attribs = MAPPER.createObjectNode();
        public String urlPhoto = "";

        public User(String userId, String login, String password) {
            this.userId = userId;
            this.login = login;
            this.password = password;
        }
    }

    private final PlatformServers mPlatform;
    private final Map<String, User> mUsers = new LinkedHashMap<String, User>();

    public UserService(PlatformServers platform) throws IOException {
        mPlatform = platform;
        JsonNode passwords = MAPPER.readTree(new File("stubs/platformserver/users-seed.json"));
        for (JsonNode member : MAPPER.readTree(new File(platform.getContentDir(), "apiv3/getLastItems/10.json")).path("users")) {
            User user = new User(member.path("userId").asText(), member.path("login").asText(), passwords.path(member.path("userId").asText()).asText());
            user.attribs.setAll((ObjectNode) member.path("attribs"));
            user.urlPhoto = member.path("urlPhoto").asText().replace("{base_url}", platform.getConfig("base_url"));
            mUsers.put(user.userId, user);
        }
    }

    public synchronized User getUserById(String userId) {
        return mUsers.get(userId);
    }

    public synchronized User getUserByLogin(String login) {
        for (User user : mUsers.values()) {
            if (user.login.equalsIgnoreCase(login)) {
                return user;
            }
        }
        return null;
    }

    public synchronized List<User> getUsers() {
        return new ArrayList<User>(mUsers.values());
    }

    @Override
    protected Response handle(Request request) {
        return Response.text(404, "Not found");
    }
}
