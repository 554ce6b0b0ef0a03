/*
 * Declares the operations on stored download fragments: insert, update, per-task lookup and
 * delete, and pausing active fragments.
 */
package com.xiaomi.downloader.database;

import java.util.List;

public interface FragmentDao {
    void deleteByTaskId(long taskId);

    List<Fragment> getFragmentsByTaskId(long taskId);

    long insertFragment(Fragment fragment);

    void pauseActiveFragments();

    void updateFragment(Fragment fragment);
}
