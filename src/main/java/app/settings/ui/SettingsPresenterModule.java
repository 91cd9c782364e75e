/*
 * Builds a ThemeSettingsPresenter from its four dependencies. The SettingsStore argument becomes
 * the presenter's theme storage.
 */
package app.settings.ui;

import dagger.internal.Factory;

import app.contract.DeeplinkHandler;
import app.contract.SettingsStore;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

public abstract class SettingsPresenterModule implements Factory {
    /**
     * Each call returns a new presenter; nothing here caches or reuses one.
     */
    public static ThemeSettingsPresenter providePresenter(
        DeeplinkHandler deeplinkHandler,
        UserRepository userRepository,
        SettingsStore themeStorage,
        DimensionUtils dimensionUtils
    ) {
        return new ThemeSettingsPresenter(
            deeplinkHandler,
            userRepository,
            themeStorage,
            dimensionUtils
        );
    }

}
