/*
 * Holds static user profile state and extracts the picturePath parameter from a URL query.
 */
package ly.count.android.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

public class UserData {

    public static int byear= 0;
    public static boolean isSynced = true;

    /**
     * Splits the query on "&" and each part on its first "=", then returns the URL-decoded value
     * of the first picturePath key, or "" when no key matches. For "a=1&picturePath=%2Fp.png" it
     * returns "/p.png".
     */
    public static String getPicturePathFromQuery(URL url)
    {
        String query = url.getQuery();
        String[] parts = query.split("&");
        String picturePath = "";

        if(url.getQuery().contains("picturePath"))
        {
            for (String part : parts)
            {
                int idx = part.indexOf("=");
                String key = part.substring(0, idx);
                String value = part.substring(idx + 1);

                if(key.equals("picturePath"))
                {
                    try
                    {
                        picturePath = URLDecoder.decode(value, "UTF-8");
                        break;
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        break;
                    }
                }
            }
        }

        return picturePath;
    }
}
