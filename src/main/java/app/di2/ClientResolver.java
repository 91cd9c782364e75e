/*
 * Builds a new PostMediaSource via ProviderModule.provideClient from the given context, auth data
 * source and auth config, returning it through ProviderUtils.checkNotNull.
 */
package app.di2;

import android.content.Context;

import data.AuthConfig;
import data.AuthDataSource;
import app.helpers.PostMediaSource;
import util.ProviderFactory;
import util.ProviderUtils;

public abstract class ClientResolver implements ProviderFactory {

    public static PostMediaSource resolveClient(ProviderModule providerModule, Context context, AuthDataSource dataSource, AuthConfig config) {
        return ProviderUtils.checkNotNull(providerModule.provideClient(context, dataSource, config));
    }

}
