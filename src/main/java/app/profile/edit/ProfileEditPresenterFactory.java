/*
 * Builds a ProfileEditPresenter from its eight dependencies, passing each straight to the
 * constructor in the same order, with clientRepository becoming the presenter's FamilyUseCase. It
 * declares Dagger's Factory type but is abstract, so it offers construction only through the
 * static create method.
 */
package app.profile.edit;

import dagger.internal.Factory;

import android.content.Context;

import app.contract.AnalyticsTracker;
import contract.AvatarSource;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.ImageRepository;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

public abstract class ProfileEditPresenterFactory implements Factory {
    public static ProfileEditPresenter create(
        DeeplinkHandler deeplinkHandler,
        UserRepository userRepository,
        FamilyUseCase clientRepository,
        Context context,
        DimensionUtils dimensionUtils,
        ImageRepository fileUploader,
        AnalyticsTracker analyticsTracker,
        AvatarSource currentUserSource
    ) {
        return new ProfileEditPresenter(
            deeplinkHandler,
            userRepository,
            clientRepository,
            context,
            dimensionUtils,
            fileUploader,
            analyticsTracker,
            currentUserSource
        );
    }
}
