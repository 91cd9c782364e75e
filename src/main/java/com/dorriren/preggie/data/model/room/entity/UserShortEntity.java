/*
 * Holds a user's short profile as public mutable fields: name and contact strings, avatar images,
 * family lists, pregnancy counts, and privacy and messaging flags. A single constructor fills all
 * of them. equals and hashCode use the same subset of fields, so two instances can be equal while
 * differing in the few fields left out.
 */
package com.dorriren.preggie.data.model.room.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.profile.Child;
import com.dorriren.preggie.data.model.profile.FamilyMember;

import java.util.List;
import java.util.Objects;

public class UserShortEntity {

    /**
     * Must not be null. equals calls id.equals directly, and the annotation is only a compile-time
     * hint, so comparing an entity whose id is null can throw NullPointerException.
     */
    @NonNull
    public String id;

    @Nullable
    public String name;

    @Nullable
    public String login;

    @Nullable
    public String email;

    @Nullable
    public String type;

    /**
     * Compared through Image's own equals; avatar and pregnancyImage both take part in equality.
     */
    @Nullable
    public Image avatar;

    @Nullable
    public String locality;

    @Nullable
    public String countryCode;

    /**
     * Not used by equals or hashCode, so two users who differ only here are equal.
     */
    @Nullable
    public String about;

    /**
     * Lists compare element by element and in order, so the same values in a different order make
     * two entities unequal.
     */
    @Nullable
    public List<Integer> relations;

    /**
     * children and deadChildren are separate lists compared separately, so moving one Child from
     * one list to the other changes equality.
     */
    @Nullable
    public List<Child> children;

    @Nullable
    public List<Child> deadChildren;

    @Nullable
    public List<FamilyMember> familyMembers;

    /**
     * Primitive flags and counts default to false or 0 and cannot be null, unlike the annotated
     * reference fields around them.
     */
    public boolean isMombassador;

    public boolean isNewbie;

    @Nullable
    public String specialStatusLabel;

    @Nullable
    public String userNote;

    /**
     * Also left out of equals and hashCode, so changing only this flag keeps an entity equal to
     * its earlier copy.
     */
    public boolean isPostsNotificationEnabled;

    public int pregnancy;

    public int pregnancyDays;

    public int fetuses;

    @Nullable
    public Image pregnancyImage;

    @Nullable
    public String pregnancyLink;

    public boolean isPrivate;

    public boolean isWebHidden;

    public boolean allowMessaging;

    public boolean allowAddToGroup;

    /**
     * thumbAvatar and initials are likewise left out of equals and hashCode.
     */
    @Nullable
    public String thumbAvatar;

    @Nullable
    public String initials;

    /**
     * Stores each argument by reference, lists included, so if a caller later edits a list it
     * passed in, this entity's equals and hashCode results change too. The nullability annotations
     * are not checked here, and a null id is accepted.
     */
    public UserShortEntity(
            @NonNull String id,
            @Nullable String name,
            @Nullable String login,
            @Nullable String email,
            @Nullable String type,
            @Nullable Image avatar,
            @Nullable String locality,
            @Nullable String countryCode,
            @Nullable String about,
            @Nullable List<Integer> relations,
            @Nullable List<Child> children,
            @Nullable List<Child> deadChildren,
            @Nullable List<FamilyMember> familyMembers,
            boolean isMombassador,
            boolean isNewbie,
            @Nullable String specialStatusLabel,
            @Nullable String userNote,
            boolean isPostsNotificationEnabled,
            int pregnancy,
            int pregnancyDays,
            int fetuses,
            @Nullable Image pregnancyImage,
            @Nullable String pregnancyLink,
            boolean isPrivate,
            boolean isWebHidden,
            boolean allowMessaging,
            boolean allowAddToGroup,
            @Nullable String thumbAvatar,
            @Nullable String initials
    ) {
        this.id = id;
        this.name = name;
        this.login = login;
        this.email = email;
        this.type = type;
        this.avatar = avatar;
        this.locality = locality;
        this.countryCode = countryCode;
        this.about = about;
        this.relations = relations;
        this.children = children;
        this.deadChildren = deadChildren;
        this.familyMembers = familyMembers;
        this.isMombassador = isMombassador;
        this.isNewbie = isNewbie;
        this.specialStatusLabel = specialStatusLabel;
        this.userNote = userNote;
        this.isPostsNotificationEnabled = isPostsNotificationEnabled;
        this.pregnancy = pregnancy;
        this.pregnancyDays = pregnancyDays;
        this.fetuses = fetuses;
        this.pregnancyImage = pregnancyImage;
        this.pregnancyLink = pregnancyLink;
        this.isPrivate = isPrivate;
        this.isWebHidden = isWebHidden;
        this.allowMessaging = allowMessaging;
        this.allowAddToGroup = allowAddToGroup;
        this.thumbAvatar = thumbAvatar;
        this.initials = initials;
    }

    @Override
    public boolean equals(Object o) {
        // Primitive fields come first, so a mismatch there returns before any string, image or
        // list comparison runs. Every check stops at the first difference.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserShortEntity that = (UserShortEntity) o;
        return isMombassador == that.isMombassador &&
                isNewbie == that.isNewbie &&
                pregnancy == that.pregnancy &&
                pregnancyDays == that.pregnancyDays &&
                fetuses == that.fetuses &&
                isPrivate == that.isPrivate &&
                isWebHidden == that.isWebHidden &&
                allowMessaging == that.allowMessaging &&
                allowAddToGroup == that.allowAddToGroup &&
                id.equals(that.id) &&
                Objects.equals(name, that.name) &&
                Objects.equals(login, that.login) &&
                Objects.equals(email, that.email) &&
                Objects.equals(type, that.type) &&
                Objects.equals(avatar, that.avatar) &&
                Objects.equals(locality, that.locality) &&
                Objects.equals(countryCode, that.countryCode) &&
                Objects.equals(relations, that.relations) &&
                Objects.equals(children, that.children) &&
                Objects.equals(deadChildren, that.deadChildren) &&
                Objects.equals(familyMembers, that.familyMembers) &&
                Objects.equals(specialStatusLabel, that.specialStatusLabel) &&
                Objects.equals(userNote, that.userNote) &&
                Objects.equals(pregnancyImage, that.pregnancyImage) &&
                Objects.equals(pregnancyLink, that.pregnancyLink);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the 25 fields that equals compares, which keeps equal entities at equal
        // hashes. Adding a field to one of these methods without the other breaks lookups in hash
        // sets and maps.
        return Objects.hash(
                id,
                name,
                login,
                email,
                type,
                avatar,
                locality,
                countryCode,
                relations,
                children,
                deadChildren,
                familyMembers,
                isMombassador,
                isNewbie,
                specialStatusLabel,
                userNote,
                pregnancy,
                pregnancyDays,
                fetuses,
                pregnancyImage,
                pregnancyLink,
                isPrivate,
                isWebHidden,
                allowMessaging,
                allowAddToGroup
        );
    }

}
