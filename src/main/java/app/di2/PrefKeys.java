/*
 * Declares the typed Jetpack DataStore preference keys for the current user's profile, auth
 * tokens, device details, gaid and invite URL, then repeats most of them under upper-case aliases.
 * Every key is an implicitly public static final interface constant built by PreferencesKeys from
 * a name string and a value type, String, Boolean, Integer or Long. The name string identifies the
 * entry in storage, so a field can be renamed freely, but changing a string leaves values saved
 * under the old string unread. The aliases are not new keys, only second references to the same
 * objects.
 */
package app.di2;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

/**
 * Every member is a constant, so callers read them as PrefKeys.name; a class implementing this
 * interface would also inherit all 116 fields by simple name.
 */
public interface PrefKeys {

    /**
     * Name strings mix a lower-case pref_key_ form, used by this key, refreshToken, currentUser,
     * deviceInfo, gaid and both invite keys, with an upper-case PREF_KEY_ form; each string must
     * stay exactly as written because it is the stored entry's identity.
     */
    Preferences.Key<String> authToken = PreferencesKeys.stringKey("pref_key_auth_token");
    Preferences.Key<String> refreshToken = PreferencesKeys.stringKey("pref_key_refresh_token");
    Preferences.Key<String> currentUser = PreferencesKeys.stringKey("pref_key_current_user");
    /**
     * From here through currentUserIsBusiness there are 47 keys, one separate entry per profile
     * field, kept alongside the single string stored under currentUser.
     */
    Preferences.Key<String> currentUserId = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_ID");
    Preferences.Key<String> currentUserName = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_NAME");
    Preferences.Key<String> currentUserLogin = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_LOGIN");
    Preferences.Key<String> currentUserEmail = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_EMAIL");
    Preferences.Key<String> currentUserLocality = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_LOCALITY");
    Preferences.Key<String> currentUserCountryCode = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_COUNTRY_CODE");
    Preferences.Key<String> currentUserAbout = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_ABOUT");
    /**
     * A Boolean key stores a flag; DataStore's Preferences.get returns null for a name never
     * written, so readers must supply their own default rather than assume false.
     */
    Preferences.Key<Boolean> currentUserPostNotifications = PreferencesKeys.booleanKey("PREF_KEY_CURRENT_USER_POST_NOTIFICATIONS");
    Preferences.Key<String> currentUserType = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_TYPE");
    Preferences.Key<String> currentUserAvatar = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_AVATAR");
    Preferences.Key<Boolean> currentUserBanned = PreferencesKeys.booleanKey("PREF_KEY_CURRENT_USER_BANNED");
    Preferences.Key<Boolean> currentUserMombassador = PreferencesKeys.booleanKey("PREF_KEY_CURRENT_USER_MOMBASSADOR");
    Preferences.Key<Boolean> currentUserNewbie = PreferencesKeys.booleanKey("PREF_KEY_CURRENT_USER_NEWBIE");
    /**
     * The field is named currentSpecialLabel and its string omits USER, unlike its neighbours;
     * whatever it is called in code, the stored entry stays PREF_KEY_CURRENT_SPECIAL_LABEL.
     */
    Preferences.Key<String> currentSpecialLabel = PreferencesKeys.stringKey("PREF_KEY_CURRENT_SPECIAL_LABEL");
    /**
     * currentUserStatus has no upper-case alias below, so code can reach it only through this
     * name.
     */
    Preferences.Key<String> currentUserStatus = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_STATUS");
    /**
     * Integer keys hold a 32-bit int, so a stored value tops out at 2,147,483,647; the only 64-bit
     * entries here are the Long keys currentUserBirthday and deviceIntegrityLastRequest.
     */
    Preferences.Key<Integer> currentUserPregnancy = PreferencesKeys.intKey("PREF_KEY_CURRENT_USER_PREGNANCY");
    Preferences.Key<Integer> currentUserPregnancyDays = PreferencesKeys.intKey("PREF_KEY_CURRENT_USER_PREGNANCY_DAYS");
    Preferences.Key<Integer> currentUserPregnancyFetuses = PreferencesKeys.intKey("PREF_KEY_CURRENT_USER_PREGNANCY_FETUSES");
    Preferences.Key<String> currentUserPregnancyImage = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_PREGNANCY_IMAGE");
    Preferences.Key<String> currentUserPregnancyLink = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_PREGNANCY_LINK");
    Preferences.Key<Boolean> currentUserPrivate = PreferencesKeys.booleanKey("PREF_KEY_CURRENT_USER_PRIVATE");
    Preferences.Key<Boolean> currentUserWebHidden = PreferencesKeys.booleanKey("PREF_KEY_CURRENT_USER_WEB_HIDDEN");
    Preferences.Key<Boolean> currentUserAllowMessaging = PreferencesKeys.booleanKey("PREF_KEY_CURRENT_USER_ALLOW_MESSAGING");
    Preferences.Key<Boolean> currentUserAllowAddToGroup = PreferencesKeys.booleanKey("PREF_KEY_CURRENT_USER_ALLOW_ADD_TO_GROUP");
    Preferences.Key<String> currentUserRelations = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_RELATIONS");
    Preferences.Key<String> currentUserChildren = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_CHILDREN");
    Preferences.Key<String> currentUserChildrenDeceased = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_CHILDREN_DECEASED");
    Preferences.Key<String> currentUserFamilyMembers = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_FAMILY_MEMBERS");
    Preferences.Key<Integer> currentUserCityId = PreferencesKeys.intKey("PREF_KEY_CURRENT_USER_CITY_ID");
    Preferences.Key<Integer> currentUserRegionId = PreferencesKeys.intKey("PREF_KEY_CURRENT_USER_REGION_ID");
    Preferences.Key<String> currentUserAboutUrls = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_ABOUT_URLS");
    Preferences.Key<String> currentUserLastPictures = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_LAST_PICTURES");
    Preferences.Key<Integer> currentUserWhiteList = PreferencesKeys.intKey("PREF_KEY_CURRENT_USER_WHITE_LIST");
    Preferences.Key<Integer> currentUserBlockList = PreferencesKeys.intKey("PREF_KEY_CURRENT_USER_BLOCK_LIST");
    Preferences.Key<Integer> currentUserPosts = PreferencesKeys.intKey("PREF_KEY_CURRENT_USER_POSTS");
    Preferences.Key<Integer> currentUserFollowers = PreferencesKeys.intKey("PREF_KEY_CURRENT_USER_FOLLOWERS");
    Preferences.Key<Integer> currentUserComments = PreferencesKeys.intKey("PREF_KEY_CURRENT_USER_COMMENTS");
    Preferences.Key<Integer> currentUserLikes = PreferencesKeys.intKey("PREF_KEY_CURRENT_USER_LIKES");
    Preferences.Key<Integer> currentUserGalleryPictures = PreferencesKeys.intKey("PREF_KEY_CURRENT_USER_GALLERY_PICTURES");
    Preferences.Key<Integer> currentUserThanksReceived = PreferencesKeys.intKey("PREF_KEY_CURRENT_USER_THANKS_RECEIVED");
    Preferences.Key<Integer> currentUserInvitedUsers = PreferencesKeys.intKey("PREF_KEY_CURRENT_USER_INVITED_USERS");
    /**
     * Articles, collections, locales and localities are String keys, so any structured value must
     * be turned into text before writing and parsed after reading.
     */
    Preferences.Key<String> currentUserArticles = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_ARTICLES");
    Preferences.Key<String> currentUserCollections = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_COLLECTIONS");
    Preferences.Key<String> currentUserLocales = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_LOCALES");
    Preferences.Key<String> currentUserLocalities = PreferencesKeys.stringKey("PREF_KEY_CURRENT_USER_LOCALITIES");
    /**
     * Long key: the value comes back as a Long, so it must be written through this key and not
     * through an intKey built on the same name.
     */
    Preferences.Key<Long> currentUserBirthday = PreferencesKeys.longKey("PREF_KEY_CURRENT_USER_BIRTHDAY");
    Preferences.Key<Boolean> currentUserIsBusiness = PreferencesKeys.booleanKey("PREF_KEY_CURRENT_USER_IS_BUSINESS");

