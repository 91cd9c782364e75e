/*
 * A Single that answers true when a user is signed in; it emits once and gives no later updates.
 */
package datasource;

import io.reactivex.rxjava3.core.Single;

/**
 * Tells once, at start, whether a user is signed in, i.e. whether user data must be loaded.
 */
public interface CurrentUserProvider {
    Single observeCurrentUser();
}
