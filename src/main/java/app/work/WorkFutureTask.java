/*
 * Computes a value when run is called and publishes it through the future from getFuture; a
 * Throwable from compute becomes the future's exception instead of escaping run. fromWorkQuery
 * supplies a compute that reads the work status rows for a tag from the work database and maps
 * them to work info, so the query happens on whichever thread runs the task.
 */
package app.work;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

import androidx.work.impl.model.WorkSpec;

public abstract class WorkFutureTask implements Runnable {
    private final SettableFuture future = SettableFuture.create();

    abstract Object compute();

    public static WorkFutureTask fromWorkQuery(WorkManagerImpl workManager, String tag) {
        return new WorkFutureTask() {
            @Override
            List compute() {
                List list = workManager.getWorkDatabase().workSpecDao().getWorkStatusPojoForTag(tag);
                return WorkSpec.WORK_INFO_MAPPER.apply(list);
            }
        };
    }

    public ListenableFuture getFuture() {
        return this.future;
    }

    @Override
    public void run() {
        try {
            this.future.set(compute());
        } catch (Throwable throwable) {
            this.future.setException(throwable);
        }
    }
}
