/*
 * Converts between the UserShort model and a flat Realm copy of it that can be persisted. from
 * copies the plain fields and converts images, children, family members and relations to Realm
 * types. It also flattens the special-status, pregnancy, privacy and messenger settings into
 * primitive fields. toUserShort reverses this: it rebuilds each settings object, copies the lists
 * back into ArrayLists and runs ObjectValidator on the result. A settings object missing on input
 * leaves the field defaults in place, so a round trip turns an absent settings object into one
 * holding those defaults.
 */
package com.dorriren.preggie.data.model.realm;

import com.dorriren.preggie.data.model.MessengerSettings;
import com.dorriren.preggie.data.model.PregnancySettings;
import com.dorriren.preggie.data.model.PrivacySettings;
import com.dorriren.preggie.data.model.UserSpecialStatus;
import com.dorriren.preggie.data.model.profile.Child;
import com.dorriren.preggie.data.model.profile.FamilyMember;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.util.validation.ObjectValidator;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.ArrayList;

public class RealmUserShort extends RealmObject {

    public String id;
    public String type;
    public String locality;
    public String countryCode;
    public RealmImage avatar;
    public RealmImage cover;
    public RealmList<RealmFamilyMember> familyMembers;
    public RealmList<RealmChild> children;
    /**
     * Relation values are kept as a RealmList of Integer and copied element by element to and from
     * an ArrayList.
     */
    public RealmList<Integer> relations;

    public String name;
    public String login;
    public String email;
    public String userNote;
    public boolean isMombassador;
    public String specialStatusLabel;
    /**
     * These hold PregnancySettings.pregnancy and days. Both stay 0 when the source has no
     * pregnancy info, and toUserShort then reports a PregnancySettings with 0 and 0.
     */
    public int pregnancy;
    public int pregnancyDays;
    /**
     * These false defaults are what toUserShort reports when from was given a UserShort with no
     * privacy settings.
     */
    public boolean isPrivate = false;
    public boolean isWebHidden = false;
    /**
     * from copies allowMessaging and allowAddToGroup from the UserShort's messenger settings when
     * they are present. toUserShort then reports both as stored.
     */
    public boolean allowMessaging = true;
    /**
     * Both messenger flags default to true, so a UserShort without messenger settings comes back
     * from a round trip with messaging and adding to groups allowed.
     */
    public boolean allowAddToGroup = true;

    /**
     * Realm needs a public no-argument constructor on RealmObject subclasses to create instances.
     */
    public RealmUserShort() {
        super();
    }

