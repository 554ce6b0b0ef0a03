/*
 * Checks that one scheduleAll call on the scheduler singleton leaves exactly one work under each
 * of two WorkManager tags, each still ENQUEUED. It reads them back through the WorkManager of the
 * same test application.
 */
package app.autoupdate;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.xiaomi.market.data.UpdateTestEnv;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The auto-update works are enqueued as the scheduler plans them. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateScheduler2Test {
    @Test
    public void scheduleAllEnqueuesTheNormalAndTheInstantWork() throws Exception {
        Application app = UpdateTestEnv.app();
        AutoUpdateScheduler2.getInstance().scheduleAll();

        WorkManager workManager = WorkManager.getInstance(app);
        // getWorkInfosByTag returns a future, and get() waits for it. The tag strings are matched
        // verbatim, so renaming a tag in the scheduler fails this test even if the work itself is
        // unchanged.
        List<WorkInfo> normal = workManager.getWorkInfosByTag("com.xiaomi.discover-auto_normal").get();
        List<WorkInfo> instant = workManager.getWorkInfosByTag("com.xiaomi.discover-auto_instant").get();
        assertEquals(1, normal.size());
        assertEquals(WorkInfo.State.ENQUEUED, normal.get(0).getState());
        assertEquals(1, instant.size());
        assertEquals(WorkInfo.State.ENQUEUED, instant.get(0).getState());
    }
}
