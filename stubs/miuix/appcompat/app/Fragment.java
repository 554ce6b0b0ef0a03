// Stand-in for the maker's miuix.appcompat.app.Fragment (library never fetched): the fragment base,
// built on androidx's Fragment.
package miuix.appcompat.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
