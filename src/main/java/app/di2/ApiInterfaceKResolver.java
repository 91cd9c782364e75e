/*
 * Hands out the ApiInterfaceK that ProviderModule.provideApiInterfaceK draws from the given
 * ServiceComponent, passing it through ProviderUtils.checkNotNull before returning it.
 */
package app.di2;

import data.ServiceComponent;
import util.ProviderFactory;
import util.ProviderUtils;

import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK;

public abstract class ApiInterfaceKResolver implements ProviderFactory {

    public static ApiInterfaceK resolveApiInterfaceK(ProviderModule providerModule, ServiceComponent serviceComponent) {
        return ProviderUtils.checkNotNull(providerModule.provideApiInterfaceK(serviceComponent));
    }



}
