/*
 * Binds a presenter to each settings, theme, language, review, account-deletion, debug, web-page
 * and complaint fragment. Each method runs injectBaseFragment, then creates a presenter from the
 * app module and passes it to that screen's binder or generated members injector. The theme
 * screens share settings.themeSettings(), and the review, debug and complaint screens take cached
 * objects from the settings part, so that state outlives any one fragment. The locale screen is
 * the exception: it gets only the hosting activity's toolbar.
 */
package com.dorriren.preggie.di;

import account.delete.DeleteAccountFragment;
import account.delete.DeleteAccountFragmentInjector;
import account.delete.DeleteAccountPresenterBinder;
import account.delete.DeleteAccountPresenterFactory;
import app.debug.PushTokenFragment;
import app.debug.PushTokenPresenterImpl;
import app.hilt2.SettingsLocaleFragment;
import app.languages.LanguageSearchFragment;
import app.languages.LanguageSearchFragment_GeneratedInjector;
import app.languages.LanguageSearchFragment_MembersInjector;
import app.languages.LanguageSearchPresenterImpl;
import app.languages.LanguagesFragment;
import app.languages.LanguagesFragment_GeneratedInjector;
import app.languages.LanguagesFragment_MembersInjector;
import app.languages.LanguagesPresenterImpl;
import app.review.ReviewFragment;
import app.review.ReviewFragmentComponent;
import app.review.ReviewFragmentInjector;
import app.review.ReviewPresenterFactory;
import app.settings.PresenterInjector;
import app.settings.SettingsFragment;
import app.settings.SettingsMainPresenter;
import app.settings.ui.SettingsFragmentComponent;
import app.settings.ui.SettingsPresenterInjector;
import app.settings.ui.SettingsPresenterModule;
import app.settings.ui.ThemeSettingsFragment;
import complain.view.ComplainFragment;
import complain.view.ComplainFragmentBinder;
import complain.view.ComplainFragmentInjector;
import complain.view.ComplainPresenterFactory;
import webpage.ErrorDialogs;
import webpage.WebPagePresenterImpl;

/** The screen injectors of settings, theme, languages, complaints, review and deleting the account. */
interface SettingsScreens extends FragmentGraph, app.settings.FragmentInjector, SettingsFragmentComponent,
        LanguagesFragment_GeneratedInjector, LanguageSearchFragment_GeneratedInjector, app.hilt2.FragmentComponent,
        ReviewFragmentComponent, DeleteAccountFragmentInjector, app.debug.FragmentInjector, webpage.FragmentInjector,
        ComplainFragmentInjector {

    @Override
    default void injectInto(SettingsFragment fragment) {
        // Base injection runs before the presenter is set, the same order every method in this
        // interface keeps.
        injectBaseFragment(fragment);
        AppModule m = module();
        // Shares themeSettings() with the theme screen below, so both presenters read and change
        // the same cached storage.
        PresenterInjector.injectPresenter(fragment, new SettingsMainPresenter(m.userRepository(), m.analyticsTracker(),
                m.familyUseCase(), m.deeplinkHandler(), m.dimensionUtils(), m.settings.themeSettings()));
    }

    @Override
    default void injectFragment(ThemeSettingsFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // The presenter comes from a static module method rather than a constructor, and receives
        // that same cached theme storage.
        SettingsPresenterInjector.injectPresenter(fragment, SettingsPresenterModule.providePresenter(m.deeplinkHandler(),
                m.userRepository(), m.settings.themeSettings(), m.dimensionUtils()));
    }

    @Override
    default void injectLanguagesFragment(LanguagesFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // Set through the generated members injector, as the language search screen below is.
        LanguagesFragment_MembersInjector.injectPresenter(fragment, new LanguagesPresenterImpl(m.familyUseCase(),
                m.userRepository(), m.deeplinkHandler(), m.dimensionUtils(), m.savedStateStore()));
    }

    @Override
    default void injectLanguageSearchFragment(LanguageSearchFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // Needs only links, the user and dimensions; unlike the languages screen, it gets no
        // family use case or saved state.
        LanguageSearchFragment_MembersInjector.injectPresenter(fragment,
                new LanguageSearchPresenterImpl(m.deeplinkHandler(), m.userRepository(), m.dimensionUtils()));
    }

    @Override
    default void injectFragment(SettingsLocaleFragment fragment) {
        injectBaseFragment(fragment);
        // No presenter here: the toolbar comes from activity() rather than the app module, so it
        // belongs to the hosting activity's graph.
        fragment.toolbarManager = activity().toolbar();
    }

    @Override
    default void injectReviewFragment(ReviewFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // Uses the cached reviewPreferences(), backed by the device data store, so review state
        // outlives this fragment.
        ReviewFragmentInjector.injectPresenter(fragment, ReviewPresenterFactory.newInstance(m.deeplinkHandler(),
                m.userRepository(), m.dimensionUtils(), m.analyticsTracker(), m.settings.reviewPreferences()));
    }

    @Override
    default void inject(DeleteAccountFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // Built by a factory; account deletion takes the family use case and analytics but no
        // settings-part object.
        DeleteAccountPresenterBinder.injectPresenter(fragment, DeleteAccountPresenterFactory.create(m.deeplinkHandler(),
                m.userRepository(), m.dimensionUtils(), m.familyUseCase(), m.analyticsTracker()));
    }

    @Override
    default void inject(PushTokenFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // The debug presenter gets the cached debug values and also the device data store they
        // wrap, plus the cached device info and the app's push tokens.
        app.debug.PresenterBinder.bindPresenter(fragment, new PushTokenPresenterImpl(m.dimensionUtils(),
                m.settings.debugValues(), m.context(), m.deeplinkHandler(), m.userRepository(), m.settings.deviceInfo(),
                m.pushTokens(), m.deviceDataStore()));
    }

    @Override
    default void inject(ErrorDialogs fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // The binder is named by its package because app.debug also has a PresenterBinder, used
        // just above.
        webpage.PresenterBinder.bindPresenter(fragment,
                new WebPagePresenterImpl(m.deeplinkHandler(), m.userRepository(), m.dimensionUtils()));
    }

    @Override
    default void inject(ComplainFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // Uses the cached complaints() data source, so every complaint screen sends through one
        // instance.
        ComplainFragmentBinder.injectPresenter(fragment, ComplainPresenterFactory.create(m.settings.complaints(),
                m.deeplinkHandler(), m.userRepository(), m.dimensionUtils(), m.familyUseCase()));
    }
}
