/*
 * Base type for Discovery content groups that Jackson reads polymorphically. The JSON property
 * type picks the subclass, and because it is visible it is also stored in the type field. Each
 * group also carries a title, a resource string and a see_all string.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * Базовый класс для групп контента раздела Discovery.
 */

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        use = JsonTypeInfo.Id.NAME,
        property = "type", visible = true
)
@JsonSubTypes({
        // Only three type values are mapped here: applications, channels and users.
        @JsonSubTypes.Type(value = DiscoveryCategoryApplications.class, name = DiscoveryCategoryBase.TYPE_APPLICATIONS),
        @JsonSubTypes.Type(value = DiscoveryCategoryChannels.class, name = DiscoveryCategoryBase.TYPE_CHANNELS),
        @JsonSubTypes.Type(value = DiscoveryCategoryUsers.class, name = DiscoveryCategoryBase.TYPE_USERS),
})
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoveryCategoryBase implements Serializable {

    public static final String TYPE_APPLICATIONS = "applications";
    public static final String TYPE_CHANNELS = "channels";
    public static final String TYPE_USERS = "users";
    // This and the following type constants are not registered as subtypes, so they do not select
    // a subclass through these annotations.
    public static final String TYPE_USERS_LEADER = "leader_users";
    public static final String TYPE_USERS_BLOGS = "blog_users";
    public static final String TYPE_USERS_MEDIA = "media_users";
    public static final String TYPE_USERS_REGULAR = "regular_users";
    public static final String TYPE_USERS_BRAND = "brand_users";
    public static final String TYPE_USERS_BUSINESS = "business_users";

    // Filled from the same JSON property that chose the subclass, because visible is true.
    public String type;

    public String title;

    public String resource;

    @JsonProperty("see_all")
    public String seeAllUrl;
}
