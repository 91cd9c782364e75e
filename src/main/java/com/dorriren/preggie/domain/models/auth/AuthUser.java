/*
 * Plain holder of a saved account's id, login, name, email, avatar and last save time, in public
 * fields that callers read and set directly.
 */
package com.dorriren.preggie.domain.models.auth;

import com.dorriren.preggie.data.model.Image;

/**
 * An account that signed in on this device, kept for the saved-accounts list of the sign-in screen.
 */
public class AuthUser implements SavedUserItem {
    public String id;

    public String login;

    public String name;

    public String email;

    public Image avatar;

    /**
     * When the account was last saved, in milliseconds since the epoch.
     */
    public long lastLogin;

    /**
     * Leaves every reference field null and lastLogin at 0.
     */
    public AuthUser() {
    }

    public AuthUser(String id, String login, String name, String email, Image avatar, long lastLogin) {
        this.id = id;
        this.login = login;
        this.name = name;
        this.email = email;
        this.avatar = avatar;
        this.lastLogin = lastLogin;
    }
}
