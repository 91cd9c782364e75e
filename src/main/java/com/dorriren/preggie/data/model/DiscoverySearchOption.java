/*
 * Search option filled by Jackson; setType turns the JSON type string into a SearchOptionType, and
 * title is bound by name.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoverySearchOption implements Serializable {

    public enum SearchOptionType {
        USERS, POSTS
    }

    /**
     * Only the exact lowercase strings users and posts set the field. Null, or any other value
     * such as Users, leaves it as it was, which is null by default.
     */
    @JsonSetter("type")
    public void setType(String type) {
        if (type == null) return;
        if (type.equals("users")) {
            searchOptionType = SearchOptionType.USERS;
        } else if (type.equals("posts")) {
            searchOptionType = SearchOptionType.POSTS;
        }
    }

    public SearchOptionType searchOptionType;
    public String title;
}
