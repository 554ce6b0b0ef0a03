/*
 * Turns a request URL for a known host into backup URLs that swap the host for a backup IP,
 * ordered so IPs with fewer recorded failures come first. BackupStrategy holds, per domain pattern
 * and network value, the backup IPs from client config plus resolved IPs loaded from HOST
 * preferences. recordBackupFailure increments a per-IP count in the shared failCounts map and
 * saves all counts to preferences. getSortedBackupIps reads those counts when ranking. Counts are
 * loaded from preferences once, when the singleton is first built.
 */
package com.xiaomi.market.data;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.SystemUpdateLog;
import com.xiaomi.market.util.UriUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostManager {

    private static final String TAG = "HostManager";

    private static volatile HostManager instance = null;

    // Map<BackupIp, FailCount>
    private final Map failCounts = CollectionUtils.newHashMap();

    private HostManager() {
        loadFailCounts();
    }

    public static HostManager getInstance() {
        if (instance == null) {
            synchronized (HostManager.class) {
                if (instance == null) {
                    instance = new HostManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 when silent install is allowed, 1 when only auto update is allowed, and -1 when
     * auto update is not allowed; forHost compares this with each strategy's mNetwork and finds
     * none for -1.
     */
    private static int getNetworkType() {
        if (AppUtils.isAutoUpdateAllowed()) {
            return AppUtils.isSilentInstallAllowed() ? 0 : 1;
        }
        return -1;
    }

    /**
     * Accepts a URL whose host matches any strategy's domain pattern, whatever the current network
     * type; an unparsable URL or one with no host gives false.
     */
    private boolean isKnownHost(String url) {
        String host = null;
        try {
            host = URI.create(url).getHost();
        } catch (Exception e) {
            SystemUpdateLog.errorWithThrowable(TAG, e.getMessage(), e);
        }
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        for (BackupStrategy bs : BackupStrategy.values()) {
            if (host.matches(bs.mDomainNamePattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolved IPs rank by their own fail count, while config IPs not already resolved get at
     * least 100 added, so they follow the resolved ones unless those have failed often. For
     * example, resolved A with 2 failures, resolved B with 0 and config C with 0 give counts 2, 0
     * and 100, so the order is B, A, C.
     */
    private List getSortedBackupIps(BackupStrategy bs) {

        // Pairs of <BackupIp, FailCount>
        List<Pair<String, Integer>> failCountsList = new ArrayList<>();

        // Copy resolved backups with fail counts
        for (String resolvedBackupIp : bs.mResolvedBackupIps) {
            failCountsList.add(new Pair<>(resolvedBackupIp, getFailCount(resolvedBackupIp)));
        }

        // Copy stable backups with fail counts + max(100, current list size)
        for (String backupIp : bs.mStableBackupIps) {
            if (bs.mResolvedBackupIps.contains(backupIp)) {
                continue;
            }
            // The penalty is the list size at that moment, or 100 while the list holds fewer than
            // 100 entries.
            Integer failCount = getFailCount(backupIp) + Math.max(failCountsList.size(), 100);
            failCountsList.add(new Pair<>(backupIp, failCount));
        }

        // Sort failCountsList by failCount
        Collections.sort(failCountsList, new Comparator<Pair<String, Integer>>() {
            @Override
            public int compare(Pair<String, Integer> left, Pair<String, Integer> right) {
                if (left.second.equals(right.second)) {
                    return 0;
                }
                // Sorts in ascending order of count; Collections.sort is stable, so equal counts
                // keep insertion order: resolved IPs in stored order, config IPs in their shuffled
                // order.
                return left.second > right.second ? 1 : -1;
            }
        });

        // Build backupIps by sorted failCountsList
        List backupIps = CollectionUtils.newArrayListOf();
        for (Pair<String, Integer> pair : failCountsList) {
            backupIps.add(pair.first);
        }

        return backupIps;
    }

    private int getFailCount(String backupIp) {
        Integer failCount;
        synchronized (failCounts) {
            failCount = (Integer) failCounts.get(backupIp);
        }
        // An IP with no recorded failure counts as 0.
        return failCount == null ? 0 : failCount;
    }

    /**
     * Nulls the stored fail counts and each strategy's resolved IPs under the same keys the
     * loaders read; failCounts and mResolvedBackupIps already in memory keep their values.
     */
    public void clearBackupCache() {
        SharedPreferences.Editor editor = PrefUtils.getPreferences(PrefUtils.PrefFile.HOST).edit();
        editor.putString("backup_ip_fail_counts", null);
        editor.putString((BackupStrategy.HOST_API_DATA).name(), null);
        editor.putString((BackupStrategy.HOST_API_WIFI).name(), null);
        editor.putString((BackupStrategy.HOST_FILE_DATA).name(), null);
        editor.putString((BackupStrategy.HOST_FILE_WIFI).name(), null);
        editor.apply();
    }

    /**
     * Returns an empty list for an unknown or unparsable host, or when no strategy fits the
     * current network type, including -1.
     */
    public ArrayList<String> resolveBackupUrls(String destUrl) {
        ArrayList<String> ret = new ArrayList<>();
        if (!isKnownHost(destUrl)) {
            return ret;
        }
        String host;
        try {
            host = URI.create(destUrl).getHost();
        } catch (IllegalArgumentException e) {
            SystemUpdateLog.errorMessage(TAG, "handle fail error : " + destUrl);
            return ret;
        }
        if (host == null) {
            SystemUpdateLog.errorMessage(TAG, "handle fail error : " + destUrl);
            return ret;
        } else {
            BackupStrategy bs = BackupStrategy.forHost(host);
            if (bs != null) {

                List backupIps = getSortedBackupIps(bs);
                for (Object backupIp : backupIps) {
                    String backupUrl = destUrl.replaceFirst(host, (String) backupIp);
                    ret.add(backupUrl);
                }
            }
            return ret;
        }
    }

    /**
     * Ignores anything that is not an IP address; otherwise it increments that IP's count under
     * the lock and then writes every count to preferences.
     */
    public void recordBackupFailure(String ip) {
        if (!UriUtils.isIpAddress(ip)) {
            return;
        }

        Integer failCount;

        synchronized (failCounts) {
            failCount = (Integer) failCounts.get(ip);
            failCount = failCount == null ? 0 : failCount;
            failCount = failCount + 1;
            // getInstance() returns this same singleton, so this updates the map just read above.
            getInstance().failCounts.put(ip, failCount);
        }

        saveFailCounts();

        if (AppUtils.isStaging) {
            SystemUpdateLog.verbose(TAG, "backup ip " + ip + " has failed " + failCount + " times");
        }
    }

    private void loadFailCounts() {
        String failCountsJson =
                PrefUtils.getString2("backup_ip_fail_counts", null, PrefUtils.PrefFile.HOST);
        // Counts are stored as a JSON object mapping IP to count; if the JSON is malformed,
        // entries read before the error are kept.
        if (!TextUtils.isEmpty(failCountsJson)) {
            try {
                JSONObject jo = new JSONObject(failCountsJson);
                Iterator<String> it = jo.keys();
                String key;
                while (it.hasNext()) {
                    key = it.next();
                    failCounts.put(key, jo.getInt(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void saveFailCounts() {
        try {
            JSONObject jo = new JSONObject();
            // Copies the entries while holding the lock, then writes to preferences after
            // releasing it.
            synchronized (failCounts) {
                Iterator<Map.Entry<String, Integer>> it = failCounts.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Integer> entry = it.next();
                    jo.put(entry.getKey(), entry.getValue());
                }
            }

            PrefUtils.putString("backup_ip_fail_counts", jo.toString(), PrefUtils.PrefFile.HOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each domain pattern has one strategy per network value; patterns and config IP lists are
     * read from ClientConfig when the enum is first initialised.
     */
    enum BackupStrategy {
        HOST_API_WIFI("app.appstore.example", ClientConfig.get().apiDomainNamePattern, 0,
                ClientConfig.get().backupApiIps),
        HOST_API_DATA("app.appstore.example", ClientConfig.get().apiDomainNamePattern, 1,
                ClientConfig.get().backupApiIps),
        HOST_FILE_WIFI("file.appstore.example", ClientConfig.get().fileDomainNamePattern, 0,
                ClientConfig.get().backupFileIps),
        HOST_FILE_DATA("file.appstore.example", ClientConfig.get().fileDomainNamePattern, 1,
                ClientConfig.get().backupFileIps);

        private String mDefaultDomainName;
        private String mDomainNamePattern;
        private int mNetwork;

        private final List<String> mResolvedBackupIps = CollectionUtils.newArrayListOf();

        private final List<String> mStableBackupIps = CollectionUtils.newArrayListOf();

        BackupStrategy(String defaultDomainName, String domainNamePattern, int network, List backupIps) {
            mDefaultDomainName = defaultDomainName;
            mDomainNamePattern = domainNamePattern;
            mNetwork = network;

            mStableBackupIps.addAll(backupIps);
            // Shuffled once per enum initialisation, so config IPs with equal counts are tried in
            // a random but fixed order.
            Collections.shuffle(mStableBackupIps);

            loadResolvedIps();
        }

        /**
         * Returns the first strategy whose network value equals the current network type and whose
         * pattern matches the host, or null.
         */
        public static BackupStrategy forHost(String host) {
            int networkType = getNetworkType();
            if (networkType == -1) {
                return null;
            }
            for (BackupStrategy bs : BackupStrategy.values()) {
                if (bs.mNetwork == networkType && host.matches(bs.mDomainNamePattern)) {
                    return bs;
                }
            }
            return null;
        }

        private void loadResolvedIps() {
            try {
                // Resolved IPs are stored as a JSON array under the constant's name, the same key
                // that clearBackupCache nulls.
                String json =
                        PrefUtils.getString2(name(), null, PrefUtils.PrefFile.HOST);
                if (!TextUtils.isEmpty(json)) {
                    JSONArray array = new JSONArray(json);
                    synchronized (mResolvedBackupIps) {
                        for (int i = 0; i < array.length(); i++) {
                            mResolvedBackupIps.add(array.getString(i));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
