package com.norvofen.library.media.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a generic data model for media and content items
 */
public class MediaItem {
    private long id;

    /**
     * The content URI of the Media Item
     */
    private String contentURI;

    /**
     * The timestamp associated with the media item
     */
    private long timeStamp;

    /**
     * The Title of the Media Item
     */
    private String title;

    /**
     * The path for the thumbnail
     */
    private String thumbnailImagePath;

    /**
     * The web image path; falls back to the cover image path when not set
     */
    private String webImagePath;

    /**
     * The path for the associated image/cover
     */
    private String coverImagePath;

    /**
     * Extra tags for the media item
     */
    private List<String> tags = new ArrayList<>();

    /**
     * Description for the media item
     */
    private String description;

    /**
     * Metadata associated with the Media Item
     */
    private Map<String, String> metaData = new HashMap<>();

    /**
     * Replaces any earlier value for the same key.
     */
    public void addMetadata(String key, String value) {
        metaData.put(key, value);
    }

    /**
     * Duplicates are kept and the order of adding is preserved.
     */
    public void addTag(String tag) {
        tags.add(tag);
    }

    public String getContentURI() {
        return contentURI;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }


    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the live map, so changes made by callers show up in this item.
     */
    public Map<String, String> getMetaData() {
        return metaData;
    }

    public String getMetadata(String key) {
        return metaData.get(key);
    }

    /**
     * Returns the live list; changes made by callers affect hasTag and addTag.
     */
    public List<String> getTags() {
        return tags;
    }

    public String getThumbnailImagePath() {
        return thumbnailImagePath;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public String getWebImagePath() {
        // Falls back only when webImagePath is null, so the cover path is used until a web path is
        // set.
        return webImagePath == null ? coverImagePath : webImagePath;
    }

    public boolean hasTag(String tag) {
        return tags.contains(tag);
    }

    public void setContentURI(String contentURI) {
        this.contentURI = contentURI;
    }

    public void setCoverImagePath(String coverImagePath) {
        this.coverImagePath = coverImagePath;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Keeps the passed map itself; passing null makes getMetadata and addMetadata throw.
     */
    public void setMetaData(Map<String, String> metaData) {
        this.metaData = metaData;
    }

    /**
     * Keeps the passed list itself; addTag needs it to be modifiable.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setThumbnailImagePath(String thumbnailImagePath) {
        this.thumbnailImagePath = thumbnailImagePath;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebImagePath(String webImagePath) {
        this.webImagePath = webImagePath;
    }

}
