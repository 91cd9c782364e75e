/*
 * The presenter drives the form through these calls: it supplies the spinner lists, fills the
 * fields once, then toggles visibility, dates, avatar and buttons as the entry changes.
 */
package app.profile.child;

import com.dorriren.preggie.data.model.profile.Gender;
import com.dorriren.preggie.domain.models.profile.FamilyItemType;
import com.dorriren.preggie.domain.models.profile.VisibleToWhomType;
import com.dorriren.preggie.domain.models.profile.VisibleWhereType;
import com.dorriren.preggie.ui.base.BaseView;

import java.util.ArrayList;

/** What the family entry presenter shows on its form. */
public interface FamilyItemView extends BaseView {

    /** The kinds of entry, in FamilyItemType order. */
    void setTypeItems(ArrayList types);

    /** The audiences of a deceased child's entry. */
    void setWhereItems(ArrayList items);

    /** Where a deceased child's entry shows. */
    void setWhomItems(ArrayList items);

    /**
     * Greys out the type spinner; its current selection stays.
     */
    void disableTypeSelection();

    /**
     * Selects spinner rows by the type's getType value and the two visibility enums' ordinals, so
     * the lists must already be set in matching order.
     */
    void fillForm(FamilyItemType type, String name, Gender gender, Long birthDate, Long deathDate,
                  VisibleToWhomType visibleToWhom, VisibleWhereType visibleWhere);

    void setGenderSwitchVisible(boolean visible);

    void setBirthDateVisible(boolean visible);

    /** The deceased child's fields: death date, audience and place. */
    void setExtraFieldsVisible(boolean visible);

    void setDeathDate(Long deathDate);

    /**
     * Earliest day the next death-date picker allows; null removes the limit.
     */
    void setDeathDateMinimum(Long birthDate);

    void setAvatarForType(FamilyItemType type, Gender gender);

    /**
     * True dims the avatar to half opacity.
     */
    void setAvatarTinted(boolean tinted);

    void showAvatar(String url);

    void showNoAvatar();

    void showAvatarPlaceholder();

    /** The save button in the toolbar. */
    void setMenuItemEnabled(boolean enabled);

    /** The delete button, shown for an existing entry. */
    void setSaveButtonVisible(boolean visible);

    void showDiscardDialog();
}
