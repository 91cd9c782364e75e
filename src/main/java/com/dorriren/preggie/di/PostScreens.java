/*
 * Supplies presenters to the post composer, its publish settings, the user-posts feed and the post
 * menu. Each method runs the base injection, then builds a new presenter from AppModule's
 * providers and passes it to that screen's static injector or binder.
 */
package com.dorriren.preggie.di;

import app.compose.ComposeInjector;
import app.compose.ComposeModule;
import app.compose.CreatePostPresenter;
import app.compose.PostComposeFragment;
import app.createpost.CreatePostFragment;
import app.createpost.CreatePostFragmentComponent;
import app.createpost.CreatePostFragmentMembersInjector;
import app.createpost.CreatePostPresenterImpl;
import app.feed.PostFeedFragment;
import app.feed.PostListInjector;
import app.feed.PresenterBinder;
import app.feed.UserPostsFragment;
import menu.MenuFragment;
import menu.MenuFragmentInjector;
import menu.MenuFragmentPresenterInjector;
import menu.MenuPresenterImpl;

/** The screen injectors of creating, editing and managing posts. */
interface PostScreens extends FragmentGraph, ComposeInjector, CreatePostFragmentComponent, PostListInjector,
        MenuFragmentInjector {

    /** The composer: new posts, edits, feedback; it publishes through the feed repository. */
    @Override
    default void injectFragment(PostComposeFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // Of the presenters in this file, only the composer's takes the locale manager.
        ComposeModule.injectPresenter(fragment, new CreatePostPresenter(m.feedRepository(), m.userRepository(),
                m.imageRepository(), m.deeplinkHandler(), m.context(), m.analyticsTracker(), m.dimensionUtils(),
                m.savedStateStore(), m.localeManager()));
    }

    /** The publish settings the composer opens: feed, group or only me. */
    @Override
    default void injectFragment(CreatePostFragment fragment) {
        injectBaseFragment(fragment);
        // The publish settings presenter takes only navigation, the user repository and
        // dimensions.
        CreatePostFragmentMembersInjector.injectPresenter(fragment, new CreatePostPresenterImpl(
                module().deeplinkHandler(), module().userRepository(), module().dimensionUtils()));
    }

    /** A user's posts, where the own ones are pinned, unpinned, edited and deleted. */
    @Override
    default void inject(UserPostsFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // The presenter type here is PostFeedFragment. It receives the same thirteen providers as
        // ProfilePresenter in the profile screens, in a different order and without the tiers
        // reference.
        PresenterBinder.bind(fragment, new PostFeedFragment(m.feedRepository(), m.userRepository(), m.familyUseCase(),
                m.dimensionUtils(), m.analyticsTracker(), m.deeplinkHandler(), m.context(),
                m.mainActivityStateManager(), m.postMediaSource(), m.imageRepository(), m.collectionRepository(),
                m.screenTracker(), m.savedStateStore()));
    }

    /** The bottom-sheet menu, here a post's menu: pin, unpin, edit, delete. */
    @Override
    default void inject(MenuFragment fragment) {
        injectBaseFragment(fragment);
        // The menu's presenter takes the same three providers as the publish settings presenter.
        MenuFragmentPresenterInjector.injectPresenter(fragment, new MenuPresenterImpl(module().deeplinkHandler(),
                module().userRepository(), module().dimensionUtils()));
    }
}
