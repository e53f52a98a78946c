/* Stand-in for the platform's submit service (config.xml "submit_api_url"). */
package platformserver;

public class SubmitService extends StandInServer {

    private final PlatformServers mPlatform;

    public SubmitService(PlatformServers platform) {
        mPlatform = platform;
    }

    @Override
    protected Response handle(Request request) {
        return Response.text(404, "Not found");
    }
}
