/*
 * Profile header data: display strings, status and relation flags, and the user's counters.
 */
package com.dorriren.preggie.domain.models.profile;

import com.dorriren.preggie.data.model.UserCounters;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class ProfileUserInfo implements Serializable {

    public String name, login, locality, note;

    public boolean isMombassador, isFollows, blacklisted, banned;

    public UserCounters counters;

    /**
     * The no-arg constructor builds an empty instance with every flag false and all references
     * null.
     */
    public ProfileUserInfo() {
    }

    /**
     * The argument order is not the field order: isFollows comes before isMombassador, and banned
     * before blacklisted, so swapped arguments compile without error. The counters field is not
     * set here and stays null.
     */
    public ProfileUserInfo(String name, String login, String locality, String note, boolean isFollows, boolean isMombassador, boolean banned, boolean blacklisted) {

        this.name = name;
        this.login = login;
        this.locality = locality;
        this.note = note;
        this.isFollows = isFollows;
        this.isMombassador = isMombassador;
        this.banned = banned;
        this.blacklisted = blacklisted;

    }

}
