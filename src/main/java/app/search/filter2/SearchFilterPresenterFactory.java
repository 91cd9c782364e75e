/*
 * Builds SearchFilterPresenterImpl from a deeplink handler, a user repository and dimension
 * utilities; within the class shown, create is its only member.
 */
package app.search.filter2;

import dagger.internal.Factory;

import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

public abstract class SearchFilterPresenterFactory implements Factory {

    /**
     * Sits in the same package, so it can reach the protected constructor.
     */
    public static SearchFilterPresenterImpl create(DeeplinkHandler deeplinkHandler,
                                                   UserRepository userRepository,
                                                   DimensionUtils dimensionUtils) {
        return new SearchFilterPresenterImpl(deeplinkHandler, userRepository, dimensionUtils);
    }

}
