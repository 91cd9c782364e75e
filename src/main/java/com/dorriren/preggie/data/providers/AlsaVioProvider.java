/*
 * Repository that fetches AlsaVio data from the remote API. It reads the API from the given
 * provider once, at construction. The auth, device, token and analytics collaborators go to
 * BaseRepository. Each request is passed through that base class's applyDefaultSettings
 * transformer.
 */
package com.dorriren.preggie.data.providers;

import di.AnalyticsTracker;
import app.core.ApiProvider;
import di.AuthDataSource;
import di.AlsaVioRepository;
import app.feed3.TokenManager;
import io.reactivex.rxjava3.core.Observable;
import usecase.CreateDeviceUseCase;

import com.dorriren.preggie.data.BaseRepository;
import com.dorriren.preggie.data.remote.ApiInterface;

public class AlsaVioProvider extends BaseRepository implements AlsaVioRepository {
    private final ApiInterface api;

    public AlsaVioProvider(ApiProvider apiProvider, AuthDataSource authDataSource, CreateDeviceUseCase createDeviceUseCase, TokenManager tokenManager, AnalyticsTracker analyticsTracker) {
        super(authDataSource, createDeviceUseCase, tokenManager, analyticsTracker);
        this.api = apiProvider.getApi();
    }

    @Override // di.AlsaVioRepository
    public Observable getAlsaVio() {
        // Each call builds a fresh Observable from the API, and this class keeps no result of its
        // own.
        return this.api.getAlsaVio().compose(applyDefaultSettings());
    }
}
