/*
 * Turns the main activity's lifecycle calls into a stream of AppStateEventType values. Each
 * callback pushes one state into a BehaviorSubject, which keeps the last one. A late observer
 * therefore learns at once whether the app is started, resumed, paused or stopped. Before the
 * first callback, an observer gets nothing until one arrives.
 */
package app.analytics;

import android.text.TextUtils;

import app.contract.LifecycleCallbacks;

import com.dorriren.preggie.domain.models.AppStateEventType;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * The app's foreground state as the main activity reports it from its lifecycle calls; a new
 * observer gets the latest state first. One instance serves the whole app.
 */
public class MainActivityStateManager implements LifecycleCallbacks {

    private static final String SCREEN_NAME = "MainActivity";

    private final BehaviorSubject<AppStateEventType> states = BehaviorSubject.create();

    @Override
    public Observable<AppStateEventType> observeState() {
        // hide keeps callers from pushing states through the returned stream.
        return states.hide();
    }

    @Override
    public boolean canHandle(String screenName) {
        // Exact match only; a null name never matches.
        return TextUtils.equals(SCREEN_NAME, screenName);
    }

    @Override
    public void onStart() {
        states.toSerialized().onNext(AppStateEventType.STARTED);
    }

    @Override
    public void onResume() {
        states.toSerialized().onNext(AppStateEventType.RESUMED);
    }

    @Override
    public void onPause() {
        states.toSerialized().onNext(AppStateEventType.PAUSED);
    }

    @Override
    public void onStop() {
        states.toSerialized().onNext(AppStateEventType.STOPPED);
    }
}
