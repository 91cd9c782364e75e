/*
 * Owns the lazily made location repository, builds an avatar source over the signed-in user, and
 * registers the note and follow-request view models. The avatar source reads the current-user flow
 * on every call instead of storing the user. Each follow-request view model gets its own relation
 * repository, shared by all its actions.
 */
package com.dorriren.preggie.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.analytics.LocationRepository;
import app.mapper.CityLocationMapper;
import app.mapper.RegionLocationMapper;

import com.dorriren.preggie.data.RelationRepositoryImpl;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.mvi.UserShortToFollowRequestMapper_Factory;

import java.util.Map;

import javax.inject.Provider;

import contract.AvatarSource;
import io.reactivex.rxjava3.core.Notification;
import io.reactivex.rxjava3.core.Single;

import app.note.NoteViewModel;
import followrequests.ApproveAllFollowRequests;
import followrequests.ApproveFollowRequest;
import followrequests.DeclineAllFollowRequests;
import followrequests.DeclineFollowRequest;
import followrequests.FetchFollowRequests;
import followrequests.FollowRequestsViewModel;

/** The singletons and view models of profiles, profile editing, family and relations. */
public final class ProfileModule {

    private final AppModule app;
    /**
     * Stays null until locations() first runs, and is only read or written under this module's
     * lock.
     */
    private LocationRepository locations;

    ProfileModule(AppModule app) {
        this.app = app;
    }

    /** Countries, their regions and cities, for the location picker. */
    public synchronized LocationRepository locations() {
        // Because the method is synchronized, two first calls cannot build two repositories. Later
        // calls return the same instance.
        if (locations == null) {
            locations = new LocationRepository(app.apiProvider(), app.authDataSource(), app.deviceServiceApi(),
                    app.createDeviceUseCase(), app.tokenRepository(), new CityLocationMapper(), new RegionLocationMapper(),
                    app.serverErrors(), app.localeManager());
        }
        return locations;
    }

    /** The signed-in user's avatar as the device keeps it. */
    public AvatarSource avatarSource() {
        // A new source is made per call, but it holds no user. Both methods look the user up when
        // they run.
        return new AvatarSource() {
            @Override
            public boolean hasAvatar() {
                // Reads only the flow's current value at call time. No subscription is kept.
                CurrentUser user = app.authDataSource().getCurrentUserFlow().getValue();
                return user != null && user.avatar != null;
            }

            @Override
            public Single<Notification<Image>> getAvatar() {
                // fromCallable defers the read until subscription, so each subscriber sees the
                // user as of that moment, not as of the getAvatar() call.
                return Single.fromCallable(() -> {
                    CurrentUser user = app.authDataSource().getCurrentUserFlow().getValue();
                    // With no user or no avatar, the result is an onComplete notification rather
                    // than an error, since a Single cannot emit null. Otherwise onNext carries the
                    // avatar image.
                    return user == null || user.avatar == null ? Notification.<Image>createOnComplete()
                            : Notification.createOnNext(user.avatar);
                });
            }
        };
    }

    /** Puts this part's view models into the view-model graph's map. */
    void viewModels(Map<Class<?>, Provider<ViewModel>> map, SavedStateHandle handle) {
        map.put(NoteViewModel.class, () -> new NoteViewModel(app.userRepository(), handle, app.savedStateStore(),
                app.dimensionUtils()));
        map.put(FollowRequestsViewModel.class, () -> {
            // One RelationRepositoryImpl is built per view model and shared by the fetch and the
            // four approve and decline actions.
            RelationRepositoryImpl relations = new RelationRepositoryImpl(app.apiProvider().getApiInterfaceK(),
                    app.remoteRequestHelper());
            return new FollowRequestsViewModel(app.userRepository(), handle, app.savedStateStore(), app.dimensionUtils(),
                    new FetchFollowRequests(relations, UserShortToFollowRequestMapper_Factory.newInstance()),
                    new ApproveFollowRequest(relations), new DeclineFollowRequest(relations),
                    new ApproveAllFollowRequests(relations), new DeclineAllFollowRequests(relations));
        });
    }
}
