package viewevents;

import android.view.View;

import io.reactivex.rxjava3.core.Observable;
import kotlin.Unit;

public abstract class ViewClicks {
    /**
     * Delegates to com.jakewharton.rxbinding4.view.RxView.clicks for the given view.
     */
    public static Observable<Unit> clicks(View view) {
        return com.jakewharton.rxbinding4.view.RxView.clicks(view);
    }
}
