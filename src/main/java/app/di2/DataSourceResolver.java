/*
 * Returns a MetricaActivationProvider from ProviderModule.provideDataSource, a fresh
 * MetricaActivationProviderImpl per call, routed through ProviderUtils.checkNotNull.
 */
package app.di2;

import data.MetricaActivationProvider;
import util.ProviderFactory;
import util.ProviderUtils;

public abstract class DataSourceResolver implements ProviderFactory {

    public static MetricaActivationProvider resolveDataSource(ProviderModule providerModule) {
        return ProviderUtils.checkNotNull(providerModule.provideDataSource());
    }

}
