package app.di2;

import prefs.PrefKeyFactory;
import prefs.PrefStore.PrefKey;

/**
 * Stored preference keys. The string names are persisted on the device, so renaming one orphans
 * values already saved under the old name.
 */
public interface PrefKeys {

    /**
     * Keys mix lower-case and upper-case name styles; each name must stay exactly as written to
     * keep reading stored data.
     */
    PrefKey authToken = PrefKeyFactory.stringKey("pref_key_auth_token");
    PrefKey refreshToken = PrefKeyFactory.stringKey("pref_key_refresh_token");
    PrefKey currentUser = PrefKeyFactory.stringKey("pref_key_current_user");
    /**
     * The user id is stored as a string, unlike the city and region ids below, which are ints.
     */
    PrefKey currentUserId = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_ID");
    PrefKey currentUserName = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_NAME");
    PrefKey currentUserLogin = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_LOGIN");
    PrefKey currentUserEmail = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_EMAIL");
    PrefKey currentUserLocality = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_LOCALITY");
    PrefKey currentUserCountryCode = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_COUNTRY_CODE");
    PrefKey currentUserAbout = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_ABOUT");
    /**
     * Type matters: each key is created as string, boolean, int or long, and reading a key with a
     * different type than it was written with will not match.
     */
    PrefKey currentUserPostNotifications = PrefKeyFactory.booleanKey("PREF_KEY_CURRENT_USER_POST_NOTIFICATIONS");
    PrefKey currentUserType = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_TYPE");
    PrefKey currentUserAvatar = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_AVATAR");
    PrefKey currentUserBanned = PrefKeyFactory.booleanKey("PREF_KEY_CURRENT_USER_BANNED");
    PrefKey currentUserMombassador = PrefKeyFactory.booleanKey("PREF_KEY_CURRENT_USER_MOMBASSADOR");
    PrefKey currentUserNewbie = PrefKeyFactory.booleanKey("PREF_KEY_CURRENT_USER_NEWBIE");
    PrefKey currentSpecialLabel = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_SPECIAL_LABEL");
    PrefKey currentUserStatus = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_STATUS");
    /**
     * Pregnancy, days and fetuses are int keys; the matching image and link are strings.
     */
    PrefKey currentUserPregnancy = PrefKeyFactory.intKey("PREF_KEY_CURRENT_USER_PREGNANCY");
    PrefKey currentUserPregnancyDays = PrefKeyFactory.intKey("PREF_KEY_CURRENT_USER_PREGNANCY_DAYS");
    PrefKey currentUserPregnancyFetuses = PrefKeyFactory.intKey("PREF_KEY_CURRENT_USER_PREGNANCY_FETUSES");
    PrefKey currentUserPregnancyImage = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_PREGNANCY_IMAGE");
    PrefKey currentUserPregnancyLink = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_PREGNANCY_LINK");
    PrefKey currentUserPrivate = PrefKeyFactory.booleanKey("PREF_KEY_CURRENT_USER_PRIVATE");
    PrefKey currentUserWebHidden = PrefKeyFactory.booleanKey("PREF_KEY_CURRENT_USER_WEB_HIDDEN");
    PrefKey currentUserAllowMessaging = PrefKeyFactory.booleanKey("PREF_KEY_CURRENT_USER_ALLOW_MESSAGING");
    PrefKey currentUserAllowAddToGroup = PrefKeyFactory.booleanKey("PREF_KEY_CURRENT_USER_ALLOW_ADD_TO_GROUP");
    PrefKey currentUserRelations = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_RELATIONS");
    PrefKey currentUserChildren = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_CHILDREN");
    PrefKey currentUserChildrenDeceased = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_CHILDREN_DECEASED");
    PrefKey currentUserFamilyMembers = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_FAMILY_MEMBERS");
    PrefKey currentUserCityId = PrefKeyFactory.intKey("PREF_KEY_CURRENT_USER_CITY_ID");
    PrefKey currentUserRegionId = PrefKeyFactory.intKey("PREF_KEY_CURRENT_USER_REGION_ID");
    PrefKey currentUserAboutUrls = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_ABOUT_URLS");
    PrefKey currentUserLastPictures = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_LAST_PICTURES");
    /**
     * White list and block list are int keys here, not strings, even though the names suggest
     * collections.
     */
    PrefKey currentUserWhiteList = PrefKeyFactory.intKey("PREF_KEY_CURRENT_USER_WHITE_LIST");
    PrefKey currentUserBlockList = PrefKeyFactory.intKey("PREF_KEY_CURRENT_USER_BLOCK_LIST");
    PrefKey currentUserPosts = PrefKeyFactory.intKey("PREF_KEY_CURRENT_USER_POSTS");
    PrefKey currentUserFollowers = PrefKeyFactory.intKey("PREF_KEY_CURRENT_USER_FOLLOWERS");
    PrefKey currentUserComments = PrefKeyFactory.intKey("PREF_KEY_CURRENT_USER_COMMENTS");
    PrefKey currentUserLikes = PrefKeyFactory.intKey("PREF_KEY_CURRENT_USER_LIKES");
    PrefKey currentUserGalleryPictures = PrefKeyFactory.intKey("PREF_KEY_CURRENT_USER_GALLERY_PICTURES");
    PrefKey currentUserThanksReceived = PrefKeyFactory.intKey("PREF_KEY_CURRENT_USER_THANKS_RECEIVED");
    PrefKey currentUserInvitedUsers = PrefKeyFactory.intKey("PREF_KEY_CURRENT_USER_INVITED_USERS");
    /**
     * Articles and collections are string keys, unlike the int counters above them.
     */
    PrefKey currentUserArticles = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_ARTICLES");
    PrefKey currentUserCollections = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_COLLECTIONS");
    PrefKey currentUserLocales = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_LOCALES");
    PrefKey currentUserLocalities = PrefKeyFactory.stringKey("PREF_KEY_CURRENT_USER_LOCALITIES");
    /**
     * Birthday is kept as a long.
     */
    PrefKey currentUserBirthday = PrefKeyFactory.longKey("PREF_KEY_CURRENT_USER_BIRTHDAY");
    PrefKey currentUserIsBusiness = PrefKeyFactory.booleanKey("PREF_KEY_CURRENT_USER_IS_BUSINESS");

