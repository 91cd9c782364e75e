/*
 * Static creation point for the comment complaint presenter. create passes its five dependencies
 * unchanged to the ComplainPresenterImpl constructor, whose protected access this same-package
 * class can reach.
 */
package app.complain;

import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.UserRepository;
import app.di.ApplicationComponentBase;

import com.dorriren.preggie.util.DimensionUtils;

import dagger.internal.Factory;

public abstract class ComplainPresenterFactory implements Factory {

    public static ComplainPresenterImpl create(DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils, FamilyUseCase familyUseCase, ApplicationComponentBase repository) {
        return new ComplainPresenterImpl(deeplinkHandler, userRepository, dimensionUtils, familyUseCase, repository);
    }
}
