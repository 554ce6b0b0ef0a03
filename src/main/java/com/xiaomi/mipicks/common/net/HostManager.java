/*
 * Orders backup IP addresses for a known service host. getHostsFor picks a BackupStrategy from the
 * current network status and a domain-name pattern, then resolveHosts merges that strategy's
 * resolved IPs with its configured stable IPs and sorts them by failure count, fewest first.
 * Failure counts are read from preferences once, when the singleton is built. Each strategy reads
 * its pattern and stable IPs from ConfigStore, and its resolved IPs from preferences, once, when
 * the enum class initializes.
 */
package com.xiaomi.mipicks.common.net;

import android.text.TextUtils;
import android.util.Pair;

import com.xiaomi.mipicks.platform.net.NetManagerImpl;
import com.xiaomi.mipicks.platform.pref.PrefFile;
import com.xiaomi.mipicks.platform.util.CollectionUtils;

import config.ConfigStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import prefs.PrefStore;

public class HostManager
{
    private volatile static HostManager sInstance;
    private volatile boolean mPreferredLoaded = false;
    private volatile boolean mInitialized = false;
    /**
     * Maps an IP string to its Integer fail count; it is filled by loadFailCounts, and
     * getFailCount treats a missing entry as 0.
     */
    private final Map mFailCounts = CollectionUtils.newHashMap();

    private HostManager()
    {
        loadFailCounts();
    }

    static int getNetworkStatus()
    {
        return computeNetworkStatus();
    }

    private int getFailCount(String host)
    {
        Integer failCount = (Integer)mFailCounts.get(host);
        if (failCount == null)
        {
            return 0;
        }
        return failCount;
    }

