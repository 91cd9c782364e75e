/*
 * Receives start, resume, pause and stop callbacks, emits AppStateEventType values, and says
 * whether it handles a given screen name.
 */
package app.contract;

import com.dorriren.preggie.domain.models.AppStateEventType;

import io.reactivex.rxjava3.core.Observable;

public interface LifecycleCallbacks {
    Observable<AppStateEventType> observeState();
    boolean canHandle(String screenName);
    void onStart();

    void onResume();

    void onPause();

    void onStop();
}
