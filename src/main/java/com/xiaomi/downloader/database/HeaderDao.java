/*
 * Declares adding one header row and listing a task's headers.
 */
package com.xiaomi.downloader.database;

import java.util.List;

public interface HeaderDao {
    long insertHeader(TaskHeader header);

    List getHeadersByTaskId(long taskId);
}
