/*
 * Records which activity and instance a landing chain started from. restoreInstanceId gives this
 * page an id, taken from saved state or from its identity hash. resolveLanding then either copies
 * landing values passed in the host's intent or, when none are passed, makes this host the landing
 * page. isLandingPage checks the PageSettings annotation on a class.
 */
package landing;

import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.mipicks.platform.util.StringUtils;
import app.log.Logger;
import com.xiaomi.market.anotations.PageSettings;

public class LandingPageInfo {
    public String instanceId;

    public String landingActivity;
    public String landingInstanceId;
    public String landingPage;

    public LandingHost host;

    public LandingPageInfo(LandingHost host) {
        this.host = host;
    }

    public static String getClassName(LandingHost host) {
        return host.getClass().getCanonicalName();
    }

    public static boolean isLandingPage(Class landingHostClass) {
        if (landingHostClass == null) {
            return false;
        }

        PageSettings annotation = (PageSettings) landingHostClass.getAnnotation(PageSettings.class);
        return annotation != null && annotation.canBeLandingPage();
    }

    public void restoreInstanceId(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            instanceId = savedInstanceState.getString("activityInstanceId");
        }
        // An empty saved id also falls back, so instanceId is never empty after this call; for
        // example, identity hash 255 gives "ff".
        if (StringUtils.isTextEmpty(instanceId)) {
            instanceId = Integer.toHexString(System.identityHashCode(this));
        }
    }

    public void resolveLanding() {
        Intent intent = this.host.getIntent();
        String landingActivity = intent.getStringExtra("landingActivity");
        // Only landingActivity decides the branch, so the instance id and page extras may still be
        // null. The else branch needs instanceId already set, so call restoreInstanceId first.
        if (landingActivity != null) {
            this.landingActivity = landingActivity;
            this.landingInstanceId = intent.getStringExtra("landingActivityInstanceId");
            this.landingPage = intent.getStringExtra("landingPage");
        } else {
            this.landingActivity = getClassName(this.host);
            this.landingInstanceId = this.instanceId;
            this.landingPage = this.host.getPageUrl();
            Logger.debug("LandingPageInfo", "new landing activity: " + this.landingActivity + "[" + this.landingInstanceId + "]");
        }
    }
}
