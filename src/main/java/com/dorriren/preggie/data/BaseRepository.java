/*
 * Shared base for network repositories: it wraps each request Observable so that an expired JWT
 * access token is refreshed before the call, work runs on the io scheduler, results arrive on the
 * Android main thread, and failures are routed through handleRequestError via retryWhen. That
 * handler reads the server's error body. It either returns an Observable that emits, which makes
 * retryWhen resubscribe (token refresh, device re-creation), or it performs a side effect such as
 * logout plus an EventBus event and returns the error unchanged. Calls that return a raw Response
 * compose transformToBaseAnswer before applyDefaultSettings, so failing statuses become
 * HttpException inside the retried chain.
 */
package com.dorriren.preggie.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import contract.BaseContract;

import com.auth0.android.jwt.JWT;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.error.EmptyRefreshTokenException;
import com.dorriren.preggie.data.model.BadRequestBody;
import com.dorriren.preggie.data.model.BadRequestData;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.model.user.UserBase;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.util.Result;

import contracts.ErrorProvider;
import com.dorriren.preggie.data.AuthDataSource;
import app.feed3.TokenManager;

import events.BannedUserEvent;
import events.BadRequestEvent;
import events.LogoutEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import kotlin.Unit;

import retrofit2.HttpException;
import retrofit2.Response;

import callbacks.CreateDeviceUseCase;

public abstract class BaseRepository implements BaseContract {
    protected final FirebaseCrashlytics crashlytics;
    protected final ErrorProvider errorProvider;
    protected final CreateDeviceUseCase createDeviceUseCase;
    protected final AuthDataSource authData;
    protected final TokenManager tokenManager;
    /**
     * Handler given to retryWhen in applyDefaultSettings. An item emitted from the returned
     * Observable resubscribes the request, while an error ends the request with that error. It is
     * built once per repository and reused for every composed request.
     */
    private final Function tokenErrorObservable;
    /**
     * Holds subscriptions registered through addPendingDisposable so that cancelPendingDisposable
     * can drop them all at once.
     */
    private final CompositeDisposable pendingRequestsDisposable = new CompositeDisposable();

    public BaseRepository(AuthDataSource authData, CreateDeviceUseCase createDeviceUseCase, TokenManager tokenManager, ErrorProvider errorProvider) {
        this.createDeviceUseCase = createDeviceUseCase;
        this.errorProvider = errorProvider;
        crashlytics = FirebaseCrashlytics.getInstance();
        this.authData = authData;
        this.tokenManager = tokenManager;
        // Retry handler: every error goes through handleRequestError
        this.tokenErrorObservable = new Function<Observable, Observable>() {
            @Override
            public Observable apply(Observable throwableObservable) {
                return throwableObservable.flatMap(new Function<Throwable, Observable>() {
                    @Override
                    public Observable apply(Throwable throwable) {
                        return handleRequestError(throwable);
                    }
                });
            }
        };
    }

    /**
     * Handles a 409 whose device_id field code is 546: it reports and records the error, logs out
     * locally and broadcasts LogoutEvent. It does not stop the error, so the caller still returns
     * Observable.error afterwards.
     */
    private void handleConflict(Throwable throwable) {
        AppLogger.logInfo("RequestError: ERROR_CODE_DATA_CONFLICT(409)");
        errorProvider.reportError("ERROR_CODE_DATA_CONFLICT = 409");
        crashlytics.recordException(throwable);
        authData.logout();
        EventBus.getDefault().post(new LogoutEvent());
    }

