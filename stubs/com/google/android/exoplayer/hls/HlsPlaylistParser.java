/* Stand-in for ExoPlayer r1 (not served): playback is handed on to android.media.MediaPlayer. */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Checks that the data is an HLS playlist (starts with #EXTM3U). */
public class HlsPlaylistParser implements UriLoadable.Parser<HlsPlaylist> {

    private static final String PLAYLIST_HEADER = "#EXTM3U";

    @Override
    public HlsPlaylist parse(String connectionUrl, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith(PLAYLIST_HEADER)) {
                // The rest is unread, unlike the real parser.
                return new HlsPlaylist(connectionUrl);
            }
            break;
        }
        throw new IOException("Input does not start with the " + PLAYLIST_HEADER + " header");
    }
}
