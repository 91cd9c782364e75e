/*
 * Converts server and domain models into the entity rows the app stores, turns stored rows back
 * into models, and builds the item list a one-to-one chat screen shows, all through static methods
 * with no shared state. The radar methods split one input list into a pair of lists: the entity
 * rows themselves and link rows that tie each item to a type, city or user with a creation time
 * that rises by one millisecond per kept item. Single-item converters return null on null input or
 * a missing id, and the list wrappers drop those nulls. Chat data runs in two steps:
 * toChatMessageBundle turns server messages into message, state, gap and highlight rows, and
 * toOneChatMessagesForShow turns the joined cached rows into display items with date separators,
 * dividers, gaps, avatars and an unread position.
 */
package app.data.converter;

import android.content.Context;
import android.icu.lang.UCharacter;
import android.icu.text.BreakIterator;
import android.text.TextUtils;
import android.util.Pair;

import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.data.model.ChatTopicShort;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.MessengerSettings;
import com.dorriren.preggie.data.model.PregnancySettings;
import com.dorriren.preggie.data.model.PrivacySettings;
import com.dorriren.preggie.data.model.UserSpecialStatus;
import com.dorriren.preggie.data.model.chat.ChatMessage;
import com.dorriren.preggie.data.model.chat.ChatMessageAttachMetaBase;
import com.dorriren.preggie.data.model.chat.ChatMessageAttachMetaBookmarksCollection;
import com.dorriren.preggie.data.model.chat.ChatMessageAttachMetaReply;
import com.dorriren.preggie.data.model.chat.ChatMessageAttachMetaReplyTextMeta;
import com.dorriren.preggie.data.model.chat.ChatMessageAttachMetaShare;
import com.dorriren.preggie.data.model.chat.ChatMessageAttachMetaSticker;
import com.dorriren.preggie.data.model.chat.ChatMessageAttachMetaSystem;
import com.dorriren.preggie.data.model.chat.ChatMessageMeta;
import com.dorriren.preggie.data.model.radar.Brand;
import com.dorriren.preggie.data.model.room.entity.ApplicationEntity;
import com.dorriren.preggie.data.model.room.entity.ChannelEntity;
import com.dorriren.preggie.data.model.room.entity.UserShortEntity;
import com.dorriren.preggie.data.model.room.entity.auth.AuthUserEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessageEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessageGapEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessageHighlitedEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessageStateEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessageType;
import com.dorriren.preggie.data.model.room.entity.chat.ChatTopicEntity;
import com.dorriren.preggie.data.model.room.entity.radar.BrandEntity;
import com.dorriren.preggie.data.model.room.entity.radar.DistanceToMomEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarBrandEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarChannelEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarExtensionEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarMainMomsAroundCacheEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarMomAroundEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarMomTopEntity;
import com.dorriren.preggie.data.model.room.relation.ChatCollectionCache;
import com.dorriren.preggie.data.model.room.relation.ChatMessageCache;
import com.dorriren.preggie.data.model.room.relation.ChatReplyCache;
import com.dorriren.preggie.data.model.room.relation.ChatShareCache;
import com.dorriren.preggie.data.model.room.relation.ChatStickerCache;
import com.dorriren.preggie.data.model.room.relation.ChatSystemCache;
import com.dorriren.preggie.data.model.room.relation.RadarMomsAroundCache;
import com.dorriren.preggie.data.model.room.relation.UserShortWithDistance;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.auth.AuthUser;
import com.dorriren.preggie.domain.models.chat.one.ChatDivider;
import com.dorriren.preggie.domain.models.chat.one.ChatGap;
import com.dorriren.preggie.domain.models.chat.one.ChatItem;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageBase;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageCollection;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageImage;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageReply;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageShare;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageState;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageSticker;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageText;
import com.dorriren.preggie.domain.models.chat.one.ChatSystem;
import com.dorriren.preggie.domain.models.chat.one.ChatTime;
import com.dorriren.preggie.domain.models.chat.one.OneChatMessagesForShow;
import com.dorriren.preggie.domain.models.radar.RadarBrand;
import com.dorriren.preggie.domain.models.radar.RadarUser;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.helpers.FamilyItemTypeMapper;
import com.dorriren.preggie.data.model.TextMarkupUrl;

/**
 * Abstract, so it can't be instantiated directly; every member shown is static or a static nested
 * class.
 */
public abstract class EntityMapper {

    /**
     * Each application that maps to a non-null entity adds one ApplicationEntity and one
     * RadarExtensionEntity. The extension row holds the type, the city, the application id and
     * userId. Applications that are null or have no id are left out of both lists, so the two
     * lists have the same length and index order. Null or empty input returns two empty lists.
     */
    public static Pair<List<ApplicationEntity>, List<RadarExtensionEntity>> applicationsToRadarExtensions(final List<Application> applications,
                                                                                                          final String type,
                                                                                                          final String city,
                                                                                                          final String userId) {
        final List<RadarExtensionEntity> radarExtensions = new ArrayList<>();
        final List<ApplicationEntity> applicationEntities = new ArrayList<>();
        if (applications != null && !applications.isEmpty()) {
            // The shift is added to a fresh currentTimeMillis on each kept item, so the link rows
            // get strictly increasing times in input order even when the whole loop runs within
            // one millisecond. Example: three kept apps read at time T, T and T+1 get T, T+1 and
            // T+3.
            long timeShift = 0L;
            for (Application application : applications) {
                final ApplicationEntity applicationEntity = applicationToEntity(application);
                if (applicationEntity != null) {
                    applicationEntities.add(applicationEntity);
                    radarExtensions.add(new RadarExtensionEntity(type, city, application.id, System.currentTimeMillis() + timeShift, userId));
                    // The shift grows only for kept items, so skipped applications leave no step
                    // in the sequence.
                    timeShift++;
                }
            }
        }
        return new Pair<>(applicationEntities, radarExtensions);
    }

    /**
     * Same pairing as the applications version. groupToChannelEntity drops null groups and groups
     * without an id, and each kept group gets a RadarChannelEntity with the type, city, group id,
     * a rising time and userId.
     */
    public static Pair<List<ChannelEntity>, List<RadarChannelEntity>> groupsToRadarChannels(final List<Group> groups,
                                                                                            final String type,
                                                                                            final String city,
                                                                                            final String userId) {
        final List<RadarChannelEntity> radarChannels = new ArrayList<>();
        final List<ChannelEntity> channelEntities = new ArrayList<>();
        if (groups != null && !groups.isEmpty()) {
            // Each kept group adds one millisecond, which gives the link rows distinct, increasing
            // times in input order.
            long timeShift = 0L;
            for (Group group : groups) {
                final ChannelEntity channelEntity = groupToChannelEntity(group);
                if (channelEntity != null) {
                    channelEntities.add(channelEntity);
                    radarChannels.add(new RadarChannelEntity(type, city, group.id, System.currentTimeMillis() + timeShift, userId));
                    timeShift++;
                }
            }
        }
        return new Pair<>(channelEntities, radarChannels);
    }

