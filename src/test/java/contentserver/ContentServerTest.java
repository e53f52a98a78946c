package contentserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContentServerTest {

    private static final File CONTENT = new File("stubs/content");

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = new ContentServer(CONTENT);
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void settingsComeWithTheFileDateAndTheServerOwnBaseUrl() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", "android");
        params.put("version", "10");
        HttpResult r = GBNetworkManager.instance().get(server.getBaseUrl() + "/apiv3/getSettings", params);

        assertTrue(r.is2XX());
        assertEquals(new File(CONTENT, "apiv3/getSettings.json").lastModified() / 1000, r.getLastModifiedTimestamp());
        String settings = Utils.getTextFromStream(r.getDownloadStream());
        assertFalse(settings.contains(ContentServer.BASE_URL_TOKEN));
        assertEquals(server.getBaseUrl(), new JSONObject(settings).getString("baseUrl"));
    }

    @Test
    public void getItemAnswersTheItemOfTheSectionListOrKo() throws Exception {
        HttpResult r = GBNetworkManager.instance().get(server.getBaseUrl() + "/apiv3/getItem/1/article2", null);
        JSONObject o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
        assertEquals("ok", o.getString("stat"));
        assertEquals("2", o.getJSONArray("items").getJSONObject(0).getString("id"));

        r = GBNetworkManager.instance().get(server.getBaseUrl() + "/apiv3/getItem/1/article99", null);
        assertEquals("ko", new JSONObject(Utils.getTextFromStream(r.getDownloadStream())).getString("stat"));
    }

    @Test
    public void publishedFilesComeInBase64AfterTheirUrl() throws Exception {
        String image = server.getBaseUrl() + "/files/image1.png";
        // the parameters as DataManager sends them: not encoded, the urls joined by "&files[]="
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("format", "text");
        params.put("files[]", image + "&files[]=" + server.getBaseUrl() + "/files/missing.png");
        HttpResult r = GBNetworkManager.instance().post(server.getBaseUrl() + "/apiv3/getPublishedFiles", params, 20000, false);

        BufferedReader rd = new BufferedReader(new InputStreamReader(r.getDownloadStream()));
        assertEquals(image, rd.readLine());
        assertArrayEquals(Files.readAllBytes(new File(CONTENT, "files/image1.png").toPath()), Base64.getDecoder().decode(rd.readLine()));
        assertEquals("----------------", rd.readLine());
        assertNull(rd.readLine());
    }

    @Test
    public void aSubmissionIsAnsweredByTheFileOfItsParentPathAndAnUnknownPathIs404() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("datas", "{}");
        HttpResult r = GBNetworkManager.instance().post(server.getBaseUrl() + "/apiv3/submitForm/12/", params);
        JSONObject o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
        assertEquals("ok", o.getString("stat"));
        assertEquals("1", o.getString("id_reponse"));

        assertTrue(GBNetworkManager.instance().get(server.getBaseUrl() + "/nothing/here", null).is404());
    }
}
