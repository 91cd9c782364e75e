/*
 * Gives the profile, relations, location, e-mail change, avatar crop, family and note screens
 * their presenters. Fragments get the base injection first. A new presenter built from AppModule
 * is then passed in through a static injector, a binder, a factory or a public presenter field.
 * The location picker and profile editor reach the profile part module through AppModule's profile
 * field for its cached location repository and its avatar source. The note dialog only gets a
 * result handler over itself.
 */
package com.dorriren.preggie.di;

import app.emailchange.ChangeEmailDialog;
import app.note.NoteDialogInjector;
import app.profile.ProfileFragmentComponent;
import app.profile.ProfileFragmentInjector;
import app.profile.ProfileFragments;
import app.profile.ProfilePresenter;
import app.profile.child.ChildFormPresenter;
import app.profile.child.FamilyItemFragment;
import app.emailchange.EmailChangePresenterImpl;
import app.profile.edit.ProfileEditFragment;
import app.profile.edit.ProfileEditPresenterFactory;
import app.emailchange.EmailChangePresenterImpl;
import app.ui.location.LocationPickerFragment;
import app.ui.location.LocationPickerInjector;
import app.ui.location.LocationPresenterFactory;
import app.userlist.PresenterBinder;
import app.userlist.ProfileEditScreen;
import app.userlist.RelationsPresenter;
import app.userlist.UserListInjector;
import followrequests.FollowRequestsFragment;
import com.dorriren.preggie.ui.base.DialogResultHandler;
import com.dorriren.preggie.ui.base.PresenterInjector;

import followrequests.FragmentInjector;
import settings.family.FamilyListFragment;
import settings.family.FamilyListFragmentComponent;
import settings.family.FamilyListPresenterFactory;
import ui.cropavatar.CropAvatarInjector;
import ui.cropavatar.CropAvatarPresenterBinder;
import ui.cropavatar.CropAvatarPresenterFactory;
import ui.cropavatar.UriUtils;

/** The screen injectors of profiles, profile editing, family and relations. */
interface ProfileScreens extends FragmentGraph, UserListInjector, FragmentInjector, app.ui.location.FragmentInjector,
        app.emailchange.FragmentComponent, CropAvatarInjector, app.profile.edit.FragmentInjector, ProfileFragmentComponent,
        NoteDialogInjector, FamilyListFragmentComponent, FamilyItemFragment.Injector {

    /** Followers, followings and the block list, with search in them. */
    @Override
    default void inject(ProfileEditScreen fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // The third argument is passed as null. Every other collaborator comes from AppModule.
        PresenterBinder.bindPresenter(fragment, new RelationsPresenter(m.familyUseCase(), m.userRepository(), null,
                m.deeplinkHandler(), m.analyticsTracker(), m.dimensionUtils(), m.context(), m.savedStateStore()));
    }

    /** Follow requests to the user: confirm or decline one or all. */
    @Override
    default void injectFragment(FollowRequestsFragment fragment) {
        injectBaseFragment(fragment);
        // No presenter is set. Besides the base injection, only the toolbar manager goes in,
        // through the fragment's setter.
        fragment.setToolbarManager(activity().toolbar());
    }

    /** The country, region and city picker; it saves the picked place to the profile when asked to. */
    @Override
    default void inject(LocationPickerFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // m.profile.locations() returns the one cached LocationRepository, so every picker shares
        // it, while the presenter is new each time.
        LocationPickerInjector.injectPresenter(fragment, LocationPresenterFactory.create(m.deeplinkHandler(),
                m.userRepository(), m.dimensionUtils(), m.familyUseCase(), m.profile.locations(), m.savedStateStore(),
                m.localeManager()));
    }

    /** Changing the account's e-mail. */
    @Override
    default void injectFragment(ChangeEmailDialog fragment) {
        injectBaseFragment(fragment);
        // This injector is named by its package because the simple name FragmentInjector is
        // imported from followrequests.
        app.emailchange.FragmentInjector.injectPresenter(fragment, new EmailChangePresenterImpl(module().familyUseCase(),
                module().userRepository(), module().deeplinkHandler(), module().dimensionUtils()));
    }

    /** Cropping a picked photo into the avatar. */
    @Override
    default void injectCropAvatarFragment(UriUtils fragment) {
        injectBaseFragment(fragment);
        // The crop screen arrives typed as UriUtils and is passed to the base injection as a
        // BaseFragment.
        CropAvatarPresenterBinder.bindPresenter(fragment, CropAvatarPresenterFactory.create(module().deeplinkHandler(),
                module().userRepository(), module().context(), module().dimensionUtils()));
    }

    /** The own profile's form: avatar, name, login, about, birthday, location. */
    @Override
    default void inject(ProfileEditFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // The presenter goes straight into the fragment's public field, not through an injector.
        // avatarSource() gives a new source over the signed-in user on each call.
        fragment.presenter = ProfileEditPresenterFactory.create(m.deeplinkHandler(), m.userRepository(), m.familyUseCase(),
                m.context(), m.dimensionUtils(), m.imageRepository(), m.analyticsTracker(), m.profile.avatarSource());
    }

    /** Another user's profile: follow, block, note, post notifications, her photos and posts. */
    @Override
    default void inject(ProfileFragments fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // The tiers are passed as a method reference on the remote config fetched now. The tiers
        // themselves are read whenever the presenter calls it.
        ProfileFragmentInjector.injectPresenter(fragment, new ProfilePresenter(m.feedRepository(), m.deeplinkHandler(),
                m.userRepository(), m.familyUseCase(), m.dimensionUtils(), m.analyticsTracker(), m.context(),
                m.mainActivityStateManager(), m.postMediaSource(), m.imageRepository(), m.collectionRepository(),
                m.screenTracker(), m.savedStateStore(), m.remoteConfig()::getThanksAndInvitesTiers));
    }

    /** The note dialog hands its note back to the profile that opened it. */
    @Override
    default void inject(app.note.BaseDialogFragment dialog) {
        // The note dialog gets no base injection. Only a result handler built over the dialog is
        // set, through the ui.base PresenterInjector.
        PresenterInjector.injectPresenter(dialog, new DialogResultHandler(dialog));
    }

    /** The family list: the pregnancy, children and family members, with adding, editing and deleting them. */
    @Override
    default void injectFragment(FamilyListFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // The name is qualified because the simple name PresenterInjector is the imported ui.base
        // one.
        settings.family.PresenterInjector.injectPresenter(fragment, FamilyListPresenterFactory.create(m.deeplinkHandler(),
                m.userRepository(), m.familyUseCase(), m.dimensionUtils(), m.analyticsTracker()));
    }

    /** One family entry's form; the presenter's constructor is protected, hence the empty subclass. */
    @Override
    default void inject(FamilyItemFragment fragment) {
        injectBaseFragment(fragment);
        AppModule m = module();
        // Assigned to the public presenter field. Each injection creates a new anonymous subclass
        // instance, so its getClass() is never ChildFormPresenter itself.
        fragment.presenter = new ChildFormPresenter(m.deeplinkHandler(), m.userRepository(), m.familyUseCase(),
                m.dimensionUtils(), m.imageRepository(), m.context(), m.analyticsTracker()) { };
    }
}
