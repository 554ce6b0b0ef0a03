/*
 * Describes a network by an integer type that also serves as a bit set of flags. It also holds a
 * session id read from FeatureSwitch at construction and a network name that starts empty.
 * Equality and hashing look only at the type.
 */
package com.xiaomi.mipicks.platform.net;

import config.FeatureSwitch;

public final class NetworkParam {
    private final int type;
    private String sessionId;
    private String networkName;
    private int flags;

    public NetworkParam(int type) {
        this.type = type;
        this.sessionId = FeatureSwitch.getSessionId();
        this.networkName = "";
        // Flags start equal to the type, so the flag getters test bits of the type value.
        this.flags = type;
    }

    /**
     * Tests bit 1 (value 2). For example, type 6 has bits 1 and 2 set, so it is limited.
     */
    public final boolean isLimited() {
        return (flags & (1 << 1)) == (1 << 1);
    }

    /**
     * An empty network name returns false before bit 3 (value 8) is checked.
     */
    public final boolean isSecured() {
        if (this.networkName.length() == 0) {
            return false;
        }
        return (flags & (1 << 3)) == (1 << 3);
    }

    /**
     * Tests bit 7, which has value 128.
     */
    public final boolean isHidden() {
        return (flags & (1 << 7)) == (1 << 7);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NetworkParam)) {
            return false;
        }
        // sessionId, networkName and flags are ignored here, so two params with the same type are
        // equal.
        NetworkParam p = (NetworkParam) other;
        if (this.type != p.type) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(type);
    }

    @Override
    public String toString() {
        return "NetWorkParam(type=" + type + ")";
    }
}