    /**
     * Decides for each failure whether retryWhen resubscribes. Only two paths return early: field
     * code 542 returns the token refresh and 545 returns device re-creation, and each retries the
     * request when it emits. Every other case, including non-HTTP errors, falls to the end, where
     * it is recorded to Crashlytics and rethrown so the request fails.
     */
    private Observable handleRequestError(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            BadRequestBody body = BadRequestBody.from(httpException);
            // Switches on the code parsed from the response body, not directly on the HTTP status.
            // Codes other than those listed get no handling here.
            switch (body.code) {
                case 401: {
                    Integer fieldCode = body.findFieldCode("auth");
                    // A 401 without an auth field code is simply rethrown.
                    if (fieldCode == null) break;
                    if (fieldCode == 542) {
                        AppLogger.logInfo("RequestError: ERROR_CODE_AUTH(401) + ERROR_CODE_FIELDS_BAD_TOKEN(542)");
                        // If the refresh fails, the user is logged out and LogoutEvent is posted.
                        // The refresh error then reaches retryWhen, which ends the original
                        // request with it. An EmptyRefreshTokenException, raised when no refresh
                        // token is stored, is also reported as code 543.
                        return tokenManager.refreshAuthInfo().doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) {
                                AppLogger.logMessage("refresh token error: " + error.toString());
                                if (error instanceof EmptyRefreshTokenException) {
                                    crashlytics.recordException(error);
                                    errorProvider.reportError("ERROR_CODE_FIELDS_BAD_REFRESH_TOKEN = 543");
                                }
                                authData.logout();
                                EventBus.getDefault().post(new LogoutEvent());
                            }
                        });

                    } else if (fieldCode == 543) {
                        // A bad refresh token cannot be recovered here: the user is logged out,
                        // then the break lets the error propagate.
                        errorProvider.reportError("ERROR_CODE_FIELDS_BAD_REFRESH_TOKEN = 543");
                        authData.logout();
                        EventBus.getDefault().post(new LogoutEvent());
                    } else if (fieldCode == 544) {
                        AppLogger.logInfo("RequestError: ERROR_CODE_AUTH(401) + ERROR_CODE_FIELDS_USER_BANNED(544)");
                        errorProvider.reportError("ERROR_CODE_FIELDS_USER_BANNED = 544");
                        // reason and expiration are final so the lambda below can capture them;
                        // without a data block they default to null and 0.
                        final String reason;
                        final long expiration;
                        BadRequestData data = body.data;
                        if (data != null) {
                            reason = data.reason;
                            expiration = data.expiration;
                        } else {
                            reason = null;
                            expiration = 0;
                        }
                        // This subscription is not awaited: the banned-user event is posted
                        // whenever the current user state arrives, while this method goes on to
                        // rethrow the original error.
                        authData.getCurrentUserState()
                                .subscribe(result -> handleBannedUser(reason, expiration, result));

                    } else if (fieldCode == 545) {
                        AppLogger.logInfo("RequestError: ERROR_CODE_AUTH(401) + ERROR_CODE_FIELDS_BAD_DEVICE(545)");
                        // The returned Observable emits once a new device is created, so retryWhen
                        // retries the request after that.
                        return handleMissingDeviceId(throwable);
                    }
                    break;
                }
                case 460: {
                    // Hands the server's title, description and data to BadRequestEvent listeners;
                    // the request itself still fails.
                    EventBus.getDefault().post(new BadRequestEvent(body.title, body.description, body.data));
                    break;
                }
                // Server errors get no special handling; they are only recorded and rethrown.
                case 500:
                    break;
                case 409: {
                    Integer fieldCode = body.findFieldCode("device_id");
                    // fieldCode is an Integer, so the null check must come first to avoid unboxing
                    // a null.
                    if (fieldCode != null && fieldCode == 546) {
                        handleConflict(throwable);
                    } else {
                        AppLogger.logInfo("RequestError: ERROR_CODE_DATA_CONFLICT(409) + " + body.description);
                    }
                    break;
                }
            }
        } else if (throwable instanceof JsonMappingException) {
        }

        // Reached by every case that did not return early, including the 543 logout and the 544
        // ban.
        crashlytics.recordException(throwable);
        return Observable.error(throwable);
    }

    /**
     * Logs out before posting BannedUserEvent, so listeners already see the signed-out state.
     * login is null when no current user is present. A present value that is not a CurrentUser
     * would fail the cast with ClassCastException.
     */
    private void handleBannedUser(String reason, long expiration, Result user) {
        final UserBase userBase = (CurrentUser) user.orNull();

        authData.logout();
        final String login = userBase != null ? userBase.login : null;
        EventBus.getDefault().post(new BannedUserEvent(login, reason, expiration));
    }

    private Observable handleMissingDeviceId(final Throwable throwable) {
        AppLogger.logInfo("processDeviceIdNotFoundError " + throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
        // Maps the created device to Unit because retryWhen only needs an emission to resubscribe,
        // not the value.
        return createDeviceUseCase.getSource().map(currentDevice -> Unit.INSTANCE);
    }

    /**
     * Registers a subscription so that cancelPendingDisposable can dispose it later.
     */
    protected void addPendingDisposable(Disposable disposable) {
        pendingRequestsDisposable.add(disposable);
    }

    protected <T> ObservableTransformer applyAsyncSchedulers() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable observable) {
                // Only moves threads; unlike applyDefaultSettings, it adds no token check and no
                // error retry.
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    // Refreshes an expired auth token before subscribing to the request
    public <T> ObservableTransformer applyDefaultSettings() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                // The token is read once, when the transformer is applied. Wrapping it in Result
                // turns a null token into an absent value, which passes straight to upstream.
                return ((Observable) Observable.just(Result.of(authData != null ? authData.getAuthToken() : null)))
                        .switchMap(new Function<Result, Observable>() {
                            @Override
                            public Observable apply(Result st) {
                                if (!st.isPresent())
                                    return upstream;
                                String str = (String) st.orNull();
                                // An empty token string skips the expiry check and sends the
                                // request as is.
                                if (!TextUtils.isEmpty(str)) {
                                    final boolean afterToday;
                                    try {
                                        JWT jwt = new JWT(str);
                                        Date tokenDate = jwt.getExpiresAt();
                                        // For example, a token expiring at 10:00 checked at 10:05
                                        // gives false and triggers a refresh, while the same token
                                        // checked at 09:55 gives true and the request goes
                                        // straight out.
                                        afterToday = new Date().before(tokenDate);
                                    } catch (Exception exception) {
                                        crashlytics.recordException(exception);
                                        exception.printStackTrace();
                                        return upstream;
                                    }

                                    if (afterToday) {
                                        return upstream;
                                    }

                                    // The request is subscribed only after the refresh emits its
                                    // AuthInfo. If the refresh fails, upstream is never subscribed
                                    // and the error goes to retryWhen.
                                    return tokenManager.refreshAuthInfo().flatMap(new Function() {
                                        @Override
                                        public Object apply(Object o) {
                                            return upstream;
                                        }
                                    });
                                }
                                return upstream;
                            }
                        })
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(tokenErrorObservable);
            }
        };
    }

    protected void cancelPendingDisposable() {
        // clear() disposes every registered subscription but, unlike dispose(), leaves the
        // container usable, so later requests can still be added.
        pendingRequestsDisposable.clear();
    }

    @NonNull
    @Override
    public String getLogCallerName() {
        // Subclasses such as ChatRepository override this name.
        return "BASE_MODEL";
    }

    public ObservableTransformer transformToBaseAnswer() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable observable) {
                return observable.map(new Function<Response, BaseAnswer>() {
                    @Override
                    public BaseAnswer apply(Response apiResult) {
                        // A non-2xx Response becomes an HttpException, so handleRequestError can
                        // parse its body. A successful response is replaced by an empty
                        // BaseAnswer, and its body is discarded.
                        if (!apiResult.isSuccessful()) throw new HttpException(apiResult);
                        return new BaseAnswer();
                    }
                });
            }
        };
    }
}
