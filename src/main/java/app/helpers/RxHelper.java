package app.helpers;

import Oa.C_2;
import Oa.D_2;
import Oa.b_2;
import Oa.l_2;
import Oa.q_2;
import Oa.r_2;
import Oa.u_2;
import Oa.v_2;
import Oa.y_2;

import Pa.c_2;

import com.dorriren.preggie.util.Outcome;

import java.util.concurrent.TimeUnit;

public abstract class RxHelper {
    public static v_2 getMappedTransformer() {
        return source -> mapAndFilterItems(source);
    }

    public static D_2 getFlatMapTransformer() {
        return source -> flatMapResult(source);
    }
    public static v_2 getTimeoutOnlyTransformer() {
        return source -> timeoutOnly(source);
    }
    public static v_2 getTimeoutTransformer() {
        return source -> timeoutAndObserve(source);
    }

    /**
     * Disposes only when not already disposed; null is ignored.
     */
    public static void disposeIfActive(c_2 disposable) {
        if (disposable != null && !disposable.c()) {
            disposable.dispose();
        }
    }

    public static c_2 subscribeFlowable(r_2 observable) {
        return observable.k0().Z().x();
    }

    public static c_2 subscribeCompletable(b_2 completable) {
        return completable.u().x();
    }

    public static c_2 subscribeMaybe(l_2 maybe) {
        return maybe.s().o().x();
    }

    public static c_2 subscribeSingle(y_2 single) {
        return single.D().o().x();
    }

    public static boolean isActive(c_2 disposable) {
        return disposable != null && !disposable.c();
    }

    /**
     * Same 200 ms timeout as timeoutOnly, then moves delivery to the Na scheduler and applies p0.
     */
    private static u_2 timeoutAndObserve(r_2 source) {
        return source.I0(200L, TimeUnit.MILLISECONDS).i0(Na.b_2.e()).p0();
    }

    private static u_2 timeoutOnly(r_2 source) {
        return source.I0(200L, TimeUnit.MILLISECONDS);
    }

    // keeps only items that carry a value and unwraps them
    private static u_2 mapAndFilterItems(r_2 source) {
        return source.K(item -> ((Outcome) item).hasValue())
                .f0(item -> ((Outcome) item).getValue());
    }

    /**
     * A value notification becomes a successful single; otherwise the notification's c() result
     * goes to y_2.r.
     */
    private static C_2 unwrapNotification(q_2 notification) {
        if (notification.f()) {
            return y_2.A(notification.d());
        }
        return y_2.r(notification.c());
    }

    private static C_2 flatMapResult(y_2 single) {
        return single.t(notification -> unwrapNotification((q_2) notification));
    }
}
