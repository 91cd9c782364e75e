/*
 * Suggestion entry for mentioning a user. Its fields are copied from a UserShort, and isSelected
 * is left false.
 */
package com.dorriren.preggie.data.model;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.util.validation.ObjectValidator;

import java.io.Serializable;

public class MentionSuggest implements Serializable {

    public String userId;
    public String userLogin;
    public String userAvatar;
    public String userInitials;
    public String userLocation;
    public boolean isSelected;

    /**
     * Copies id, login and locality from the user. A null avatar gives a null userAvatar;
     * otherwise its fullUrl is used. Initials are computed from the copied login by
     * ObjectValidator.getInitials.
     */
    public static MentionSuggest fromUser(UserShort user) {
        MentionSuggest mentionSuggest = new MentionSuggest();
        mentionSuggest.userId = user.id;
        mentionSuggest.userLogin = user.login;
        mentionSuggest.userAvatar = user.avatar == null ? null : user.avatar.fullUrl;
        mentionSuggest.userLocation = user.locality;
        mentionSuggest.userInitials = ObjectValidator.getInitials(mentionSuggest.userLogin);

        return mentionSuggest;
    }

}
