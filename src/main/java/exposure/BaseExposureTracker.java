/*
 * Base for exposure trackers, holding a cache page type that starts at REQUEST and a request id.
 */
package exposure;

import com.xiaomi.mipicks.platform.track.TraceManager;

public abstract class BaseExposureTracker {
    private int cachePage = TraceManager.ExposureType.REQUEST.getType();
    private String requestId;
}
