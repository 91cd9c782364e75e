/*
 * Turns a UserShort into a follow request row by copying the user's fields over one by one, so the
 * row shows the same profile data as the user.
 */
package com.dorriren.preggie.domain.models.follow;

import com.dorriren.preggie.data.model.user.UserShort;

/**
 * A user who asked to follow the current user, shown as a row of the follow requests list.
 */
public class FollowRequest extends UserShort {

    public FollowRequest() {
    }

    /**
     * Takes over the fields of the user the request comes from.
     */
    public void update(UserShort user) {
        login = user.login;
        name = user.name;
        email = user.email;
        id = user.id;
        isActive = user.isActive;
        isPostsNotificationEnabled = user.isPostsNotificationEnabled;
        about = user.about;
        locality = user.locality;
        aboutHighlighted = user.aboutHighlighted;
        userNote = user.userNote;
        countryCode = user.countryCode;
        avatar = user.avatar;
        cover = user.cover;
        type = user.type;
        specialStatuses = user.getSpecialStatuses();
        pregnancyInfo = user.getPregnancyInfo();
        messengerSettings = user.getMessengerSettings();
        privacySettings = user.getPrivacySettings();
        children = user.getChildren();
        deceasedChildren = user.getDeceasedChildren();
        familyMembers = user.getFamilyMembers();
        relations = user.getRelations();
        thumbAvatar = user.thumbAvatar;
        initials = user.initials;
        isSelected = user.isSelected;
        banned = user.banned;
    }
}
