/* Stand-in for the platform's submit service (config.xml "submit_api_url"): one URL, /api/, where the "method" parameter
 * picks the call (post.add, post.uploadGetTicket, post.upload, video.upload), each signed with the app's key and
 * api_sig = md5(secret + key + method). It keeps in memory the posts sent, with their text and their uploaded file;
 * an upload ticket is good once. */
package platformserver;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubmitService extends StandInServer {

    /** A post as the service keeps it: its first paragraph holds the text, then the uploaded file */
    public static class Post {
        public final String postId;
        public final String paraId;
        public final Map<String, String> fields;
        /** "photo" or "video" once uploaded */
        public String mediaType;
        public String fileName;
        public byte[] file;

        Post(String postId, String paraId, Map<String, String> fields) {
            this.postId = postId;
            this.paraId = paraId;
            this.fields = fields;
        }

        public String getText() {
            return fields.get("first_paragraph");
        }
    }

    private final PlatformServers mPlatform;
    private final Map<String, Post> mPosts = new LinkedHashMap<String, Post>();
    private final Set<String> mTickets = new HashSet<String>();
    private int mLastId;

    public SubmitService(PlatformServers platform) {
        mPlatform = platform;
    }

    public synchronized List<Post> getPosts() {
        return new ArrayList<Post>(mPosts.values());
    }

    /** md5(secret + key + method), in lower case, as the app signs its calls to the platform's WM API */
    static String apiSig(PlatformServers platform, String method) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest((platform.getApiSecret() + platform.getApiKey() + method).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    static Response fail(int status, String message) {
        ObjectNode answer = MAPPER.createObjectNode().put("stat", "fail").put("message", message);
        return Response.json(status, answer);
    }

    @Override
    protected synchronized Response handle(Request request) throws Exception {
        if (!"POST".equals(request.method) || !"api".equals(String.join("/", request.segments))) {
            return Response.text(404, "Not found");
        }
        String contentType = String.valueOf(request.header("Content-Type"));
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        Map<String, String> params = contentType.startsWith("multipart/form-data") ? multipart(request.body, contentType, files) : request.form();
        String method = params.getOrDefault("method", "");
        if (!mPlatform.getApiKey().equals(params.get("api_key")) || !apiSig(mPlatform, method).equals(params.get("api_sig"))) {
            return fail(403, "Invalid API key or signature");
        }
        ObjectNode answer = MAPPER.createObjectNode().put("stat", "ok");
        if ("post.add".equals(method)) {
            Post post = new Post(String.valueOf(++mLastId), String.valueOf(++mLastId), params);
            mPosts.put(post.postId, post);
            return Response.json(200, answer.put("post_id", post.postId).put("para_id", post.paraId));
        } else if ("post.uploadGetTicket".equals(method)) {
            String ticket = UUID.randomUUID().toString();
            mTickets.add(ticket);
            return Response.json(200, answer.put("ticket_id", ticket));
        } else if ("post.upload".equals(method) || "video.upload".equals(method)) {
            Post post = mPosts.get(params.get("post_id"));
            String paraId = params.get("post.upload".equals(method) ? "paragraph_id" : "para_id");
            if (!mTickets.remove(params.get("ticket_id"))) {
                return fail(403, "Invalid ticket");
            } else if (post == null || !post.paraId.equals(paraId) || files.get("file") == null || files.get("file").length == 0) {
                return fail(400, "Missing post, paragraph or file");
            }
            post.mediaType = "post.upload".equals(method) ? params.get("type") : "video";
            post.fileName = params.get("file");
            post.file = files.get("file");
            return Response.json(200, answer);
        }
        return fail(400, "Unknown method " + method);
    }

    /** The text parts of a multipart/form-data body (their values URL-encoded, as the app sends them), decoded; the file
     *  parts go to files by name, and their file names to the text parts under the same name */
    private static Map<String, String> multipart(byte[] body, String contentType, Map<String, byte[]> files) throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Pattern disposition = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
        for (String part : all.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher m = disposition.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
            if (!m.find() || !part.endsWith("\r\n")) {
                continue;
            }
            String content = part.substring(headEnd + 4, part.length() - 2);
            if (m.group(3) != null) {
                files.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                params.put(m.group(1), m.group(3));
            } else {
                params.put(m.group(1), URLDecoder.decode(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), "UTF-8"));
            }
        }
        return params;
    }
}
