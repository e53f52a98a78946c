/* Stand-in for the platform's users service (config.xml "users_api_url"): the /userapi/user/... and /userapi/app/... calls
 * of GBApiUserManager and the chat's user search, answered in the {"stat", "error":{"jsonCode"}} form the app reads. Its
 * users are kept in memory, seeded with the members of the sample content (apiv3/getLastItems/10.json: same ids, logins
 * and attributes) and the passwords of users-seed.json beside this file; the chat stand-in shares them. The pictures sent
 * by updatePhoto are served at the URL it answers. */
package platformserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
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
        /** Signed in by a login or a sign-up, until a logout */
        public boolean signedIn;

        public User(String userId, String login, String password) {
            this.userId = userId;
            this.login = login;
            this.password = password;
        }
    }

    private final PlatformServers mPlatform;
    private final Map<String, User> mUsers = new LinkedHashMap<String, User>();
    /** The pictures sent by updatePhoto, by the path of their URL */
    private final Map<String, byte[]> mPhotos = new HashMap<String, byte[]>();
    private int mPhotoCount;
    /** The highest user id given so far: the id of a deleted user is not given again */
    private int mLastUserId;

    public UserService(PlatformServers platform) throws IOException {
        mPlatform = platform;
        JsonNode passwords = MAPPER.readTree(new File("stubs/platformserver/users-seed.json"));
        for (JsonNode member : MAPPER.readTree(new File(platform.getContentDir(), "apiv3/getLastItems/10.json")).path("users")) {
            User user = new User(member.path("userId").asText(), member.path("login").asText(), passwords.path(member.path("userId").asText()).asText());
            user.attribs.setAll((ObjectNode) member.path("attribs"));
            user.urlPhoto = member.path("urlPhoto").asText().replace("{base_url}", platform.getConfig("base_url"));
            mUsers.put(user.userId, user);
            mLastUserId = Math.max(mLastUserId, Integer.parseInt(user.userId));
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

    @Override
    protected synchronized Response handle(Request request) throws IOException {
        Map<String, String> params = "GET".equals(request.method) ? request.query : request.form();
        String call = String.join("/", request.segments);
        if ("GET".equals(request.method) && mPhotos.containsKey(request.rawPath)) {
            return new Response(200, "image/jpeg", mPhotos.get(request.rawPath));
        }
        if (call.startsWith("userapi/app/searchUsers/")) {
            return searchUsers(request);
        }
        if (!mPlatform.getConfig("wm_webzine").equals(params.get("appId"))) {
            return error(403, "GB_APP_UNKNOWN", "Unknown application");
        }
        if ("userapi/user/login".equals(call)) {
            String[] credentials = params.getOrDefault("credentials", "").split(":", 2);
            User user = getUserByLogin(credentials[0]);
            if (user == null || user.password.isEmpty() || credentials.length < 2 || !user.password.equals(credentials[1])) {
                return error(403, "GB_USER_WRONG_CREDENTIALS", "Wrong login or password");
            }
            user.signedIn = true;
            return userAnswer(user);
        } else if ("userapi/app/isAvailable".equals(call)) {
            return getUserByLogin(params.getOrDefault("email", "")) == null ? Response.json(200, MAPPER.createObjectNode().put("stat", "ok"))
                    : error(409, "GB_USER_LOGIN_TAKEN", "This email is already used");
        } else if ("userapi/user/create".equals(call)) {
            String[] credentials = params.getOrDefault("credentials", "").split(":", 2);
            if (credentials[0].isEmpty() || credentials.length < 2 || credentials[1].isEmpty()) {
                return error(400, "GB_USER_WRONG_CREDENTIALS", "A login and a password are needed");
            }
            if (getUserByLogin(credentials[0]) != null) {
                return error(409, "GB_USER_LOGIN_TAKEN", "This email is already used");
            }
            User user = new User(String.valueOf(++mLastUserId), credentials[0], credentials[1]);
            user.attribs.setAll((ObjectNode) MAPPER.readTree(params.getOrDefault("attribs", "{}")));
            user.signedIn = true;
            mUsers.put(user.userId, user);
            return userAnswer(user);
        }
        User user = getUserById(params.get("userId"));
        if ("userapi/user/forgot".equals(call)) {
            // the platform mails a reset link to the user's address
            return getUserByLogin(params.getOrDefault("login", "").trim()) == null ? error(404, "GB_USER_NOT_FOUND", "Unknown login")
                    : Response.json(200, MAPPER.createObjectNode().put("stat", "ok"));
        } else if (user == null) {
            return error(404, "GB_USER_NOT_FOUND", "Unknown user");
        } else if ("userapi/user/getUser".equals(call)) {
            return userAnswer(user);
        } else if ("userapi/user/updateUser".equals(call) || "userapi/user/updateGeoloc".equals(call)) {
            user.attribs.setAll((ObjectNode) MAPPER.readTree(params.getOrDefault("attribs", "{}")));
            return userAnswer(user);
        } else if ("userapi/user/updatePhoto".equals(call)) {
            String path = "/userapi/photos/" + user.userId + "-" + (++mPhotoCount) + ".jpg";
            mPhotos.remove(URI.create(user.urlPhoto).getPath());
            mPhotos.put(path, Base64.getMimeDecoder().decode(params.getOrDefault("data", "")));
            user.urlPhoto = mPlatform.getConfig("users_api_url") + path;
            return Response.json(200, MAPPER.createObjectNode().put("stat", "ok").put("url", user.urlPhoto));
        } else if ("userapi/user/updateLogin".equals(call)) {
            String login = params.getOrDefault("login", "");
            User owner = getUserByLogin(login);
            if (login.isEmpty() || (owner != null && owner != user)) {
                return error(409, "GB_USER_LOGIN_TAKEN", "This email is already used");
            }
            user.login = login;
            return userAnswer(user);
        } else if ("userapi/user/updatePassword".equals(call)) {
            if (!user.password.isEmpty() && !user.password.equals(params.get("oldPassword"))) {
                return error(403, "GB_USER_WRONG_PASSWORD", "Wrong password");
            }
            if (params.getOrDefault("newPassword", "").isEmpty()) {
                return error(400, "GB_USER_WRONG_PASSWORD", "A new password is needed");
            }
            user.password = params.get("newPassword");
            return userAnswer(user);
        } else if ("userapi/user/logout".equals(call)) {
            user.signedIn = false;
            return Response.json(200, MAPPER.createObjectNode().put("stat", "ok"));
        } else if ("userapi/user/deleteUser".equals(call)) {
            mUsers.remove(user.userId);
            mPhotos.remove(URI.create(user.urlPhoto).getPath());
            return Response.json(200, MAPPER.createObjectNode().put("stat", "ok"));
        }
        return Response.text(404, "Not found");
    }

    /** app/searchUsers/{appId}/{geoloc}/{page}/{count}/?keywords=...: the users whose login or display name holds the keywords,
     * with "allow_contact" in their attributes as the chat reads it */
    private Response searchUsers(Request request) {
        if (request.segments.size() < 7 || !mPlatform.getConfig("wm_webzine").equals(request.segments.get(3))) {
            return error(403, "GB_APP_UNKNOWN", "Unknown application");
        }
        String keywords = request.query.getOrDefault("keywords", "").trim().toLowerCase(Locale.ROOT);
        int page = Integer.parseInt(request.segments.get(5));
        int count = Integer.parseInt(request.segments.get(6));
        ObjectNode answer = MAPPER.createObjectNode().put("stat", "ok");
        ArrayNode found = answer.putArray("users");
        int skipped = 0;
        for (User user : mUsers.values()) {
            String name = user.attribs.path("displayName").asText(user.login);
            if (found.size() < count && (user.login + " " + name).toLowerCase(Locale.ROOT).contains(keywords) && skipped++ >= (page - 1) * count) {
                ObjectNode attribs = user.attribs.deepCopy().put("allow_contact", user.attribs.path("allowContact").asText("1"));
                found.addObject().put("userId", user.userId).put("name", name).put("displayName", name).put("urlPhoto", user.urlPhoto).set("attribs", attribs);
            }
        }
        return Response.json(200, answer);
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
