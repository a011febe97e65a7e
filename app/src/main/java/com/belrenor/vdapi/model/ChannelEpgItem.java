/*
 * Holds one serializable guide entry: an int channel id plus from, title, image URL, ISO timing
 * and synopsis text. Values are stored as given, with no parsing or checks.
 */
package com.belrenor.vdapi.model;

import java.io.Serializable;

public class ChannelEpgItem implements Serializable {

    private int channelId;
    private String from;
    private String title;
    private String image_url;
    private String iso_timing;
    private String synopsis;

    public int getChannelId() {
        return channelId;
    }

    public String getFrom() {
        return from;
    }

    public String getImageUrl() {
        return image_url;
    }

    /**
     * Unlike getImageUrl, this accessor pair keeps the underscore of the iso_timing field in its
     * name, so callers must use getIso_timing and setIso_timing.
     */
    public String getIso_timing() {
        return iso_timing;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getTitle() {
        return title;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIso_timing(String iso_timing) {
        this.iso_timing = iso_timing;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
