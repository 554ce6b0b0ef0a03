package jobbinder;

import android.app.job.IJobService;
import android.app.job.JobParameters;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the hidden job service interface under the name DebugService imports: the binder a
 * JobService returns from onBind, through which a job is started by hand. It hands on to the
 * platform's IJobService proxy.
 */
public interface RemoteJobService {
    void startJob(JobParameters params) throws RemoteException;

    abstract class Stub {
        public static RemoteJobService asInterface(IBinder binder) {
            final IJobService service = IJobService.Stub.asInterface(binder);
            return new RemoteJobService() {
                @Override
                public void startJob(JobParameters params) throws RemoteException {
                    service.startJob(params);
                }
            };
        }
    }
}
