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

import com.dorriren.preggie.util.Outcome;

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

    /**
     * Disposes only when not already disposed; null is ignored.
     */
    public static void disposeIfActive(Disposable disposable) {
        if (disposable != null && !disposable.c()) {
            disposable.dispose();
        }
    }

    public static Disposable subscribeFlowable(Observable observable) {
        return observable.k0().Z().x();
    }

    public static Disposable subscribeCompletable(Completable completable) {
        return completable.u().x();
    }

    public static Disposable subscribeMaybe(Maybe maybe) {
        return maybe.s().o().x();
    }

    public static Disposable subscribeSingle(Single single) {
        return single.D().o().x();
    }

    public static boolean isActive(Disposable disposable) {
        return disposable != null && !disposable.c();
    }

    /**
     * Same 200 ms timeout as timeoutOnly, then moves delivery to the Na scheduler and applies p0.
     */
    private static ObservableSource timeoutAndObserve(Observable source) {
        return source.I0(200L, TimeUnit.MILLISECONDS).i0(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.e()).p0();
    }

    private static ObservableSource timeoutOnly(Observable source) {
        return source.I0(200L, TimeUnit.MILLISECONDS);
    }

    // keeps only items that carry a value and unwraps them
    private static ObservableSource mapAndFilterItems(Observable source) {
        return source.K(item -> ((Outcome) item).hasValue())
                .f0(item -> ((Outcome) item).getValue());
    }

    /**
     * A value notification becomes a successful single; otherwise the notification's c() result
     * goes to Single.r.
     */
    private static SingleSource unwrapNotification(Notification notification) {
        if (notification.f()) {
            return Single.A(notification.d());
        }
        return Single.r(notification.c());
    }

    private static SingleSource flatMapResult(Single single) {
        return single.t(notification -> unwrapNotification((Notification) notification));
    }
}
