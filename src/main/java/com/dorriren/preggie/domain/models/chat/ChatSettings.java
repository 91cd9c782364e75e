/*
 * Settings of a chat opened by the user, kept Serializable so it can be passed whole between
 * screens or saved. equals and hashCode cover all nine fields, so two settings objects match only
 * when title, cover, flags, membership list and the three counters all agree. toString shows only
 * chatId and title. For serialization to succeed at runtime, the list stored in membership must
 * itself be serializable.
 */
package com.dorriren.preggie.domain.models.chat;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Настройки чата, который открыт для пользователя
 */
public class ChatSettings implements Serializable {
    public String chatId;
    public String title;
    public String cover;
    public boolean allowShare;
    public boolean silent;
    /**
     * Compared with List.equals, so the same values in a different order count as different
     * settings.
     */
    public List<Integer> membership;
    /**
     * The three counters are plain ints with no range checks here; callers supply values that are
     * already counted.
     */
    public int adminsCount;
    public int membersCount;
    public int blocklistCount;

    public ChatSettings() { }

    public ChatSettings(String chatId,
                        String title,
                        String cover,
                        boolean allowShare,
                        boolean silent,
                        List<Integer> membership,
                        int adminsCount,
                        int membersCount,
                        int blocklistCount) {
        this.chatId = chatId;
        this.title = title;
        this.cover = cover;
        this.allowShare = allowShare;
        this.silent = silent;
        this.membership = membership;
        this.adminsCount = adminsCount;
        this.membersCount = membersCount;
        this.blocklistCount = blocklistCount;
    }

    /**
     * Uses instanceof, so a subclass instance can equal a ChatSettings that has the same field
     * values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatSettings)) return false;
        ChatSettings that = (ChatSettings) o;
        return allowShare == that.allowShare &&
                silent == that.silent &&
                adminsCount == that.adminsCount &&
                membersCount == that.membersCount &&
                blocklistCount == that.blocklistCount &&
                Objects.equals(chatId, that.chatId) &&
                Objects.equals(title, that.title) &&
                Objects.equals(cover, that.cover) &&
                Objects.equals(membership, that.membership);
    }

    /**
     * Uses the same nine fields as equals, so equal objects always share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(chatId, title, cover, allowShare, silent, membership, adminsCount, membersCount, blocklistCount);
    }

    /**
     * Leaves out the cover, flags, membership and counts to keep log lines short.
     */
    @Override
    public String toString() {
        return "ChatSettings{" +
                "chatId='" + chatId + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
