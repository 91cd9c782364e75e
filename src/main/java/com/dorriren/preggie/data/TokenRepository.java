/*
 * Refreshes the access token from the stored refresh token and keeps only one refresh running at a
 * time, because refreshAuthInfo hands every caller the same cached Observable until it terminates.
 * A successful refresh maps the response to AuthInfo, saves it through AuthDataSource.login,
 * writes the access token to TokenStorage and emits that AuthInfo.
 */
package com.dorriren.preggie.data;

import android.text.TextUtils;

import com.dorriren.preggie.data.error.EmptyRefreshTokenException;
import com.dorriren.preggie.data.remote.ApiInterface;
import com.dorriren.preggie.domain.models.auth.AuthInfo;

import com.dorriren.preggie.data.AuthDataSource;
import app.feed3.TokenManager;
import contracts.TokenStorage;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import app.core.mapper.Mapper;

public class TokenRepository implements TokenManager {
    private final ApiInterface apiInterface;
    private final AuthDataSource authData;
    private final TokenStorage tokenStorage;
    private final Mapper authInfoMapper;
    /**
     * Non-null only while a refresh is running; it is cleared on termination so the next call
     * starts a new request.
     */
    private Observable pendingRefresh;

    public TokenRepository(AuthDataSource authData, ApiInterface apiInterface,
                           TokenStorage tokenStorage, Mapper authInfoMapper) {
        this.apiInterface = apiInterface;
        this.authData = authData;
        this.tokenStorage = tokenStorage;
        this.authInfoMapper = authInfoMapper;

    }

    private ObservableSource saveAuthInfo(AuthInfo authInfo) {
        return authData
                .login(authInfo.getAuthToken(), authInfo.getRefreshToken(), authInfo.getCurrentUser())
                .map(aBoolean -> withResult(authInfo, aBoolean))
                .toObservable();
    }

    private void storeAccessToken(AuthInfo authInfo) {
        tokenStorage.setAuthToken(authInfo.getAuthToken());
    }

    private void clearPendingRefresh() {
        pendingRefresh = null;
    }

    private void onRefreshError(Throwable throwable) {
        pendingRefresh = null;
    }

    /**
     * Ignores the login result and passes authInfo on, so the stream emits AuthInfo rather than
     * the Boolean.
     */
    private static AuthInfo withResult(AuthInfo authInfo, Boolean aBoolean) {
        return authInfo;
    }

    private Observable requestRefresh() {
        TokenRepository self = this;
        final String refreshToken = authData.getRefreshToken();
        // Without a refresh token no request is made, and this error is returned without being
        // stored in pendingRefresh.
        if (TextUtils.isEmpty(refreshToken))
            return Observable.error(new EmptyRefreshTokenException("refresh token is null"));
        final HashMap<String, String> params = new HashMap<>();
        params.put("refresh_token", refreshToken);
        // Only the first response is used; an empty response stream fails with
        // NoSuchElementException.
        final Single refresh = apiInterface.refreshToken(params).firstOrError();

        // Shared so concurrent callers reuse one refresh request
        return pendingRefresh = refresh.map(authInfoMapper::mapNotNull)
                .flatMapObservable(authInfo -> saveAuthInfo((AuthInfo) authInfo))
                .doOnNext(authInfo -> storeAccessToken((AuthInfo) authInfo))
                .doFinally(() -> self.clearPendingRefresh())
                .doOnError(throwable -> onRefreshError((Throwable) throwable))
                .subscribeOn(Schedulers.io())
                .cache()
                .onTerminateDetach();
    }

    @Override
    public synchronized Observable refreshAuthInfo() {
        if (pendingRefresh != null) return pendingRefresh;
        else return requestRefresh();
    }
}
