package bindings;

import android.view.View;

import io.reactivex.rxjava3.core.Observable;
import kotlin.Unit;

/**
 * Click streams of views for the list delegates.
 */
public final class ViewEvents {
    private ViewEvents() {
    }

    /**
     * Emits on every click of the view (RxBinding's RxView.clicks).
     */
    public static Observable<Unit> clicks(View view) {
        return com.jakewharton.rxbinding4.view.RxView.clicks(view);
    }
}
