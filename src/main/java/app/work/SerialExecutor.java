/*
 * Runs submitted tasks strictly one after another, in submission order, on a wrapped executor.
 * execute queues each task inside a SerialRunnable under lock and starts the queue head if nothing
 * is active. When that wrapper finishes, even by throwing, it retakes lock and calls scheduleNext
 * to hand over the next task. The active field is the only signal of whether a chain is already
 * running.
 */
package app.work;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;


public class SerialExecutor implements androidx.work.impl.utils.taskexecutor.SerialExecutor {
    private Runnable active;
    private final Executor executor;
    final Object lock;
    private final ArrayDeque tasks;

    static class SerialRunnable implements Runnable {
        final SerialExecutor serial;
        final Runnable runnable;

        SerialRunnable(SerialExecutor serialExecutor, Runnable runnable) {
            this.serial = serialExecutor;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            try {
                this.runnable.run();
            } finally {
                synchronized (this.serial.lock) {
                    this.serial.scheduleNext();
                }
            }
        }
    }

    public SerialExecutor(Executor executor) {
        this.executor = executor;
        this.tasks = new ArrayDeque();
        this.lock = new Object();
    }

    /**
     * Callers hold lock. An empty queue leaves active null, so the next execute restarts the
     * chain.
     */
    void scheduleNext() {
        Runnable runnable = (Runnable) this.tasks.poll();
        this.active = runnable;
        if (runnable != null) {
            this.executor.execute(runnable);
        }
    }

    @Override
    public void execute(Runnable runnable) {
        synchronized (this.lock) {
            this.tasks.add(new SerialRunnable(this, runnable));
            if (this.active == null) {
                scheduleNext();
            }
        }
    }

    /**
     * Counts only queued tasks; the running one was already polled out of the queue.
     */
    @Override
    public boolean hasPendingTasks() {
        boolean pending;
        synchronized (this.lock) {
            pending = !this.tasks.isEmpty();
        }
        return pending;
    }
}
