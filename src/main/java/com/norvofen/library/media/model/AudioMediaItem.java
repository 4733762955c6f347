/*
 * Adds artist, track title and album name to MediaItem by storing them in the inherited metadata
 * map under three fixed keys. A getter returns null until its setter has run, and setting again
 * replaces the value.
 */
package com.norvofen.library.media.model;

public class AudioMediaItem extends MediaItem {

    public static final String METADATA_ARTIST = "0_0";

    public static final String METADATA_TRACK_TITLE = "0_1";

    public static final String METADATA_ALBUM_NAME = "0_2";

    public String getAlbumName() {
        return getMetadata(METADATA_ALBUM_NAME);
    }

    public String getArtistName() {
        return getMetadata(METADATA_ARTIST);
    }

    public String getTrackTitle() {
        return getMetadata(METADATA_TRACK_TITLE);
    }

    public void setAlbumName(String albumName) {
        addMetadata(METADATA_ALBUM_NAME, albumName);
    }

    public void setArtistName(String artistName) {
        addMetadata(METADATA_ARTIST, artistName);
    }

    public void setTrackTitle(String trackTitle) {
        addMetadata(METADATA_TRACK_TITLE, trackTitle);

    }
}
