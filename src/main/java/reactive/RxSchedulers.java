/*
 * Gives the app one place to get its RxJava schedulers; each static method returns the library's
 * own IO or Android main-thread scheduler, and the private constructor blocks instantiation.
 */
package reactive;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The schedulers the app runs its streams on.
 */
public final class RxSchedulers {

    private RxSchedulers() {
    }

    /**
     * For blocking work: disk, database and network.
     */
    public static Scheduler io() {
        return Schedulers.io();
    }

    /**
     * The Android main thread, for work on views.
     */
    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
