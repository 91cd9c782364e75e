/*
 * Short form of a chat topic read from JSON, with helpers about the current user's role. The
 * membership list holds role codes such as MEMBER or ADMIN, which addMembership and
 * removeMembership edit in place. Each isCurrentUser check scans that list for one code, while
 * isUserAdmin and isUserOwner compare a given id with the admins list or ownerId. The opponent
 * object is ignored by Jackson; only opponentId comes from JSON.
 */
package com.dorriren.preggie.data.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.user.UserShort;

import java.io.Serializable;
import java.util.ArrayList;

import org.parceler.Parcel;

import helpers.ChatMembershipHelper;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ChatTopicShort implements Cloneable, Serializable {
    /**
     * The role codes are distinct powers of two, yet membership stores them as separate list
     * entries compared with ==, not as one combined mask.
     */
    public static final int PENDING = 1;
    public static final int REJECTED = 2;
    public static final int BLOCKLIST = 4;
    public static final int BANNED = 8;
    public static final int MEMBER = 16;
    public static final int ADMIN = 32;
    public static final int OWNER = 64;

    @JsonProperty("topic_id")
    @Nullable
    public String id;

    @JsonProperty("unread_messages_count")
    public int unread;

    @Nullable
    public String title;

    @Nullable
    public String cover;

    @JsonProperty("allow_share")
    public boolean allowShare;

    public boolean silent;

    @JsonProperty("private")
    public boolean isPrivate;

    @JsonProperty("last_message")
    @Nullable
    public ChatLastMessage lastMessage;

    @Nullable
    public ArrayList<Integer> membership;

    @Nullable
    public ArrayList<String> admins;

    @JsonProperty("admins_count")
    public int adminsCount;

    @JsonProperty("members_count")
    public int membersCount;

    @JsonProperty("blacklist_count")
    public int blackListCount;

    @JsonProperty("opponent_id")
    @Nullable
    public String opponentId;

    @JsonProperty("owner")
    @Nullable
    public String ownerId;

    @JsonIgnore
    @Nullable
    public UserShort opponent;

    /**
     * Creates the list on first use and does not check for duplicates, so adding the same code
     * twice stores it twice.
     */
    public void addMembership(int membershipType) {
        if (membership == null) {
            membership = new ArrayList<>();
        }
        membership.add(membershipType);
    }

    /**
     * Creates an empty list even when removing, so membership is non-null after any call. Only the
     * first matching entry is removed, so a code added twice needs two calls.
     */
    public void removeMembership(int membershipType) {
        if (membership == null) {
            membership = new ArrayList<>();
        }
        // remove by value, not by index
        membership.remove(Integer.valueOf(membershipType));
    }

    /**
     * Linear scan of admins; a null or empty list returns false. TextUtils.equals treats two nulls
     * as equal, so a null userId matches a null entry.
     */
    public boolean isUserAdmin(String userId) {
        if (admins != null && !admins.isEmpty()) {
            for (String admin : admins) {
                if (TextUtils.equals(admin, userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when both the argument and ownerId are null, because TextUtils.equals treats
     * two nulls as equal.
     */
    public boolean isUserOwner(String ownerId) {
        return TextUtils.equals(ownerId, this.ownerId);
    }

    /**
     * True only if some entry is exactly MEMBER, so an ADMIN or OWNER code alone does not count.
     */
    public boolean isCurrentUserMember() {
        if (membership == null) {
            return false;
        }
        for (int mem : membership) {
            if (mem == MEMBER) {
                return true;
            }
        }
        return false;
    }

    public boolean isCurrentUserAdmin() {
        if (membership == null) {
            return false;
        }
        for (int mem : membership) {
            if (mem == ADMIN) {
                return true;
            }
        }
        return false;
    }

    /**
     * The owner check is delegated to ChatMembershipHelper instead of scanning for OWNER here.
     */
    public boolean isCurrentUserOwner() {
        return ChatMembershipHelper.isOwner(membership);
    }

    public boolean isCurrentUserBanned() {
        if (membership == null) {
            return false;
        }
        for (int mem : membership) {
            if (mem == BANNED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shallow copy: the clone shares the membership and admins lists and lastMessage with the
     * original, so editing membership on one changes both.
     */
    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "ChatTopicShort{" +
                "id='" + id + '\'' +
                ", unread=" + unread +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", isPrivate=" + isPrivate +
                ", allowShare=" + allowShare +
                ", silent=" + silent +
                ", lastMessage=" + lastMessage +
                ", membership=" + membership +
                ", admins=" + admins +
                ", adminsCount=" + adminsCount +
                ", membersCount=" + membersCount +
                ", blackListCount=" + blackListCount +
                ", opponentId='" + opponentId + '\'' +
                ", ownerId='" + ownerId + '\''+
                '}';
    }
}
