// Stand-in for the maker's miuix.preference.BackgroundStyle (library never fetched): marks a
// preference that sets its own item background.
package miuix.preference;

public interface BackgroundStyle {
}
