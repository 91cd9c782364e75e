/*
 * Binds a presenter to each search, bookmark and collection fragment. Every method runs
 * injectBaseFragment, then builds a new presenter from AppModule's objects. It sets that presenter
 * through the screen's binder, or directly on the fragment's public field where one exists. The
 * query, posts, users and bookmark searches all receive the search part's single cached
 * searchRepository(), so they share one instance. Collection screens use the app-wide
 * collectionRepository() accessor, and only the single-collection screen also takes the search
 * part's shareRepository().
 */
package com.dorriren.preggie.di;

import app.bookmark.move.BookmarkCollectionPresenter;
import app.bookmark.move.BookmarkMoveFragment;
import app.collection.edit.CollectionEditFragment;
import app.collection.edit.CollectionEditPresenterImpl;
import app.collections.BookmarkListFragment;
import app.collections.BookmarkListFragmentInjector;
import app.collections.BookmarkListPresenterBinder;
import app.collections.BookmarksPresenter;
import app.collections.CollectionTabsFragment;
import app.collections.CollectionTabsFragmentInjector;
import app.collections.CollectionsTabsComponent;
import app.collections.MyCollectionsPresenter;
import app.search.SearchPostsPresenter;
import app.search.SearchPresenterBinder;
import app.search.filter.SearchFiltersDialog;
import app.search.filter2.SearchFilterFragment;
import app.search.filter2.SearchFilterInjector;
import app.search.filter2.SearchFilterPresenterFactory;
import app.search.filter2.SearchFilterPresenterInjector;
import app.search.ui.SearchBookmarksFragment;
import app.searchusers.PresenterBinder;
import app.searchusers.PresenterInjector;
import app.searchusers.SearchUsersFragment;
import app.ui.search.SearchFragmentComponent;
import app.ui.search.SearchFragmentInjector;
import app.ui.search.SearchPresenter2;
import ui.collection.BookmarkCollectionFragment;
import ui.collection.BookmarkCollectionFragmentComponent;
import ui.collection.BookmarkCollectionFragmentInjector;
import ui.collection.BookmarkCollectionsFragment;
import ui.collection.BookmarkCollectionsFragmentComponent;
import ui.collection.BookmarkCollectionsFragmentInjector;
import ui.collection.BookmarkCollectionsPresenterImpl;

