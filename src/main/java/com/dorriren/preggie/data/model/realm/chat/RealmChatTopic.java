/*
 * Stores a chat topic as a Realm object and converts it to and from the plain ChatTopicShort
 * model. from copies each scalar field, builds the nested objects through
 * RealmChatLastMessage.from and RealmUserShort.from, and copies the membership and admin lists
 * into new RealmLists. toChatTopic does the reverse through the matching to-methods and new
 * ArrayLists. Both converters return null for null input and leave a list null when its source
 * list is null, so a round trip keeps null lists null instead of turning them into empty ones.
 */
package com.dorriren.preggie.data.model.realm.chat;

import com.dorriren.preggie.data.model.ChatTopicShort;
import com.dorriren.preggie.data.model.realm.RealmUserShort;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.ArrayList;

/**
 * Extending RealmObject makes this a Realm model; instances made here with new are unmanaged until
 * stored in a Realm, so both converters work without an open Realm.
 */
public class RealmChatTopic extends RealmObject {

    public String id;

    public String title;

    public String cover;

    public String opponentId;

    public String ownerId;

    public int adminsCount;

    public int membersCount;

    public int blackListCount;

    public int unread;

    public boolean isPrivate;

    public boolean allowShare;

    public boolean silent;

    /**
     * Filled by RealmChatLastMessage.from in from and turned back by
     * RealmChatLastMessage.toChatLastMessage in toChatTopic.
     */
    public RealmChatLastMessage lastMessage;

    public RealmUserShort opponent;

    /**
     * Null when the source ChatTopicShort had a null membership list; an empty source list gives
     * an empty RealmList.
     */
    public RealmList<Integer> membership;

    public RealmList<String> admins;

    /**
     * Realm needs a public no-argument constructor to create instances when reading; from also
     * uses it.
     */
    public RealmChatTopic() {
    }

    /**
     * Builds a new unmanaged copy; nothing is written to Realm here, so storing the result is left
     * to the caller.
     */
    public static RealmChatTopic from(ChatTopicShort chatTopic) {
        // A null topic maps to null rather than to an empty object, so callers must handle a null
        // result.
        if (chatTopic == null) {
            return null;
        }
        RealmChatTopic realmChatTopic = new RealmChatTopic();
        realmChatTopic.setId(chatTopic.id);
        realmChatTopic.setTitle(chatTopic.title);
        realmChatTopic.setCover(chatTopic.cover);
        realmChatTopic.setOpponentId(chatTopic.opponentId);
        realmChatTopic.setOwnerId(chatTopic.ownerId);
        realmChatTopic.setAdminsCount(chatTopic.adminsCount);
        realmChatTopic.setMembersCount(chatTopic.membersCount);
        realmChatTopic.setBlackListCount(chatTopic.blackListCount);
        realmChatTopic.setUnread(chatTopic.unread);
        realmChatTopic.setPrivate(chatTopic.isPrivate);
        realmChatTopic.setAllowShare(chatTopic.allowShare);
        realmChatTopic.setSilent(chatTopic.silent);
        // Null handling for the last message is left to RealmChatLastMessage.from.
        realmChatTopic.setLastMessage(RealmChatLastMessage.from(chatTopic.lastMessage));
        ArrayList<Integer> membership = chatTopic.membership;
        // For example a source membership of [3, 5] gives a RealmList holding 3 and 5, while a
        // null source skips this block and leaves the field null.
        if (membership != null) {
            RealmList<Integer> realmMembership = new RealmList<>();
            realmMembership.addAll(membership);
            realmChatTopic.setMembership(realmMembership);
        }
        ArrayList<String> admins = chatTopic.admins;
        if (admins != null) {
            RealmList<String> realmAdmins = new RealmList<>();
            realmAdmins.addAll(admins);
            realmChatTopic.setAdmins(realmAdmins);
        }
        realmChatTopic.setOpponent(RealmUserShort.from(chatTopic.opponent));
        return realmChatTopic;
    }

    /**
     * Reads through the getters into a fresh ChatTopicShort; the lists become new ArrayLists, so
     * changing them does not change the RealmLists.
     */
    public static ChatTopicShort toChatTopic(RealmChatTopic realmChatTopic) {
        if (realmChatTopic == null) {
            return null;
        }
        ChatTopicShort chatTopicShort = new ChatTopicShort();
        chatTopicShort.id = realmChatTopic.getId();
        chatTopicShort.title = realmChatTopic.getTitle();
        chatTopicShort.cover = realmChatTopic.getCover();
        chatTopicShort.opponentId = realmChatTopic.getOpponentId();
        chatTopicShort.ownerId = realmChatTopic.getOwnerId();
        chatTopicShort.adminsCount = realmChatTopic.getAdminsCount();
        chatTopicShort.membersCount = realmChatTopic.getMembersCount();
        chatTopicShort.blackListCount = realmChatTopic.getBlackListCount();
        chatTopicShort.unread = realmChatTopic.getUnread();
        chatTopicShort.isPrivate = realmChatTopic.isPrivate();
        chatTopicShort.allowShare = realmChatTopic.isAllowShare();
        chatTopicShort.silent = realmChatTopic.isSilent();
        chatTopicShort.lastMessage = RealmChatLastMessage.toChatLastMessage(realmChatTopic.getLastMessage());
        chatTopicShort.opponent = RealmUserShort.toUserShort(realmChatTopic.getOpponent());
        RealmList<Integer> membership = realmChatTopic.getMembership();
        // Same null rule as in from: a null RealmList leaves the plain list null.
        if (membership != null) {
            chatTopicShort.membership = new ArrayList<>();
            chatTopicShort.membership.addAll(membership);
        }
        RealmList<String> admins = realmChatTopic.getAdmins();
        if (admins != null) {
            chatTopicShort.admins = new ArrayList<>();
            chatTopicShort.admins.addAll(admins);
        }
        return chatTopicShort;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getOpponentId() {
        return opponentId;
    }

    public void setOpponentId(String opponentId) {
        this.opponentId = opponentId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public int getAdminsCount() {
        return adminsCount;
    }

    public void setAdminsCount(int adminsCount) {
        this.adminsCount = adminsCount;
    }

    public int getMembersCount() {
        return membersCount;
    }

    public void setMembersCount(int membersCount) {
        this.membersCount = membersCount;
    }

    public int getBlackListCount() {
        return blackListCount;
    }

    public void setBlackListCount(int blackListCount) {
        this.blackListCount = blackListCount;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    /**
     * The isPrivate field is read and written as isPrivate() and setPrivate, which are the names
     * both converters use for the private flag.
     */
    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public boolean isAllowShare() {
        return allowShare;
    }

    public void setAllowShare(boolean allowShare) {
        this.allowShare = allowShare;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public RealmChatLastMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(RealmChatLastMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public RealmUserShort getOpponent() {
        return opponent;
    }

    public void setOpponent(RealmUserShort opponent) {
        this.opponent = opponent;
    }

    public RealmList<Integer> getMembership() {
        return membership;
    }

    public void setMembership(RealmList<Integer> membership) {
        this.membership = membership;
    }

    public RealmList<String> getAdmins() {
        return admins;
    }

    public void setAdmins(RealmList<String> admins) {
        this.admins = admins;
    }

}
