package app.helpers;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.SingleTransformer;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Notification;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.Disposable;

import com.dorriren.preggie.util.Result;

import java.util.concurrent.TimeUnit;

public abstract class RxHelper {
    public static ObservableTransformer getMappedTransformer() {
        return source -> mapAndFilterItems(source);
    }

    public static SingleTransformer getFlatMapTransformer() {
        return source -> flatMapResult(source);
    }
    public static ObservableTransformer getTimeoutOnlyTransformer() {
        return source -> timeoutOnly(source);
    }
    public static ObservableTransformer getTimeoutTransformer() {
        return source -> timeoutAndObserve(source);
    }

    /** getTimeoutTransformer (a 200 ms throttleFirst, not a timeout), typed for a stream of clicks on items of one type. */
    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<T, T> transformer() {
        return getTimeoutTransformer();
    }

    /**
     * Disposes only when not already disposed; null is ignored.
     */
    public static void disposeSafely(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static Disposable subscribeFlowable(Observable observable) {
        return observable.onErrorComplete().ignoreElements().subscribe();
    }

    /**
     * Runs the request for its side effect only: its items and any error are ignored.
     */
    public static Disposable execute(Observable observable) {
        return subscribeFlowable(observable);
    }

    public static Disposable subscribeCompletable(Completable completable) {
        return completable.onErrorComplete().subscribe();
    }

    public static Disposable subscribeMaybe(Maybe maybe) {
        return maybe.onErrorComplete().ignoreElement().subscribe();
    }

    public static Disposable subscribeSingle(Single single) {
        return single.onErrorComplete().ignoreElement().subscribe();
    }

    public static boolean isSubscribed(Disposable disposable) {
        return disposable != null && !disposable.isDisposed();
    }

    /**
     * Same 200 ms throttleFirst as timeoutOnly (it drops repeats; nothing times out), then moves delivery to AndroidSchedulers.mainThread() and applies onTerminateDetach.
     */
    private static ObservableSource timeoutAndObserve(Observable source) {
        return source.throttleFirst(200L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).onTerminateDetach();
    }

    private static ObservableSource timeoutOnly(Observable source) {
        return source.throttleFirst(200L, TimeUnit.MILLISECONDS);
    }

    // keeps only items that carry a value and unwraps them
    private static ObservableSource mapAndFilterItems(Observable source) {
        return source.filter(item -> ((Result) item).isPresent())
                .map(item -> ((Result) item).orNull());
    }

    /**
     * A value notification becomes a successful single; otherwise the notification's getError() result
     * goes to Single.error.
     */
    private static SingleSource unwrapNotification(Notification notification) {
        if (notification.isOnNext()) {
            return Single.just(notification.getValue());
        }
        return Single.error(notification.getError());
    }

    private static SingleSource flatMapResult(Single single) {
        return single.flatMap(notification -> unwrapNotification((Notification) notification));
    }
}
