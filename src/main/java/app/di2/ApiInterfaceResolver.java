/*
 * Static entry point that asks ProviderModule for the ApiInterface held by a ServiceComponent and
 * returns it after ProviderUtils.checkNotNull has checked it.
 */
package app.di2;

import data.ServiceComponent;
import util.ProviderFactory;
import util.ProviderUtils;

import com.dorriren.preggie.data.remote.ApiInterface;

public abstract class ApiInterfaceResolver implements ProviderFactory {

   public static  ApiInterface resolveApiInterface(ProviderModule providerModule, ServiceComponent serviceComponent) {
        return ProviderUtils.checkNotNull(providerModule.provideApiInterface(serviceComponent));
    }


}