    public static HostManager getInstance()
    {
        // Double-checked locking; sInstance is volatile, so another thread never sees a partly
        // built instance.
        if (sInstance == null)
        {
            synchronized(HostManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new HostManager();
                }
            }
        }
        return sInstance;
    }

    private static int computeNetworkStatus()
    {
        // Returns -1 while the network is not ready, 0 when it is ready and has a network, and 1
        // when it is ready without one; 0 and 1 match the strategies' mNetwork values, and -1
        // makes fromHost return null.
        if (NetManagerImpl.isNetworkReady())
        {
            return !NetManagerImpl.hasNetwork()? 1:0;
        }
        return -1;
    }

    private List resolveHosts(BackupStrategy strategy)
    {
        List hostWithFailCounts = new ArrayList();
        List backupIps = BackupStrategy.getResolvedBackupIps(strategy);
        String ip;
        // Each resolved IP is paired with its own fail count, in stored order.
        for (Iterator it = backupIps.iterator(); it.hasNext(); hostWithFailCounts.add(new Pair(ip, getFailCount(ip))))
        {
            ip = (String)it.next();
        }

        backupIps = BackupStrategy.getStableBackupIps(strategy);
        Iterator it = backupIps.iterator();
        do
        {
            if (!it.hasNext())
            {
                break;
            }
            ip = (String)it.next();
            // Stable IPs already in the resolved list are skipped, so no IP appears twice.
            if (!BackupStrategy.getResolvedBackupIps(strategy).contains(ip))
            {
                // The penalty is max(list size, 100), added to the IP's fail count. Example: with
                // 3 resolved IPs, a stable IP with 2 failures gets 2 + 100 = 102. Since the
                // penalty is at least 100, each stable-only IP sorts after every resolved IP with
                // fewer than 100 failures.
                Integer failCount = getFailCount(ip) + (hostWithFailCounts.size() > 100? hostWithFailCounts.size():100);
                hostWithFailCounts.add(new Pair(ip, failCount));
            }
        } while (true);
        // Sorts by count, lowest first; Collections.sort is stable, so ties keep insertion order:
        // resolved IPs in stored order, then stable ones in their shuffled order.
        Collections.sort(hostWithFailCounts, new Comparator() {
            public int compareByCount(Pair<String, Integer> lh, Pair<String, Integer> rh)
            {
                if (lh.second.equals(rh.second))
                {
                    return 0;
                }
                if (lh.second > rh.second)
                {
                    return 1;
                }
                return -1;
            }

            @Override
            public int compare(Object o1, Object o2)
            {
                return compareByCount((Pair)o1, (Pair)o2);
            }
        });
        List newBackupIps = CollectionUtils.newArrayList(new String[0]);
        Pair p;
        // Only the IP strings are returned, in sorted order.
        for (Iterator iterator = hostWithFailCounts.iterator(); iterator.hasNext(); newBackupIps.add((String)p.first))
        {
            p = (Pair)iterator.next();
        }

        return newBackupIps;
    }

    private void loadFailCounts()
    {
        // Stored as a JSON object of IP to int; a parse or type error stops the loop but keeps the
        // entries read before it.
        String value = (String)PrefStore.getValue("backup_ip_fail_counts", "", PrefFile.HOST);
        if (!TextUtils.isEmpty(value))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(value);
                Iterator it = jsonObject.keys();
                while (it.hasNext())
                {
                    String key = (String)it.next();
                    mFailCounts.put(key, jsonObject.getInt(key));
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public List getHostsFor(String host)
    {
        // An empty host, a network status of -1 or no matching strategy each give an empty list.
        List strategies = new ArrayList<>();
        if (!TextUtils.isEmpty(host))
        {
            BackupStrategy strategy = BackupStrategy.fromHost(host);
            if (strategy != null)
            {
                strategies.addAll(resolveHosts(strategy));
            }
        }
        return strategies;
    }

    static enum BackupStrategy
    {
        /**
         * Each constant's arguments are evaluated once, at enum class initialization, so later
         * ConfigStore changes do not reach these strategies.
         */
        HOST_API_WIFI("api.appstore.example", (String)ConfigStore.getString("CLIENT_CONFIG_", "CloudKey_apiDomainNamePattern", ""), 0, (List)ConfigStore.getList("CLIENT_CONFIG_", "CloudKey_backupApiIps", new ArrayList<>())),
        HOST_API_DATA("api.appstore.example", (String)ConfigStore.getString("CLIENT_CONFIG_", "CloudKey_apiDomainNamePattern", ""), 1, (List)ConfigStore.getList("CLIENT_CONFIG_", "CloudKey_backupApiIps", new ArrayList<>())),
        HOST_FILE_WIFI("files.appstore.example", (String)ConfigStore.getString("CLIENT_CONFIG_", "CloudKey_fileDomainNamePattern", ""), 0, (List)ConfigStore.getList("CLIENT_CONFIG_", "CloudKey_backupApiIps", new ArrayList<>())),
        HOST_FILE_DATA("files.appstore.example", (String)ConfigStore.getString("CLIENT_CONFIG_", "CloudKey_fileDomainNamePattern", ""), 1, (List)ConfigStore.getList("CLIENT_CONFIG_", "CloudKey_backupApiIps", new ArrayList<>()));

        private final List<String> mResolvedBackupIps = CollectionUtils.newArrayList(new String[0]);
        private final List<String> mStableBackupIps = CollectionUtils.newArrayList(new String[0]);
        private String mDefaultDomainName;
        private String mDomainNamePattern;
        private int mNetwork;

        private BackupStrategy(String domainName, String mDomainNamePattern, int mNetwork, List<String> backupIps)
        {
            mDefaultDomainName = domainName;
            this.mDomainNamePattern = mDomainNamePattern;
            this.mNetwork = mNetwork;
            mStableBackupIps.addAll(backupIps);
            // Shuffled once per process, so the order of stable IPs with equal fail counts can
            // differ between runs but stays the same between calls.
            Collections.shuffle(mStableBackupIps);
            loadResolvedBackupIps();
        }

        static List getResolvedBackupIps(BackupStrategy strategy)
        {
            return strategy.mResolvedBackupIps;
        }

        static List getStableBackupIps(BackupStrategy strategy)
        {
            return strategy.mStableBackupIps;
        }

        public static BackupStrategy fromHost(String host)
        {
            int network = getNetworkStatus();
            if (network == -1)
            {
                return null;
            }
            BackupStrategy[] strategies = values();
            int len = strategies.length;
            int i = 0;
            do
            {
                if (i >= len)
                {
                    break;
                }
                BackupStrategy strategy = strategies[i];
                if (strategy.mNetwork != network)
                {
                    i++;
                } else
                {
                    // String.matches needs the whole host to match the pattern, and the debug host
                    // name matches the first constant for the current network. Constants are tried
                    // in declaration order, so an API constant wins over a file constant when both
                    // patterns match. Example: status 1 and a host matching the API pattern give
                    // HOST_API_DATA.
                    if (host.matches(strategy.mDomainNamePattern) || host.equals("unknown.host.for.debug"))
                    {
                        return strategy;
                    }
                    i++;
                }
            } while (true);
            return null;
        }

        private void loadResolvedBackupIps()
        {
            try
            {
                // The preference key is this constant's name() and the value a JSON array of IP
                // strings; a parse error keeps the IPs added before it.
                String value = (String)PrefStore.getValue(name(), "", PrefFile.HOST);
                if (!TextUtils.isEmpty(value))
                {
                    JSONArray jsonArray = new JSONArray(value);
                    synchronized (mResolvedBackupIps)
                    {
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            mResolvedBackupIps.add(jsonArray.getString(i));
                        }
                    }

                }
            } catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }
}
