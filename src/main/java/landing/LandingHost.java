/*
 * Contract for a page that may act as a landing page: it exposes its intent, settings, ids and
 * landing info, and launches activities.
 */
package landing;

import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.market.anotations.PageSettings;

public interface LandingHost extends PageContext {
    PageSettings getLandingConfig();

    boolean isLandingPage();

    Intent getIntent();

    String getCallingPackage();

    String getInstanceId();

    LandingPageInfo getLandingInfo();

    void launchActivity(Intent intent, int checkType, Bundle options);
}
