// Stand-in for the old support library's android.support.v4.app.ActivityOptionsCompat (the
// support library is not on the class path): the type that the served ARouter 1.5.2 Postcard
// takes in withOptionsCompat, which reads toBundle().
package android.support.v4.app;

import android.os.Bundle;

public class ActivityOptionsCompat {

    private final Bundle options;

    protected ActivityOptionsCompat(Bundle options) {
        this.options = options;
    }

    /** The launch options, or null when there are none. */
    public Bundle toBundle() {
        return options;
    }
}
