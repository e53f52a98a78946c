/* Stand-in for the platform's chat service (config.xml "chat_api_url"). */
package platformserver;

public class ChatService extends StandInServer {

    private final PlatformServers mPlatform;

    public ChatService(PlatformServers platform) {
        mPlatform = platform;
    }

    @Override
    protected Response handle(Request request) {
        return Response.text(404, "Not found");
    }
}
