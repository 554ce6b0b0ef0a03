/*
 * Holds a process-wide set of package names behind a lazily created singleton. Double-checked
 * locking on a volatile field ensures a single instance is created and seen fully built by every
 * thread. The set is a concurrent skip-list set, so threads can add, remove and check packages
 * without external locking.
 */
package app.install;

import java.util.concurrent.ConcurrentSkipListSet;

public class PackageWhitelist {

    private static volatile PackageWhitelist instance;

    private final ConcurrentSkipListSet<String> packages = new ConcurrentSkipListSet<>();

    private PackageWhitelist() {
    }

    public static PackageWhitelist getInstance() {
        if (instance == null) {
            synchronized (PackageWhitelist.class) {
                if (instance == null) {
                    instance = new PackageWhitelist();
                }
            }
        }
        return instance;
    }

    public void addPackage(String packageName) {
        this.packages.add(packageName);
    }

    /**
     * Scans the set with equals, so a null argument returns false instead of throwing. addPackage
     * with null throws NullPointerException, since a ConcurrentSkipListSet rejects null elements.
     */
    public boolean containsPackage(String packageName) {
        for (String pkg : this.packages) {
            if (pkg.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public void removePackage(String packageName) {
        this.packages.remove(packageName);
    }
}
