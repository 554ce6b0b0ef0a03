package miuix.appcompat.app;

import androidx.fragment.app.FragmentFactory;

public class DelegateFragmentFactory extends FragmentFactory {
    /**
     * Creates the delegate for the given fragment.
     *
     * @param fragment the original Fragment
     * @return an instance of DelegateFragment
     */
    public DelegateFragment createDelegate(androidx.fragment.app.Fragment fragment) {
        // Builds a new wrapper on every call; nothing is cached or reused.
        return new DelegateFragment(fragment);
    }
}
