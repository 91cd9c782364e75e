/*
 * Keeps one lazily created repository for public posts, made under the module's lock on first call
 * and reused afterwards. viewModels registers nothing, so it leaves the map unchanged.
 */
package com.dorriren.preggie.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import javax.inject.Provider;

import app.analytics.CommentRepository;
import app.mapper.AnswerOnePostMapper;
import app.mapper.AnswerPostCommentsMapper;

/** The singletons and view models of a post's detail and its comments. */
public final class CommentsModule {

    private final AppModule app;
    private CommentRepository publicPosts;

    CommentsModule(AppModule app) {
        this.app = app;
    }

    /** A public post and its comments, read without a session. */
    public synchronized CommentRepository publicPosts() {
        if (publicPosts == null) {
            // The one-post mapper is given the app's promo policy; the comments mapper needs no
            // dependency.
            publicPosts = new CommentRepository(app.apiProvider(), new AnswerOnePostMapper(app.promoPolicy()),
                    new AnswerPostCommentsMapper());
        }
        return publicPosts;
    }

    /** Puts this part's view models into the view-model graph's map. */
    void viewModels(Map<Class<?>, Provider<ViewModel>> map, SavedStateHandle handle) {
    }
}