/** The screen injectors of search, bookmarks and collections. */
interface SearchScreens extends FragmentGraph, SearchFragmentComponent, app.search.SearchFragmentInjector,
        PresenterInjector, SearchFilterInjector, SearchFiltersDialog.Injector, app.search.ui.SearchFragmentInjector,
        CollectionsTabsComponent, BookmarkListFragmentInjector, BookmarkCollectionsFragmentComponent,
        BookmarkCollectionFragmentComponent, app.bookmark.move.FragmentInjector, app.collection.edit.FragmentInjector {

    /** The search screen over the Search tab: the query, its history, and the posts and users pages. */
    @Override
    default void inject(app.ui.search.SearchFragment fragment) {
        // Base injection runs before the presenter is set, the same order every method in this
        // interface keeps.
        injectBaseFragment(fragment);
        AppModule m = module();
        // Uses the cached search repository, the same instance the posts, users and bookmark
        // searches below receive.
        SearchFragmentInjector.injectPresenter(fragment, new SearchPresenter2(m.deeplinkHandler(), m.userRepository(),
                m.search.searchRepository(), m.analyticsTracker(), m.dimensionUtils()));
    }

    /** Found posts: of a search, a channel or a user's feed, with the post actions of every post list. */
    @Override
    default void injectFragment(app.search.SearchFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // The widest wiring here: feed, media, image, collection and screen-tracking objects join
        // the shared search repository, along with the context and the activity state manager from
        // the app module.
        SearchPresenterBinder.setPresenter(fragment, new SearchPostsPresenter(m.feedRepository(), m.deeplinkHandler(),
                m.userRepository(), m.dimensionUtils(), m.familyUseCase(), m.search.searchRepository(),
                m.analyticsTracker(), m.context(), m.mainActivityStateManager(), m.postMediaSource(),
                m.imageRepository(), m.collectionRepository(), m.screenTracker(), m.savedStateStore()));
    }

    /** Found users, with their location and status filters. */
    @Override
    default void injectInto(app.searchusers.SearchFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // The parameter is fully qualified because app.ui.search, app.search and app.searchusers
        // each declare a SearchFragment; only the parameter type tells these overloads apart.
        PresenterBinder.setPresenter(fragment, new SearchUsersFragment(m.userRepository(), m.dimensionUtils(),
                m.analyticsTracker(), m.search.searchRepository(), m.deeplinkHandler(), m.savedStateStore()));
    }

    /** The post search's sort, period and area sheet. */
    @Override
    default void inject(SearchFilterFragment fragment) {
        injectBaseFragment(fragment);
        // The presenter comes from a factory and needs no repository, only links, the user and
        // dimensions.
        SearchFilterPresenterInjector.injectPresenter(fragment, SearchFilterPresenterFactory.create(
                module().deeplinkHandler(), module().userRepository(), module().dimensionUtils()));
    }

    /** The user search's status filters. */
    @Override
    default void inject(SearchFiltersDialog dialog) {
        injectBaseFragment(dialog);
        // Set straight on the dialog's field rather than through a binder; the Presenter is a
        // nested class of the dialog.
        dialog.presenter = new SearchFiltersDialog.Presenter(module().deeplinkHandler(), module().userRepository(),
                module().dimensionUtils());
    }

    /** A search in the user's bookmarks, with its own history. */
    @Override
    default void inject(app.search.ui.SearchFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // The binder is named by its package because it shares the name SearchPresenterBinder with
        // the app.search binder imported above.
        app.search.ui.SearchPresenterBinder.bindPresenter(fragment, new SearchBookmarksFragment(m.search.searchRepository(),
                m.analyticsTracker(), m.deeplinkHandler(), m.userRepository(), m.dimensionUtils(), m.savedStateStore()));
    }

    /** The bookmarks screen: recent bookmarks, own collections and subscribed collections. */
    @Override
    default void inject(CollectionTabsFragment fragment) {
        injectBaseFragment(fragment);
        // The tabs host receives no collection repository; only the per-tab BookmarkListFragment
        // presenter below does.
        CollectionTabsFragmentInjector.injectPresenter(fragment, new MyCollectionsPresenter(module().deeplinkHandler(),
                module().userRepository(), module().dimensionUtils(), module().analyticsTracker()));
    }

    /** One tab of the bookmarks screen. */
    @Override
    default void injectInto(BookmarkListFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // Each tab fragment gets its own BookmarksPresenter, built per injection, with the
        // app-wide collection repository and family use case.
        BookmarkListPresenterBinder.bindPresenter(fragment, new BookmarksPresenter(m.userRepository(), m.familyUseCase(),
                m.collectionRepository(), m.deeplinkHandler(), m.dimensionUtils(), m.savedStateStore()));
    }

    /** Another user's collections, to subscribe to. */
    @Override
    default void inject(BookmarkCollectionsFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // Uses the same collectionRepository() accessor as the other collection screens, plus
        // analytics and saved state.
        BookmarkCollectionsFragmentInjector.injectPresenter(fragment, new BookmarkCollectionsPresenterImpl(
                m.collectionRepository(), m.deeplinkHandler(), m.userRepository(), m.dimensionUtils(),
                m.analyticsTracker(), m.savedStateStore()));
    }

    /** One collection and its bookmarks. */
    @Override
    default void inject(BookmarkCollectionFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // Fully qualified because app.bookmark.move also has a BookmarkCollectionPresenter, the
        // imported one used below. This is the only screen here that takes shareRepository().
        BookmarkCollectionFragmentInjector.injectPresenter(fragment, new ui.collection.BookmarkCollectionPresenter(
                m.collectionRepository(), m.deeplinkHandler(), m.userRepository(), m.analyticsTracker(),
                m.search.shareRepository(), m.dimensionUtils(), m.savedStateStore()));
    }

    /** Picking the collection a bookmark moves to. */
    @Override
    default void injectInto(BookmarkMoveFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // This BookmarkCollectionPresenter is the imported app.bookmark.move class. The binder is
        // named by its package because app.searchusers.PresenterBinder holds the simple name in
        // this file.
        app.bookmark.move.PresenterBinder.bindPresenter(fragment, new BookmarkCollectionPresenter(m.userRepository(),
                m.collectionRepository(), m.deeplinkHandler(), m.analyticsTracker(), m.dimensionUtils(), m.savedStateStore()));
    }

    /** Creating or renaming a collection. */
    @Override
    default void inject(CollectionEditFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // Assigned directly to the fragment's presenter field; no binder class is used for this
        // screen.
        fragment.presenter = new CollectionEditPresenterImpl(m.userRepository(), m.collectionRepository(),
                m.deeplinkHandler(), m.analyticsTracker(), m.dimensionUtils());
    }
}
