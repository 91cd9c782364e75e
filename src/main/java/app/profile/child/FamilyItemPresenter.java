/*
 * Receives every user action from FamilyItemFragment: the form is set up once through
 * onViewCreated, then the fragment forwards spinner positions, field values and click streams, and
 * the presenter answers through FamilyItemView.
 */
package app.profile.child;

import android.os.Bundle;
import android.text.Editable;

import com.dorriren.preggie.data.model.profile.Gender;
import com.dorriren.preggie.domain.models.profile.ProfileStatusAndFamily;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import io.reactivex.rxjava3.core.Observable;

/** What the family entry form tells its presenter. */
public interface FamilyItemPresenter extends BaseFragmentPresenter {

    /** familyItem is null for a new entry; a child-only form adds a child and nothing else. */
    void onViewCreated(FamilyItemView view, Bundle savedInstanceState, ProfileStatusAndFamily.FamilyItem familyItem,
                       boolean isChildOnly);

    /**
     * Position in the type list, sent only for user choices, never for the spinner's first layout
     * callback.
     */
    void onTypeSelected(int position);

    /** The name as it is typed. */
    void onNameEdited(Editable s);

    /** Saves the entry under the given name. */
    void onNameChanged(String name);

    /**
     * Male when the boy button is checked, female otherwise.
     */
    void onGenderSelected(Gender gender);

    /**
     * Local midnight of the picked day, in milliseconds.
     */
    void onBirthDateChanged(Long birthDate);

    void onDeathDateChanged(Long deathDate);

    /** The audience of a deceased child's entry. */
    void onWhereSelected(int position);

    /** Where a deceased child's entry shows. */
    void onWhomSelected(int position);

    /** The avatar button: pick another photo or delete it. */
    void observeAvatarClicks(Observable clicks);

    /** A tap on the avatar opens it full size. */
    void attachAvatarBackground(Observable clicks);

    /** A tap on the empty avatar picks a photo. */
    void attachAvatarBorder(Observable clicks);

    /** The delete button of an existing entry. */
    void observeSaveClicks(Observable clicks);

    void onSinglePathPicked(String imagePath);
}
