/* Stand-in for the platform's users service (config.xml "users_api_url"). */
package platformserver;

public class UserService extends StandInServer {

    private final PlatformServers mPlatform;

    public UserService(PlatformServers platform) {
        mPlatform = platform;
    }

    @Override
    protected Response handle(Request request) {
        return Response.text(404, "Not found");
    }
}
