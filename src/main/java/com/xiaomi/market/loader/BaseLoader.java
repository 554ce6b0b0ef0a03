/*
 * Runs a load as an ordered chain of sub-tasks, with the local task first and the network task
 * second, and builds both again each time a load is forced. onForceLoad collects the enabled tasks
 * into pendingTasks and starts the first one. Each task does its work in the background through a
 * TaskDelegate. Its finish then runs on the UI thread: it stores any non-null result, delivers the
 * current result, reports progress to the callback and starts the next task. The shared result
 * field lets each later task merge its data with what earlier tasks produced, and the loading flag
 * blocks a new load while a task is running.
 */
package com.xiaomi.market.loader;

import android.os.AsyncTask;
import android.os.Trace;
import android.text.TextUtils;

import androidx.loader.content.Loader;

import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.conn.Connection.NetworkError;
import com.xiaomi.market.conn.RequestParams;
import com.xiaomi.market.data.TaskMarker;
import com.xiaomi.market.data.UpdateStateListener;
import com.xiaomi.market.ui.ActivityHost;
import com.xiaomi.market.ui.BaseActivity;
import com.xiaomi.market.util.ActivityTracker;
import com.xiaomi.market.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Loader with sources including local sources controlled by {@link #addPrimaryTask(ArrayList)}
 * and network requests by {@link #addSecondaryTask(ArrayList)}.
 * Parsed data is of type {@link LoadResult}, which can be merged from primary sources
 * and secondary ones.
 * Sub tasks usually perform work in back-ground, and always be called sequentially.
 */
public abstract class BaseLoader<T extends BaseLoader.LoadResult> extends Loader<T> {
    /**
     * Receives state, progress and retry notifications, and is cleared at cancel time once the
     * host is gone.
     */
    protected UpdateStateListener callback;
    private ActivityHost activity;
    protected volatile boolean loading;
    /**
     * Latest non-null result from any task. It is kept across loads, so cached data is delivered
     * at once on start and passed to merge and combine.
     */
    protected LoadResult result;
    /**
     * Decide whether collectTasks adds the local and the network task; loadData resets
     * primaryEnabled from its refresh flag.
     */
    protected boolean primaryEnabled;
    protected boolean secondaryEnabled;
    protected String pageName;
    protected String pageRef;
    /**
     * Tasks of the current load plus the index of the next one to run; both are rebuilt on each
     * forced load.
     */
    private ArrayList<LoaderTask> pendingTasks;
    private int taskIndex;
    private TaskDelegate loadTask;  // keep a reference for cancel

    public static abstract class LoadResult implements TaskMarker {}

    /**
     * These tasks are never executed themselves; a TaskDelegate runs them and calls these hooks
     * directly.
     */
    private static abstract class TaskBase extends AsyncTask {
        @Override
        protected abstract void onPostExecute(Object object);
        @Override
        protected abstract void onPreExecute();
        protected abstract Object runInBackground(Void... params);
    }

    /*
     * Holds its task weakly and skips the task's callbacks once cancelled.
     */
    private static class TaskDelegate extends AsyncTask {
        /**
         * Weak, so a dropped task can be collected; during a load, pendingTasks keeps the task
         * reachable.
         */
        private WeakReference<TaskBase> taskRef;

        public TaskDelegate(TaskBase task) {
            taskRef = new WeakReference<>(task);
        }

        @Override
        public void onPreExecute() {
            TaskBase task = taskRef.get();
            if ((task != null) && !isCancelled()) {
                task.onPreExecute();
            }
        }

        protected Object runInBackground(Void... params) {
            TaskBase task = taskRef.get();
            // A collected task or a cancelled delegate yields null without running any work.
            return (task != null) && !isCancelled() ? task.runInBackground(params) : null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runInBackground((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            TaskBase task = taskRef.get();
            if ((task != null) && !isCancelled()) {
                task.onPostExecute(result);
            }
        }
    }

    /**
     * A sub task in the loader, could be from local or network, and usually running in background thread.
     */
    protected abstract class LoaderTask extends TaskBase {
        /**
         * Stays 0 until handleError sets -1 for a network error or -2 for any other failure;
         * notifyProgress reports it.
         */
        private int status = 0;

        protected int getStatusCode() {
            return status;
        }

        protected void notifyProgress() {
            if (callback != null) {
                // Called before startNextTask advances, so hasMoreTasks tells whether a later task
                // will still run.
                callback.onProgress(hasResult(), hasMoreTasks(), getStatusCode());
            }
        }

        // called on UI thread
        protected void finish(LoadResult r) {
            // A null r, from a failure or an empty parse, keeps the previous result, and that
            // result is delivered again.
            loading = false;
            if (r != null) {
                result = r;
            }
            deliverResult((T) result);
            notifyProgress();
            // Chains the next pending task, so tasks run strictly one after another.
            startNextTask();
        }

        protected void setStatus(int status) {
            this.status = status;
        }

        protected void handleError(NetworkError error) {
            // An OK result leaves the status unchanged.
            if (NetworkError.OK != error) {
                if (NetworkError.NETWORK_ERROR == error) {
                    setStatus(-1);
                } else {
                    setStatus(-2);
                }
            }
        }

        @Override
        protected void onPostExecute(Object object) {
            finish((LoadResult)object);
        }

        @Override
        protected void onPreExecute() {
            // Set before the background work starts, so loadData ignores calls until finish clears
            // it.
            loading = true;
            if (callback != null) {
                callback.onStateChanged(hasResult());
            }
        }
    }

    protected abstract class LocalLoadTask extends LoaderTask {
        @Override
        public Object doInBackground(Object[] params) {
            return runInBackground((Void[]) params);
        }

        @Override
        public LoadResult runInBackground(Void... params) {
            // Traced under the concrete task class name; the finally ends the section even if
            // loading or parsing throws.
            Trace.beginSection(getClass().getCanonicalName());
            try {
                Object source = loadSource();
                LoadResult sourceResult = parse(source);
                // By default merge drops the cached result and returns the fresh one; subclasses
                // can override this to join the two.
                LoadResult result = merge(BaseLoader.this.result, sourceResult);

                return result;
            } finally {
                Trace.endSection();
            }
        }

        protected abstract Object loadSource();

        protected abstract LoadResult parse(Object source);

        protected LoadResult merge(LoadResult cached, LoadResult fresh) {
            return fresh;
        }
    }

    protected abstract class NetworkTask extends LoaderTask {
        @Override
        protected Object doInBackground(Object[] params) {

            return runInBackground((Void[]) params);
        }

        private Connection prepareConnection() {
            Connection connection = createConnection();
            // pageRef is sent only when the host provided a non-empty one.
            if (!TextUtils.isEmpty(pageRef)) {
                RequestParams requestParams = connection.getParams();
                if (requestParams == null) {
                    requestParams = connection.getParams();
                }
                requestParams.putParam("pageRef", pageRef);
            }
            return connection;
        }

        @Override
        protected LoadResult runInBackground(Void... params) {
            Trace.beginSection(getClass().getCanonicalName());
            try {
                Connection connection = prepareConnection();

                Trace.beginSection(BaseLoader.this.getClass() + ".request");
                NetworkError error = connection.requestJson();
                Trace.endSection();
                // On success with no JSON body, combine still runs, with a null fresh result.
                if (NetworkError.OK == error) {
                    LoadResult result = null;
                    JSONObject json = connection.getJson();
                    if (json != null) {
                        Trace.beginSection(BaseLoader.this.getClass() + ".parseResult");
                        result = parseResult(json);
                        Trace.endSection();
                    }
                    return combine(BaseLoader.this.result, result);
                } else {
                    // A failure records the status and returns null, so finish keeps the earlier
                    // result.
                    handleError(error);
                    return null;
                }
            } finally {
                Trace.endSection();
            }
        }

        protected abstract Connection createConnection();

        protected abstract LoadResult parseResult(JSONObject json);

        /**
         * Unlike LocalLoadTask.merge this has no default, so each network task decides how the
         * cached and fresh results combine.
         */
        protected abstract LoadResult combine(LoadResult cached, LoadResult fresh);
    }

    /**
     * Needs a non-null host for its context. Both sources start enabled, and the page name and ref
     * are taken only from a BaseActivity host.
     */
    public BaseLoader(ActivityHost activity) {
        super(activity.getHostContext());
        this.activity = activity;
        this.loading = false;

        primaryEnabled = secondaryEnabled = true;
        if (activity instanceof BaseActivity) {
            pageName = ((BaseActivity) activity).getPageClassName();
            pageRef = ((BaseActivity) activity).getPageRef();
        }

        pendingTasks = CollectionUtils.newArrayListOf();
        taskIndex = 0;
    }

    /*
     * Adds the primary (local) task, if any.
     */
    protected void addPrimaryTask(ArrayList<LoaderTask> tasks) {
        LoaderTask task = createPrimaryTask();
        if (task != null) {
            tasks.add(task);
        }
    }

    /*
     * Adds the secondary (network) task, if any, after the primary one.
     */
    protected void addSecondaryTask(ArrayList<LoaderTask> tasks) {
        LoaderTask task = createSecondaryTask();
        if (task != null) {
            tasks.add(task);
        }
    }

    /**
     * Skips null entries until it finds a task or runs out; when none remains, nothing starts and
     * the chain ends.
     */
    protected void startNextTask() {
        if (hasMoreTasks()) {
            LoaderTask task = null;
            while ((task == null) && hasMoreTasks()) {
                task = pendingTasks.get(taskIndex);
                taskIndex += 1;
            }

            if (task != null) {
                // A new delegate for each task, since an AsyncTask can execute only once.
                loadTask = new TaskDelegate(task);
                loadTask.execute(new Void[0]);
            }
        }
    }

    protected LocalLoadTask createPrimaryTask() {
        return null;
    }

    protected NetworkTask createSecondaryTask() {
        return null;
    }

    protected boolean hasResult() {
        return result != null;
    }

    /**
     * True while the index points inside the list. For example, with two tasks the index is 1 once
     * the first has started, so one task remains.
     */
    protected boolean hasMoreTasks() {
        return taskIndex < pendingTasks.size();
    }

    /**
     * The order here sets the run order: primary before secondary.
     */
    protected void collectTasks(ArrayList<LoaderTask> tasks) {
        if (primaryEnabled) {
            addPrimaryTask(tasks);
        }
        if (secondaryEnabled) {
            addSecondaryTask(tasks);
        }
    }

    /**
     * Ignored while a task runs. primaryEnabled follows isRefresh, so loadData(false) loads
     * through the network task alone, while loadData(true) runs the local task first.
     */
    public void loadData(boolean isRefresh) {
        if (!loading) {
            primaryEnabled = isRefresh;

            forceLoad();
        }
    }

    public void setCallback(UpdateStateListener cb) {
        callback = cb;
        if (callback != null) {
            // Tells a callback attached late whether data exists and whether a load is running.
            callback.onRetry(hasResult(), loading);
        }
    }

    @Override
    protected boolean onCancelLoad() {
        // References are dropped and the running delegate is cancelled only when the host is
        // missing or gone; otherwise only the base Loader's cancel runs.
        if ((activity == null) || !ActivityTracker.isActivityAlive(activity.getHostContext())) {
            activity = null;
            callback = null;

            if (loadTask != null) {
                // Does not interrupt the task; a cancelled delegate does not pass its callbacks on
                // to the task.
                loadTask.cancel(false);
            }
        }
        return super.onCancelLoad();
    }

    @Override
    protected void onForceLoad() {
        // Discards any tasks from an earlier load before collecting a fresh set.
        pendingTasks.clear();
        taskIndex = 0;
        collectTasks(pendingTasks);
        startNextTask();
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            // Cached data is delivered at once, before any reload.
            deliverResult((T)result);
        }

        // Reloads only when idle and either nothing has loaded yet or the content was marked
        // changed; takeContentChanged also clears that mark.
        if ((!loading) && (result == null || takeContentChanged())) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
