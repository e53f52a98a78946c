/*
 * Builds playback metadata records from two sound model types and from live-stream identifiers.
 * Both model overloads copy the same six fields, putting the stream URL, unformatted id and large
 * thumbnail under custom string keys next to the standard media id, title and artist keys. Live
 * metadata uses the given string as media id and reads title, artist and thumbnail from an
 * optional extras bundle, falling back to a section-specific live title from Settings.
 */
package com.obvizo.v2.core.common.music.utils;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBSoundCloud;

public class MediaMetadataHelper {

    /**
     * The custom keys are not standard metadata keys, so readers must fetch them with getString
     * using the same literal strings.
     */
    public static MediaMetadataCompat createMediaMetadata(GBSound soundInfo) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, soundInfo.getId())
                .putString("__STREAM_URL__", soundInfo.getStreamUrl())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, soundInfo.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, soundInfo.getAuthor())
                .putString("__UNFORMATTED_ID__", soundInfo.getUnformattedId())
                .putString("__LARGE_THUMBNAIL__", soundInfo.getLargeThumbnail())
                .build();
    }

    /**
     * Uses the same key layout as the GBSound overload, so consumers can read either source the
     * same way.
     */
    public static MediaMetadataCompat createMediaMetadata(GBSoundCloud trackSource) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, trackSource.getId())
                .putString("__STREAM_URL__", trackSource.getStreamUrl())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, trackSource.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, trackSource.getAuthor())
                .putString("__UNFORMATTED_ID__", trackSource.getUnformattedId())
                .putString("__LARGE_THUMBNAIL__", trackSource.getLargeThumbnail())
                .build();
    }

    public static MediaMetadataCompat createLiveMediaMetadata(String trackSourceString, String sectionIdString, Bundle extrasBundle) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, trackSourceString);
        // Without extras, only the media id and the section's live title are set, with no artist
        // or thumbnail.
        if (extrasBundle != null) {
            // The bundle's title is used when present, and Settings supplies it only when that key
            // is missing; artist and thumbnail have no fallback and become null when absent.
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, extrasBundle.getString(MediaMetadataCompat.METADATA_KEY_TITLE, Settings.getGbsettingsSectionsLivetitle(sectionIdString)))
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, extrasBundle.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
                    .putString("__LARGE_THUMBNAIL__", extrasBundle.getString("__LARGE_THUMBNAIL__"));
        }
        else
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, Settings.getGbsettingsSectionsLivetitle(sectionIdString));
        return builder.build();
    }
}