    /**
     * Pairs every non-null brand with a RadarBrandEntity that links it by its deeplink to the
     * city. Brands have no id check here, so a brand with a null deeplink is still kept. Null or
     * empty input returns two empty lists.
     */
    public static Pair<List<BrandEntity>, List<RadarBrandEntity>> brandsToRadarBrandPair(final List<Brand> brands,
                                                                                         final String city) {
        final List<RadarBrandEntity> radarBrandEntities = new ArrayList<>();
        final List<BrandEntity> brandEntities = new ArrayList<>();
        if (brands != null && !brands.isEmpty()) {
            long timeShift = 0L;
            for (Brand brand : brands) {
                if (brand == null) continue;
                // Only the deeplink and the avatar are stored for a brand.
                final BrandEntity brandEntity = new BrandEntity(brand.deeplink, brand.avatar);
                brandEntities.add(brandEntity);
                // The link row takes its key from the entity just built, so both rows carry the
                // same deeplink. Its time rises by one millisecond per brand, as in the other
                // radar pairings.
                radarBrandEntities.add(new RadarBrandEntity(brandEntity.deeplink, System.currentTimeMillis() + timeShift, city));
                timeShift++;
            }
        }
        return new Pair<>(brandEntities, radarBrandEntities);
    }

    /**
     * Reverses brandsToRadarBrandPair for display. Null rows are skipped, order is kept, and null
     * or empty input gives an empty list.
     */
    public static List<RadarBrand> brandEntitiesToRadarBrands(final List<BrandEntity> brandEntities) {
        final List<RadarBrand> radarBrands = new ArrayList<>();
        if (brandEntities != null && !brandEntities.isEmpty()) {
            for (BrandEntity brandEntity : brandEntities) {
                if (brandEntity != null) {
                    radarBrands.add(new RadarBrand(brandEntity.deeplink, brandEntity.avatar));
                }
            }
        }
        return radarBrands;
    }

    /**
     * Pairs each user that toUserShortEntity keeps (non-null, with an id) with a RadarMomTopEntity
     * holding the type, city, user id, a rising time and userId. Dropped users leave no row in
     * either list.
     */
    public static Pair<List<UserShortEntity>, List<RadarMomTopEntity>> usersToRadarMomTop(final List<UserShort> userShorts,
                                                                                          final String type,
                                                                                          final String city,
                                                                                          final String userId) {
        final List<RadarMomTopEntity> radarMomTops = new ArrayList<>();
        final List<UserShortEntity> userEntities = new ArrayList<>();
        if (userShorts != null && !userShorts.isEmpty()) {
            // Adds one millisecond per kept user, so the top-list rows get increasing times in
            // input order.
            long timeShift = 0L;
            for (UserShort user : userShorts) {
                final UserShortEntity userEntity = toUserShortEntity(user);
                if (userEntity != null) {
                    userEntities.add(userEntity);
                    radarMomTops.add(new RadarMomTopEntity(type, city, user.id, System.currentTimeMillis() + timeShift, userId));
                    timeShift++;
                }
            }
        }
        return new Pair<>(userEntities, radarMomTops);
    }

    /**
     * Null input gives an empty list. Users that are null or have no id are dropped, and the order
     * of the rest is kept.
     */
    public static List<UserShortEntity> userShortsToEntities(final List<UserShort> userShorts) {
        final List<UserShortEntity> count = new ArrayList<>();
        if (userShorts != null) {
            for (UserShort userShort : userShorts) {
                final UserShortEntity entity = EntityMapper.toUserShortEntity(userShort);
                if (entity != null) {
                    count.add(entity);
                }
            }
        }
        return count;
    }

    /**
     * Turns stored rows back into UserShort models in list order. Null or empty input gives an
     * empty list, and rows that toUserShort can't map are dropped along with the filtered relation
     * type.
     */
    public static List<UserShort> entitiesToUserShorts(List<UserShortEntity> userShortEntities) {
        // With a null list the message shows the text null instead of a size.
        AppLogger.logDebugWithTag("RADAR",
                "MAP UserShortEntity list to UserShort list: size of list = " + (userShortEntities == null ? null : userShortEntities.size()));
        final ArrayList<UserShort> users = new ArrayList<>();
        if (userShortEntities != null && !userShortEntities.isEmpty()) {
            for (UserShortEntity userShortEntity : userShortEntities) {
                final UserShort user = EntityMapper.toUserShort(userShortEntity);
                if (user != null
                        // users with relation type 4 are left out
                        && !user.hasRelation(4)
                ) {
                    users.add(user);
                }
            }
        }
        // The result size can be smaller than the input size because of the null and relation
        // filters above.
        AppLogger.logDebugWithTag("RADAR", "MAP RESULT UserShortEntity list to UserShort list: size of result = " + users.size());
        return users;
    }

    /**
     * radarUserToEntity returns null for a null radar user, one without an id, or one whose
     * wrapped user has no id, and those are dropped here.
     */
    public static List<UserShortEntity> radarUsersToEntities(final List<RadarUser> userShorts) {
        final List<UserShortEntity> count = new ArrayList<>();
        if (userShorts != null) {
            for (RadarUser userShort : userShorts) {
                final UserShortEntity entity = EntityMapper.radarUserToEntity(userShort);
                if (entity != null) {
                    count.add(entity);
                }
            }
        }
        return count;
    }

    /**
     * Builds a user row and a distance row for each radar user that maps to an entity. The
     * distance row is only added with its user row, so both lists share length and order. Null or
     * empty input gives two empty lists.
     */
    public static Pair<List<UserShortEntity>, List<DistanceToMomEntity>> radarUsersToEntityPair(final List<RadarUser> userShorts) {
        final List<UserShortEntity> userShortEntities = new ArrayList<>();
        final List<DistanceToMomEntity> distances = new ArrayList<>();
        if (userShorts != null && !userShorts.isEmpty()) {
            for (RadarUser radarUser : userShorts) {
                if (radarUser == null) continue;
                final UserShortEntity userShort = EntityMapper.radarUserToEntity(radarUser);
                if (userShort != null) {
                    userShortEntities.add(userShort);
                    // The distance row is keyed by the radar user's id and keeps the raw distance
                    // value.
                    distances.add(new DistanceToMomEntity(radarUser.getId(), radarUser.distance));
                }
            }
        }
        return new Pair<>(userShortEntities, distances);
    }

    /**
     * Returns null when the application or its id is null, so callers can filter with a null
     * check; all other fields are copied as they are, including nulls.
     */
    public static ApplicationEntity applicationToEntity(final Application application) {
        if (application != null && application.id != null) {
            return new ApplicationEntity(
                    application.id,
                    application.appUrl,
                    application.name,
                    application.description,
                    application.icon,
                    application.favorite,
                    application.installed,
                    application.isPaymentAllowed,
                    application.isNeedConfirm,
                    application.confirmText,
                    application.authCookieName
            );
        }
        return null;
    }

    /**
     * Copies the entity back field by field. Only a null entity gives null; a null id is copied
     * through.
     */
    public static Application entityToApplication(final ApplicationEntity entity) {
        if (entity == null) {
            return null;
        }
        final Application application = new Application();
        application.id = entity.getId();
        application.appUrl = entity.getAppUrl();
        application.description = entity.getDescription();
        application.name = entity.getName();
        application.icon = entity.getIcon();
        application.confirmText = entity.getConfirmText();
        application.authCookieName = entity.getAuthCookieName();
        application.favorite = entity.getFavorite();
        application.installed = entity.getInstalled();
        application.isNeedConfirm = entity.isNeedConfirm();
        application.isPaymentAllowed = entity.isPaymentAllowed();
        return application;
    }

