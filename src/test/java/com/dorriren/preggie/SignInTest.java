/*
 * Logs in through the app's user repository against a local Backend holding one account, then
 * checks what the auth data source keeps. On success it must hold the matching token, and after a
 * wrong password it must hold none. When a short-lived token has expired, the next request must
 * leave a new token in its place. The backend starts once per class, and the session is cleared
 * after each test so no token carries over.
 */
package com.dorriren.preggie;

import com.dorriren.preggie.di.AppModule;
import com.dorriren.preggie.domain.models.auth.AuthInfo;

import io.reactivex.rxjava3.observers.TestObserver;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx3.RxConvertKt;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Sign-in through the app's own account repository against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static Backend backend;

    /** Up before the app starts, as the real backend is. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(Backend.DEFAULT_REST_PORT, 0).start();
        backend.store().createUser("anna@example.com", "secret1", "Anna");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void awaitDevice() throws Exception {
        TestApp.awaitDevice(backend);
    }

    @After
    public void signOut() {
        TestApp.signOut();
    }

    @Test
    public void signInStoresTheSession() throws Exception {
        AppModule app = TestApp.module();
        TestObserver<AuthInfo> login = TestApp.await(app.userRepository().loginWithCredentials("anna@example.com", "secret1", null));
        login.assertNoErrors();
        AuthInfo info = login.values().get(0);
        assertTrue(app.authDataSource().hasAuthToken());
        // The token returned by login must be the very one the data source now holds.
        assertEquals(info.getAuthToken(), app.authDataSource().getAuthToken());
    }

    @Test
    public void expiredAccessTokenIsRefreshedBeforeTheNextRequest() throws Exception {
        AppModule app = TestApp.module();
        // Only tokens issued while this is 1 expire after a second; the finally block restores
        // 3600 even if login fails, so later tests get long-lived tokens.
        backend.tokens().accessTtlSeconds = 1;
        try {
            TestApp.await(app.userRepository().loginWithCredentials("anna@example.com", "secret1", null)).assertNoErrors();
        } finally {
            backend.tokens().accessTtlSeconds = 3600;
        }
        String expiring = app.authDataSource().getAuthToken();
        // Sleeps past the one-second lifetime with a margin, so the access token has surely
        // expired when the next request goes out.
        Thread.sleep(2100);
        // The repository returns a coroutine Flow, converted to an Observable so the same await
        // helper applies; the call must end without an error despite the expired token.
        TestApp.await(RxConvertKt.asObservable(app.authRepository().getCurrentUserProfile(false), EmptyCoroutineContext.INSTANCE)
                .firstOrError()).assertNoErrors();
        // A different stored token shows that a refresh took place.
        assertNotEquals(expiring, app.authDataSource().getAuthToken());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        AppModule app = TestApp.module();
        TestObserver<AuthInfo> login = TestApp.await(app.userRepository().loginWithCredentials("anna@example.com", "wrong", null));
        login.assertError(Throwable.class);
        // A refused login must leave no token behind.
        assertFalse(app.authDataSource().hasAuthToken());
    }
}
