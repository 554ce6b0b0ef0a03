/*
 * Converts between string lists and comma-joined strings; null stays null both ways.
 */
package com.xiaomi.downloader.database;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

// Stores a list of strings as one comma-separated value.
public final class StringListConverter {
    /**
     * Splits at every comma without limit, so an element containing a comma comes back as two.
     */
    public final List splitCsv(String value) {
        if (value != null) {
            return StringsKt.split(value, new String[]{","}, false, 0);
        }

        return null;
    }

    /**
     * A limit of -1 means the "..." truncation marker is never used.
     */
    public final String joinCsv(List list) {
        return list == null ? null : CollectionsKt.joinToString((Iterable) list, ",", "", "", -1, "...", null);
    }
}
