/*
 * Holds one request record. The timestamp, type and name are fixed at construction, and an
 * optional extras map is built up through chained putExtra calls.
 */
package app.ad.model;

import java.util.HashMap;

public class AdRequestData {
    private final int type;
    private final String name;

    private HashMap extras;

    private int status;

    public AdRequestData(long timestamp, int type, String name) {
        this.timestamp = timestamp;
        this.type = type;
        this.name = name;
    }

    /**
     * Creates the map only on first use, so a record with no extras keeps it null. A repeated key
     * replaces the earlier value, and returning this lets calls chain.
     */
    public AdRequestData putExtra(String key, Object value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
        return this;
    }

    private final long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
