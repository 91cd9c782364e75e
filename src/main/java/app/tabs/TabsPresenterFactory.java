/*
 * Builds a TabsPresenterImpl from its three dependencies. Being in the same package lets it call
 * that class's protected constructor.
 */
package app.tabs;

import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

import dagger.internal.Factory;

public abstract class TabsPresenterFactory implements Factory {

    public static TabsPresenterImpl create(
            DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils) {
        return new TabsPresenterImpl(
                deeplinkHandler,
                userRepository,
                dimensionUtils
        );
    }
}
