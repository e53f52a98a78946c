/* Stand-in for the platform's push service (config.xml "push_api_url", paths "/pushapi/..."). Every call must carry the
 * app's API key and secret (headers API-KEY and API-SECRET). Per app (webzine_id) it serves the auto-pushes, the
 * notifications sent to the app's devices, the geofencing areas and the geo-pushes of push-seed.json beside this file; per
 * device token it keeps the auto-pushes opted out of, and it keeps the pings (a notification or a geo-push sent or opened). */
package platformserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PushService extends StandInServer {

    private final PlatformServers mPlatform;
    private final JsonNode mApps;
    private final Map<String, Set<Integer>> mOptedOut = new HashMap<String, Set<Integer>>();
    private final List<Map<String, String>> mPings = new ArrayList<Map<String, String>>();

    public PushService(PlatformServers platform) throws IOException {
        mPlatform = platform;
        mApps = MAPPER.readTree(new File("stubs/platformserver/push-seed.json"));
    }

    /** The pings received: their parameters, with "call" = "ping" or "geopush/ping" */
    public synchronized List<Map<String, String>> getPings() {
        return new ArrayList<Map<String, String>>(mPings);
    }

    @Override
    protected synchronized Response handle(Request request) throws IOException {
        if (!mPlatform.getApiKey().equals(request.header("API-KEY")) || !mPlatform.getApiSecret().equals(request.header("API-SECRET"))) {
            return error(401, "Wrong API key or secret");
        }
        Map<String, String> params = request.query;
        JsonNode app = mApps.path(params.getOrDefault("webzine_id", ""));
        String token = params.getOrDefault("token", "");
        String call = String.join("/", request.segments);
        if ("pushapi/listAutoPush".equals(call)) {
            return result(app.path("autopushes"));
        } else if ("pushapi/geopush/list".equals(call)) {
            return result(app.path("geopushes"));
        } else if ("pushapi/geofencing/list".equals(call)) {
            return result(app.path("geofences"));
        } else if ("pushapi/optedOutAutoPush".equals(call) || "pushapi/subscribeAutoPush".equals(call) || "pushapi/history".equals(call)) {
            if (token.isEmpty()) {
                return error(400, "No device token");
            }
            Set<Integer> optedOut = mOptedOut.computeIfAbsent(token, t -> new TreeSet<Integer>());
            if ("pushapi/optedOutAutoPush".equals(call)) {
                ObjectNode answer = MAPPER.createObjectNode();
                answer.putObject("result").putPOJO("excluded_autopushes", optedOut);
                return Response.json(200, answer);
            } else if ("pushapi/subscribeAutoPush".equals(call)) {
                Set<Integer> ids = new TreeSet<Integer>();
                for (JsonNode autopush : app.path("autopushes")) {
                    ids.add(autopush.path("id").asInt());
                }
                JsonNode subscribe = MAPPER.readTree(params.getOrDefault("subscribe_ids", "[]"));
                JsonNode unsubscribe = MAPPER.readTree(params.getOrDefault("unsubscribe_ids", "[]"));
                for (JsonNode id : MAPPER.createArrayNode().addAll((ArrayNode) subscribe).addAll((ArrayNode) unsubscribe)) {
                    if (!ids.contains(id.asInt())) {
                        return error(400, "Unknown auto-push " + id.asText());
                    }
                }
                subscribe.forEach(id -> optedOut.remove(id.asInt()));
                unsubscribe.forEach(id -> optedOut.add(id.asInt()));
                return Response.json(200, MAPPER.createObjectNode().put("result", "ok"));
            }
            // the history of the device: the notifications sent to the app's devices, newest first, by pages of "count"
            int page = Integer.parseInt(params.getOrDefault("page", "1"));
            int count = Integer.parseInt(params.getOrDefault("count", "24"));
            JsonNode sent = app.path("notifications");
            ObjectNode answer = MAPPER.createObjectNode();
            ArrayNode result = answer.putArray("result");
            for (int i = (page - 1) * count; i >= 0 && i < Math.min(page * count, sent.size()); i++) {
                result.add(sent.get(i));
            }
            answer.put("last_page_index", Math.max(1, (sent.size() + count - 1) / count));
            return Response.json(200, answer);
        } else if ("pushapi/geopush/ping".equals(call) || "pushapi/ping".equals(call)) {
            boolean geopush = "pushapi/geopush/ping".equals(call);
            String id = params.getOrDefault(geopush ? "geopush_id" : "notification_id", "");
            boolean known = false;
            for (JsonNode sent : app.path(geopush ? "geopushes" : "notifications")) {
                known |= sent.path("id").asText().equals(id);
            }
            if (!known || geopush && !"sent".equals(params.get("event")) && !"opened".equals(params.get("event"))) {
                return error(400, "Unknown " + (geopush ? "geo-push or event" : "notification"));
            }
            Map<String, String> ping = new LinkedHashMap<String, String>(params);
            ping.put("call", call.substring("pushapi/".length()));
            mPings.add(ping);
            return Response.json(200, MAPPER.createObjectNode().put("result", "ok"));
        }
        return Response.text(404, "Not found");
    }

    /** {"result": value} */
    private static Response result(JsonNode value) {
        ObjectNode answer = MAPPER.createObjectNode();
        answer.set("result", value.isMissingNode() ? MAPPER.createArrayNode() : value);
        return Response.json(200, answer);
    }

    private static Response error(int status, String message) {
        return Response.json(status, MAPPER.createObjectNode().put("error", message));
    }
}
