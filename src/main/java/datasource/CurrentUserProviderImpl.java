/*
 * Takes the first current-user state from the auth source and maps whether a user is present to a
 * boolean.
 */
package datasource;

import com.dorriren.preggie.data.AuthDataSource;
import com.dorriren.preggie.util.Result;

import io.reactivex.rxjava3.core.Single;

/**
 * Reads the signed-in user once from the auth data source.
 */
public class CurrentUserProviderImpl implements CurrentUserProvider {
    private final AuthDataSource authDataSource;

    public CurrentUserProviderImpl(AuthDataSource authDataSource) {
        this.authDataSource = authDataSource;
    }

    @Override
    public Single observeCurrentUser() {
        // firstOrError ends after one state, so later sign-ins are not seen, and an empty source
        // fails the Single.
        return authDataSource.getCurrentUserState()
                .firstOrError()
                .map(currentUser -> currentUser.isPresent());
    }
}
