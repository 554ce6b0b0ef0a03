package app.install;

import java.util.concurrent.ConcurrentSkipListSet;

public class PackageWhitelist {

    /**
     * Must be volatile for the double-checked lock in getInstance, so other threads see a fully
     * built instance.
     */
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

    public void addPackage(String str) {
        this.packages.add(str);
    }

    public boolean containsPackage(String str) {
        // Compares with equals by a linear scan. A null name returns false here instead of
        // reaching a set lookup.
        for (String pkg : this.packages) {
            if (pkg.equals(str)) {
                return true;
            }
        }
        return false;
    }

    public void removePackage(String str) {
        this.packages.remove(str);
    }
}
