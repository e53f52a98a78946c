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
    protected synchronized Response handle(Request request) {
        Map<String, String> params = "GET".equals(request.method) ? request.query : request.form();
        String call = String.join("/", request.segments);
        if ("userapi/user/login".equals(call)) {
            String[] credentials = params.getOrDefault("credentials", "").split(":", 2);
            User user = getUserByLogin(credentials[0]);
            if (user == null || user.password.isEmpty() || credentials.length < 2 || !user.password.equals(credentials[1])) {
                return error(403, "GB_USER_WRONG_CREDENTIALS", "Wrong login or password");
            }
            return userAnswer(user);
        } else if ("userapi/user/getUser".equals(call)) {
            User user = getUserById(params.get("userId"));
            return user == null ? error(404, "GB_USER_NOT_FOUND", "Unknown user") : userAnswer(user);
        }
        return Response.text(404, "Not found");
    }

    /** The user as the app reads it: {"stat":"ok","user":{...}} */
    private static Response userAnswer(User user) {
        ObjectNode answer = MAPPER.createObjectNode().put("stat", "ok");
        answer.putObject("user").put("userId", user.userId).put("login", user.login).put("email", user.login)
                .put("hasPasswd", !user.password.isEmpty()).put("urlPhoto", user.urlPhoto).put("location", user.attribs.path("location").asText())
                .set("attribs", user.attribs);
        return Response.json(200, answer);
    }

    /** A refusal in the form the app reads: its message is the language file's text for the code, or the default message */
    protected static Response error(int status, String jsonCode, String defaultMessage) {
        ObjectNode answer = MAPPER.createObjectNode().put("stat", "fail");
        answer.putObject("error").put("jsonCode", jsonCode).put("defaultMessage", defaultMessage);
        return Response.json(status, answer);
    }
}