    /**
     * Keeps only applications with a name. TextUtils.isEmpty treats null and "" alike, so rows
     * with either are dropped.
     */
    public static List<Application> entitiesToApplications(final List<ApplicationEntity> entities) {
        final List<Application> applications = new ArrayList<>();
        if (entities != null && !entities.isEmpty()) {
            for (ApplicationEntity entity : entities) {
                final Application application = entityToApplication(entity);
                if (application != null && !TextUtils.isEmpty(application.name)) {
                    applications.add(application);
                }
            }
        }
        return applications;
    }

    /**
     * Null or empty input gives an empty list, and applications without an id are dropped.
     */
    public static List<ApplicationEntity> applicationsToEntities(final List<Application> applications) {
        final List<ApplicationEntity> count = new ArrayList<>();
        if (applications != null && !applications.isEmpty()) {
            for (Application application : applications) {
                final ApplicationEntity entity = EntityMapper.applicationToEntity(application);
                if (entity != null) {
                    count.add(entity);
                }
            }
        }
        return count;
    }


    /**
     * Rebuilds a UserShort from the flat entity columns, regrouping them into the nested special
     * status, pregnancy, privacy and messenger settings objects. Only a null entity gives null.
     */
    public static UserShort toUserShort(final UserShortEntity userShortEntity) {
        if (userShortEntity == null) {
            return null;
        }

        final UserShort userShort = new UserShort();
        userShort.type = userShortEntity.type;
        userShort.locality = userShortEntity.locality;
        userShort.countryCode = userShortEntity.countryCode;
        userShort.avatar = userShortEntity.avatar;
        userShort.about = userShortEntity.about;
        // A null list column becomes a new empty list, so the model never gets null for relations,
        // children, deceased children or family members from this method.
        userShort.setRelations(userShortEntity.relations == null ? new ArrayList<>() : userShortEntity.relations);
        userShort.setChildren(userShortEntity.children == null ? new ArrayList<>() : userShortEntity.children);
        userShort.setDeceasedChildren(userShortEntity.deadChildren == null ? new ArrayList<>() : userShortEntity.deadChildren);
        userShort.setFamilyMembers(userShortEntity.familyMembers == null ? new ArrayList<>() : userShortEntity.familyMembers);

        userShort.id = userShortEntity.id;
        userShort.name = userShortEntity.name;
        userShort.login = userShortEntity.login;
        userShort.email = userShortEntity.email;

        //Optional data.
        userShort.userNote = userShortEntity.userNote;
        userShort.isPostsNotificationEnabled = userShortEntity.isPostsNotificationEnabled;

        // The nested settings objects are always created, even when every column holds its default
        // value.
        final UserSpecialStatus specialStatuses = new UserSpecialStatus();
        specialStatuses.label = userShortEntity.specialStatusLabel;
        specialStatuses.isMombassador = userShortEntity.isMombassador;
        specialStatuses.isNewbie = userShortEntity.isNewbie;
        userShort.setSpecialStatuses(specialStatuses);

        final PregnancySettings pregnancySettings = new PregnancySettings();
        pregnancySettings.pregnancy = userShortEntity.pregnancy;
        pregnancySettings.days = userShortEntity.pregnancyDays;
        pregnancySettings.fetuses = userShortEntity.fetuses;
        pregnancySettings.pregnancyImage = userShortEntity.pregnancyImage;
        pregnancySettings.pregnancyLink = userShortEntity.pregnancyLink;
        userShort.setPregnancyInfo(pregnancySettings);

        final PrivacySettings privacySettings = new PrivacySettings();
        privacySettings.isWebHidden = userShortEntity.isWebHidden;
        privacySettings.isPrivate = userShortEntity.isPrivate;
        userShort.setPrivacySettings(privacySettings);

        final MessengerSettings messengerSettings = new MessengerSettings();
        messengerSettings.allowAddToGroup = userShortEntity.allowAddToGroup;
        messengerSettings.allowMessaging = userShortEntity.allowMessaging;

        userShort.setMessengerSettings(messengerSettings);
        userShort.thumbAvatar = userShortEntity.thumbAvatar;
        userShort.initials = userShortEntity.initials;

        return userShort;
    }

    /**
     * Flattens a UserShort into one entity row. A null user or a null id gives null, and callers
     * use that to drop the user.
     */
    public static UserShortEntity toUserShortEntity(final UserShort userShort) {
        if (userShort == null || userShort.id == null) {
            return null;
        }
        // These defaults are what get stored when the matching nested settings object is null:
        // zero for counts, false for flags and null for references.
        int pregnancy = 0;
        int pregnancyDays = 0;
        int fetuses = 0;
        Image pregnancyImage = null;
        String pregnancyLink = null;
        String specialStatusLabel = null;
        boolean isMombassador = false;
        boolean isNewbie = false;
        boolean isPrivate = false;
        boolean isWebHidden = false;
        final UserSpecialStatus specialStatuses = userShort.getSpecialStatuses();
        if (specialStatuses != null) {
            isMombassador = specialStatuses.isMombassador;
            isNewbie = specialStatuses.isNewbie;
            specialStatusLabel = specialStatuses.label;
        }

        final PregnancySettings pregnancySettings = userShort.getPregnancyInfo();
        if (pregnancySettings != null) {
            pregnancy = pregnancySettings.pregnancy;
            pregnancyDays = pregnancySettings.days;
            fetuses = pregnancySettings.fetuses;
            pregnancyLink = pregnancySettings.pregnancyLink;
            pregnancyImage = pregnancySettings.pregnancyImage;
        }

        final PrivacySettings privacySettings = userShort.getPrivacySettings();
        if (privacySettings != null) {
            isPrivate = privacySettings.isPrivate;
            isWebHidden = privacySettings.isWebHidden;
        }

        // List fields are passed straight from the getters with no null replacement; toUserShort
        // turns null lists into empty ones when reading the row back. The messenger flags come
        // from the UserShort accessors.
        return new UserShortEntity(
                userShort.id,
                userShort.name,
                userShort.login,
                userShort.email,
                userShort.type,
                userShort.avatar,
                userShort.locality,
                userShort.countryCode,
                userShort.about,
                userShort.getRelations(),
                userShort.getChildren(),
                userShort.getDeceasedChildren(),
                userShort.getFamilyMembers(),
                isMombassador,
                isNewbie,
                specialStatusLabel,
                userShort.userNote,
                userShort.isPostsNotificationEnabled,
                pregnancy,
                pregnancyDays,
                fetuses,
                pregnancyImage,
                pregnancyLink,
                isPrivate,
                isWebHidden,
                userShort.isMessagingAllowed(),
                userShort.isAllowedToAddToGroup(),
                userShort.thumbAvatar,
                userShort.initials
        );
    }