    /**
     * The device block has 11 keys; only deviceInfo and deviceId receive aliases below, so the
     * other nine are reachable solely by these camelCase names.
     */
    Preferences.Key<String> deviceInfo = PreferencesKeys.stringKey("pref_key_device_info");
    Preferences.Key<String> deviceId = PreferencesKeys.stringKey("PREF_KEY_DEVICE_ID");
    Preferences.Key<String> deviceOs = PreferencesKeys.stringKey("PREF_KEY_DEVICE_OS");
    Preferences.Key<String> deviceOsVersion = PreferencesKeys.stringKey("PREF_KEY_DEVICE_OS_VERSION");
    Preferences.Key<String> deviceManufacturer = PreferencesKeys.stringKey("PREF_KEY_DEVICE_MANUFACTURER");
    Preferences.Key<String> deviceModel = PreferencesKeys.stringKey("PREF_KEY_DEVICE_MODEL");
    Preferences.Key<String> deviceAppVersion = PreferencesKeys.stringKey("PREF_KEY_DEVICE_APP_VERSION");
    Preferences.Key<String> devicePushToken = PreferencesKeys.stringKey("PREF_KEY_DEVICE_PUSH_TOKEN");
    Preferences.Key<String> deviceIntegrity = PreferencesKeys.stringKey("PREF_KEY_DEVICE_INTEGRITY");
    /**
     * Long key paired with deviceIntegrity above; the two are separate entries, so nothing here
     * ties one's presence to the other's.
     */
    Preferences.Key<Long> deviceIntegrityLastRequest = PreferencesKeys.longKey("PREF_KEY_DEVICE_INTEGRITY_LAST_REQUEST");
    Preferences.Key<String> deviceSafetyNet = PreferencesKeys.stringKey("PREF_KEY_DEVICE_SAFETY_NET");

