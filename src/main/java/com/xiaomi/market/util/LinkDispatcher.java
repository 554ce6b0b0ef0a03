/*
 * Routes an incoming link through a chain of prioritized handlers, stopping at the first that
 * consumes it. The one registered handler reads the deepLink, id and cardType query parameters
 * and, when the named package is installed, opens the decoded deep link in that package with a
 * view intent, rewrites the caller ref and tracks the event. Caller package, page tag and ref
 * travel through a shared parameter map that the handler also writes to.
 */
package com.xiaomi.market.util;

import com.xiaomi.mipicks.platform.util.ProcessUtils;

import android.content.Intent;
import android.net.Uri;

import app.AppGlobals;

import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.track.TrackUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.track.TrackParams;

/*
 * Dispatches a link to the registered handlers in ascending order of priority. A handler returns
 * false when it has consumed the link, which ends the chain.
 */
public abstract class LinkDispatcher {
    private static List<Handler> handlers = new ArrayList<Handler>();

    static {
        handlers.add(new DeepLinkHandler());
        // Runs once at class load, lower priority numbers first; with the single handler added
        // here the order is fixed anyway.
        Collections.sort(
                handlers,
                new Comparator() {
                    public int comparePriority(Handler o1, Handler o2) {
                        return o1.priority() - o2.priority();
                    }

                    @Override
                    public int compare(Object o1, Object o2) {
                        return comparePriority((Handler) o1, (Handler) o2);
                    }
                });
    }

    public static boolean dispatch(Uri uri, String pageTag, String callerPackageName, String callerRef) {
        if (uri == null) {
            return false;
        }
        // The map is local to this call, so keys the handler adds or overwrites, such as
        // callerType, install_package and callerref, are not seen by the caller.
        Map params = new HashMap();
        params.put("callerpackage", callerPackageName);
        params.put("pageTag", pageTag);
        params.put("callerref", callerRef);

        return dispatchUri(uri, params);
    }

    public static boolean dispatchUri(Uri uri, Map params) {
        for (Handler handler : handlers) {
            if (!handler.handle(uri, params)) {
                // Inverts the handler's answer: a handler that consumed the link makes dispatch
                // return true.
                return true;
            }
        }

        return false;
    }

    private static boolean isPackageInstalled(String packageName) {
        // In the main process the cached local-app record answers; elsewhere the app manager is
        // asked to update the package's record and its boolean result is used.
        if (ProcessUtils.isMainProcess()) {
            return LocalAppManager.getInstance().hasLocalApp(packageName, true);
        }
        return LocalAppManager.getInstance().updateLocalApp(packageName);
    }

    private static void trackDeepLink(Map mapParam) {
        TrackParams params = new TrackParams();
        params.putAll(mapParam);
        TrackUtils.trackTransparam(params);
    }

    private interface Handler {
        boolean handle(Uri link, Map params);
        int priority();
    }

    private static class DeepLinkHandler implements Handler {

        @Override
        public boolean handle(Uri link, Map params) {
            String deepLink = null;
            String packageName = null;
            String pageTag = null;
            String cardType = null;

            Set<String> paramNames = link.getQueryParameterNames();
            // If a name repeats, getQueryParameter returns its first value each time; an empty
            // deepLink value is ignored.
            for (String paramName : paramNames) {
                if ("deepLink".equals(paramName)) {
                    String value = link.getQueryParameter(paramName);
                    if (!FormatUtils.isEmpty(value)) {
                        deepLink = Uri.decode(value);
                    }
                }
                if ("id".equals(paramName)) {
                    packageName = link.getQueryParameter(paramName);
                }
                if ("cardType".equals(paramName)) {
                    cardType = link.getQueryParameter(paramName);
                }
            }

            // callerType and install_package are written into the shared map even when the link is
            // then rejected.
            params.put("callerType", cardType);

            if (params.get("pageTag") != null) {
                pageTag = (String) params.get("pageTag");
            }

            params.put("install_package", packageName);
            // Returning true passes the link on: a missing deep link, a missing id or a package
            // that is not installed all leave it unconsumed.
            if (FormatUtils.isEmpty(deepLink)
                    || FormatUtils.isEmpty(packageName)
                    || !isPackageInstalled(packageName)) {
                return true;
            }

            try {
                // The detail page tag marks the link as not auto-start, which sets the appended
                // flag to false and skips tracking.
                boolean isAutoStartSupported = !"detail".equals(pageTag);
                String ref = (String) params.get("callerref");
                String callerPackageName = (String) params.get("callerpackage");

                // For a branch ref the flag is appended after an ampersand, e.g. a deep link
                // ending in a=1 gains &_branch_app_installed=true.
                if ("branch".equals(ref)) {
                    deepLink =
                            String.format(
                                    "%s&%s=%s",
                                    deepLink,
                                    "_branch_app_installed",
                                    isAutoStartSupported);
                }

                Uri uri = Uri.parse(deepLink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Restricting the intent to the target package keeps other apps from resolving it;
                // NEW_TASK is needed because the activity is started from the application context.
                intent.setPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                SystemUpdateLog.debug("LinkDispatcher", "deep link: " + deepLink);
                // keep the caller ref unless it is empty or equals the caller package, else mark it as branch

                if (FormatUtils.isEmpty(ref) || Objects.equals(ref, callerPackageName)) {
                    params.put(
                            "callerref", "branch");
                } else {
                    params.put("callerref", ref);
                }
                // Tracking happens before the start attempt, so a failed start has still been
                // tracked.
                if (isAutoStartSupported) {
                    trackDeepLink(params);
                }
                AppGlobals.getApplication().startActivity(intent);
                return false;
            } catch (Exception e) {
                SystemUpdateLog.debug("LinkDispatcher", "link dispatch exception: "
                        + e.getMessage() + ", link: " + deepLink);
            }

            return true;
        }

        @Override
        public int priority() {
            return 0;
        }
    }

}
