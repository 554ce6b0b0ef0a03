/*
 * Takes debug command intents and sends each one to a handler in a static table, chosen by a
 * command name from the "cmd" extra or the data uri path. The handlers set staging flags through
 * marker files, store a server environment in preferences, force a cloud config sync, list or
 * cancel auto-update work, or run a job service directly. Self-update goes through JobHandler. It
 * binds the service, builds JobParameters by reflection and calls startJob with its own callback,
 * which keeps the process alive until the job reports it has finished. Commands that match no
 * handler are only logged.
 */
package com.xiaomi.market.testsupport;

import android.app.Notification;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.RemoteException;

import app.AppGlobals;
import app.autoupdate.AutoUpdateScheduler2;
import app.compat2.JobSchedulerCompat;

import com.xiaomi.market.data.KeepAliveService;
import com.xiaomi.market.service.CloudConfigSyncService;
import com.xiaomi.market.service.ForegroundIntentService;
import com.xiaomi.market.service.SelfUpdateService;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.FileUtils;
import com.xiaomi.market.util.FormatUtils;
import com.xiaomi.market.util.IntentExtras;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.ReflectUtil;
import com.xiaomi.market.util.SettingsUtils;
import com.xiaomi.market.util.SystemUpdateLog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DebugService extends ForegroundIntentService {
    private static final Map<String, CommandHandler> handlers;

    static {
        // Both "enable" and "updateDelay" map to StagingFlagHandler instances, and the handler
        // reads the command again to pick its marker file. JobHandler is not registered here;
        // SelfUpdateHandler creates a fresh one for each intent.
        handlers = new HashMap();
        handlers.put("enable", new StagingFlagHandler());
        handlers.put("updateDelay", new StagingFlagHandler());
        handlers.put("cloudConfig", new CloudConfigHandler());
        handlers.put("server", new ServerHandler());
        handlers.put("selfUpdate", new SelfUpdateHandler());
        handlers.put("analytics", new AnalyticsHandler());
        handlers.put("listWorks", new ListWorksHandler());
    }

    public DebugService() {
        super("DebugService");
    }

    private static abstract class CommandHandler {
        /**
         * Each handler gets the whole intent so it can read its own extras.
         */
        abstract void handle(Intent intent);

        private CommandHandler() {
        }
    }

    // The command comes from the "cmd" extra, or else from the data uri path.
    private static String getCommand(Intent intent) {
        String command = IntentExtras.getStringExtra(intent, "cmd");
        // With no "cmd" extra and data whose path is "/selfUpdate/", the slashes are trimmed and
        // "selfUpdate" is returned. With an empty extra and no data, the extra's own value comes
        // back, and it matches no handler.
        return (!FormatUtils.isEmpty(command) || intent.getData() == null) ? command : FormatUtils.trimChars(intent.getData().getPath(), new char[]{'/'});
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String command = getCommand(intent);
        // A null or unknown command finds no handler in the HashMap and takes the logging branch.
        CommandHandler handler = handlers.get(command);
        if (handler == null) {
            SystemUpdateLog.errorMessage("DebugService", "no process found for: " + command);
        } else {
            handler.handle(intent);
        }
    }

    @Override
    public void onTimeout(int startId, int flags) {
        super.onTimeout(startId, flags);
        SystemUpdateLog.debug("DebugService", "dataSync foreground service timeout reached");
        // The superclass handles the timeout first, and then the service stops itself.
        stopSelf();
    }

    private static class SelfUpdateHandler extends RefreshHandler {
        private SelfUpdateHandler() {
            super();
        }

        @Override // com.xiaomi.market.testsupport.DebugService.RefreshHandler, com.xiaomi.market.testsupport.DebugService.CommandHandler
        void handle(Intent intent) {
            // The refresh step runs first. Unless the intent sets "refresh" to false, the last
            // self-update check time is removed before the check begins.
            super.handle(intent);
            String source = IntentExtras.getStringExtra(intent, "source");
            // No source or "job" runs the self-update service as a job directly. "screen" starts
            // the check with the reason "screen_off". Any other source does nothing after the
            // refresh.
            if (FormatUtils.isEmpty(source) || FormatUtils.isEqual(source, "job")) {
                new JobHandler(SelfUpdateService.class).handle(intent);
            } else if (FormatUtils.isEqual(source, "screen")) {
                SelfUpdateService.startSelfUpdateIfNeeded("screen_off");
            }
        }

        /**
         * Runs only when RefreshHandler finds the "refresh" extra true or absent.
         */
        @Override // com.xiaomi.market.testsupport.DebugService.RefreshHandler
        protected void onRefresh() {
            PrefUtils.removeKey("lastCheckSelfUpdateTime", PrefUtils.PrefFile.SELF_UPDATE);
        }
    }

    private static class CloudConfigHandler extends CommandHandler {
        private CloudConfigHandler() {
            super();
        }

        @Override // com.xiaomi.market.testsupport.DebugService.CommandHandler
        void handle(Intent intent) {
            // The last sync time is removed before the sync request, so the request starts with no
            // stored sync time.
            PrefUtils.removeKey("last_sync_cloud_config_time");
            CloudConfigSyncService.requestSync();
        }
    }

    private static class ServerHandler extends CommandHandler {
        private ServerHandler() {
            super();
        }

        private void setHost(String host) {
            if (host == null) {
                return;
            }
            PrefUtils.putString("pref_key_host", host);
            // Environment selection runs again after the preference is written, so the new host is
            // applied right away.
            Constants.selectEnvironment();
        }

        private void setStagingMode(String mode) {
            if (mode == null) {
                return;
            }
            // Names that match none of the branches store code 0. For example, "preview" stores
            // "3" and "foo" stores "0"; the code is saved as a string.
            int modeCode = 0;
            if (FormatUtils.isEqual(mode, "staging")) {
                modeCode = 1;
            } else if (FormatUtils.isEqual(mode, "dev-staging")) {
                modeCode = 2;
            } else if (FormatUtils.isEqual(mode, "preview")) {
                modeCode = 3;
            } else if (FormatUtils.isEqual(mode, "sgppreview")) {
                modeCode = 4;
            }
            PrefUtils.putString("pref_key_staging_mode", String.valueOf(modeCode));
            Constants.selectEnvironment();
        }

        @Override // com.xiaomi.market.testsupport.DebugService.CommandHandler
        void handle(Intent intent) {
            // The mode is applied before the host. Either extra may be absent, and its setter then
            // returns without writing.
            setStagingMode(IntentExtras.getStringExtra(intent, "server"));
            setHost(IntentExtras.getStringExtra(intent, "host"));
        }
    }

    private static class StagingFlagHandler extends CommandHandler {
        private StagingFlagHandler() {
            super();
        }

        @Override // com.xiaomi.market.testsupport.DebugService.CommandHandler
        void handle(Intent intent) {
            try {
                File external = FileUtils.getExternalDir();
                // "updateDelay" creates "market_update_delay" in the external dir, and any other
                // command creates "market_staging".
                if ("updateDelay".equals(DebugService.getCommand(intent))) {
                    new File(external, "market_update_delay").createNewFile();
                } else {
                    new File(external, "market_staging").createNewFile();
                }
            } catch (Exception e) {
                // A failed file creation is only printed, and the debug check and flags below are
                // still enabled.
                e.printStackTrace();
            }
            SettingsUtils.enableDebugCheck();
            AppUtils.initDebugFlags();
        }
    }

    private static class JobHandler extends RefreshHandler {
        /**
         * Set in handle and read later by getJobId and buildExtras, so one JobHandler serves one
         * intent.
         */
        private Intent intent;
        private Class serviceClass;

        public JobHandler(Class serviceClass) {
            super();
            this.serviceClass = serviceClass;
        }

        private PersistableBundle buildExtras() {
            PersistableBundle extras = new PersistableBundle();
            // With no extras an empty bundle is returned. Otherwise all extras are copied through
            // the hidden PersistableBundle(Bundle) constructor, found by reflection.
            Bundle origin = this.intent.getExtras();
            if (origin == null) {
                return extras;
            }
            Class<?>[] parameterTypes = {Bundle.class};
            return (PersistableBundle) ReflectUtil.newInstance(ReflectUtil.getConstructor(PersistableBundle.class, parameterTypes), origin);
        }

        private int getJobId() {
            // Defaults to 0 when the intent has no "jobId". The same id is cancelled in the
            // scheduler right before the direct start.
            return IntentExtras.getIntExtra(this.intent, "jobId", 0);
        }

        private static void unbindJobService(ServiceConnection[] connection) {
            // The callback's binder threads and the connection callback can both reach this
            // method. Locking the shared slot and then nulling it makes any later call a no-op, so
            // the service is unbound at most once.
            synchronized (connection) {
                if (connection[0] != null) {
                    AppGlobals.getApplication().unbindService(connection[0]);
                    connection[0] = null;
                }
            }
        }

        // Builds JobParameters through the hidden constructor matching the platform version.
        private static class JobParamsBuilder {
            private static Constructor constructor;
            private ClipData clipData;
            private IJobCallback callback;
            private PersistableBundle extras;
            private int jobId;

            static {
                // The constructor is looked up once for the running SDK level. SDK 23 and below
                // uses a four-argument form, 30 and 31 use a ten-argument form ending in Network,
                // and every other level uses the nine-argument form.
                if (DeviceInfo.getSdkInt() <= 23) {
                    Class<?>[] types = {IBinder.class, Integer.TYPE, PersistableBundle.class, Boolean.TYPE};
                    constructor = ReflectUtil.getConstructor(JobParameters.class, types);
                } else if (DeviceInfo.getSdkInt() == 30 || DeviceInfo.getSdkInt() == 31) {
                    Class<?>[] types = {IBinder.class, Integer.TYPE, PersistableBundle.class, Bundle.class, ClipData.class, Integer.TYPE, Boolean.TYPE, Uri[].class, String[].class, Network.class};
                    constructor = ReflectUtil.getConstructor(JobParameters.class, types);
                } else {
                    Class<?>[] types = {IBinder.class, Integer.TYPE, PersistableBundle.class, Bundle.class, ClipData.class, Integer.TYPE, Boolean.TYPE, Uri[].class, String[].class};
                    constructor = ReflectUtil.getConstructor(JobParameters.class, types);
                }
            }

            public JobParameters build() {
                try {
                    if (DeviceInfo.getSdkInt() <= 23) {
                        // Each argument list matches the constructor chosen in the static block,
                        // with null, 0 or false in the slots this code does not use. Any
                        // reflection failure is printed and null is returned.
                        return (JobParameters) constructor.newInstance(this.callback, Integer.valueOf(this.jobId), this.extras, false);
                    }
                    if (DeviceInfo.getSdkInt() == 30 || DeviceInfo.getSdkInt() == 31) {
                        return (JobParameters) constructor.newInstance(this.callback, Integer.valueOf(this.jobId), this.extras, null, this.clipData, 0, false, null, null, null);
                    }
                    return (JobParameters) constructor.newInstance(this.callback, Integer.valueOf(this.jobId), this.extras, null, this.clipData, 0, false, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        @Override // com.xiaomi.market.testsupport.DebugService.CommandHandler
        void handle(Intent intent) {
            super.handle(intent);
            // Stored before the builder below reads it through getJobId and buildExtras.
            this.intent = intent;
            Intent connectIntent = new Intent(AppGlobals.getApplication(), this.serviceClass);
            connectIntent.setPackage(AppGlobals.getPackageName());
            // A random id tags the keep-alive taken for this run, so jobFinished releases the same
            // one.
            final UUID uuid = UUID.randomUUID();
            // A one-slot array lets the anonymous callbacks share the connection that is created
            // later in this method, and clear it.
            final ServiceConnection[] connection = new ServiceConnection[1];
            final IJobCallback jobCallback = new IJobCallback.Stub() {
                @Override
                public void acknowledgeStartMessage(int jobId, boolean ongoing) {
                    // If the job reports that work is still ongoing, the process is kept alive for
                    // up to 86400000 ms, which is 24 hours. If not, the job is already done and
                    // the service is unbound at once.
                    if (ongoing) {
                        KeepAliveService.acquireKeepAlive(uuid.toString(), 86400000L);
                    } else {
                        unbindJobService(connection);
                    }
                }

                @Override
                public void jobFinished(int jobId, boolean reschedule) {
                    // The keep-alive is released and the service unbound; the reschedule flag is
                    // ignored.
                    KeepAliveService.releaseKeepAlive(uuid.toString());
                    unbindJobService(connection);
                }

                @Override
                public void acknowledgeStopMessage(int jobId, boolean reschedule) {
                }

                @Override
                public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int workId, long bytes) {
                }

                @Override
                public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int workId, long bytes) {
                }

                // No work items are queued for a job started this way, so dequeue returns null and
                // completeWork returns false.
                @Override
                public JobWorkItem dequeueWork(int jobId) {
                    return null;
                }

                @Override
                public boolean completeWork(int jobId, int workId) {
                    return false;
                }

                @Override
                public void updateEstimatedNetworkBytes(int jobId, JobWorkItem item, long download, long upload) {
                }

                @Override
                public void updateTransferredNetworkBytes(int jobId, JobWorkItem item, long download, long upload) {
                }

                @Override
                public void setNotification(int jobId, int id, Notification notification, int policy) {
                }
            };
            JobParamsBuilder builder = new JobParamsBuilder();
            builder.jobId = getJobId();
            builder.callback = jobCallback;
            builder.extras = buildExtras();
            final JobParameters jobParameters = builder.build();
            connection[0] = new ServiceConnection() {
                @Override // android.content.ServiceConnection
                public void onServiceConnected(ComponentName name, IBinder service) {
                    IJobService jobService = IJobService.Stub.asInterface(service);
                    try {
                        // The scheduled job with the same id is cancelled before the service is
                        // asked to start it directly.
                        JobSchedulerCompat.cancelJob(JobHandler.this.getJobId());
                        jobService.startJob(jobParameters);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // If the remote start fails, the binding is released right away, because
                        // no job callback will follow.
                        unbindJobService(connection);
                    }
                }

                @Override // android.content.ServiceConnection
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            // The connection is placed in the slot before binding, so the callbacks and
            // unbindJobService can find it.
            AppGlobals.getApplication().bindService(connectIntent, connection[0], 1);
        }
    }

    private static class ListWorksHandler extends CommandHandler {
        private ListWorksHandler() {
            super();
        }

        @Override // com.xiaomi.market.testsupport.DebugService.CommandHandler
        void handle(Intent intent) {
            // The subCmd "clearAll" cancels all auto-update work. Any other subCmd, or none, only
            // logs the current work infos.
            if ("clearAll".equals(intent.getStringExtra("subCmd"))) {
                AutoUpdateScheduler2.getInstance().cancelAll();
            } else {
                AutoUpdateScheduler2.getInstance().logWorkInfos();
            }
        }
    }

    private static class AnalyticsHandler extends CommandHandler {
        private AnalyticsHandler() {
            super();
        }

        @Override // com.xiaomi.market.testsupport.DebugService.CommandHandler
        void handle(Intent intent) {
        }
    }

    private static abstract class RefreshHandler extends CommandHandler {
        private RefreshHandler() {
            super();
        }

        @Override // com.xiaomi.market.testsupport.DebugService.CommandHandler
        void handle(Intent intent) {
            // "refresh" defaults to true, so onRefresh runs unless the intent passes false.
            if (intent.getBooleanExtra("refresh", true)) {
                onRefresh();
            }
        }

        /**
         * The default does nothing. JobHandler keeps this default, while SelfUpdateHandler
         * overrides it to clear its check time.
         */
        protected void onRefresh() {
        }
    }
}
