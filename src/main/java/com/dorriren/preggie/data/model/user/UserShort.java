/*
 * A user model that Jackson reads from JSON, skipping unknown keys, and that Parceler can pass
 * between Android components; it also serves as a radar item, a user profile and a diffable list
 * item. Relation flags sit in a list of integers: hasRelation, addRelation and removeRelation
 * manage that list, and isUserPrivateForMe checks it for the follow flag. The list getters create
 * empty lists on first use and store them in the fields, so callers can change the returned lists
 * in place. update copies another instance field by field. equals and hashCode drive list diffing
 * through getItemHash, while getPayload reports a change in relations alone.
 */
package com.dorriren.preggie.data.model.user;

import com.dorriren.preggie.data.model.PayloadRelations;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.MessengerSettings;
import com.dorriren.preggie.data.model.PregnancySettings;
import com.dorriren.preggie.data.model.PrivacySettings;
import com.dorriren.preggie.data.model.UserSpecialStatus;
import com.dorriren.preggie.data.model.profile.Child;
import com.dorriren.preggie.data.model.profile.FamilyMember;
import com.dorriren.preggie.data.model.radar.RadarAllItem;
import com.dorriren.preggie.widget.ButtonWithState;

import app.helpers.EnumLookup;
import app.helpers.FamilyItemTypeMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

import app.userlist2.UserProfile;

import org.parceler.Parcel;

