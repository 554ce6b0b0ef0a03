package app.payload;

/**
 * Marks an object that holds the fragment an adapter's rows belong to (the adapter keeps it as
 * its item filter).
 */
public interface FragmentHolder {
}
