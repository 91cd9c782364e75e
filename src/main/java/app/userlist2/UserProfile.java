/*
 * Read-only data for a user row, used by the list adapters for binding and by DiffableListItem for
 * diffing, which is why it restates getId.
 */
package app.userlist2;

import app.articles.DiffableListItem;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.widget.ButtonWithState;

import java.util.List;

public interface UserProfile extends DiffableListItem {
    boolean isMombassador();

    boolean isNewbie();

    @Override
    String getId();

    List getRelations();

    String getLocation();

    int getFetusesCount();

    String getAbout();

    String getAboutHighlighted();

    List getChildren();

    List getDeceasedChildren();

    int getPregnancy();

    Object getUser();

    boolean isSelected();

    String getUserNote();

    Image getAvatar();

    String getInitials();

    String getName();

    ButtonWithState.RelationButtonState getRelationBtnState();

    String getLogin();

    String getSpecialStatusLabel();

    String getDistance();

    boolean isPrivateForMe();

    /**
     * Without an override, any change between two items yields no payload, so adapters get a full
     * rebind.
     */
    @Override
    default Object getPayload(DiffableListItem other) {
        return null;
    }
}
