/*
 * Builds CropAvatarPresenterImpl from its four dependencies, passing them in order to the
 * protected constructor. That constructor is reachable from here because the factory sits in the
 * same package.
 */
package ui.cropavatar;

import android.content.Context;

import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

import dagger.internal.Factory;

public abstract class CropAvatarPresenterFactory implements Factory {
    public static CropAvatarPresenterImpl create(DeeplinkHandler deeplinkHandler,
                                                 UserRepository userRepository,
                                                 Context context,
                                                 DimensionUtils dimensionUtils) {
        return new CropAvatarPresenterImpl(deeplinkHandler, userRepository, context, dimensionUtils);
    }
}
