/*
 * Supplies the objects that the static resolvers in this package hand out: some are read from a
 * ServiceComponent or FeatureComponent passed in, others are built on each call. Its methods are
 * package-private, so code outside app.di2 reaches them only through those resolvers.
 */
package app.di2;

import android.content.Context;

import data.AuthConfig;
import data.AuthDataSource;
import data.FeatureComponent;
import data.MetricaActivationProvider;
import data.NetworkState;
import data.ServiceComponent;
import domain.Interactor;
import app.helpers.PostMediaSource;

import com.dorriren.preggie.data.providers.MetricaActivationProviderImpl;
import com.dorriren.preggie.data.remote.ApiInterface;
import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK;

public class ProviderModule {

    ApiInterface provideApiInterface(final ServiceComponent serviceComponent) {
        return serviceComponent.getApiInterface();
    }

     ApiInterfaceK provideApiInterfaceK(final ServiceComponent serviceComponent) {
        return serviceComponent.getApiInterfaceK();
    }

    Interactor provideInteractor(final FeatureComponent featureComponent) {
        return featureComponent.getInteractor();
    }

    /**
     * Constructs a new MetricaActivationProviderImpl on every call; the module keeps no field to
     * cache one.
     */
    MetricaActivationProvider provideDataSource() {
        return new MetricaActivationProviderImpl();
    }

    NetworkState provideConfig() {
        return NetworkState.getInstance();
    }
    PostMediaSource provideClient(Context context, AuthDataSource dataSource, AuthConfig config) {
        return new PostMediaSource(context, dataSource, config);
    }
}
