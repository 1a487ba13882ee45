/*
 * Constructs RegularWorker directly twice, as WorkManager would, and runs doWork on the test
 * thread. The first run must post one notification, and the second, which comes within 30 s, must
 * post none. The test then polls WorkManager for work tagged with the worker's class name and
 * requires all of it to be ENQUEUED, which shows that doWork enqueued its own next run.
 */
package videodownloader.downloader.videoplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.NotificationManager;
import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Data;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The regular worker schedules its next run and shows the push notification, at most once in 30 s. */
@RunWith(RobolectricTestRunner.class)
public class WorkManagerUtilTest {
    @Test
    public void reschedulesItselfAndNotifiesOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // One single-thread executor backs both the worker's background executor and its task
        // executor.
        Executor executor = Executors.newSingleThreadExecutor();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (int run = 0; run < 2; run++) {
            WorkManagerUtil.RegularWorker worker = new WorkManagerUtil.RegularWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                    Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, executor, new WorkManagerTaskExecutor(executor),
                    WorkerFactory.getDefaultWorkerFactory(), null, null));   // as WorkManager makes it
            assertEquals(ListenableWorker.Result.success(), worker.doWork());
            // Waits up to 2 s for a notification, then 200 ms more, so that a late one in the
            // second run, which should show none, is still counted.
            for (int i = 0; i < 100 && Shadows.shadowOf(manager).size() == 0; i++) Thread.sleep(20);
            Thread.sleep(200);
            assertEquals(run == 0 ? 1 : 0, Shadows.shadowOf(manager).size());   // the second run comes within 30 s
            // Cleared so each run's count starts from zero.
            manager.cancelAll();
        }
        List<WorkInfo> next = Collections.emptyList();
        for (int i = 0; i < 100 && next.isEmpty(); i++) {   // the enqueue is written on WorkManager's own thread
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            // Idling the main looper on each round lets posted work settle between queries.
            next = WorkManager.getInstance(app).getWorkInfosByTag(WorkManagerUtil.RegularWorker.class.getName()).get();
        }
        assertFalse(next.isEmpty());
        for (WorkInfo info : next) assertEquals(WorkInfo.State.ENQUEUED, info.getState());   // the next run waits
    }
}
