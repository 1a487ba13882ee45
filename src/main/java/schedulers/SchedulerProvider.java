/*
 * Hands out RxJava's io scheduler, meant for blocking work, through one static call.
 */
package schedulers;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/** The RxJava schedulers the app uses. */
public class SchedulerProvider {
    public static Scheduler io() {
        return Schedulers.io();
    }
}
