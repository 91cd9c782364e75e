package com.dorriren.preggie.di;

import app.userlist.PresenterBinder;
import app.userlist.ProfileEditScreen;
import app.userlist.RelationsPresenter;
import app.userlist.UserListInjector;
import followrequests.FollowRequestsFragment;
import followrequests.FragmentInjector;

/** The screen injectors of profiles, profile editing, family and relations. */
interface ProfileScreens extends FragmentGraph, UserListInjector, FragmentInjector {

    /** Followers, followings and the block list, with search in them. */
    @Override
    default void inject(ProfileEditScreen fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        PresenterBinder.bindPresenter(fragment, new RelationsPresenter(m.familyUseCase(), m.userRepository(), null,
                m.deeplinkHandler(), m.analyticsTracker(), m.dimensionUtils(), m.context(), m.savedStateStore()));
    }

    /** Follow requests to the user: confirm or decline one or all. */
    @Override
    default void injectFragment(FollowRequestsFragment fragment) {
        injectBaseFragment(fragment);
        fragment.setToolbarManager(activity().toolbar());
    }
}
