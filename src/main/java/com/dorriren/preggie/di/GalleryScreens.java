/*
 * Supplies presenters to the gallery and photo-picker screens by implementing each screen's
 * injector interface as a default method on top of FragmentGraph. Every method first runs
 * injectBaseFragment, for navigation and, where it applies, the toolbar. It then builds a new
 * presenter from AppModule's providers and hands it to that screen's static injector or binder.
 * The two GalleryFragment classes come from different packages and are told apart by their
 * qualified names. Nothing is cached, so each injection gets its own presenter.
 */
package com.dorriren.preggie.di;

import app.gallery.fullscreen.FullscreenPicturePresenter;
import app.gallery.fullscreen.GalleryAttachListener;
import app.gallery.fullscreen.GalleryPresenterInjector;
import app.photopicker.InLinePickerFragment;
import app.photopicker.InLinePickerFragmentInjector;
import gallery.GalleryFragmentInjector;
import gallery.GalleryPresenterBinder;
import gallery.GalleryPresenterImpl;
import image.picker.AlbumComponent;
import image.picker.AlbumFragment;
import image.picker.AlbumInjector;
import image.picker.AlbumPresenter;
import image.picker.FolderListComponent;
import image.picker.FolderListFragment;
import image.picker.FolderListInjector;
import image.picker.FolderListPresenterImpl;
import image.picker.FragmentInjector;
import image.picker.FragmentPresenterBinder;
import image.picker.GalleryPresenter;
import image.picker.ImagePickerComponent;
import image.picker.ImagePickerFragment;
import image.picker.ImagePickerInjector;
import image.picker.SelectedImagesPresenter;

/** The screen injectors of the photo gallery and picking photos from the device. */
interface GalleryScreens extends FragmentGraph, GalleryFragmentInjector, GalleryAttachListener,
        InLinePickerFragmentInjector, ImagePickerComponent, FolderListComponent, AlbumComponent, FragmentInjector {

    /** The gallery grid of a user. */
    @Override
    default void injectFragment(gallery.GalleryFragment fragment) {
        AppModule m = module();
        // The base injection runs before the presenter is set, so navigation, and the toolbar on
        // toolbar screens, are already assigned when the presenter arrives.
        injectBaseFragment(fragment);
        GalleryPresenterBinder.injectPresenter(fragment, new GalleryPresenterImpl(m.familyUseCase(), m.userRepository(),
                m.imageRepository(), m.analyticsTracker(), m.dimensionUtils(), m.deeplinkHandler()));
    }

    /** The full-screen picture viewer. */
    @Override
    default void onAttach(app.gallery.fullscreen.GalleryFragment fragment) {
        AppModule m = module();
        injectBaseFragment(fragment);
        // Unlike the grid's presenter, the viewer's presenter also takes the feed repository, the
        // context and the saved-state store.
        GalleryPresenterInjector.injectPresenter(fragment, new FullscreenPicturePresenter(m.userRepository(),
                m.familyUseCase(), m.feedRepository(), m.imageRepository(), m.analyticsTracker(), m.context(),
                m.deeplinkHandler(), m.dimensionUtils(), m.savedStateStore()));
    }

    /** The in-line picker strip; its view model comes from GalleryModule. */
    @Override
    default void injectInLinePickerFragment(InLinePickerFragment fragment) {
        // Only the base injection happens here. No presenter or view model is set by this
        // injector.
        injectBaseFragment(fragment);
    }

    /** The picker host: the selection over the photos and albums tabs. */
    @Override
    default void inject(ImagePickerFragment fragment) {
        AppModule m = module();
        injectBaseFragment(fragment);
        ImagePickerInjector.injectPresenter(fragment, new SelectedImagesPresenter(m.deeplinkHandler(), m.userRepository(),
                m.dimensionUtils()));
    }

    /**
     * The folder list screen. Its presenter reads through the image repository, like the album and
     * photos-tab presenters, but it takes no saved-state store.
     */
    @Override
    default void inject(FolderListFragment fragment) {
        AppModule m = module();
        injectBaseFragment(fragment);
        FolderListInjector.injectPresenter(fragment, new FolderListPresenterImpl(m.imageRepository(), m.deeplinkHandler(),
                m.userRepository(), m.dimensionUtils()));
    }

    /**
     * The album screen. Its presenter takes the same five providers, in the same order, as the
     * photos tab's GalleryPresenter.
     */
    @Override
    default void inject(AlbumFragment fragment) {
        AppModule m = module();
        injectBaseFragment(fragment);
        AlbumInjector.injectPresenter(fragment, new AlbumPresenter(m.imageRepository(), m.deeplinkHandler(),
                m.userRepository(), m.dimensionUtils(), m.savedStateStore()));
    }

    /** The photos tab of the picker. */
    @Override
    default void inject(image.picker.GalleryFragment fragment) {
        AppModule m = module();
        injectBaseFragment(fragment);
        // This is image.picker.GalleryPresenter, a different type from the GalleryPresenterImpl
        // used for the user's grid above.
        FragmentPresenterBinder.injectPresenter(fragment, new GalleryPresenter(m.imageRepository(), m.deeplinkHandler(),
                m.userRepository(), m.dimensionUtils(), m.savedStateStore()));
    }
}