    Preferences.Key<String> gaid = PreferencesKeys.stringKey("pref_key_gaid");

    /**
     * Neither invite key has an alias; inviteUrlRecreated is a Boolean flag kept in its own entry
     * beside the String URL.
     */
    Preferences.Key<String> inviteUrl = PreferencesKeys.stringKey("pref_key_invite_url");
    Preferences.Key<Boolean> inviteUrlRecreated = PreferencesKeys.booleanKey("pref_key_invite_url_recreated");

    /**
     * The same keys under the names the data stores use.
     */
    Preferences.Key<String> PREF_KEY_AUTH_TOKEN = authToken;
    /**
     * Each alias is assigned the very Key object declared above, so a value written under either
     * name is read back under the other; because Java rejects a forward reference to an interface
     * constant by simple name, every alias must stay below the key it copies.
     */
    Preferences.Key<String> PREF_KEY_CURRENT_USER_ABOUT = currentUserAbout;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_ABOUT_URLS = currentUserAboutUrls;
    Preferences.Key<Boolean> PREF_KEY_CURRENT_USER_ALLOW_ADD_TO_GROUP = currentUserAllowAddToGroup;
    Preferences.Key<Boolean> PREF_KEY_CURRENT_USER_ALLOW_MESSAGING = currentUserAllowMessaging;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_ARTICLES = currentUserArticles;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_AVATAR = currentUserAvatar;
    Preferences.Key<Boolean> PREF_KEY_CURRENT_USER_BANNED = currentUserBanned;
    Preferences.Key<Long> PREF_KEY_CURRENT_USER_BIRTHDAY = currentUserBirthday;
    Preferences.Key<Integer> PREF_KEY_CURRENT_USER_BLOCK_LIST = currentUserBlockList;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_CHILDREN = currentUserChildren;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_CHILDREN_DECEASED = currentUserChildrenDeceased;
    Preferences.Key<Integer> PREF_KEY_CURRENT_USER_CITY_ID = currentUserCityId;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_COLLECTIONS = currentUserCollections;
    Preferences.Key<Integer> PREF_KEY_CURRENT_USER_COMMENTS = currentUserComments;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_COUNTRY_CODE = currentUserCountryCode;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_EMAIL = currentUserEmail;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_FAMILY_MEMBERS = currentUserFamilyMembers;
    Preferences.Key<Integer> PREF_KEY_CURRENT_USER_FOLLOWERS = currentUserFollowers;
    Preferences.Key<Integer> PREF_KEY_CURRENT_USER_GALLERY_PICTURES = currentUserGalleryPictures;
    /**
     * The 52 aliases cover 52 of the 64 keys; the twelve without one are currentUserStatus, nine
     * device keys and both invite keys.
     */
    Preferences.Key<String> PREF_KEY_CURRENT_USER = currentUser;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_ID = currentUserId;
    Preferences.Key<Integer> PREF_KEY_CURRENT_USER_INVITED_USERS = currentUserInvitedUsers;
    Preferences.Key<Boolean> PREF_KEY_CURRENT_USER_IS_BUSINESS = currentUserIsBusiness;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_LAST_PICTURES = currentUserLastPictures;
    Preferences.Key<Integer> PREF_KEY_CURRENT_USER_LIKES = currentUserLikes;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_LOCALES = currentUserLocales;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_LOCALITIES = currentUserLocalities;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_LOCALITY = currentUserLocality;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_LOGIN = currentUserLogin;
    Preferences.Key<Boolean> PREF_KEY_CURRENT_USER_MOMBASSADOR = currentUserMombassador;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_NAME = currentUserName;
    Preferences.Key<Boolean> PREF_KEY_CURRENT_USER_NEWBIE = currentUserNewbie;
    Preferences.Key<Integer> PREF_KEY_CURRENT_USER_POSTS = currentUserPosts;
    Preferences.Key<Boolean> PREF_KEY_CURRENT_USER_POST_NOTIFICATIONS = currentUserPostNotifications;
    Preferences.Key<Integer> PREF_KEY_CURRENT_USER_PREGNANCY = currentUserPregnancy;
    Preferences.Key<Integer> PREF_KEY_CURRENT_USER_PREGNANCY_DAYS = currentUserPregnancyDays;
    Preferences.Key<Integer> PREF_KEY_CURRENT_USER_PREGNANCY_FETUSES = currentUserPregnancyFetuses;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_PREGNANCY_IMAGE = currentUserPregnancyImage;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_PREGNANCY_LINK = currentUserPregnancyLink;
    Preferences.Key<Boolean> PREF_KEY_CURRENT_USER_PRIVATE = currentUserPrivate;
    Preferences.Key<Integer> PREF_KEY_CURRENT_USER_REGION_ID = currentUserRegionId;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_RELATIONS = currentUserRelations;
    /**
     * The alias name contains USER but the key it copies is stored as
     * PREF_KEY_CURRENT_SPECIAL_LABEL; renaming either field leaves that stored entry unchanged.
     */
    Preferences.Key<String> PREF_KEY_CURRENT_USER_SPECIAL_LABEL = currentSpecialLabel;
    Preferences.Key<Integer> PREF_KEY_CURRENT_USER_THANKS_RECEIVED = currentUserThanksReceived;
    Preferences.Key<String> PREF_KEY_CURRENT_USER_TYPE = currentUserType;
    Preferences.Key<Boolean> PREF_KEY_CURRENT_USER_WEB_HIDDEN = currentUserWebHidden;
    Preferences.Key<Integer> PREF_KEY_CURRENT_USER_WHITE_LIST = currentUserWhiteList;
    Preferences.Key<String> PREF_KEY_DEVICE_ID = deviceId;
    Preferences.Key<String> PREF_KEY_DEVICE_INFO = deviceInfo;
    Preferences.Key<String> PREF_KEY_GAID = gaid;
    /**
     * Removing an original key while an alias still refers to it stops compilation, so the two
     * sections must be edited together.
     */
    Preferences.Key<String> PREF_KEY_REFRESH_TOKEN = refreshToken;
}
