package com.brightcove.player.model;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Brightcove player SDK (not served by a registry): a video and its properties. */
public class Video {
    private final Map<String, Object> properties;

    public Video(Map<String, Object> properties) {
        this.properties = new HashMap<>(properties);
    }

    public String getId() {
        return (String) properties.get("id");
    }
}
