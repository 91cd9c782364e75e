package com.dorriren.preggie.di;

import app.postdetail.PostCommentsFragment;
import app.postdetail.PostCommentsInjector;
import app.postdetail.PostCommentsPresenterImpl;

/** The screen injectors of a post's detail and its comments. */
interface CommentScreens extends FragmentGraph, PostCommentsInjector {

    /** A post with its comments: reading, writing, replying, editing and deleting them. */
    @Override
    default void inject(PostCommentsFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        fragment.presenter = new PostCommentsPresenterImpl(m.feedRepository(), m.deeplinkHandler(), m.userRepository(),
                m.familyUseCase(), m.dimensionUtils(), m.analyticsTracker(), m.context(), m.mainActivityStateManager(),
                m.postMediaSource(), m.imageRepository(), m.collectionRepository(), m.screenTracker());
    }
}