    /**
     * The id check is on the RadarUser, but the row is built from the wrapped user, and
     * toUserShortEntity still returns null if that user or its id is null.
     */
    public static UserShortEntity radarUserToEntity(final RadarUser radarUser) {
        if (radarUser != null && radarUser.getId() != null) {
            return toUserShortEntity(radarUser.getUser());
        }
        return null;
    }

    /**
     * Builds one RadarUser per map entry whose key maps to a user without the filtered relation.
     * Output order follows the map's entry order. The map must not be null because it is iterated
     * without a check.
     */
    public static List<RadarUser> entriesToRadarUsers(final Map<UserShortEntity, DistanceToMomEntity> users, final Context context) {
        final List<RadarUser> radarUserShorts = new ArrayList<>();
        for (Map.Entry<UserShortEntity, DistanceToMomEntity> user : users.entrySet()) {
            if (user.getKey() != null) {
                final UserShort userShort = EntityMapper.toUserShort(user.getKey());
                // users with relation type 4 are left out
                if (userShort != null && !userShort.hasRelation(4)) {
                    // A null distance makes the formatting call throw inside the try, so the text
                    // stays empty and the stored distance below becomes 0.
                    final DistanceToMomEntity distance = user.getValue();
                    String distanceText = "";
                    try {
                        // Any exception while formatting leaves the text empty but keeps the user.
                        distanceText = FamilyItemTypeMapper.formatDistance(distance.distance, context);
                    } catch (Exception e) {
                        // the distance text stays empty
                    }
                    radarUserShorts.add(new RadarUser(userShort, distance == null ? 0 : distance.distance, distanceText));
                }
            }
        }
        return radarUserShorts;
    }

