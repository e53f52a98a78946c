/* Stand-in for the platform's loyalty service (config.xml "loyalty_api_url"). */
package platformserver;

public class LoyaltyService extends StandInServer {

    private final PlatformServers mPlatform;

    public LoyaltyService(PlatformServers platform) {
        mPlatform = platform;
    }

    @Override
    protected Response handle(Request request) {
        return Response.text(404, "Not found");
    }
}
