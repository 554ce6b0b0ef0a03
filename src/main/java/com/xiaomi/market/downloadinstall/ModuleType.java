package com.xiaomi.market.downloadinstall;

/**
 * Orders the splits of an app bundle (BaseSplit.compareTo): the main module first, then the
 * dynamic modules by their number (tensPlace), then asset packs, then obb files; within a module
 * the base or standalone apk comes before its other splits.
 */
public final class ModuleType {
    private ModuleType() {
    }

    public static int order(String module, String type, int tensPlace) {
        return moduleRank(module) * 1000 + tensPlace * 10 + typeRank(type);
    }

    private static int moduleRank(String module) {
        switch (module) {
            case "main":
                return 0;
            case "dynamic":
                return 1;
            case "assetPack":
                return 2;
            case "obb":
                return 3;
            default:
                return 4;
        }
    }

    private static int typeRank(String type) {
        switch (type) {
            case "standalone":
            case "base":
            case "mainPatch":
                return 0;
            case "appendPatch":
                return 1;
            default:
                return 2;
        }
    }
}