    /**
     * Takes items in list order until maxCount users are collected, skipping null items and items
     * whose relations list contains 4, then sorts the kept users by ascending distance. The cap is
     * applied before sorting, so the result is the first maxCount eligible items, not the nearest
     * ones. Example: maxCount 2 and distances [500, 300, 100] keep 500 and 300 and return [300,
     * 500]. Ids of kept users not in movedIds are appended to exceedIds, which the caller passes
     * in and reads back.
     */
    public static List<RadarUser> toSortedRadarUsers(final List<UserShortWithDistance> items,
                                                     final List<String> movedIds,
                                                     final int maxCount,
                                                     final Context context,
                                                     final ArrayList<String> exceedIds) {

        final List<RadarUser> radarUserShorts = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // The check runs before each item, so a maxCount of zero or less returns an empty list
            // and leaves exceedIds unchanged.
            if (radarUserShorts.size() >= maxCount) break;
            final UserShortWithDistance item = items.get(i);
            if (item == null) continue;
            if (FamilyItemTypeMapper.listContainsInt(item.relations, 4)) continue;
            final String id = item.id;
            // The item is passed where a UserShortEntity is expected and mapped with the same
            // rules as stored users.
            final UserShort userShort = EntityMapper.toUserShort(item);
            if (userShort != null) {
                final int distance = item.distance;
                String distanceText = "";
                try {
                    distanceText = FamilyItemTypeMapper.formatDistance(distance, context);
                } catch (Exception e) {
                    // the distance text stays empty
                }
                radarUserShorts.add(new RadarUser(userShort, distance, distanceText));
                // movedIds must not be null. exceedIds gets an entry only for users that made it
                // into the result.
                if (!movedIds.contains(id)) {
                    exceedIds.add(userShort.id);
                }
            }
        }
        // Collections.sort is stable, so users at the same distance keep their input order.
        Collections.sort(radarUserShorts, (item1, item2) -> compareByDistance(item1, item2));
        return radarUserShorts;
    }

    /**
     * Ascending order by distance. Integer.compare gives the sign without the overflow a
     * subtraction could cause for far-apart values.
     */
    private static int compareByDistance(RadarUser user1, RadarUser user2) {
        return Integer.compare(user1.distance, user2.distance);
    }

    /**
     * A null entity gives null; otherwise the six fields are passed through unchanged.
     */
    public static AuthUser toAuthUser(final AuthUserEntity entity) {
        if (entity == null) {
            return null;
        }
        return new AuthUser(
                entity.getId(),
                entity.getLogin(),
                entity.getName(),
                entity.getEmail(),
                entity.getAvatar(),
                entity.getLastLogin()
        );
    }

    /**
     * Null input gives an empty list, and null rows are skipped.
     */
    public static List<AuthUser> toAuthUsers(final List<AuthUserEntity> entities) {
        final List<AuthUser> users = new ArrayList<>();
        if (entities != null) {
            for (AuthUserEntity entity : entities) {
                final AuthUser authUser = toAuthUser(entity);
                if (authUser == null) continue;
                users.add(authUser);
            }
        }
        return users;
    }

    /**
     * Copies a stored channel back into a Group. Only a null entity gives null.
     */
    public static Group toGroup(final ChannelEntity entity) {
        if (entity == null) {
            return null;
        }
        final Group group = new Group();
        group.id = entity.getId();
        group.title = entity.getTitle();
        group.color = entity.getColor();
        group.description = entity.getDescription();
        group.cover = entity.getCover();
        group.avatar = entity.getAvatar();
        group.membership = entity.getMembership();
        return group;
    }

    /**
     * Null groups and groups without an id give null. A null membership is stored as an empty
     * list.
     */
    public static ChannelEntity groupToChannelEntity(final Group group) {
        if (group != null && group.id != null) {
            return new ChannelEntity(
                    group.id,
                    group.title,
                    group.color,
                    group.description,
                    group.cover,
                    group.avatar,
                    group.membership == null ? new ArrayList<>() : group.membership
            );
        }
        return null;
    }

    /**
     * Null or empty input gives an empty list, and null rows are skipped while order is kept.
     */
    public static List<Group> channelEntitiesToGroups(final List<ChannelEntity> entities) {
        final List<Group> groups = new ArrayList<>();
        if (entities != null && !entities.isEmpty()) {
            for (ChannelEntity entity : entities) {
                final Group group = toGroup(entity);
                if (group != null) {
                    groups.add(group);
                }
            }
        }
        return groups;
    }

    /**
     * Null input gives an empty list, and groups that are null or have no id are dropped.
     */
    public static List<ChannelEntity> channelsToEntities(final List<Group> groups) {
        final List<ChannelEntity> channels = new ArrayList<>();
        if (groups != null) {
            for (Group group : groups) {
                final ChannelEntity channel = groupToChannelEntity(group);
                if (channel != null) {
                    channels.add(channel);
                }
            }
        }
        return channels;
    }

    // === ONE TO ONE CHAT (START) ===

    public static ChatMessageBundle toChatMessageBundle(final List<ChatMessage> messages,
                                                        final String dialogId,
                                                        final String dialogType,
                                                        final boolean isDialogRead,
                                                        final boolean needSetFirstMessageWithGap,
                                                        final Long scrollToMessageId,
                                                        final int unreadMessageCounter,
                                                        final String myId,
                                                        final boolean isMessagesWithOldestMessage) {

        // Builds four parallel row lists, all keyed by message.id, with one entry in each list for
        // every message that has a body: its content, its read and send state, its gap flag and
        // its highlight flag. Elements of messages must not be null, since each one is read
        // without a check.
        final List<ChatMessageEntity> messageEntities = new ArrayList<>();
        final List<ChatMessageStateEntity> stateEntities = new ArrayList<>();
        final List<ChatMessageGapEntity> gapEntities = new ArrayList<>();
        final List<ChatMessageHighlitedEntity> highlitedEntities = new ArrayList<>();

        boolean chatScrollToMessage = scrollToMessageId != null; //if scrollToMessageId has a value then scroll to this id
        // The counter is read before it is decremented. Example: with the dialog unread,
        // unreadMessageCounter 2 and three incoming messages at the end of the list, the last two
        // are stored unread and the third from the end is stored read. A negative counter never
        // reaches zero and is never decremented, so every incoming message is stored unread unless
        // the dialog is read.
        int unreadCounter = unreadMessageCounter;

        //in this variable we store if first gap is set, it allows to set gap only on the first message
        boolean hasFirstGap = false;

        // Null or empty input returns a bundle of four empty lists.
        if (messages != null && !messages.isEmpty()) {
            //start processing from the end of the list
            for (int i = messages.size() - 1; i >= 0; i--) {
                final ChatMessage message = messages.get(i);
                // A message without a body produces no rows at all and uses up neither the unread
                // counter nor the gap flag.
                if (message.body == null) {
                    continue;
                }

                final ChatMessageMeta meta = message.getMeta();
                final Image bodyImage = message.body.getImage();
                final String bodyText = message.getText();
                // The list starts from the message-level meta, and replies and shares replace it
                // below when their own user text meta has a list.
                ArrayList<TextMarkupUrl> textMarkupUrls = meta == null ? null : meta.textMarkupUrls;

                ChatMessageType messageType;
                ChatMessageAttachMetaBase metaAttachment = message.getAttacment();
                ChatReplyCache reply = null;
                ChatShareCache share = null;
                ChatCollectionCache collection = null;
                ChatStickerCache sticker = null;
                ChatSystemCache system = null;

                // The order of the checks sets the type. Any non-empty text, or a reply, share or
                // collection attachment, makes TEXT, even when the attachment is a system or
                // sticker one. Example: a sticker attachment with the text "hi" is stored as TEXT
                // with no sticker data. System and sticker types apply only to messages without
                // text.
                if (!TextUtils.isEmpty(bodyText)
                        || metaAttachment instanceof ChatMessageAttachMetaReply
                        || metaAttachment instanceof ChatMessageAttachMetaShare
                        || metaAttachment instanceof ChatMessageAttachMetaBookmarksCollection) {
                    messageType = ChatMessageType.TEXT;
                    if (metaAttachment instanceof ChatMessageAttachMetaReply) {
                        final ChatMessageAttachMetaReply replyMeta = (ChatMessageAttachMetaReply) metaAttachment;
                        final ChatMessageAttachMetaReplyTextMeta userTextMeta = replyMeta.userTextMeta;
                        // The reply's own markup list wins when it is present; otherwise the
                        // message-level list is kept.
                        final ArrayList<TextMarkupUrl> urls = userTextMeta != null && userTextMeta.textMarkupUrls != null
                                ? userTextMeta.textMarkupUrls : textMarkupUrls;
                        reply = new ChatReplyCache(replyMeta.getQuotedMessageId(), replyMeta.getQuoteText(), replyMeta.getQuotedLogin(), replyMeta.getQuotedImage());
                        textMarkupUrls = urls;
                    } else if (metaAttachment instanceof ChatMessageAttachMetaShare) {
                        final ChatMessageAttachMetaShare shareMeta = (ChatMessageAttachMetaShare) metaAttachment;
                        final ChatMessageAttachMetaReplyTextMeta userTextMeta = shareMeta.userTextMeta;
                        final ArrayList<TextMarkupUrl> urls = userTextMeta != null && userTextMeta.textMarkupUrls != null
                                ? userTextMeta.textMarkupUrls : textMarkupUrls;
                        share = new ChatShareCache(shareMeta.caption, shareMeta.text, shareMeta.image, shareMeta.deeplink);
                        textMarkupUrls = urls;
                    } else if (metaAttachment instanceof ChatMessageAttachMetaBookmarksCollection) {
                        final ChatMessageAttachMetaBookmarksCollection collectionMeta = (ChatMessageAttachMetaBookmarksCollection) metaAttachment;
                        final List<Image> images = collectionMeta.images;
                        // Only the first image of the collection is stored, and a null or empty
                        // image list gives a null image.
                        final Image image = images != null && !images.isEmpty() ? collectionMeta.images.get(0) : null;
                        collection = new ChatCollectionCache(collectionMeta.collectionId, collectionMeta.title, image);
                    }
                } else if (metaAttachment instanceof ChatMessageAttachMetaSystem) {
                    messageType = ChatMessageType.SYSTEM;
                    final ChatMessageAttachMetaSystem systemMeta = (ChatMessageAttachMetaSystem) metaAttachment;
                    system = new ChatSystemCache(systemMeta.lokaliseKey, systemMeta.lokaliseKeyType, systemMeta.lokaliseKeyPluralCounter, systemMeta.lokaliseKeyArgmuments);
                } else if (metaAttachment instanceof ChatMessageAttachMetaSticker) {
                    messageType = ChatMessageType.STICKER;
                    final ChatMessageAttachMetaSticker stickerMeta = (ChatMessageAttachMetaSticker) metaAttachment;
                    sticker = new ChatStickerCache(stickerMeta.stickerId, stickerMeta.stickerPackId, stickerMeta.stickerTitle, stickerMeta.image);
                } else {
                    // Every message with no text and no recognised attachment is stored as IMAGE,
                    // whether or not bodyImage is set.
                    messageType = ChatMessageType.IMAGE;
                }

                // At most one of reply, share, collection, system and sticker is non-null,
                // following the type choice above.
                messageEntities.add(new ChatMessageEntity(
                        message.id,
                        message.pendingId,
                        message.getDateline(),
                        dialogId,
                        dialogType,
                        message.senderId,
                        messageType.getTypeValue(),
                        bodyImage,
                        bodyText,
                        textMarkupUrls,
                        reply,
                        share,
                        collection,
                        system,
                        sticker
                ));

                AppLogger.logDebugWithTag("ONE_CHAT_MAP",
                        "ChatMessageEntity text = " + message.getText()
                                + "; isRead = " + isDialogRead
                                + "; isMy = " + TextUtils.equals(myId, message.senderId));

                final boolean isMyMessage = TextUtils.equals(myId, message.senderId);
                // A message counts as read when the whole dialog is read, when the unread budget
                // is used up, or when it was sent by myId.
                final boolean isReadMessage = isDialogRead || unreadCounter == 0 || isMyMessage;

                // Every state row built here gets the SUCCESS state.
                stateEntities.add(new ChatMessageStateEntity(message.id, isReadMessage, false, ChatMessageState.SUCCESS.getValue()));

                // Only incoming messages use up the counter, and it is clamped at zero so later
                // messages stay read.
                if (!isMyMessage && unreadCounter > -1) {
                    unreadCounter--;
                    unreadCounter = Math.max(0, unreadCounter);
                }

                // Only the first message processed, which is the last element of the input with a
                // body, gets a gap when needSetFirstMessageWithGap is set. Every later row gets
                // false.
                final boolean hasGap = needSetFirstMessageWithGap && !hasFirstGap;
                if (hasGap) {
                    hasFirstGap = true;
                }
                gapEntities.add(new ChatMessageGapEntity(message.id, hasGap, false));

                // The null check comes first, so with no target id no message is highlighted.
                highlitedEntities.add(new ChatMessageHighlitedEntity(message.id,
                        chatScrollToMessage && message.id == scrollToMessageId
                ));
            }
            //the state of the last processed message (index 0) is marked as the oldest
            if (isMessagesWithOldestMessage && !stateEntities.isEmpty()) {
                // Since processing runs backwards, the last state row belongs to the lowest-index
                // message that had a body, which is index 0 unless that message was skipped.
                stateEntities.get(stateEntities.size() - 1).isOldest = true;
            }
        }
        return new ChatMessageBundle(
                messageEntities,
                stateEntities,
                gapEntities,
                highlitedEntities
        );
    }

    /**
     * A null topic gives null. Without a last message the payload and sender are null and the
     * dateline falls back to the current time, so such topics carry the time of mapping.
     * lastChanges is stored as given.
     */
    public static ChatTopicEntity toChatTopicEntity(final ChatTopicShort topicShort, final long lastChanges) {
        if (topicShort == null) {
            return null;
        }
        String lastMessagePayload = null;
        String lastMessageUserId = null;
        long lastMessageDateline = System.currentTimeMillis();
        if (topicShort.lastMessage != null) {
            lastMessagePayload = topicShort.lastMessage.payload;
            lastMessageUserId = topicShort.lastMessage.userId;
            lastMessageDateline = topicShort.lastMessage.dateline;
        }

        return new ChatTopicEntity(
                topicShort.id,
                topicShort.unread,
                topicShort.title,
                topicShort.cover,
                topicShort.isPrivate,
                topicShort.allowShare,
                topicShort.silent,
                lastMessageUserId,
                lastMessagePayload,
                lastMessageDateline,
                topicShort.membership,
                topicShort.adminsCount,
                topicShort.membersCount,
                topicShort.blackListCount,
                topicShort.opponentId,
                topicShort.ownerId,
                lastChanges
        );
    }


    /**
     * Walks the cached rows in list order and builds the display list. Before each row it may
     * insert a date separator and a divider, and after it a gap item. It drops local duplicates of
     * confirmed messages, sets avatar, name and tail flags, and tracks the start of the trailing
     * unread run and the highlighted position. When the rows begin at the oldest message, a time
     * item and a divider are put in front and both positions are moved by two. Rows must not be
     * null.
     */
    public static OneChatMessagesForShow toOneChatMessagesForShow(final List<ChatMessageCache> message,
                                                                  final String myId,
                                                                  boolean isGroupChat) {
        final List<ChatItem> oneChatMessages = new ArrayList<>();
        // -1 in these fields means no unread run and no highlighted item.
        int newMessagesPosition = -1;
        long lastUnreadMessageId = -1L;
        String lastMessageSenderId = null;
        int highlightItemPosition = -1;

        if (message != null) {
            //search and filter pending messages
            final HashSet<String> pendingIds = new HashSet<>();
            // lastItem is the last message or system item added, lastTimeItem is the anchor that
            // decides the next divider, lastMessage is the last non-system message for the avatar
            // rules, and firstMessage with its row is used for the oldest-message rules after the
            // loop.
            ChatItem lastItem = null;
            ChatItem lastTimeItem = null;
            ChatMessageBase lastMessage = null;
            ChatMessageBase firstMessage = null;
            ChatMessageCache firstMessageData = null;

            for (int i = 0; i < message.size(); i++) {
                final ChatMessageCache chatCachedMessage = message.get(i);

                //pending messages
                if (chatCachedMessage.messageId > 0 && !TextUtils.isEmpty(chatCachedMessage.pendingId)) {
                    pendingIds.add(chatCachedMessage.pendingId);
                } else if (chatCachedMessage.messageId <= 0 && !TextUtils.isEmpty(chatCachedMessage.pendingId)
                        //check of pendingId in the pendingSet to prevent duplication
                        //if message state is ChatMessageState.SUCCESS then ignore it
                        && (pendingIds.contains(chatCachedMessage.pendingId) || chatCachedMessage.state == ChatMessageState.SUCCESS.getValue())) {
                    continue;
                }

                final ChatMessageState messageState = ChatMessageState.from(chatCachedMessage.state);

                //sender
                UserShort sender = toUserShort(chatCachedMessage.sender);
                if (sender == null) {
                    sender = UserShort.getDefault();
                }

                // The position is taken before this row's separator and divider are added, so it
                // points at the first item added for the row, which may be a time or divider item.
                if (chatCachedMessage.isHighlited) {
                    highlightItemPosition = oneChatMessages.size();
                }

                final boolean isMy = TextUtils.equals(chatCachedMessage.senderId, myId);
                // The first kept row counts as a new sender unless its senderId is null, because
                // TextUtils.equals treats two nulls as equal.
                final boolean isFirstMessageFromUser = !TextUtils.equals(lastMessageSenderId, chatCachedMessage.senderId);
                final int navigationEmojiCount;
                final int replyEmojiCount;
                final ChatDivider divider;
                ChatMessageBase chatMessageBase;
                ChatMessageImage chatMessageImage;
                ChatMessageSticker chatMessageSticker;
                ChatItem timeBoundary;
                ChatSystem chatSystem;

                // A separator is added only after an earlier item and only when the calendar day
                // changes. Otherwise the anchor left by the previous row is used for the divider.
                if (lastItem != null && (timeBoundary = timeSeparatorFor(lastItem, chatCachedMessage)) != null) {
                    oneChatMessages.add(timeBoundary);
                } else {
                    timeBoundary = lastTimeItem;
                }

                // Set for an incoming message in a non-group chat that starts a new sender run
                // after an earlier row. System rows count as earlier rows because they also update
                // lastMessageSenderId.
                final boolean groupTail = lastMessageSenderId != null && isFirstMessageFromUser && !isMy && !isGroupChat;
                // When the sender changes, the previous incoming message gets the avatar, so the
                // avatar shows on the last message of each incoming run.
                if (lastMessage != null && isFirstMessageFromUser && !lastMessage.isMy) {
                    lastMessage.showUserAvatar = true;
                }

                // The first row has a null anchor, so it never gets a divider here.
                divider = dividerFor(timeBoundary, chatCachedMessage);
                if (divider != null) {
                    oneChatMessages.add(divider);
                }

                // An own or read row clears the mark, and only the first unread row of a run sets
                // it, so the result is the start of the unread run that reaches the end of the
                // list. Example: [unread A, own B, unread C, unread D] gives C's position, and a
                // list that ends with a read row gives -1. The position is taken after this row's
                // separator and divider, so it points at the message itself.
                if (!isMy && !chatCachedMessage.isRead) {
                    if (newMessagesPosition == -1) {
                        AppLogger.logDebugWithTag("ONE_CHAT_MAP",
                                "unread position = " + oneChatMessages.size()
                                        + "; unreadId = " + lastUnreadMessageId
                                        + "; text = " + chatCachedMessage.text
                        );
                        newMessagesPosition = oneChatMessages.size();
                        lastUnreadMessageId = chatCachedMessage.messageId;
                    }
                } else {
                    newMessagesPosition = -1;
                    lastUnreadMessageId = -1;
                }

                // Emoji counts are nonzero only for text made wholly of emoji, for both the
                // message text and the quoted reply text.
                if (chatCachedMessage.messageType == ChatMessageType.TEXT.getTypeValue()) {
                    navigationEmojiCount = countLeadingEmoji(chatCachedMessage.text);
                    if (chatCachedMessage.reply != null && !TextUtils.isEmpty(chatCachedMessage.reply.replyText)) {
                        replyEmojiCount = countLeadingEmoji(chatCachedMessage.reply.replyText);
                    } else {
                        replyEmojiCount = 0;
                    }

                    chatMessageBase = new ChatMessageText(
                            chatCachedMessage.dateline,
                            chatCachedMessage.messageId,
                            chatCachedMessage.pendingId,
                            isMy,
                            chatCachedMessage.senderId,
                            false,
                            groupTail,
                            chatCachedMessage.isRead,
                            chatCachedMessage.isHighlited,
                            messageState,
                            sender,
                            chatCachedMessage.text,
                            navigationEmojiCount,
                            chatCachedMessage.textMarkupUrls,
                            chatCachedMessage.reply == null ? null : new ChatMessageReply(chatCachedMessage.reply, replyEmojiCount),
                            chatCachedMessage.share == null ? null : new ChatMessageShare(chatCachedMessage.share),
                            chatCachedMessage.collection == null ? null : new ChatMessageCollection(chatCachedMessage.collection)
                    );
                    lastMessage = chatMessageBase;
                    oneChatMessages.add(lastMessage);

                    if (firstMessage == null) {
                        firstMessage = lastMessage;
                        firstMessageData = chatCachedMessage;
                    }

                    lastItem = lastMessage;
                    timeBoundary = lastItem;
                } else if (chatCachedMessage.messageType == ChatMessageType.IMAGE.getTypeValue()) {
                    // The image item carries two states: the message send state and a separate
                    // state for the image upload from imageState.
                    chatMessageImage = new ChatMessageImage(
                            chatCachedMessage.dateline,
                            chatCachedMessage.messageId,
                            chatCachedMessage.pendingId,
                            isMy,
                            chatCachedMessage.senderId,
                            false,
                            groupTail,
                            chatCachedMessage.isRead,
                            chatCachedMessage.isHighlited,
                            messageState,
                            sender,
                            chatCachedMessage.image,
                            chatCachedMessage.pendingImage,
                            ChatMessageState.from(chatCachedMessage.imageState)
                    );
                    lastMessage = chatMessageImage;
                    oneChatMessages.add(lastMessage);

                    if (firstMessage == null) {
                        firstMessage = lastMessage;
                        firstMessageData = chatCachedMessage;
                    }

                    lastItem = lastMessage;
                    timeBoundary = lastItem;
                } else if (chatCachedMessage.messageType == ChatMessageType.STICKER.getTypeValue()) {
                    // Sticker rows must carry their sticker data, since its fields are read
                    // without a null check.
                    chatMessageSticker = new ChatMessageSticker(
                            chatCachedMessage.dateline,
                            chatCachedMessage.messageId,
                            chatCachedMessage.pendingId,
                            isMy,
                            chatCachedMessage.senderId,
                            false,
                            groupTail,
                            chatCachedMessage.isRead,
                            chatCachedMessage.isHighlited,
                            messageState,
                            sender,
                            chatCachedMessage.sticker.stickerId,
                            chatCachedMessage.sticker.stickerPackId,
                            chatCachedMessage.sticker.stickerTitle,
                            chatCachedMessage.sticker.image
                    );
                    lastMessage = chatMessageSticker;
                    oneChatMessages.add(lastMessage);

                    if (firstMessage == null) {
                        firstMessage = lastMessage;
                        firstMessageData = chatCachedMessage;
                    }

                    lastItem = lastMessage;
                    timeBoundary = lastItem;
                } else if (chatCachedMessage.messageType == ChatMessageType.SYSTEM.getTypeValue()) {
                    // System items are never stored as lastMessage, so they never get the avatar
                    // and don't take part in the avatar rule for the next sender.
                    chatSystem = new ChatSystem(
                            chatCachedMessage.dateline,
                            chatCachedMessage.messageId,
                            chatCachedMessage.senderId,
                            chatCachedMessage.system,
                            chatCachedMessage.isRead
                    );
                    oneChatMessages.add(chatSystem);

                    if (firstMessage == null) {
                        firstMessage = chatSystem;
                        firstMessageData = chatCachedMessage;
                    }

                    lastItem = chatSystem;
                    timeBoundary = chatSystem;
                }

                // A gap item follows its row and becomes the next anchor, so the next row always
                // gets a divider. Without a gap the anchor is this row's item, or the earlier
                // anchor or separator when the type matched no branch.
                if (chatCachedMessage.hasGap) {
                    lastTimeItem = new ChatGap(chatCachedMessage.dateline, chatCachedMessage.gapInProgress, chatCachedMessage.messageId);
                    oneChatMessages.add(lastTimeItem);
                } else {
                    lastTimeItem = timeBoundary;
                }

                // Skipped pending copies never reach this line, so they don't affect the
                // sender-change logic.
                lastMessageSenderId = chatCachedMessage.senderId;
            }

            // The last incoming message of the final run gets its avatar here, since no later
            // sender change will set it.
            if (lastMessage != null && !lastMessage.isMy) {
                lastMessage.showUserAvatar = true;
            }

            // The name is shown on the very first message only when the rows start at the oldest
            // message of a non-group chat and that message was not sent by myId.
            if (firstMessageData != null && firstMessageData.isOldest
                    && !TextUtils.equals(firstMessageData.senderId, myId)
                    && !isGroupChat) {
                firstMessage.showUserName = true;
            }

            // The front time item and divider are added only when the list doesn't already start
            // with a time item. The two insertions shift every later index, so both stored
            // positions move by two. Example: an unread position of 5 becomes 7.
            if (//set dateline and divider to the first position
                    firstMessageData != null &&
                            firstMessageData.isOldest &&
                            !oneChatMessages.isEmpty() &&
                            !(oneChatMessages.get(0) instanceof ChatTime)
            ) {
                final ChatItem firstChatMessage = oneChatMessages.get(0);
                oneChatMessages.add(0, new ChatTime(firstChatMessage.dateline));
                oneChatMessages.add(1, new ChatDivider());
                if (newMessagesPosition != -1) {
                    newMessagesPosition += 2;
                }
                if (highlightItemPosition != -1) {
                    highlightItemPosition += 2;
                }
            }
        }
        return new OneChatMessagesForShow(
                oneChatMessages,
                newMessagesPosition,
                lastUnreadMessageId,
                highlightItemPosition
        );
    }

    /**
     * Compares UTC calendar dates, not 24-hour gaps, with datelines taken as epoch milliseconds.
     * Example: 23:59 and 00:01 of the next UTC day give a separator, while 00:01 and 23:59 of the
     * same day give none. The absolute value makes a later row with an earlier date trigger one
     * too. The separator carries the next row's dateline.
     */
    private static ChatTime timeSeparatorFor(final ChatItem current, final ChatMessageCache next) {
        final long currentTime = current.dateline;
        final long nextTime = next.dateline;

        final ZonedDateTime currentDate = ZonedDateTime.ofInstant(Instant.ofEpochMilli(currentTime), ZoneOffset.UTC);
        final ZonedDateTime nextDate = ZonedDateTime.ofInstant(Instant.ofEpochMilli(nextTime), ZoneOffset.UTC);

        final long differenceInDays = ChronoUnit.DAYS.between(currentDate.toLocalDate(), nextDate.toLocalDate());
        if (Math.abs((int) differenceInDays) > 0) {
            return new ChatTime(next.dateline);
        }
        return null;
    }

    /**
     * A divider follows every time and gap anchor. After a message it follows only when the next
     * row is content from another sender or is a system row. A null anchor gives no divider.
     */
    private static ChatDivider dividerFor(final ChatItem current, final ChatMessageCache next) {
        if (current instanceof ChatTime
                || current instanceof ChatGap
                || (current instanceof ChatMessageBase
                && (isForeignMessage(((ChatMessageBase) current).senderId, next)
                || next.messageType == ChatMessageType.SYSTEM.getTypeValue())
        )
        ) {
            return new ChatDivider();
        }
        return null;
    }

    /**
     * True only when the next row is text, image or sticker and its sender differs, with null
     * sender ids counted as equal.
     */
    private static boolean isForeignMessage(final String currentSenderId, final ChatMessageCache next) {
        return isContentMessage(next)
                && !TextUtils.equals(currentSenderId, next.senderId);
    }

    /**
     * System rows and unknown types are not content for the divider rule.
     */
    private static boolean isContentMessage(final ChatMessageCache next) {
        return next.messageType == ChatMessageType.TEXT.getTypeValue()
                || next.messageType == ChatMessageType.IMAGE.getTypeValue()
                || next.messageType == ChatMessageType.STICKER.getTypeValue();
    }

    // counts the emoji of a text made of emoji only; any other character gives 0
    private static int countLeadingEmoji(final String value) {
        int count = 0;
        if (!TextUtils.isEmpty(value)) {
            // The character instance splits the text into user-perceived characters, so an emoji
            // built from several code points, such as a flag or a skin-tone sequence, counts as
            // one. Example: two smiley faces give 2, and a smiley followed by a space and a letter
            // gives 0.
            final BreakIterator breakIterator = BreakIterator.getCharacterInstance();
            breakIterator.setText(value);

            int start = breakIterator.first();
            int end = breakIterator.next();

            while (end != BreakIterator.DONE) {
                final String character = value.substring(start, end);

                if (isEmojiOnly(character)) {
                    count++;
                } else {
                    return 0;
                }

                start = end;
                end = breakIterator.next();
            }
        }
        return count;
    }

    /**
     * A cluster is rejected if any UTF-16 unit in it is a letter, digit or whitespace. Only the
     * first code point is then checked for the emoji property, so a cluster that starts with a
     * digit, such as a keycap sequence, never counts. Any exception, such as one from an empty
     * string, gives false.
     */
    private static boolean isEmojiOnly(final String value) {
        try {
            final boolean containsTextCharacters = value.chars().anyMatch(ch ->
                    Character.isLetterOrDigit(ch) || Character.isWhitespace(ch)
            );
            if (containsTextCharacters) {
                return false;
            }
            final int codePoint = Character.codePointAt(value, 0);
            // 57 is the ICU emoji binary property
            return UCharacter.hasBinaryProperty(codePoint, 57);
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * Builds one row per id, all with the same createdAt and in list order. The ids list must not
     * be null.
     */
    public static List<RadarMainMomsAroundCacheEntity> toRadarMainMomsAroundCacheEntities(
            final List<String> ids,
            final long createdAt
    ) {
        final List<RadarMainMomsAroundCacheEntity> result = new ArrayList<>();
        for (String id : ids) {
            result.add(new RadarMainMomsAroundCacheEntity(id, createdAt));
        }
        return result;
    }

    /**
     * Builds the rows for one moms-around query: a user row, a distance row and a link row with
     * type, city, query and createdAt for each user that maps to an entity, plus a main-moms row
     * for each kept user whose id is in mainMomIds. List order follows the HashMap's iteration
     * order, not any insertion order. Keys must not be null, since their id is read before the
     * entity check, and a null distance becomes 0.
     */
    public static RadarMomsAroundCache buildRadarMomsAroundCache(
            final HashMap<UserShort, Integer> map,
            final List<String> mainMomIds,
            final String type,
            final String city,
            final String query,
            final long createdAt
    ) {
        final List<RadarMainMomsAroundCacheEntity> mainMomsCacheEntities = new ArrayList<>();

        final List<RadarMomAroundEntity> radarMomAroundList = new ArrayList<>();
        final List<UserShortEntity> userShorts = new ArrayList<>();
        final List<DistanceToMomEntity> distances = new ArrayList<>();
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<UserShort, Integer> pair : map.entrySet()) {
                final UserShortEntity userShortEntity = toUserShortEntity(pair.getKey());
                // The distance row is built for every entry but stored only when the user row is
                // kept, so the user and distance lists stay parallel.
                final DistanceToMomEntity distance = new DistanceToMomEntity(
                        pair.getKey().getId(), pair.getValue() == null ? 0 : pair.getValue()
                );
                if (userShortEntity != null) {
                    userShorts.add(userShortEntity);
                    // radar mom around mapper (start)
                    radarMomAroundList.add(new RadarMomAroundEntity(type, city, userShortEntity.id, createdAt, query));
                    distances.add(distance);
                    // mainMomIds is read only for kept users, so it must not be null whenever at
                    // least one user maps to an entity.
                    if (mainMomIds.contains(userShortEntity.id)) {
                        mainMomsCacheEntities.add(new RadarMainMomsAroundCacheEntity(userShortEntity.id, createdAt));
                    }
                    // radar mom around mapper (finish)
                }
            }
        }
        return new RadarMomsAroundCache(userShorts, distances, radarMomAroundList, mainMomsCacheEntities);
    }

    /**
     * Holds the four row lists built by toChatMessageBundle. They share one order and the same
     * message ids, one entry per message with a body, so index i in each list describes the same
     * message.
     */
    public static class ChatMessageBundle {
        public List<ChatMessageEntity> messageEntities;
        public List<ChatMessageStateEntity> stateEntities;
        public List<ChatMessageGapEntity> gapEntities;
        public List<ChatMessageHighlitedEntity> highlitedEntities;

        public ChatMessageBundle(final List<ChatMessageEntity> messageEntities,
                                 final List<ChatMessageStateEntity> stateEntities,
                                 final List<ChatMessageGapEntity> gapEntities,
                                 final List<ChatMessageHighlitedEntity> highlitedEntities) {
            this.messageEntities = messageEntities;
            this.stateEntities = stateEntities;
            this.gapEntities = gapEntities;
            this.highlitedEntities = highlitedEntities;
        }
    }

    // === ONE TO ONE CHAT (FINISH) ===
}
