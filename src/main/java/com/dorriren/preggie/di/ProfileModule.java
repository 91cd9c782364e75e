package com.dorriren.preggie.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.dorriren.preggie.data.RelationRepositoryImpl;
import com.dorriren.preggie.data.remote.mvi.UserShortToFollowRequestMapper;

import java.util.Map;

import javax.inject.Provider;

import followrequests.ApproveAllFollowRequests;
import followrequests.ApproveFollowRequest;
import followrequests.DeclineAllFollowRequests;
import followrequests.DeclineFollowRequest;
import followrequests.FetchFollowRequests;
import followrequests.FollowRequestsViewModel;

/** The singletons and view models of profiles, profile editing, family and relations. */
public final class ProfileModule {

    private final AppModule app;

    ProfileModule(AppModule app) {
        this.app = app;
    }

    /** Puts this part's view models into the view-model graph's map. */
    void viewModels(Map<Class<?>, Provider<ViewModel>> map, SavedStateHandle handle) {
        map.put(FollowRequestsViewModel.class, () -> {
            RelationRepositoryImpl relations = new RelationRepositoryImpl(app.apiProvider().getApiInterfaceK(),
                    app.remoteRequestHelper());
            return new FollowRequestsViewModel(app.userRepository(), handle, app.savedStateStore(), app.dimensionUtils(),
                    new FetchFollowRequests(relations, new UserShortToFollowRequestMapper()),
                    new ApproveFollowRequest(relations), new DeclineFollowRequest(relations),
                    new ApproveAllFollowRequests(relations), new DeclineAllFollowRequests(relations));
        });
    }
}
