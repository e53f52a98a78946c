/* Stand-in for the platform's stats service (config.xml "stats_api_url"): the app's ping, POST /statsapi/stats/v2/ with
 * method obvizo.ping, signed with the app's key and api_sig = md5(secret + key + method). It keeps in memory each ping
 * it accepts: the device's parameters and the counters of the period (events). */
package platformserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatsService extends StandInServer {

    /** A ping as the service keeps it */
    public static class Ping {
        public final Map<String, String> params;
        public final JsonNode events;

        Ping(Map<String, String> params, JsonNode events) {
            this.params = params;
            this.events = events;
        }
    }

    private final PlatformServers mPlatform;
    private final List<Ping> mPings = new ArrayList<Ping>();

    public StatsService(PlatformServers platform) {
        mPlatform = platform;
    }

    public synchronized List<Ping> getPings() {
        return new ArrayList<Ping>(mPings);
    }

    @Override
    protected synchronized Response handle(Request request) throws Exception {
        if (!"POST".equals(request.method) || !"statsapi/stats/v2".equals(String.join("/", request.segments))) {
            return Response.text(404, "Not found");
        }
        Map<String, String> params = request.form();
        if (!"obvizo.ping".equals(params.get("method"))) {
            return SubmitService.fail(400, "Unknown method " + params.get("method"));
        } else if (!mPlatform.getApiKey().equals(params.get("api_key")) || !SubmitService.apiSig(mPlatform, "obvizo.ping").equals(params.get("api_sig"))) {
            return SubmitService.fail(403, "Invalid API key or signature");
        }
        JsonNode events = MAPPER.readTree(params.getOrDefault("events", "{}"));
        mPings.add(new Ping(params, events));
        // the ping's type (install, update) is taken into account: the app goes back to normal pings
        return Response.json(200, MAPPER.createObjectNode().put("stat", "ok").put("pingType", "ok"));
    }
}