    /**
     * Device info is stored whole under one key, alongside the separate per-field device keys
     * below.
     */
    PrefKey deviceInfo = PrefKeyFactory.stringKey("pref_key_device_info");
    PrefKey deviceId = PrefKeyFactory.stringKey("PREF_KEY_DEVICE_ID");
    PrefKey deviceOs = PrefKeyFactory.stringKey("PREF_KEY_DEVICE_OS");
    PrefKey deviceOsVersion = PrefKeyFactory.stringKey("PREF_KEY_DEVICE_OS_VERSION");
    PrefKey deviceManufacturer = PrefKeyFactory.stringKey("PREF_KEY_DEVICE_MANUFACTURER");
    PrefKey deviceModel = PrefKeyFactory.stringKey("PREF_KEY_DEVICE_MODEL");
    PrefKey deviceAppVersion = PrefKeyFactory.stringKey("PREF_KEY_DEVICE_APP_VERSION");
    PrefKey devicePushToken = PrefKeyFactory.stringKey("PREF_KEY_DEVICE_PUSH_TOKEN");
    PrefKey deviceIntegrity = PrefKeyFactory.stringKey("PREF_KEY_DEVICE_INTEGRITY");
    /**
     * Kept as a long, next to the string integrity value.
     */
    PrefKey deviceIntegrityLastRequest = PrefKeyFactory.longKey("PREF_KEY_DEVICE_INTEGRITY_LAST_REQUEST");
    PrefKey deviceSafetyNet = PrefKeyFactory.stringKey("PREF_KEY_DEVICE_SAFETY_NET");

    PrefKey gaid = PrefKeyFactory.stringKey("pref_key_gaid");

    PrefKey inviteUrl = PrefKeyFactory.stringKey("pref_key_invite_url");
    /**
     * Boolean flag paired with the invite URL string above; the two are separate entries and
     * nothing here keeps them in step.
     */
    PrefKey inviteUrlRecreated = PrefKeyFactory.booleanKey("pref_key_invite_url_recreated");
}
