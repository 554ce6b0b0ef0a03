/*
 * Background thread that appends every entry of params as a query parameter to a fixed reporting
 * URL and passes the result to UrlPinger.ping.
 */
package advertising;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

final class PingTask extends Thread {
    final Map params;

    @Override
    public final void run() {
        Uri.Builder buildUpon = Uri.parse("https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps").buildUpon();
        // Keys and values are cast to String, so a non-String entry fails with ClassCastException
        // inside run.
        for (String str : (Set<String>) this.params.keySet()) {
            buildUpon.appendQueryParameter(str, (String) this.params.get(str));
        }
        UrlPinger.ping(buildUpon.build().toString());
    }

    PingTask(AdIdClient client, Map map) {
        this.params = map;
    }
}
