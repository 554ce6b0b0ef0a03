// Stand-in for the maker's miuix.autodensity interface (library never fetched; callers used it under
// a minified name): an activity that implements it says whether it takes the library's auto density.
package miuix.autodensity;

public interface IDensity {
    boolean shouldAdaptAutoDensity();
}
