/*
 * A group of short user records with an id, title and type, read from JSON with unknown keys
 * ignored; items stays null if absent.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.user.UserShort;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UsersGroup implements Serializable {
    public String id;
    public String title;
    public String type;

    public List<UserShort> items;
}