    /**
     * Returns null for null input. The result is created with new and is not attached to any
     * Realm, so it is not persisted by this method. A null source collection leaves the matching
     * field null rather than empty, and toUserShort keeps that distinction.
     */
    public static RealmUserShort from(UserShort userShort) {
        if (userShort == null) {
            return null;
        }

        RealmUserShort realmUserShort = new RealmUserShort();

        realmUserShort.setType(userShort.type);
        realmUserShort.setLocality(userShort.locality);
        realmUserShort.setCountryCode(userShort.countryCode);
        if (userShort.avatar != null) {
            realmUserShort.setAvatar(RealmImage.from(userShort.avatar));
        }
        if (userShort.cover != null) {
            realmUserShort.setCover(RealmImage.from(userShort.cover));
        }
        // An empty children list yields an empty RealmList, while null yields no list. Each child
        // is converted in the source order.
        if (userShort.getChildren() != null) {
            realmUserShort.setChildren(new RealmList<>());
            for (Child child : userShort.getChildren()) {
                realmUserShort.getChildren().add(RealmChild.from(child));
            }
        }
        if (userShort.getFamilyMembers() != null) {
            realmUserShort.setFamilyMembers(new RealmList<>());
            for (FamilyMember familyMember : userShort.getFamilyMembers()) {
                realmUserShort.getFamilyMembers().add(RealmFamilyMember.fromFamilyMember(familyMember));
            }
        }
        if (userShort.relations != null) {
            realmUserShort.setRelations(new RealmList<>());
            // The Integer values are copied into a new RealmList, so later changes to
            // userShort.relations do not reach this object.
            realmUserShort.getRelations().addAll(userShort.relations);
        }
        realmUserShort.setId(userShort.id);
        realmUserShort.setName(userShort.name);
        realmUserShort.setLogin(userShort.login);
        realmUserShort.setEmail(userShort.email);
        realmUserShort.setUserNote(userShort.userNote);
        // Without special statuses, isMombassador stays false and the label stays null.
        final UserSpecialStatus specialStatuses = userShort.getSpecialStatuses();
        if (specialStatuses != null) {
            realmUserShort.setMombassador(specialStatuses.isMombassador);
            realmUserShort.setSpecialStatusLabel(specialStatuses.label);
        }
        final PregnancySettings pregnancy = userShort.getPregnancyInfo();
        if (pregnancy != null) {
            realmUserShort.setPregnancy(pregnancy.pregnancy);
            realmUserShort.setPregnancyDays(pregnancy.days);
        }
        final PrivacySettings privacySettings = userShort.getPrivacySettings();
        if (privacySettings != null) {
            realmUserShort.setPrivate(privacySettings.isPrivate);
            realmUserShort.setWebHidden(privacySettings.isWebHidden);
        }
        final MessengerSettings messengerSettings = userShort.getMessengerSettings();
        if (messengerSettings != null) {
            realmUserShort.setAllowMessaging(messengerSettings.allowMessaging);
            realmUserShort.setAllowAddToGroup(messengerSettings.allowAddToGroup);
        }

        return realmUserShort;
    }

    /**
     * Returns null for null input. Unlike the collections, the four settings objects are always
     * created. For example, a UserShort saved by from without privacy settings comes back with a
     * PrivacySettings whose isPrivate and isWebHidden are both false.
     */
    public static UserShort toUserShort(RealmUserShort realmUserShort) {
        if (realmUserShort == null) {
            return null;
        }

        UserShort userShort = new UserShort();
        userShort.type = realmUserShort.getType();
        userShort.locality = realmUserShort.getLocality();
        userShort.countryCode = realmUserShort.getCountryCode();
        final RealmImage realmAvatar = realmUserShort.getAvatar();
        if (realmAvatar != null) {
            userShort.avatar = RealmImage.toImage(realmAvatar);
        }
        final RealmImage realmCover = realmUserShort.getCover();
        if (realmCover != null) {
            userShort.cover = RealmImage.toImage(realmCover);
        }
        RealmList<Integer> realmRelations = realmUserShort.getRelations();
        if (realmRelations != null) {
            // A new ArrayList is filled so the returned model does not hold the RealmList itself.
            userShort.relations = new ArrayList<>();
            userShort.relations.addAll(realmRelations);
        }
        RealmList<RealmChild> realmChildren = realmUserShort.getChildren();
        if (realmChildren != null) {
            // Each RealmChild is converted in order. When the stored list is null, setChildren is
            // not called and the model keeps whatever the UserShort constructor set.
            ArrayList<Child> children = new ArrayList<>();
            for (RealmChild realmChild : realmChildren) {
                children.add(RealmChild.toChild(realmChild));
            }
            userShort.setChildren(children);
        }
        RealmList<RealmFamilyMember> realmFamilyMembers = realmUserShort.getFamilyMembers();
        if (realmFamilyMembers != null) {
            ArrayList<FamilyMember> familyMembers = new ArrayList<>();
            for (RealmFamilyMember realmFamilyMember : realmFamilyMembers) {
                familyMembers.add(RealmFamilyMember.toFamilyMember(realmFamilyMember));
            }
            userShort.setFamilyMembers(familyMembers);
        }
        userShort.id = realmUserShort.getId();
        userShort.name = realmUserShort.getName();
        userShort.login = realmUserShort.getLogin();
        userShort.email = realmUserShort.getEmail();
        userShort.userNote = realmUserShort.getUserNote();
        // The settings objects are built unconditionally from the primitive fields, because the
        // flat storage cannot record whether the source had them.
        final UserSpecialStatus specialStatuses = new UserSpecialStatus();
        specialStatuses.label = realmUserShort.getSpecialStatusLabel();
        specialStatuses.isMombassador = realmUserShort.isMombassador();
        userShort.setSpecialStatuses(specialStatuses);
        final PregnancySettings pregnancy = new PregnancySettings();
        pregnancy.pregnancy = realmUserShort.getPregnancy();
        pregnancy.days = realmUserShort.getPregnancyDays();
        userShort.setPregnancyInfo(pregnancy);
        final PrivacySettings privacySettings = new PrivacySettings();
        privacySettings.isWebHidden = realmUserShort.isWebHidden();
        privacySettings.isPrivate = realmUserShort.isPrivate();
        userShort.setPrivacySettings(privacySettings);
        final MessengerSettings messengerSettings = new MessengerSettings();
        messengerSettings.allowAddToGroup = realmUserShort.isAllowAddToGroup();
        messengerSettings.allowMessaging = realmUserShort.isAllowMessaging();
        userShort.setMessengerSettings(messengerSettings);

        // Validation runs only after every field has been set, so it sees the complete object.
        // What it checks, and how it reacts to a failure, is decided by ObjectValidator.
        ObjectValidator.validate(userShort);
        return userShort;
    }

