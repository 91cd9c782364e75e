/*
 * ProfileEditFragment passes itself through onViewAttached, hands over its click streams, then
 * reports each field edit, the picked birthday and image, and the save tap here.
 */
package app.profile.edit;

import android.os.Bundle;
import android.text.InputFilter;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import io.reactivex.rxjava3.core.Observable;

import kotlin.Unit;

/** What the profile edit screen tells its presenter: field edits, clicks and the avatar picked. */
public interface ProfilePresenter extends BaseFragmentPresenter {

    /**
     * Called once the screen has bound its click streams; savedState is null on first creation.
     */
    void onViewAttached(ProfileEditView view, Bundle savedState);

    /** A tap on the avatar opens it full size. */
    void bindAvatarClicks(Observable<Object> clickObservable);

    /** A tap on the empty avatar picks a photo. */
    void bindGalleryClicks(Observable<Object> clickObservable);

    /** The avatar button: pick another photo or delete it. */
    void bindCameraClicks(Observable<Object> clickObservable);

    /** A tap on the location opens the location picker. */
    void bindSaveClicks(Observable<Unit> clickObservable);

    void focusAbout(boolean focus);

    /**
     * Read once, before onViewAttached, and installed on the name field.
     */
    InputFilter[] getNameFilters();

    void onNameChanged(String name);

    /** The login field. */
    void onSurnameChanged(String surname);

    /** The about field. */
    void onPhoneChanged(String phone);

    /**
     * Local midnight of the picked day, in milliseconds.
     */
    void onBirthDateChanged(long dateMillis);

    void onSinglePathPicked(String imagePath);

    /**
     * The toolbar check button.
     */
    void onSaveClicked();
}
