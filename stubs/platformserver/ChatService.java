/* Stand-in for the platform's chat service (config.xml "chat_api_url"): one-to-one conversations between the users of
 * the users stand-in, kept in memory. authToken gives a token for a login and its password, which comes encrypted
 * (RSA/ECB/PKCS1, Base64) with the platform's public key (config.xml "platform_public_key"); the private half is
 * platform-private-key.txt beside this file. A token belongs to one user: a call on another user's path answers 401. */
package platformserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

public class ChatService extends StandInServer {

    /** A message; ids grow with time */
    private static class Message {
        final int id;
        final String from;
        final String to;
        final String text;
        final OffsetDateTime date = OffsetDateTime.now();

        Message(int id, String from, String to, String text) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.text = text;
        }

        /** The other user of the conversation of "me" that holds this message, or null */
        String otherThan(String me) {
            return me.equals(from) ? to : me.equals(to) ? from : null;
        }
    }

    private final UserService mUsers;
    private final byte[] mPrivateKey;
    /** token -> user id */
    private final Map<String, String> mTokens = new HashMap<String, String>();
    private final List<Message> mMessages = new ArrayList<Message>();
    /** "<me>/<other>" -> id of the last message that "me" has read in the conversation, or had when hiding it */
    private final Map<String, Integer> mLastRead = new HashMap<String, Integer>();
    private final Map<String, Integer> mHiddenUpTo = new HashMap<String, Integer>();
    /** user id -> the users that user has blocked */
    private final Map<String, Set<String>> mBlacklists = new HashMap<String, Set<String>>();
    /** reports of spam: {reporter, reported} */
    private final List<String[]> mSpamReports = new ArrayList<String[]>();

    public ChatService(PlatformServers platform) throws IOException {
        mUsers = (UserService) platform.get("users");
        mPrivateKey = Base64.getMimeDecoder().decode(Files.readAllBytes(Paths.get("stubs/platformserver/platform-private-key.txt")));
    }

    @Override
    protected synchronized Response handle(Request request) {
        List<String> path = request.segments;
        String call = path.isEmpty() ? "" : path.get(0);
        boolean post = "POST".equals(request.method);
        if ("authToken".equals(call) && post) {
            return authToken(request.form().getOrDefault("credentials", ""));
        } else if ("userListProxy".equals(call)) {
            ObjectNode items = MAPPER.createObjectNode();
            for (String id : path.subList(1, path.size())) {
                UserService.User user = mUsers.getUserById(id);
                if (user != null) {
                    items.putObject(id).put("userId", id).put("name", user.attribs.path("displayName").asText(user.login))
                            .put("displayName", user.attribs.path("displayName").asText()).put("urlPhoto", user.urlPhoto)
                            .putObject("attribs").put("allow_contact", user.attribs.path("allowContact").asText("1"));
                }
            }
            return Response.json(200, ok().set("items", items));
        }
        String me = mTokens.get(request.header("X-User-Token"));
        if ("spamList".equals(call) && post && path.size() == 3 && me != null) {
            mSpamReports.add(new String[]{me, path.get(2)});
            return Response.json(200, ok());
        }
        // the other calls are on a user's path, {call}/{appId}/{me}/..., with that user's token
        if (path.size() < 3 || !path.get(2).equals(me)) {
            return UserService.error(401, "GB_CHAT_INVALID_TOKEN", "Invalid token");
        }
        Set<String> blacklist = mBlacklists.computeIfAbsent(me, k -> new LinkedHashSet<String>());
        if ("openChatList".equals(call) && !post && path.size() == 5) {
            return conversations(me, Integer.parseInt(path.get(3)), Integer.parseInt(path.get(4)));
        } else if ("openChatList".equals(call) && post && path.size() == 3) {
            String other = request.form().get("iduser");
            mHiddenUpTo.put(me + "/" + other, lastMessageId(me, other));
            return Response.json(200, ok());
        } else if ("oneToOne".equals(call) && !post && path.size() == 6) {
            return messages(path.get(1), me, path.get(3), Integer.parseInt(path.get(4)), Integer.parseInt(path.get(5)));
        } else if ("oneToOne".equals(call) && post && path.size() == 4) {
            String other = path.get(3);
            if (mUsers.getUserById(other) == null) {
                return UserService.error(404, "GB_USER_NOT_FOUND", "Unknown user");
            } else if (mBlacklists.getOrDefault(other, Collections.<String>emptySet()).contains(me)) {
                return UserService.error(403, "GB_CHAT_BLOCKED", "This user does not accept your messages");
            }
            mMessages.add(new Message(mMessages.size() + 1, me, other, request.form().getOrDefault("message", "")));
            return messages(path.get(1), me, other, 1, 40);
        } else if ("blacklist".equals(call) && path.size() == 3) {
            String other = request.form().get("iduser");
            if (post && !blacklist.remove(other)) {
                blacklist.add(other);
            }
            ObjectNode answer = ok();
            answer.putPOJO("blacklist", blacklist);
            return Response.json(200, answer);
        }
        return Response.text(404, "Not found");
    }

    /** A token for "login:Base64(RSA(password))" */
    private Response authToken(String credentials) {
        String[] parts = credentials.split(":", 2);
        UserService.User user = mUsers.getUserByLogin(parts[0]);
        if (user == null || user.password.isEmpty() || parts.length < 2 || !user.password.equals(decrypt(parts[1]))) {
            return UserService.error(401, "GB_CHAT_WRONG_CREDENTIALS", "Wrong login or password");
        }
        String token = UUID.randomUUID().toString();
        mTokens.put(token, user.userId);
        ObjectNode answer = ok();
        answer.putObject("item").put("value", token);
        return Response.json(200, answer);
    }

    private String decrypt(String secret) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(mPrivateKey)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(secret)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** A page of the conversations of "me" (newest first) that "me" has not hidden since their last message */
    private Response conversations(String me, int page, int count) {
        Map<String, Message> last = new LinkedHashMap<String, Message>();
        Map<String, Integer> first = new HashMap<String, Integer>();
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            String other = mMessages.get(i).otherThan(me);
            if (other != null) {
                last.putIfAbsent(other, mMessages.get(i));
                first.put(other, mMessages.get(i).id);
            }
        }
        ArrayNode items = MAPPER.createArrayNode();
        int skip = (page - 1) * count;
        for (Map.Entry<String, Message> conversation : last.entrySet()) {
            String key = me + "/" + conversation.getKey();
            if (conversation.getValue().id > mHiddenUpTo.getOrDefault(key, 0) && skip-- <= 0 && items.size() < count) {
                // a conversation is known by the id of its first message
                ObjectNode item = items.addObject().putObject(String.valueOf(first.get(conversation.getKey())));
                item.put("itemId", first.get(conversation.getKey())).put("other_user", conversation.getKey());
                ObjectNode read = item.putObject("last-readed");
                if (mLastRead.containsKey(key)) {
                    read.put(me, mLastRead.get(key));
                }
                item.set("last_message", json(conversation.getValue()));
            }
        }
        ObjectNode answer = ok();
        answer.set("items", items);
        answer.putPOJO("blacklist", mBlacklists.get(me));
        return Response.json(200, answer);
    }

    /** A page of the conversation of "me" with "other", newest first; reading the first page reads the conversation */
    private Response messages(String appId, String me, String other, int page, int count) {
        List<Message> conversation = new ArrayList<Message>();
        for (Message m : mMessages) {
            if (other.equals(m.otherThan(me))) {
                conversation.add(0, m);
            }
        }
        if (page == 1 && !conversation.isEmpty()) {
            mLastRead.put(me + "/" + other, conversation.get(0).id);
        }
        ArrayNode messages = MAPPER.createArrayNode();
        for (Message m : conversation.subList(Math.min((page - 1) * count, conversation.size()), Math.min(page * count, conversation.size()))) {
            messages.add(json(m));
        }
        return Response.json(200, ok().set("messages", messages))
                .header("X-Next-Page", getBaseUrl() + "/oneToOne/" + appId + "/" + me + "/" + other + "/" + (page + 1) + "/" + count + "/")
                .header("X-Total-Count", String.valueOf(conversation.size()));
    }

    private int lastMessageId(String me, String other) {
        int id = 0;
        for (Message m : mMessages) {
            id = other.equals(m.otherThan(me)) ? m.id : id;
        }
        return id;
    }

    private static ObjectNode json(Message m) {
        return MAPPER.createObjectNode().put("id", m.id).put("message", m.text)
                .put("date", m.date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"))).put("timestamp", m.date.toEpochSecond())
                .put("update", "").put("from", m.from);
    }

    private static ObjectNode ok() {
        return MAPPER.createObjectNode().put("stat", "ok");
    }
}
