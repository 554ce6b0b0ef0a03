package jobbinder;

import android.app.Notification;
import android.app.job.IJobCallback;
import android.app.job.JobWorkItem;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the job callback binder of the platform's hidden job interface, under the name
 * DebugService imports: a job service reports through it that it started, stopped or finished a
 * job. Its Stub is the platform's IJobCallback stub, so a JobService answers it as it answers the
 * system; the transfer and work-item calls, which DebugService does not use, do nothing.
 */
public interface JobCallback extends IInterface {
    void onStartAcknowledged(int jobId, boolean ongoing) throws RemoteException;

    void onJobFinished(int jobId, boolean reschedule) throws RemoteException;

    void onStopAcknowledged(int jobId, boolean reschedule) throws RemoteException;

    abstract class Stub extends IJobCallback.Stub implements JobCallback {
        @Override
        public void acknowledgeStartMessage(int jobId, boolean ongoing) throws RemoteException {
            onStartAcknowledged(jobId, ongoing);
        }

        @Override
        public void acknowledgeStopMessage(int jobId, boolean reschedule) throws RemoteException {
            onStopAcknowledged(jobId, reschedule);
        }

        @Override
        public void jobFinished(int jobId, boolean reschedule) throws RemoteException {
            onJobFinished(jobId, reschedule);
        }

        @Override
        public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int workId, long bytes) {
        }

        @Override
        public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int workId, long bytes) {
        }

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
    }
}
