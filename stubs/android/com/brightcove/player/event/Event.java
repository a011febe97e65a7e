package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Brightcove player SDK (not served by a registry): one event, its type and properties. */
public class Event {
    private final String type;
    public final Map<String, Object> properties = new HashMap<>();

    public Event(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
