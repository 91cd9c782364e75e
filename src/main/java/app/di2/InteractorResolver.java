/*
 * Returns the Interactor that ProviderModule.provideInteractor takes from the given
 * FeatureComponent, routed through ProviderUtils.checkNotNull; the module constructs nothing here.
 */
package app.di2;

import data.FeatureComponent;
import domain.Interactor;
import util.ProviderFactory;
import util.ProviderUtils;

public abstract class InteractorResolver implements ProviderFactory {

    public static Interactor resolveInteractor(ProviderModule providerModule,FeatureComponent featureComponent) {
        return ProviderUtils.checkNotNull(providerModule.provideInteractor(featureComponent));
    }

}
