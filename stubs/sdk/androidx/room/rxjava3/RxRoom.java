// Stand-in for androidx.room:room-rxjava3 RxRoom (room-rxjava3 is not served here), built on room-runtime's InvalidationTracker.
package androidx.room.rxjava3;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Turns DAO queries into RxJava streams.
 */
public final class RxRoom {

    private static final Object CHANGED = new Object();

    private RxRoom() {
    }

    /**
     * Runs the query once on subscribe and again each time the database reports a change to one
     * of the given tables. The query runs on the database's query executor (its transaction
     * executor when inTransaction is set); a null result emits nothing.
     */
    public static <T> Flowable<T> createFlowable(final RoomDatabase database, final boolean inTransaction,
                                                 final String[] tableNames, final Callable<T> callable) {
        Executor executor = inTransaction ? database.getTransactionExecutor() : database.getQueryExecutor();
        Scheduler scheduler = Schedulers.from(executor);
        Maybe<T> query = Maybe.fromCallable(callable);
        return Flowable.create((FlowableEmitter<Object> source) -> {
                    final FlowableEmitter<Object> emitter = source.serialize();
                    final InvalidationTracker tracker = database.getInvalidationTracker();
                    final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            if (!emitter.isCancelled()) {
                                emitter.onNext(CHANGED);
                            }
                        }
                    };
                    if (emitter.isCancelled()) {
                        return;
                    }
                    tracker.addObserver(observer);
                    emitter.setDisposable(Disposable.fromAction(() -> tracker.removeObserver(observer)));
                    if (!emitter.isCancelled()) {
                        emitter.onNext(CHANGED);
                    }
                }, BackpressureStrategy.LATEST)
                .subscribeOn(scheduler)
                .unsubscribeOn(scheduler)
                .observeOn(scheduler)
                .flatMapMaybe(changed -> query);
    }

    /**
     * Runs the query when subscribed; a null result fails with EmptyResultSetException.
     */
    public static <T> Single<T> createSingle(final Callable<? extends T> callable) {
        return Single.create(emitter -> {
            T value = callable.call();
            if (value == null) {
                emitter.tryOnError(new EmptyResultSetException("Query returned empty result set"));
            } else {
                emitter.onSuccess(value);
            }
        });
    }
}
