// Stand-in for the maker's miuix.appcompat.app.DelegateFragment (library never fetched): a fragment
// that stands for another one, made by DelegateFragmentFactory.
package miuix.appcompat.app;

public class DelegateFragment {
    private final androidx.fragment.app.Fragment fragment;

    public DelegateFragment(androidx.fragment.app.Fragment fragment) {
        this.fragment = fragment;
    }
}
