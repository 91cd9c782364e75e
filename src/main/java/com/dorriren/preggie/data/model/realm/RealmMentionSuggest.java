/*
 * Caches a user for mention suggestions as a Realm object, with id, login, avatar, location and a
 * timestamp. toMentionSuggest turns a stored record into a MentionSuggest and fills its initials
 * from the login through ObjectValidator.getInitials instead of storing them. The timestamp stays
 * on the stored record and is not copied to the MentionSuggest. The getters and setters route
 * through the realmGet$/realmSet$ accessors.
 */
package com.dorriren.preggie.data.model.realm;

import com.dorriren.preggie.data.model.MentionSuggest;
import com.dorriren.preggie.util.validation.ObjectValidator;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.t1;

public class RealmMentionSuggest extends RealmObject implements t1 {

    public String userId;
    public String userLogin;
    public String userAvatar;
    public String userLocation;
    public long timestamp;

    public RealmMentionSuggest() {
        // a managed Realm proxy sets up its own state on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads through the accessor, so a managed proxy's stored value is returned rather than the
     * plain field.
     */
    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getUserLogin() {
        return realmGet$userLogin();
    }

    public void setUserLogin(String userLogin) {
        realmSet$userLogin(userLogin);
    }

    public String getUserAvatar() {
        return realmGet$userAvatar();
    }

    public void setUserAvatar(String userAvatar) {
        realmSet$userAvatar(userAvatar);
    }

    public String getUserLocation() {
        return realmGet$userLocation();
    }

    public void setUserLocation(String userLocation) {
        realmSet$userLocation(userLocation);
    }

    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    /**
     * mentioned must not be null; each call returns a new MentionSuggest.
     */
    public static MentionSuggest toMentionSuggest(RealmMentionSuggest mentioned) {
        MentionSuggest mentionSuggest = new MentionSuggest();
        mentionSuggest.userId = mentioned.getUserId();
        mentionSuggest.userLogin = mentioned.getUserLogin();
        mentionSuggest.userAvatar = mentioned.getUserAvatar();
        mentionSuggest.userLocation = mentioned.getUserLocation();
        // Initials are derived after userLogin is set, because they are computed from the login
        // just copied; a null login is passed to getInitials as is.
        mentionSuggest.userInitials = ObjectValidator.getInitials(mentionSuggest.userLogin);
        return mentionSuggest;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public String realmGet$userAvatar() {
        return userAvatar;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$userLocation() {
        return userLocation;
    }

    @Override
    public String realmGet$userLogin() {
        return userLogin;
    }

    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void realmSet$userAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    public void realmSet$userLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public void realmSet$userLogin(String userLogin) {
        this.userLogin = userLogin;
    }
}
