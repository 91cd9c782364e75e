/*
 * Wraps a user as a complaint target. The id is user.id, or a random UUID alongside the default
 * user for the no-arg constructor, and getUser returns the stored user.
 */
package com.dorriren.preggie.domain.models.complain;

import androidx.annotation.NonNull;

import com.dorriren.preggie.data.model.user.UserShort;

public class ComplainUser extends ComplainTarget {

    @NonNull
    public final UserShort user;

    public ComplainUser() {
        super();
        user = UserShort.getDefault();
    }

    public ComplainUser(@NonNull UserShort user) {
        super(user.id);
        this.user = user;
    }

    @Override
    public UserShort getUser() {
        return user;
    }
}
