/*
 * Declares SuperTask storage: insert, update, delete, single lookup and several list queries.
 */
package com.xiaomi.downloader.database;

import java.util.List;

public interface TaskDao {
    void deleteTask(long id);

    void updateTask(SuperTask task);

    List getAllTasks();

    List getPendingTasks();

    void pauseActiveTasks();

    List getAutoPausedTasks();

    SuperTask getTask(long id);

    long insertTask(SuperTask task);
}
