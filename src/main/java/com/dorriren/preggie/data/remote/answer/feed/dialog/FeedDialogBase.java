/*
 * Polymorphic base for feed blocks. Jackson reads the object_type property and picks the subclass
 * whose name matches. For example, "media_cards" yields FeedDialogMediaPosts and
 * "external_adv_yandex" yields FeedDialogAdvert. A missing or unlisted value yields a plain
 * FeedDialogBase because of defaultImpl. The TYPE_ constants below are those names, and the shared
 * fields (title, position, icon, deeplink, object count) are filled in every case. The class is
 * also Serializable and Parceler-annotated for passing between components.
 */
package com.dorriren.preggie.data.remote.answer.feed.dialog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyCalendar;

import java.io.Serializable;

import org.parceler.Parcel;

/**
 * Базовый класс для диалоговых окон в ленте
 */
@Parcel
@JsonSubTypes(
        {
                // Each entry ties one TYPE_ constant to a subclass. A new block type needs both a
                // constant and an entry here; otherwise it is parsed as FeedDialogBase.
                @JsonSubTypes.Type(name = FeedDialogBase.TYPE_SUGGESTED_USERS, value = FeedDialogSuggestedUsers.class),
                @JsonSubTypes.Type(name = FeedDialogBase.TYPE_SUGGESTED_POSTS, value = FeedDialogSuggestedPosts.class),
                @JsonSubTypes.Type(name = FeedDialogBase.TYPE_MEDIA_POSTS, value = FeedDialogMediaPosts.class),
                @JsonSubTypes.Type(name = FeedDialogBase.TYPE_ADVERT_YANDEX, value = FeedDialogAdvert.class),
                @JsonSubTypes.Type(name = FeedDialogBase.TYPE_PREGNANCY_CALENDAR, value = FeedDialogPregnancyCalendar.class),
                @JsonSubTypes.Type(name = FeedDialogBase.TYPE_ADVERT_ADMOB, value = FeedDialogAdMobBanner.class)
        }
)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, defaultImpl = FeedDialogBase.class, property = "object_type", visible = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedDialogBase implements Serializable {

    /**
     * Медиа-карточки
     */
    public static final String TYPE_MEDIA_POSTS = "media_cards";

    /**
     * Предлагаемые подписки
     */
    public static final String TYPE_SUGGESTED_USERS = "suggested_users";

    /**
     * Предлагаемые посты
     */
    public static final String TYPE_SUGGESTED_POSTS = "suggested_posts";

    /**
     * Рекламное уведомление
     */
    public static final String TYPE_ADVERT_YANDEX = "external_adv_yandex";

    /**
     * Календарь Беременности и Родов
     */
    public static final String TYPE_PREGNANCY_CALENDAR = "pregnancy_calendar";

    /**
     * Рекламное уведомление (AdMob)
     */
    public static final String TYPE_ADVERT_ADMOB = "external_adv_admob";

    // visible = true in JsonTypeInfo makes Jackson also copy the type id into this field. Without
    // it, the property would be consumed for type choice and objectsType would stay null.
    @JsonProperty("object_type")
    public String objectsType;

    // Read from object_count, as sent by the server; it is not counted from any list in the
    // subclasses.
    @JsonProperty("object_count")
    public int objectsCount;

    public String title;

    public int position;

    public String icon;

    public String deeplink;

}
