/*
 * Enumerates the two mini-card ad layouts; each constant carries one identifier string that serves
 * both as its type and as the value matchesIdentify compares against.
 */
package com.xiaomi.market.ui.minicard.data;

public enum MiniCardAdType {
    VERTICAL("recVertical"),
    HORIZONTAL("recHoriz");

    private final String mIdentify;
    private final String mType;

    MiniCardAdType(String identify) {
        mIdentify = identify;
        mType = identify;
    }

    public String getDefaultId() {
        return String.valueOf(0);
    }

    public String getSuperType() {
        return "minicardSuper";
    }

    public String getType() {
        return mType;
    }

    public boolean matchesIdentify(String identify) {
        return mIdentify.equals(identify);
    }
}
