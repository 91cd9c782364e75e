/*
 * Returns the NetworkState that ProviderModule.provideConfig obtains from
 * NetworkState.getInstance, after ProviderUtils.checkNotNull.
 */
package app.di2;

import data.NetworkState;
import util.ProviderFactory;
import util.ProviderUtils;

public abstract class ConfigResolver implements ProviderFactory {

    public static NetworkState resolveConfig(ProviderModule providerModule) {
        return ProviderUtils.checkNotNull(providerModule.provideConfig());
    }

}
