/*
 * Implements every account-screen injector as a default method that takes its dependencies from
 * module(), runs injectBaseFragment first, then builds a new presenter for that fragment and sets
 * it through the screen's binder. Presenters are created per injection. The recaptcha client,
 * Google sign-in, invite manager and prefetcher come from the AccountModule singletons through
 * m.account, so all screens share them. Some screens also receive activity().toolbar(). module(),
 * activity() and injectBaseFragment come from the extended interfaces.
 */
package com.dorriren.preggie.di;

import app.hilt3.GdprFragment;
import app.hilt3.GdprPresenterFactory;
import app.hilt3.PresenterBinder;
import app.registration.EmailRegistrationFragment;
import app.registration.SignUpAccountPresenterModule;
import app.registration.ViewInjector;
import app.ui.password.AuthIntents;
import app.ui.password.ChangePasswordFragmentFields;
import app.ui.password.ChangePasswordFragmentInjector;
import app.ui.password.ChangePasswordPresenterFactory;
import login.SignInExistingModule;
import login.SignInFragment;
import login.SignInFragment2;
import login.SignInFragmentBinder;
import login.SignInFragmentInjector;
import login.SignInFragmentInjector2;
import login.SignInFragmentMembers;
import login.SignInPresenterFactory;
import obveto.AllowPushFragment;
import obveto.ObveToPresenter;
import recoverpassword.RemindPasswordFragment;
import recoverpassword.RemindPasswordFragmentInjections;
import recoverpassword.RemindPasswordPresenterProvider;
import recovery.LanguageScreen;
import recovery.RecoveryPresenter;
import registration.child.ChildFragmentComponent;
import registration.child.ChildFragmentInjector;
import registration.child.RegChildFragment;
import registration.child.RegistrationChildFactory;
import signup.SignupFragment;
import signup.SignupFragmentInjector;
import signup.SignupPresenterBinder;
import signup.SignupPresenterFactory;
import ui.pregnancyweek.PregnancyWeekFragment;
import ui.pregnancyweek.PregnancyWeekPresenterFactory;
import ui.signup.AllowLocationFragment;
import ui.signup.LocationFragmentComponent;
import ui.signup.LocationFragmentInjector;
import ui.signup.RegistrationLocationPresenterFactory;
import ui.wrongemail.WrongEmailComponent;
import ui.wrongemail.WrongEmailFragment;
import ui.wrongemail.WrongEmailInjector;
import ui.wrongemail.WrongEmailPresenterImpl;

import com.dorriren.preggie.ui.base.NavigatorHost;

