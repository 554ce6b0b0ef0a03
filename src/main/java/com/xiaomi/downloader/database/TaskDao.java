package com.xiaomi.downloader.database;

import java.util.List;

/**
 * Room contract for SuperTask rows; list results are raw Lists.
 */
public interface TaskDao {
    void deleteTaskById(long id);

    void deleteTask(SuperTask task);

    List getAllTasks();

    List getAllTasking();

    void deleteTasks();

    List getTaskList();

    SuperTask getTask(long id);

    long insertTask(SuperTask task);
}
