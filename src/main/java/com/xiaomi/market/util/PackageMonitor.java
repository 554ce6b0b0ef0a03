/*
 * Base broadcast receiver that turns system package broadcasts into overridable callbacks, all of
 * which do nothing by default. onReceive wraps every broadcast in onBeginPackageChange and
 * onEndPackageChange. For the current action it sets the package arrays and changeType, then calls
 * the matching hooks. It also calls onAllChangesDone when hasChanges was set. The state lives in
 * instance fields that are overwritten on each broadcast, so subclasses should read it only inside
 * callbacks of the current onReceive. The three static filters group the handled actions:
 * package-scheme actions, uid removal, and external-app availability.
 */
package com.xiaomi.market.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.HashSet;

public abstract class PackageMonitor extends BroadcastReceiver {
    static final IntentFilter packageFilter;

    static final IntentFilter uidRemovedFilter;

    static final IntentFilter externalAppsFilter;

    /**
     * Not cleared at the start of onReceive, unlike the other two arrays, so it can still hold the
     * array from an earlier broadcast.
     */
    String[] changedPackages;

    String[] addedPackages;

    String[] removedPackages;

    boolean hasChanges;

    /**
     * Takes the value 1 for a replacing add or remove, 3 for a plain add or remove, and 2 for
     * restart and external-app events. It is not reset between broadcasts.
     */
    int changeType;

    /**
     * Always accessed while synchronized on itself. In this class, entries are only removed, after
     * a replacing add.
     */
    final HashSet pendingRemovals = new HashSet();

    /**
     * One array reused for every single-package broadcast. An array received as addedPackages,
     * removedPackages or changedPackages is overwritten by the next such broadcast, so copy it if
     * you need it longer.
     */
    String[] singlePackageBuffer = new String[1];

    public void onBeginPackageChange() {
    }

    public void onEndPackageChange() {
    }

    public void onPackageAdded(String packageName, int uid) {
    }

    public void onPackageRemoved(String packageName, int uid) {
    }

    public void onPackageRemovedFinished(String packageName, int error) {
    }

    public void onPackageAddedFinished(String packageName, int error) {
    }

    public void onPackageModified(String packageName) {
    }

    public void onPackageReplacing(String packageName, int uid) {
    }

    public void onPackageReplaced(String packageName, int uid) {
    }

    /**
     * For QUERY_PACKAGE_RESTART, returning true makes onReceive set the result code to RESULT_OK.
     * For PACKAGE_RESTARTED, the return value is ignored.
     */
    public boolean onQueryRestart(Intent intent, String[] packages, int uid, boolean replaced) {
        return false;
    }

    public void onUidRemoved(int uid) {
    }

    public void onPackageComponentsChanged(String packageName, int uid, String[] components) {
    }

    public void onExternalAppsAvailable(String[] packages) {
    }

    public void onExternalAppsUnavailable(String[] packages) {
    }

