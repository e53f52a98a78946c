/* Stand-in for the platform's couponing service (config.xml "couponing_api_url"). */
package platformserver;

public class CouponingService extends StandInServer {

    private final PlatformServers mPlatform;

    public CouponingService(PlatformServers platform) {
        mPlatform = platform;
    }

    @Override
    protected Response handle(Request request) {
        return Response.text(404, "Not found");
    }
}
