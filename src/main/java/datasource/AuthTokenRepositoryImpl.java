package datasource;

import app.contract.AnalyticsTracker;
import app.core.ApiProvider;
import app.feed3.TokenManager;

import callbacks.CreateDeviceUseCase;

import com.dorriren.preggie.data.AuthDataSource;
import com.dorriren.preggie.data.BaseRepository;
import com.dorriren.preggie.data.remote.ApiInterface;

import io.reactivex.rxjava3.core.Observable;

/**
 * Calls the radar urls through the app API with the usual token handling of the repositories.
 */
public class AuthTokenRepositoryImpl extends BaseRepository implements AuthTokenRepository {
    private final ApiInterface api;

    public AuthTokenRepositoryImpl(AuthDataSource authDataSource, CreateDeviceUseCase createDeviceUseCase, TokenManager tokenManager, AnalyticsTracker analyticsTracker, ApiProvider apiProvider) {
        super(authDataSource, createDeviceUseCase, tokenManager, analyticsTracker);
        this.api = apiProvider.getApi();
    }

    @Override
    public Observable getRadarMomsAround(String url) {
        return api.getMomsAround(url).compose(applyDefaultSettings());
    }

    @Override
    public Observable getRadarMomsTop(String url) {
        return api.getMomsTop(url).compose(applyDefaultSettings());
    }

    @Override
    public Observable getRadarChannels(String url) {
        return api.getRadarChannels(url).compose(applyDefaultSettings());
    }

    @Override
    public Observable getRadarExtensions(String url) {
        return api.getRadarExtensions(url).compose(applyDefaultSettings());
    }
}