    public void onAllChangesDone() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called before any state is reset, so the fields still hold the previous broadcast's
        // values during this hook.
        onBeginPackageChange();
        addedPackages = null;
        removedPackages = null;
        hasChanges = false;
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            String packageName = getPackageFromIntent(intent);
            int uid = intent.getIntExtra(Intent.EXTRA_UID, 0);
            // Set even when the package name is missing, so onAllChangesDone still runs for such
            // an add.
            hasChanges = true;
            if (packageName != null) {
                addedPackages = singlePackageBuffer;
                singlePackageBuffer[0] = packageName;
                // EXTRA_REPLACING marks an update over an installed package. That path calls
                // onPackageReplaced and then onPackageModified; otherwise onPackageAdded is
                // called.
                if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    changedPackages = singlePackageBuffer;
                    changeType = 1;
                    onPackageReplaced(packageName, uid);
                    onPackageModified(packageName);
                } else {
                    changeType = 3;
                    onPackageAdded(packageName, uid);
                }
                // The second argument receives changeType (1 or 3), not an error code.
                onPackageAddedFinished(packageName, changeType);
                // After a replacing add completes, the package name is dropped from
                // pendingRemovals.
                if (changeType == 1) {
                    synchronized (pendingRemovals) {
                        pendingRemovals.remove(packageName);
                    }
                }
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            String packageName = getPackageFromIntent(intent);
            int uid = intent.getIntExtra(Intent.EXTRA_UID, 0);
            if (packageName != null) {
                removedPackages = singlePackageBuffer;
                singlePackageBuffer[0] = packageName;
                // A replacing removal is the first half of an update. hasChanges stays false, so
                // onAllChangesDone is not called for it.
                if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    changeType = 1;
                    synchronized (pendingRemovals) {
                    }
                    onPackageReplacing(packageName, uid);
                } else {
                    changeType = 3;
                    hasChanges = true;
                    onPackageRemoved(packageName, uid);
                }
                onPackageRemovedFinished(packageName, changeType);
            }
        } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            String packageName = getPackageFromIntent(intent);
            int uid = intent.getIntExtra(Intent.EXTRA_UID, 0);
            // components is null when the extra is absent and is passed on unchanged. This branch
            // never sets hasChanges.
            String[] components = intent
                    .getStringArrayExtra(Intent.EXTRA_CHANGED_COMPONENT_NAME_LIST);
            if (packageName != null) {
                changedPackages = singlePackageBuffer;
                singlePackageBuffer[0] = packageName;
                onPackageComponentsChanged(packageName, uid, components);
                onPackageModified(packageName);
            }
        } else if ("android.intent.action.QUERY_PACKAGE_RESTART".equals(action)) {
            // Reads the package list from the extra; it can be null if the extra is missing.
            removedPackages = intent.getStringArrayExtra("android.intent.extra.PACKAGES");
            changeType = 2;
            if (onQueryRestart(intent, removedPackages,
                    intent.getIntExtra(Intent.EXTRA_UID, 0), false)) {
                setResultCode(Activity.RESULT_OK);
            }
        } else if (Intent.ACTION_PACKAGE_RESTARTED.equals(action)) {
            // Holds a single null entry when the intent has no data URI.
            removedPackages = new String[]{getPackageFromIntent(intent)};
            changeType = 2;
            // Passes true as the fourth argument, where the query branch passes false.
            onQueryRestart(intent, removedPackages,
                    intent.getIntExtra(Intent.EXTRA_UID, 0), true);
        } else if (Intent.ACTION_UID_REMOVED.equals(action)) {
            // Without EXTRA_UID, the uid is 0.
            onUidRemoved(intent.getIntExtra(Intent.EXTRA_UID, 0));
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
            // Delivers the whole list once through onExternalAppsAvailable, then calls
            // onPackageAddedFinished for each package with changeType 2. hasChanges is set even if
            // the list is null.
            addedPackages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            changeType = 2;
            hasChanges = true;
            if (addedPackages != null) {
                onExternalAppsAvailable(addedPackages);
                for (int i = 0; i < addedPackages.length; i++) {
                    onPackageAddedFinished(addedPackages[i], changeType);
                }
            }
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            removedPackages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            changeType = 2;
            hasChanges = true;
            if (removedPackages != null) {
                onExternalAppsUnavailable(removedPackages);
                for (int i = 0; i < removedPackages.length; i++) {
                    onPackageRemovedFinished(removedPackages[i], changeType);
                }
            }
        }
        // Only plain and replacing adds, plain removals and the two external-app actions set
        // hasChanges.
        if (hasChanges) {
            onAllChangesDone();
        }
        onEndPackageChange();
    }

    String getPackageFromIntent(Intent intent) {
        Uri uri = intent.getData();
        // For "package:com.example.app", the scheme-specific part is "com.example.app".
        return uri != null ? uri.getSchemeSpecificPart() : null;
    }

    static {
        packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packageFilter.addAction("android.intent.action.QUERY_PACKAGE_RESTART");
        packageFilter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        packageFilter.addAction(Intent.ACTION_UID_REMOVED);
        // With a scheme added, only intents whose data URI uses "package:" match this filter. A
        // uid removal carries no data URI, and uidRemovedFilter, which has no scheme, matches it.
        packageFilter.addDataScheme("package");
        uidRemovedFilter = new IntentFilter();
        uidRemovedFilter.addAction(Intent.ACTION_UID_REMOVED);
        // External-app broadcasts carry their packages in an extra rather than a data URI, so this
        // filter sets no scheme.
        externalAppsFilter = new IntentFilter();
        externalAppsFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        externalAppsFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
    }
}