import app.articles.DiffableListItem;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class UserShort extends UserBase implements RadarAllItem, UserProfile, DiffableListItem {

    /**
     * Raw values of the type field; UserType maps each to its constant through typeString.
     */
    public static final String
            TYPE_REGULAR = "regular",
            TYPE_BUSINESS = "business",
            TYPE_SYSTEM = "system",
            TYPE_MEDIA = "media",
            TYPE_BLOG = "blog",
            TYPE_BRAND = "brand";

    /**
     * Distinct powers of two (1, 2, 4, 8, 16, 32). The relations list holds each one as a separate
     * entry, and removeRelation finds it by plain integer equality.
     */
    public static final int
            RELATION_TYPE_FOLLOW = 1,
            RELATION_TYPE_FOLLOWED_BY = 1 << 1,
            RELATION_TYPE_BLACKLIST = 1 << 2,
            RELATION_TYPE_BLACKLISTED_BY = 1 << 3,
            RELATION_TYPE_FOLLOW_REQUEST = 1 << 4,
            RELATION_TYPE_FOLLOW_REQUESTED_BY = 1 << 5;

    /**
     * Values below zero are statuses, 0 means undefined, and 1 to 42 is the pregnant range.
     * getPregnancy also returns 0 when pregnancyInfo is null, so a user with no settings reads as
     * undefined.
     */
    public static final int
            PREGNANCY_PLANNING = -2,
            PREGNANCY_NOT_PLANNING = -1,
            PREGNANCY_UNDEFINED = 0,
            PREGNANCY_MIN = 1,
            PREGNANCY_MAX = 42,
            PREGNANCY_MOM = -3;

    /**
     * Child age range in months: 12 * 12 = 144 is the upper limit.
     */
    public static final int
            CHILD_MONTHS_MIN = 0,
            CHILD_MONTHS_MAX = 12 * 12;

    /**
     * Read from the JSON key subscription_on_new_posts; update copies it.
     */
    @JsonProperty("subscription_on_new_posts")
    public boolean isPostsNotificationEnabled;

    @Nullable
    public String
            about,
            locality;
    @JsonProperty("about_highlighted")
    @Nullable
    public String aboutHighlighted;
    @JsonProperty("label")
    @Nullable
    public String userNote;
    @JsonProperty("country_id")
    @Nullable
    public String countryCode;
    @Nullable
    public Image
            avatar,
            cover;
    @Nullable
    public String type;
    /**
     * These nested objects stay protected; null-aware getters expose them, and update rebuilds
     * each one through its constructor.
     */
    @JsonProperty("special_statuses")
    @Nullable
    protected UserSpecialStatus specialStatuses;
    @JsonProperty("pregnancy_settings")
    @Nullable
    protected PregnancySettings pregnancyInfo;
    @JsonProperty("messenger_settings")
    @Nullable
    protected MessengerSettings messengerSettings;
    @JsonProperty("privacy_settings")
    @Nullable
    protected PrivacySettings privacySettings;
    /**
     * The list fields may be null after parsing. The getters below replace null with a stored
     * empty list.
     */
    @JsonProperty("children")
    @Nullable
    protected List<Child> children;
    @JsonProperty("deceasedChildren")
    @Nullable
    protected List<Child> deceasedChildren;
    @JsonProperty("family_members")
    @Nullable
    protected List<FamilyMember> familyMembers;
    @Nullable
    protected List<Integer> relations;
    /**
     * Excluded from JSON; app code fills these. update copies initials but not thumbAvatar.
     */
    @JsonIgnore
    @Nullable
    public String
            thumbAvatar,
            initials;
    /**
     * UI selection state, left out of JSON and not copied by update.
     */
    @JsonIgnore
    public boolean isSelected = false;
    public boolean banned;

    @Override
    @Nullable
    public String getAbout() {
        return about;
    }

    @Override
    @Nullable
    public String getAboutHighlighted() {
        return aboutHighlighted;
    }

    @Override
    @Nullable
    public Image getAvatar() {
        return avatar;
    }

    public String getAvatarFullUrl() {
        // Returns null when the user has no avatar, and otherwise the image's fullUrl.
        if (avatar == null) return null;
        return avatar.fullUrl;
    }

    @Override
    @NonNull
    public List<Child> getChildren() {
        // The new list is stored, so later calls return the same list and changes to it persist.
        // Because equals compares this field with Objects.equals, filling it turns null into an
        // empty list, and the user then no longer equals a copy whose field is still null.
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    @Override
    @NonNull
    public List<Child> getDeceasedChildren() {
        // Same lazy creation as getChildren, with the same effect on equals and hashCode.
        if (deceasedChildren == null) {
            deceasedChildren = new ArrayList<>();
        }
        return deceasedChildren;
    }

    @Override
    public String getDistance() {
        // This type has no distance, so the method always returns null.
        return null;
    }

    @NonNull
    public List<FamilyMember> getFamilyMembers() {
        // Same lazy creation as getChildren.
        if (familyMembers == null) {
            familyMembers = new ArrayList<>();
        }
        return familyMembers;
    }

    /**
     * women may have more than 1 fetus in her tummy
     */
    @Override
    public int getFetusesCount() {
        // Falls back to 1 when there are no pregnancy settings.
        return pregnancyInfo != null ? pregnancyInfo.fetuses : 1;
    }

    @Override
    @Nullable
    public String getId() {
        return id;
    }

    @Override
    @JsonIgnore
    @Nullable
    public String getInitials() {
        return initials;
    }

    @Override
    public int getItemHash() {
        // Delegates to hashCode, so the item hash ignores name, login and email.
        return hashCode();
    }

    @Override
    public String getLocation() {
        return locality;
    }

    @Override
    @NonNull
    public UserShort getUser() {
        // The user is its own profile for the UserProfile interface.
        return this;
    }

    @NonNull
    public MessengerSettings getMessengerSettings() {
        // Without settings, returns a fresh default object that is not stored, so changes to it
        // are lost; this differs from the list getters.
        if (messengerSettings == null) {
            return new MessengerSettings();
        }
        return messengerSettings;
    }

    /**
     * Returns a non-null payload only when the old item is a UserShort with the same id and its
     * relations list differs in order or content. Any other change returns null, as does a null
     * id on this user.
     */
    @Override
    public Object getPayload(DiffableListItem oldItem) {
        if (oldItem instanceof UserShort) {
            if (id != null && id.equals(((UserShort) oldItem).id)) {
                // A null list and an empty list compare equal here, so a change between them
                // yields no payload.
                if (!isRelationsEquals(((UserShort) oldItem).relations)) {
                    return new PayloadRelations();
                }
            }
        }
        return null;
    }

    @Override
    public int getPregnancy() {
        // 0 is PREGNANCY_UNDEFINED.
        return pregnancyInfo != null ? pregnancyInfo.pregnancy : 0;
    }

    public int getPregnancyDays() {
        return pregnancyInfo != null ? pregnancyInfo.days : 0;
    }

    @Nullable
    public PregnancySettings getPregnancyInfo() {
        return pregnancyInfo;
    }

    @Nullable
    public PrivacySettings getPrivacySettings() {
        return privacySettings;
    }

    @Override
    public ButtonWithState.RelationButtonState getRelationBtnState() {
        // FamilyItemTypeMapper works out the button state from this user.
        return FamilyItemTypeMapper.getButtonState(this);
    }

    @NonNull
    @Override
    public List<Integer> getRelations() {
        // Stored once created, so addRelation and removeRelation act on the same list that callers
        // hold.
        if (relations == null) {
            relations = new ArrayList<>();
        }
        return relations;
    }

    @Override
    @Nullable
    public String getSpecialStatusLabel() {
        return specialStatuses == null ? null : specialStatuses.label;
    }

    @Nullable
    public UserSpecialStatus getSpecialStatuses() {
        return specialStatuses;
    }

    @Override
    @Nullable
    public String getUserNote() {
        return userNote;
    }

    @Nullable
    public UserType getUserType() {
        // Passes the raw type string and UserType.class to EnumLookup, then casts the result.
        // UserType.from, by contrast, does an exact map lookup.
        return (UserType) EnumLookup.findEnumIgnoreCase(this.type, UserType.class);
    }

    public boolean hasRelation(int relationType) {
        if (relations == null) {
            return false;
        }
        // The helper receives a copy, so it never touches the stored list itself.
        List<Integer> relationsTmp = new ArrayList<>(relations);
        return FamilyItemTypeMapper.listContainsInt(relationsTmp, relationType);
    }

    public boolean isAllowedToAddToGroup() {
        // A user with no messenger settings counts as allowing group adds; isMessagingAllowed uses
        // the same default.
        return this.messengerSettings == null || this.messengerSettings.allowAddToGroup;
    }

    public boolean isMessagingAllowed() {
        return this.messengerSettings == null || this.messengerSettings.allowMessaging;
    }

    public boolean isMom() {
        // Compares with -3; a user without pregnancy settings gets 0 and so is not a mom.
        return getPregnancy() == UserShort.PREGNANCY_MOM;
    }

    @Override
    public boolean isMombassador() {
        return specialStatuses != null && specialStatuses.isMombassador;
    }

    @Override
    public boolean isNewbie() {
        return specialStatuses != null && specialStatuses.isNewbie;
    }

    public boolean isPlanning() {
        return getPregnancy() == UserShort.PREGNANCY_PLANNING;
    }

    public boolean isPregnant() {
        // Only the lower bound is checked: 1 and 42 are pregnant, and a value above PREGNANCY_MAX
        // such as 50 also returns true.
        return getPregnancy() >= UserShort.PREGNANCY_MIN;
    }

    @Override
    public boolean isPrivateForMe() {
        return isUserPrivateForMe();
    }

    public boolean isPrivateUser() {
        return privacySettings != null && privacySettings.isPrivate;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public boolean isUserPrivateForMe() {
        // True only for a private account that the current user does not follow. For example,
        // isPrivate true with relations [1] gives false, and with relations [2] gives true.
        return privacySettings != null && privacySettings.isPrivate
                && !hasRelation(RELATION_TYPE_FOLLOW);
    }

    public boolean isWebHidden() {
        return privacySettings != null && privacySettings.isWebHidden;
    }

    public void removeRelation(int relationType) {
        if (relations != null && !relations.isEmpty()) {
            // Stops after the first match, so if a value is listed twice the later copy stays.
            for (int i = 0; i < relations.size(); i++) {
                Integer relation = relations.get(i);
                if (relation.intValue() == relationType) {
                    // relation is an Integer, so this calls remove(Object) and removes by value.
                    // An int argument would call remove(int) and remove by index.
                    relations.remove(relation);
                    return;
                }
            }
        }
    }

    /**
     * The setters store the given list or object as is, without copying it; null is allowed and
     * the getters handle it.
     */
    public void setChildren(@Nullable List<Child> children) {
        this.children = children;
    }

    public void setDeceasedChildren(@Nullable List<Child> deceasedChildren) {
        this.deceasedChildren = deceasedChildren;
    }

    public void setFamilyMembers(@Nullable List<FamilyMember> familyMembers) {
        this.familyMembers = familyMembers;
    }

    public void setMessengerSettings(
            @Nullable MessengerSettings messengerSettings) {
        this.messengerSettings = messengerSettings;
    }

    public void setPregnancyInfo(@Nullable PregnancySettings pregnancyInfo) {
        this.pregnancyInfo = pregnancyInfo;
    }

    public void setPrivacySettings(@Nullable PrivacySettings privacySettings) {
        this.privacySettings = privacySettings;
    }

    public void setRelations(@Nullable List<Integer> relations) {
        this.relations = relations;
    }

    public void setSpecialStatuses(@Nullable UserSpecialStatus specialStatuses) {
        this.specialStatuses = specialStatuses;
    }

    @Override
    public String toString() {
        // Only id, login and relations appear in the text.
        return "UserShort{" +
                "id='" + id + '\'' +
                ", login='" + login + '\'' +
                ", relations='" + relations + '\'' +
                '}';
    }

    public <T extends UserShort> void update(T userSource) {
        // Scalar and String fields are copied directly. avatar and cover share the same Image
        // objects as the source.
        this.id = userSource.id;
        this.name = userSource.name;
        this.login = userSource.login;
        this.email = userSource.email;
        this.about = userSource.about;
        this.aboutHighlighted = userSource.aboutHighlighted;
        this.initials = userSource.initials;
        this.userNote = userSource.userNote;
        this.isPostsNotificationEnabled = userSource.isPostsNotificationEnabled;
        // Copies the list. getRelations on the source also turns a null source list into a stored
        // empty one, so the source changes too, and this field is never null afterwards.
        this.relations = new ArrayList<>(userSource.getRelations());
        this.avatar = userSource.avatar;
        this.type = userSource.type;
        this.banned = userSource.banned;
        this.cover = userSource.cover;
        this.locality = userSource.locality;
        this.countryCode = userSource.countryCode;
        // Each nested settings object is rebuilt from its fields, so later changes to the source's
        // objects do not reach this user. A null object stays null.
        this.specialStatuses = userSource.specialStatuses == null ? null :
                new UserSpecialStatus(
                        userSource.specialStatuses.isMombassador,
                        userSource.specialStatuses.isNewbie,
                        userSource.specialStatuses.label
                );
        this.pregnancyInfo = userSource.pregnancyInfo == null ? null :
                new PregnancySettings(
                        userSource.pregnancyInfo.pregnancy,
                        userSource.pregnancyInfo.days,
                        userSource.pregnancyInfo.fetuses,
                        userSource.pregnancyInfo.pregnancyImage,
                        userSource.pregnancyInfo.pregnancyLink
                );
        this.privacySettings = userSource.privacySettings == null ? null :
                new PrivacySettings(
                        userSource.privacySettings.isPrivate,
                        userSource.privacySettings.isWebHidden
                );
        this.messengerSettings = userSource.messengerSettings == null ? null :
                new MessengerSettings(
                        userSource.messengerSettings.allowMessaging,
                        userSource.messengerSettings.allowAddToGroup
                );
        // New lists hold the same Child and FamilyMember elements, not copies. Each getter also
        // fills a null list on the source.
        this.children = new ArrayList<>(userSource.getChildren());
        this.deceasedChildren = new ArrayList<>(userSource.getDeceasedChildren());
        this.familyMembers = new ArrayList<>(userSource.getFamilyMembers());
    }

    public void updateChild(Child child) {
        // Does nothing when there is no list or no child with a matching id; it never adds a
        // child.
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            // TextUtils.equals treats two null ids as equal, so a child without an id replaces the
            // first stored child that also has no id.
            if (TextUtils.equals(children.get(i).id, child.id)) {
                children.set(i, child);
                return;
            }
        }
    }

    /**
     * Placeholder user with PREGNANCY_PLANNING status. It has no id, so getPayload returns null on it.
     */
    public static UserShort getDefault() {
        UserShort userShort = new UserShort();
        userShort.name = "UnknownUser";
        userShort.locality = "Unknown place";
        // Pregnancy is set to PREGNANCY_PLANNING, so isPlanning is true and isPregnant and isMom
        // are false.
        PregnancySettings noPregn = new PregnancySettings();
        noPregn.pregnancy = PREGNANCY_PLANNING;
        userShort.pregnancyInfo = noPregn;
        return userShort;
    }

    /**
     * Null and empty lists count as equal. Otherwise the lists must hold the same values in the
     * same order, so [1, 2] and [2, 1] differ. hashCode treats an empty list as null, so a null
     * list and an empty one hash the same, as they compare equal here.
     */
    private boolean isRelationsEquals(List<Integer> compareRelations) {
        if ((relations == null || relations.isEmpty()) && (compareRelations == null || compareRelations.isEmpty())) {
            return true;
        } else if (relations == null || relations.isEmpty()) {
            return false;
        } else if (compareRelations == null || compareRelations.isEmpty()) {
            return false;
        }

        // Once both lists are known to be non-empty, a size mismatch already settles the result.
        if (relations.size() != compareRelations.size()) {
            return false;
        }

        ListIterator<Integer> iterator = relations.listIterator();
        ListIterator<Integer> comparableIterator = compareRelations.listIterator();
        while (iterator.hasNext() && comparableIterator.hasNext()) {
            if (!Objects.equals(iterator.next(), comparableIterator.next())) {
                return false;
            }
        }
        return !(iterator.hasNext() || comparableIterator.hasNext());
    }

    public void addRelation(int relationType) {
        // Skipping values already present stops the same flag from being stored twice.
        if (hasRelation(relationType)) {
            return;
        }
        // Creates the list lazily; unlike getRelations, it only does so when a value is really
        // added.
        if (relations == null) {
            relations = new ArrayList<>();
        }
        relations.add(relationType);
    }

    /**
     * isSelected is part of equality, so toggling selection makes two otherwise identical users
     * unequal. Two users with different ids are never equal; name, login and email are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserShort userShort = (UserShort) o;
        // Id comes first; a mismatch ends the check before any other field is compared.
        if (!Objects.equals(id, userShort.id)) return false;
        if (this.isPostsNotificationEnabled != userShort.isPostsNotificationEnabled) return false;
        if (this.banned != userShort.banned) return false;
        if (this.isSelected != userShort.isSelected) return false;
        if (!Objects.equals(locality, userShort.locality)) return false;
        if (!Objects.equals(countryCode, userShort.countryCode)) return false;
        if (!Objects.equals(userNote, userShort.userNote)) return false;
        if (!Objects.equals(about, userShort.about)) return false;
        if (!Objects.equals(aboutHighlighted, userShort.aboutHighlighted)) return false;
        if (!Objects.equals(specialStatuses, userShort.specialStatuses)) return false;
        if (!Objects.equals(pregnancyInfo, userShort.pregnancyInfo)) return false;
        if (!Objects.equals(privacySettings, userShort.privacySettings)) return false;
        if (!Objects.equals(messengerSettings, userShort.messengerSettings)) return false;
        // These list fields use plain Objects.equals, so a null list and an empty list differ
        // here, unlike relations below.
        if (!Objects.equals(children, userShort.children)) return false;
        if (!Objects.equals(deceasedChildren, userShort.deceasedChildren)) return false;
        if (!Objects.equals(familyMembers, userShort.familyMembers)) return false;
        // Relations use the order-sensitive comparison that treats null and empty as equal,
        // matching how hashCode treats them.
        if (!isRelationsEquals(userShort.relations)) return false;
        if (!Objects.equals(avatar, userShort.avatar)) return false;
        if (!Objects.equals(type, userShort.type)) return false;
        if (!Objects.equals(thumbAvatar, userShort.thumbAvatar)) return false;
        return Objects.equals(initials, userShort.initials);
    }

    /**
     * Uses the same fields as equals, minus name, login and email, so a change to any of these
     * leaves the hash unchanged. getItemHash depends on this.
     */
    @Override
    public int hashCode() {
        // A null or empty relations list is hashed as null so that it matches isRelationsEquals.
        // The other list fields are hashed as they are, so null and empty can hash differently.
        return Objects.hash(id, locality, countryCode, userNote, about, aboutHighlighted, isPostsNotificationEnabled, specialStatuses, pregnancyInfo, privacySettings, messengerSettings, children, deceasedChildren, familyMembers, (relations == null || relations.isEmpty()) ? null : relations, avatar, type, banned, isSelected, thumbAvatar, initials);
    }

    /**
     * Maps each raw type string to a constant; the string is kept as typeString and returned by
     * toString.
     */
    public enum UserType {
        REGULAR(TYPE_REGULAR),
        BUSINESS(TYPE_BUSINESS),
        SYSTEM(TYPE_SYSTEM),
        MEDIA(TYPE_MEDIA),
        BLOG(TYPE_BLOG),
        BRAND(TYPE_BRAND);

        /**
         * Filled once in the static block below, with each constant keyed by its type string.
         */
        public static final Map<String, UserType> BY_LABEL = new HashMap<>();

        static {
            // Runs after all constants exist, so values() returns all six.
            for (UserType user : values()) {
                BY_LABEL.put(user.typeString, user);
            }
        }

        @Nullable
        public static UserType from(String type) {
            // An exact, case-sensitive match. An unknown or null string returns null, since no
            // null key is ever added.
            return BY_LABEL.get(type);
        }

        private final String typeString;

        UserType(String typeString) {
            this.typeString = typeString;
        }

        @Override
        public String toString() {
            // Returns the raw string, so from(x.toString()) gives back x for every constant.
            return this.typeString;
        }
    }
}
