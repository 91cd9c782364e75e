/*
 * Declares one profile load that returns a raw RxJava Observable.
 */
package app.contract;

public interface ProfileRepository {
    io.reactivex.rxjava3.core.Observable loadProfile();
}
