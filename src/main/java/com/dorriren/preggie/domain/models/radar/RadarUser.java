/*
 * Wraps a UserShort together with a numeric distance and its display text, and exposes them as a
 * UserProfile. Nearly every profile getter forwards to the wrapped user, but getDistance returns
 * the text. The item id is the user's id, so the same user at a new distance is the same item with
 * changed content. equals, hashCode and the item hash all use the wrapped user and the numeric
 * distance, but not distanceText.
 */
package com.dorriren.preggie.domain.models.radar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.profile.Child;
import com.dorriren.preggie.data.model.radar.RadarAllItem;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.widget.ButtonWithState;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import app.userlist2.UserProfile;

import org.parceler.Parcel;

import app.articles.DiffableListItem;

@Parcel
public class RadarUser implements UserProfile, Serializable, RadarAllItem {

    /**
     * Never null: the no-arg constructor fills it with UserShort.getDefault(), so the delegating
     * getters do not hit null.
     */
    @NonNull
    protected UserShort userShort;
    /**
     * Compared in equals and hashCode; distanceText is only what getDistance returns.
     */
    public int distance;
    public String distanceText;

    public RadarUser() {
        userShort = UserShort.getDefault();
    }

    public RadarUser(@NonNull UserShort userShort, int distance, String distanceText) {
        this.userShort = userShort;
        this.distance = distance;
        this.distanceText = distanceText;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RadarUser radarUser = (RadarUser) o;
        // Calls equals on the wrapped user; the other user's field is @NonNull.
        return userShort.equals(radarUser.userShort) &&
                Integer.valueOf(distance).equals(radarUser.distance);
    }

    @Override
    public String getAbout() {
        return userShort.getAbout();
    }

    @Override
    public String getAboutHighlighted() {
        return userShort.getAboutHighlighted();
    }

    @Override
    public Image getAvatar() {
        return userShort.getAvatar();
    }

    @NonNull
    @Override
    public List<Integer> getRelations() {
        return userShort.getRelations();
    }

    @NonNull
    @Override
    public List<Child> getChildren() {
        return userShort.getChildren();
    }

    @NonNull
    @Override
    public List<Child> getDeceasedChildren() {
        return userShort.getDeceasedChildren();
    }

    @Override
    public String getDistance() {
        // Returns the prepared text rather than the int, so a null text comes back as null.
        return distanceText;
    }

    @Override
    public int getFetusesCount() {
        return userShort.getFetusesCount();
    }

    @Override
    public String getId() {
        // Reads the public id field directly, not a getter.
        return userShort.id;
    }

    @Override
    public String getInitials() {
        return userShort.getInitials();
    }

    @Override
    public int getItemHash() {
        // Follows hashCode, so a change to distanceText alone leaves the item hash unchanged.
        return hashCode();
    }

    @Override
    public String getLocation() {
        return userShort.getLocation();
    }

    @Override
    public String getLogin() {
        return userShort.getLogin();
    }

    @Override
    public String getName() {
        return userShort.getName();
    }

    @Override
    public Object getPayload(DiffableListItem newItem) {
        // For another RadarUser, the payload comes from UserShort.getPayload comparing the two
        // wrapped users.
        if (newItem instanceof RadarUser) {
            return userShort.getPayload(((RadarUser) newItem).userShort);
        }
        // Any other item type gets null.
        return null;
    }

    @Override
    public int getPregnancy() {
        return userShort.getPregnancy();
    }

    @NonNull
    @Override
    public ButtonWithState.RelationButtonState getRelationBtnState() {
        return userShort.getRelationBtnState();
    }

    @Override
    public String getSpecialStatusLabel() {
        return userShort.getSpecialStatusLabel();
    }

    @Override
    public String getUserNote() {
        return userShort.getUserNote();
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal users hash alike.
        return Objects.hash(userShort, distance);
    }

    @Override
    public boolean isMombassador() {
        return userShort.isMombassador();
    }

    @Override
    public boolean isNewbie() {
        return userShort.isNewbie();
    }

    @Override
    public boolean isPrivateForMe() {
        return userShort.isPrivateForMe();
    }

    @Override
    public boolean isSelected() {
        return userShort.isSelected();
    }

    @Override
    public UserShort getUser() {
        // Hands out the wrapped instance itself, so changes made through it show in this
        // RadarUser.
        return userShort;
    }

    @Override
    public String toString() {
        // Embeds the wrapped user's own toString output.
        return "RadarUser{" +
                "userShort=" + userShort +
                ", distance=" + distance +
                ", distanceText='" + distanceText + '\'' +
                '}';
    }
}
