/* Stand-in for the platform's stats service (config.xml "stats_api_url"). */
package platformserver;

public class StatsService extends StandInServer {

    private final PlatformServers mPlatform;

    public StatsService(PlatformServers platform) {
        mPlatform = platform;
    }

    @Override
    protected Response handle(Request request) {
        return Response.text(404, "Not found");
    }
}
