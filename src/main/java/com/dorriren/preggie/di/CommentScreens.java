/*
 * Default methods for the post-comments and public-post screens. Each runs injectBaseFragment,
 * then builds the presenter from the AppModule and sets it, either directly on the field or
 * through FragmentInjector. Neither calls injectScreen, so no per-screen toolbar is made.
 */
package com.dorriren.preggie.di;

import app.postdetail.PostCommentsFragment;
import app.postdetail.PostCommentsInjector;
import app.postdetail.PostCommentsPresenterImpl;
import postdetail.FragmentInjector;
import postdetail.PostDetailIntents;
import postdetail.PostPresenter;

/** The screen injectors of a post's detail and its comments. */
interface CommentScreens extends FragmentGraph, PostCommentsInjector, postdetail.FragmentComponent {

    /** A post with its comments: reading, writing, replying, editing and deleting them. */
    @Override
    default void inject(PostCommentsFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // Takes the same twelve dependencies, in the same order, as the feed presenter's first
        // twelve.
        fragment.presenter = new PostCommentsPresenterImpl(m.feedRepository(), m.deeplinkHandler(), m.userRepository(),
                m.familyUseCase(), m.dimensionUtils(), m.analyticsTracker(), m.context(), m.mainActivityStateManager(),
                m.postMediaSource(), m.imageRepository(), m.collectionRepository(), m.screenTracker());
    }

    /** A public post with its comments, as a link opens it while signed out. */
    @Override
    default void injectFragment(PostDetailIntents fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // The signed-in screen reads through feedRepository, whereas this presenter reads through
        // the CommentsModule's lazily built publicPosts repository.
        FragmentInjector.injectPresenter(fragment, new PostPresenter(m.comments.publicPosts(), m.analyticsTracker(),
                m.deeplinkHandler(), m.userRepository(), m.postMediaSource(), m.imageRepository(), m.dimensionUtils(),
                m.savedStateStore()));
    }
}
