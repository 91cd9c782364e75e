/*
 * Flattens a user summary into a serializable, parcel-annotated profile record that implements
 * UserProfile. fromUser copies identity, avatar, location, relation flags, child and relation
 * lists, badges, note and selection from a UserShort, and fromUserList maps a whole list. The
 * interface getters mostly hand back these fields, while the list getters create empty lists on
 * demand and several members return fixed values. getItemHash is tied to hashCode, so every field
 * hashCode covers also drives the item hash.
 */
package com.dorriren.preggie.domain.models;

import androidx.annotation.NonNull;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.profile.Child;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.widget.ButtonWithState;

import app.helpers.FamilyItemTypeMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.userlist2.UserProfile;

import org.parceler.Parcel;

import app.articles.DiffableListItem;

@Parcel
public class MentionSuggest implements Serializable, UserProfile {

    public int fetusesCount;
    public String userId;
    public String userLogin;
    public String userName;
    public String userInitials;
    public String userLocation;
    public Image userAvatar;
    public boolean isFollower;
    public boolean isFollowing;
    public boolean isMombassador;
    public boolean isNewbie;
    public int pregnancy;
    public boolean isSelected;
    public String specialStatusLabel;
    public List<Child> children;
    public List<Child> deadChildren;
    public List<Integer> relations;
    public String userNote;

    public MentionSuggest() {
    }

    /**
     * Returns null for a null input; otherwise builds a fresh instance field by field, with
     * initials computed by FamilyItemTypeMapper rather than read from a field.
     */
    public static MentionSuggest fromUser(UserShort userShort) {
        if (userShort == null) return null;

        MentionSuggest mentionSuggest = new MentionSuggest();
        mentionSuggest.userId = userShort.id;
        mentionSuggest.userLogin = userShort.login;
        mentionSuggest.userName = userShort.name;
        mentionSuggest.userAvatar = userShort.avatar;
        mentionSuggest.userLocation = userShort.locality;
        mentionSuggest.userInitials = FamilyItemTypeMapper.getInitials(userShort);
        // relation type 1: follower, relation type 2: following
        mentionSuggest.isFollower = userShort.hasRelation(1);
        mentionSuggest.isFollowing = userShort.hasRelation(2);
        mentionSuggest.children = userShort.getChildren();
        mentionSuggest.deadChildren = userShort.getDeceasedChildren();
        mentionSuggest.relations = userShort.getRelations();
        mentionSuggest.isMombassador = userShort.isMombassador();
        mentionSuggest.isNewbie = userShort.isNewbie();
        mentionSuggest.pregnancy = userShort.getPregnancy();
        mentionSuggest.fetusesCount = userShort.getFetusesCount();
        mentionSuggest.specialStatusLabel = userShort.getSpecialStatusLabel();
        mentionSuggest.userNote = userShort.userNote;
        mentionSuggest.isSelected = userShort.isSelected;

        return mentionSuggest;
    }

    /**
     * Always returns a non-null list: null or empty input gives an empty ArrayList, and null
     * entries are skipped, so three users with one null yield two items in source order.
     */
    @NonNull
    public static List<MentionSuggest> fromUserList(List<UserShort> userShorts) {
        List<MentionSuggest> list = new ArrayList<>();
        if (userShorts == null || userShorts.isEmpty()) {
            return list;
        }

        for (UserShort userShort : userShorts) {
            if (userShort != null) {
                // fromUser cannot return null here, because null entries are filtered just above.
                list.add(MentionSuggest.fromUser(userShort));
            }
        }

        return list;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public String getId() {
        return userId;
    }

    @Override
    public String getLogin() {
        return userLogin;
    }

    @Override
    public String getName() {
        return userName;
    }

    @Override
    public String getInitials() {
        return userInitials;
    }

    @Override
    public Image getAvatar() {
        return userAvatar;
    }

    @Override
    public String getLocation() {
        return userLocation;
    }

    /**
     * Always reports NOT_SELECTED whatever isFollower or isFollowing hold, so the button state is
     * not derived from this record.
     */
    @NonNull
    @Override
    public ButtonWithState.RelationButtonState getRelationBtnState() {
        return ButtonWithState.RelationButtonState.NOT_SELECTED;
    }


    @Override
    public boolean isNewbie() {
        return isNewbie;
    }

    @Override
    public boolean isMombassador() {
        return isMombassador;
    }

    /**
     * Mention suggestions always report as not private to the viewer.
     */
    @Override
    public boolean isPrivateForMe() {
        return false;
    }

    @Override
    public String getSpecialStatusLabel() {
        return specialStatusLabel;
    }

    /**
     * About text, its highlighted form and distance are not carried by this model, so all three
     * getters return null.
     */
    @Override
    public String getAbout() {
        return null;
    }

    @Override
    public String getAboutHighlighted() {
        return null;
    }

    @Override
    public String getDistance() {
        return null;
    }

    /**
     * Replaces a null list with an empty one and stores it, so the getter never returns null and
     * later calls return the same instance that callers may modify. Because the field is assigned,
     * calling this before equals can change the result, as null and an empty list are not equal.
     */
    @NonNull
    @Override
    public List<Child> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }

        return children;
    }

    /**
     * Same lazy pattern, so the returned list is the one stored in deadChildren.
     */
    @NonNull
    @Override
    public List<Child> getDeceasedChildren() {
        if (deadChildren == null) {
            deadChildren = new ArrayList<>();
        }

        return deadChildren;
    }

    /**
     * Same lazy pattern; relations starts empty when the field was never set.
     */
    @NonNull
    @Override
    public List<Integer> getRelations() {
        if (relations == null) {
            relations = new ArrayList<>();
        }

        return relations;
    }


    @Override
    public int getPregnancy() {
        return pregnancy;
    }

    @Override
    public String getUserNote() {
        return userNote;
    }

    @Override
    public int getFetusesCount() {
        return fetusesCount;
    }

    /**
     * Returns this instance itself as the profile's user.
     */
    @Override
    public MentionSuggest getUser() {
        return this;
    }

    /**
     * The item hash is hashCode, so it follows the same fields as equality.
     */
    @Override
    public int getItemHash() {
        return hashCode();
    }


    @Override
    public Object getPayload(DiffableListItem otherItem) {
        return null;
    }


    /**
     * Compares field by field; children uses list equality, so lists with equal elements in the
     * same order match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MentionSuggest that = (MentionSuggest) o;
        return isFollower == that.isFollower && isFollowing == that.isFollowing &&
                isMombassador == that.isMombassador &&
                isNewbie == that.isNewbie && pregnancy == that.pregnancy &&
                fetusesCount == that.fetusesCount && isSelected == that.isSelected &&
                Objects.equals(userId, that.userId) &&
                Objects.equals(userLogin, that.userLogin) &&
                Objects.equals(userName, that.userName) &&
                Objects.equals(userInitials, that.userInitials) &&
                Objects.equals(userAvatar, that.userAvatar) &&
                Objects.equals(userLocation, that.userLocation) &&
                Objects.equals(children, that.children) &&
                Objects.equals(specialStatusLabel, that.specialStatusLabel) &&
                Objects.equals(userNote, that.userNote);

    }

    /**
     * Hashes exactly the fields equals compares, keeping equal instances at equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(userId, userLogin, userName, userInitials, userAvatar, userLocation,
                isFollower, isFollowing, children, isMombassador, isNewbie,
                specialStatusLabel, userNote, pregnancy, fetusesCount, isSelected);
    }
}
