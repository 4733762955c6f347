package com.norvofen.library.media;

import com.norvofen.library.media.model.MediaItem;

import java.util.List;

/**
 * A titled list of media items, as ImageViewerActivity pages through them.
 */
public class MediaCollection {
    private final String title;
    private final List<MediaItem> items;

    public MediaCollection(String title, List<MediaItem> items) {
        this.title = title;
        this.items = items;
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }
}
