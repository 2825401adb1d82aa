// Stand-in for the device's Minerva metrics library: a metric event's namespace, name and fields.
package com.amazon.minerva.client.api;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MetricEvent {
    private final String namespace;
    private final String name;
    private final Set<Predefined> predefined = EnumSet.noneOf(Predefined.class);
    private final Map<String, String> strings = new LinkedHashMap<>();
    private final Map<String, Long> longs = new LinkedHashMap<>();

    public MetricEvent(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addPredefined(Predefined field) {
        predefined.add(field);
    }

    public void addString(String key, String value) {
        strings.put(key, value);
    }

    public void addLong(String key, long value) {
        longs.put(key, value);
    }

    @Override
    public String toString() {
        return namespace + "/" + name + " " + predefined + " " + strings + " " + longs;
    }
}
