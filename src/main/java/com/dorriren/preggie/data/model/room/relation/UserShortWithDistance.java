/*
 * Extends the short user entity with one int distance, so a single object carries both a user's
 * profile fields and a distance. UserShortEntity holds every profile field; this class only
 * forwards them and keeps the extra number.
 */
package com.dorriren.preggie.data.model.room.relation;

import androidx.annotation.NonNull;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.profile.Child;
import com.dorriren.preggie.data.model.profile.FamilyMember;
import com.dorriren.preggie.data.model.room.entity.UserShortEntity;

import java.util.List;

public class UserShortWithDistance extends UserShortEntity {

    /**
     * The only field added to the parent, copied from the last constructor argument; its unit is
     * not set here.
     */
    public int distance;

    /**
     * Takes the parent's 29 arguments in the same order, followed by distance, and passes them to
     * super by position. Many neighbouring parameters share a type (String, boolean, int), so
     * reordering either list still compiles but shifts values into the wrong fields.
     */
    public UserShortWithDistance(@NonNull String id,
                                 String login,
                                 String name,
                                 String surname,
                                 String nickname,
                                 Image avatar,
                                 String city,
                                 String about,
                                 String status,
                                 List<Integer> tags,
                                 List<Child> children,
                                 List<Child> plannedChildren,
                                 List<FamilyMember> family,
                                 boolean isOnline,
                                 boolean isVerified,
                                 String createdAt,
                                 String updatedAt,
                                 boolean isPremium,
                                 int age,
                                 int childrenCount,
                                 int height,
                                 Image cover,
                                 String bio,
                                 boolean isFriend,
                                 boolean isBlocked,
                                 boolean isFollowing,
                                 boolean isOnlineNow,
                                 String lastSeen,
                                 String timezone, int distance) {
        super(id, login, name, surname, nickname, avatar, city, about, status, tags, children, plannedChildren,
                family, isOnline, isVerified, createdAt, updatedAt, isPremium, age, childrenCount, height, cover,
                bio, isFriend, isBlocked, isFollowing, isOnlineNow, lastSeen, timezone);

        // Assigned after super, which Java requires to run first.
        this.distance = distance;
    }
}