    /**
     * Plain field accessors follow. from writes through the setters and toUserShort reads through
     * the getters.
     */
    public RealmImage getAvatar() {
        return avatar;
    }

    public void setAvatar(RealmImage avatar) {
        this.avatar = avatar;
    }

    public RealmList<RealmChild> getChildren() {
        return children;
    }

    public void setChildren(RealmList<RealmChild> children) {
        this.children = children;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public RealmImage getCover() {
        return cover;
    }

    public void setCover(RealmImage cover) {
        this.cover = cover;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public RealmList<RealmFamilyMember> getFamilyMembers() {
        return familyMembers;
    }

    public void setFamilyMembers(RealmList<RealmFamilyMember> familyMembers) {
        this.familyMembers = familyMembers;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPregnancy() {
        return pregnancy;
    }

    public void setPregnancy(int pregnancy) {
        this.pregnancy = pregnancy;
    }

    public int getPregnancyDays() {
        return pregnancyDays;
    }

    public void setPregnancyDays(int pregnancyDays) {
        this.pregnancyDays = pregnancyDays;
    }

    public RealmList<Integer> getRelations() {
        return relations;
    }

    public void setRelations(RealmList<Integer> relations) {
        this.relations = relations;
    }

    public String getSpecialStatusLabel() {
        return specialStatusLabel;
    }

    public void setSpecialStatusLabel(String specialStatusLabel) {
        this.specialStatusLabel = specialStatusLabel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserNote() {
        return userNote;
    }

    public void setUserNote(String userNote) {
        this.userNote = userNote;
    }

    /**
     * The accessor pairs for the boolean fields drop the "is" prefix from the setter name, for
     * example setMombassador writes isMombassador.
     */
    public boolean isMombassador() {
        return isMombassador;
    }

    public void setMombassador(boolean mombassador) {
        isMombassador = mombassador;
    }

    public boolean isWebHidden() {
        return isWebHidden;
    }

    public void setWebHidden(boolean webHidden) {
        isWebHidden = webHidden;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    /**
     * The parameter is named aPrivate because private is a Java keyword.
     */
    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    /**
     * These two flags are read by toUserShort into a fresh MessengerSettings.
     */
    public boolean isAllowAddToGroup() {
        return allowAddToGroup;
    }

    public void setAllowAddToGroup(boolean allowAddToGroup) {
        this.allowAddToGroup = allowAddToGroup;
    }

    public boolean isAllowMessaging() {
        return allowMessaging;
    }

    public void setAllowMessaging(boolean allowMessaging) {
        this.allowMessaging = allowMessaging;
    }
}
