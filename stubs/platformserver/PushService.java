/* Stand-in for the platform's push service (config.xml "push_api_url"). */
package platformserver;

public class PushService extends StandInServer {

    private final PlatformServers mPlatform;

    public PushService(PlatformServers platform) {
        mPlatform = platform;
    }

    @Override
    protected Response handle(Request request) {
        return Response.text(404, "Not found");
    }
}
