/*
 * Pairs a field name with a map from annotation type to annotation instance. of gives a descriptor
 * with no annotations, and Builder collects annotations first. Equality and hashing use both the
 * name and the map, so two descriptors with the same name but different annotations differ.
 */
package app.encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Describes a field that needs to be encoded, together with its annotation properties.
 */
public final class FieldDescriptor {

    private final String name;

    private final Map properties;

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.EMPTY_MAP);
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns null when no annotation of that type was added.
     */
    public Annotation getAnnotation(Class annotationType) {
        return (Annotation) this.properties.get(annotationType);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor other = (FieldDescriptor) obj;
        if (this.name.equals(other.name)) {
            if (this.properties.equals(other.properties)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same two parts that equals compares, so equal descriptors get equal hashes.
        return (this.name.hashCode() * 31) + this.properties.hashCode();
    }

    @Override
    public String toString() {
        // Only the annotation values are printed. The type keys are left out.
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }

    private FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    public static final class Builder {

        /**
         * Stays null until the first annotation arrives, and build then falls back to the shared
         * empty map.
         */
        private Map annotations = null;

        private final String name;

        Builder(String name) {
            this.name = name;
        }

        public FieldDescriptor build() {
            Map map = this.annotations;
            // The map is copied and wrapped as unmodifiable, so annotations added to this builder
            // afterwards do not change descriptors already built.
            return new FieldDescriptor(this.name, map == null ? Collections.EMPTY_MAP : Collections.unmodifiableMap(new HashMap(map)));
        }

        public Builder addAnnotation(Annotation annotation) {
            if (this.annotations == null) {
                this.annotations = new HashMap();
            }
            // The map is keyed by annotation type, so adding a second annotation of the same type
            // replaces the first.
            this.annotations.put(annotation.annotationType(), annotation);
            return this;
        }
    }
}