/** The screen injectors of sign in, register, onboarding, password recovery and log out. */
interface AccountScreens extends FragmentGraph, SignInFragmentInjector2, SignInFragmentInjector, SignupFragmentInjector,
        ui.pregnancyweek.FragmentInjector, ChildFragmentComponent, ViewInjector, WrongEmailComponent,
        LocationFragmentComponent, app.hilt3.FragmentInjector, obveto.FragmentComponent,
        recoverpassword.FragmentInjector, ChangePasswordFragmentInjector, recovery.FragmentComponent {

    /**
     * The only sign-in screen that gets Google sign-in; it shares recaptcha and the invite manager
     * with SignInFragment and GdprFragment.
     */
    @Override
    default void inject(SignInFragment2 fragment) {
        AppModule m = module();
        injectBaseFragment(fragment);
        SignInFragmentBinder.setPresenter(fragment, SignInPresenterFactory.create(m.deeplinkHandler(), m.userRepository(),
                m.dimensionUtils(), m.account.recaptcha(), m.analyticsTracker(), m.profileView(), m.account.googleSignIn(),
                m.account.inviteManager()));
        // Set after the presenter, from the activity current at injection time.
        SignInFragmentBinder.setToolbarHost(fragment, activity().toolbar());
    }

    /**
     * The same dependencies as SignInFragment2 minus Google sign-in, built through
     * SignInExistingModule.
     */
    @Override
    default void injectInto(SignInFragment fragment) {
        AppModule m = module();
        injectBaseFragment(fragment);
        SignInFragmentMembers.injectPresenter(fragment, SignInExistingModule.provideSignInExisting(m.deeplinkHandler(),
                m.userRepository(), m.dimensionUtils(), m.account.recaptcha(), m.analyticsTracker(), m.profileView(),
                m.account.inviteManager()));
        SignInFragmentMembers.injectToolbarController(fragment, activity().toolbar());
    }

    /**
     * The registration screens share one base set: deeplink handler, user repository, dimension
     * utils, profile view and analytics tracker.
     */
    @Override
    default void injectFragment(SignupFragment fragment) {
        AppModule m = module();
        injectBaseFragment(fragment);
        SignupPresenterBinder.injectPresenter(fragment, SignupPresenterFactory.create(m.deeplinkHandler(), m.userRepository(),
                m.dimensionUtils(), m.profileView(), m.analyticsTracker()));
    }

    @Override
    default void inject(PregnancyWeekFragment fragment) {
        AppModule m = module();
        injectBaseFragment(fragment);
        ui.pregnancyweek.PresenterInjector.injectPresenter(fragment, PregnancyWeekPresenterFactory.create(m.deeplinkHandler(),
                m.userRepository(), m.dimensionUtils(), m.profileView(), m.analyticsTracker()));
    }

    @Override
    default void inject(RegChildFragment fragment) {
        AppModule m = module();
        injectBaseFragment(fragment);
        ChildFragmentInjector.setPresenter(fragment, RegistrationChildFactory.create(m.deeplinkHandler(), m.userRepository(),
                m.dimensionUtils(), m.profileView(), m.analyticsTracker()));
        // The toolbar is set after the presenter, as on the sign-in screens.
        ChildFragmentInjector.setToolbarHost(fragment, activity().toolbar());
    }

    /**
     * The one registration screen that also gets savedStateStore.
     */
    @Override
    default void inject(EmailRegistrationFragment fragment) {
        AppModule m = module();
        injectBaseFragment(fragment);
        app.registration.PresenterInjector.injectPresenter(fragment, SignUpAccountPresenterModule.create(m.deeplinkHandler(),
                m.userRepository(), m.dimensionUtils(), m.profileView(), m.analyticsTracker(), m.savedStateStore()));
    }

    /**
     * Built directly through its constructor, without the analytics tracker.
     */
    @Override
    default void inject(WrongEmailFragment fragment) {
        AppModule m = module();
        injectBaseFragment(fragment);
        WrongEmailInjector.setPresenter(fragment, new WrongEmailPresenterImpl(m.deeplinkHandler(), m.userRepository(),
                m.dimensionUtils(), m.profileView()));
    }

    /**
     * Also receives the location provider for the location step.
     */
    @Override
    default void injectFragment(AllowLocationFragment fragment) {
        AppModule m = module();
        injectBaseFragment(fragment);
        LocationFragmentInjector.injectPresenter(fragment, RegistrationLocationPresenterFactory.create(m.deeplinkHandler(),
                m.userRepository(), m.dimensionUtils(), m.locationProvider(), m.analyticsTracker(), m.profileView()));
    }

    /**
     * Uses the most shared singletons: prefetcher, recaptcha and invite manager, plus the family
     * use case.
     */
    @Override
    default void inject(GdprFragment fragment) {
        AppModule m = module();
        injectBaseFragment(fragment);
        PresenterBinder.bindPresenter(fragment, GdprPresenterFactory.create(m.deeplinkHandler(), m.userRepository(),
                m.dimensionUtils(), m.account.prefetcher(), m.analyticsTracker(), m.profileView(), m.account.recaptcha(),
                m.familyUseCase(), m.account.inviteManager()));
    }

    @Override
    default void injectFragment(AllowPushFragment fragment) {
        AppModule m = module();
        injectBaseFragment(fragment);
        // The host activity must implement NavigatorHost, or this cast throws ClassCastException;
        // the presenter gets that host's permissionsSubHolder.
        obveto.PresenterInjector.injectPresenter(fragment, new ObveToPresenter(m.deeplinkHandler(), m.userRepository(),
                m.dimensionUtils(), m.analyticsTracker(), ((NavigatorHost) activity().activity).permissionsSubHolder));
    }

    @Override
    default void inject(RemindPasswordFragment fragment) {
        AppModule m = module();
        injectBaseFragment(fragment);
        RemindPasswordFragmentInjections.injectPresenter(fragment, RemindPasswordPresenterProvider.createPresenter(
                m.deeplinkHandler(), m.userRepository(), m.dimensionUtils(), m.profileView(), m.analyticsTracker()));
        // The toolbar is handed over through injectHelper.
        RemindPasswordFragmentInjections.injectHelper(fragment, activity().toolbar());
    }

    @Override
    default void inject(AuthIntents fragment) {
        AppModule m = module();
        injectBaseFragment(fragment);
        // Gets the family use case alongside the base set; the toolbar goes in through
        // setAnalytics.
        ChangePasswordFragmentFields.setPresenter(fragment, ChangePasswordPresenterFactory.create(m.deeplinkHandler(),
                m.userRepository(), m.dimensionUtils(), m.familyUseCase(), m.analyticsTracker(), m.profileView()));
        ChangePasswordFragmentFields.setAnalytics(fragment, activity().toolbar());
    }

    @Override
    default void injectFragment(LanguageScreen fragment) {
        AppModule m = module();
        injectBaseFragment(fragment);
        // RecoveryPresenter takes the family use case first and gets no profile view.
        recovery.PresenterBinder.setPresenter(fragment, new RecoveryPresenter(m.familyUseCase(), m.userRepository(),
                m.deeplinkHandler(), m.analyticsTracker(), m.dimensionUtils()));
    }
}
