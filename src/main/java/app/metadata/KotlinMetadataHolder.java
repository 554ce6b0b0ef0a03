/*
 * Exposes a shared lock object and the kotlin.Metadata class through static getters; both are
 * fixed at class load.
 */
package app.metadata;

import kotlin.Metadata;

public abstract class KotlinMetadataHolder {

    private static final Class metadataClass = Metadata.class;

    private static final Object lock = new Object();

    public static final Object getLock() {
        return lock;
    }

    public static final Class getMetadataClass() {
        return metadataClass;
    }
}
