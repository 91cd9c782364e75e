/*
 * Lazily builds and caches the account-flow singletons on first request, with each getter
 * synchronized on the module so concurrent callers get the same instance. Everything is drawn from
 * the shared AppModule: its application for contexts and resources, plus its request helper,
 * repositories and remote config. AccountScreens reaches these getters through m.account when it
 * builds presenters.
 */
package com.dorriren.preggie.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.providers.GoogleSignInProvider;
import com.dorriren.preggie.data.providers.MetricaActivationProviderImpl;
import com.dorriren.preggie.data.providers.UrlPrefetcher;

import java.util.Map;

import javax.inject.Provider;

import app.feed3.DataStoreProvider;
import app.invite.ApiProvider;
import app.invite.AuthRepository;
import app.invite.InstallReferrerFetcher;
import app.invite.InviteRepository;
import app.invite.InviteRepositoryImpl;
import app.invite2.InviteManager;
import clients.RecaptchaClient;

/** The singletons and view models of sign in, register, onboarding, password recovery and log out. */
public final class AccountModule {

    private final AppModule app;
    private GoogleSignInProvider googleSignIn;
    private RecaptchaClient recaptcha;
    private InviteManager inviteManager;
    private UrlPrefetcher prefetcher;

    /**
     * Package-private, so only the di package creates it, passing in the AppModule it reads from.
     */
    AccountModule(AppModule app) {
        this.app = app;
    }

    /** Google sign-in; the activity that starts it hands the result back (AuthActivity). */
    public synchronized GoogleSignInProvider googleSignIn() {
        if (googleSignIn == null) googleSignIn = new GoogleSignInProvider(app.application);
        return googleSignIn;
    }

    public synchronized RecaptchaClient recaptcha() {
        // The site key comes from a string resource and is read once, on first use.
        if (recaptcha == null) recaptcha = new RecaptchaClient(app.application.getString(R.string.recaptcha_site_key));
        return recaptcha;
    }

    /** Install and registration tracking of invited users (the UserStore of the sign-in and sign-up screens). */
    public synchronized InviteManager inviteManager() {
        // Built once from its parts: one DataStoreProvider and one ApiProvider serve both the
        // invite AuthRepository and the InviteRepositoryImpl, which share the same interactor.
        if (inviteManager == null) {
            DataStoreProvider dataStores = new DataStoreProvider();
            ApiProvider inviteApi = new ApiProvider(app.application);
            AuthRepository inviteAuth = new AuthRepository(dataStores.getPreggieDataStore(app.application),
                    app.remoteRequestHelper(), inviteApi.getInteractor(), app.dimensionUtils());
            // The MetricaActivationProviderImpl created here is a fresh instance owned by this
            // InviteManager, starting inactive.
            inviteManager = new InviteManager(app.userRepository(),
                    new InviteRepository(dataStores.getPreggieDataStore(app.application)),
                    new InviteRepositoryImpl(app.remoteRequestHelper(), inviteApi.getInteractor(), inviteAuth,
                            app.apiProvider().getApiInterfaceK()),
                    new InstallReferrerFetcher(app.application), new MetricaActivationProviderImpl());
        }
        return inviteManager;
    }

    public synchronized UrlPrefetcher prefetcher() {
        // The prefetch urls come from the app's remote config.
        if (prefetcher == null) prefetcher = new UrlPrefetcher(app.remoteConfig());
        return prefetcher;
    }

    /** Puts this part's view models into the view-model graph's map. */
    void viewModels(Map<Class<?>, Provider<ViewModel>> map, SavedStateHandle handle) {
    }
}
