/*
 * Holds the quoted-reply part of a chat message that failed to send, as a Realm model, and copies
 * it to and from ChatMessageAttachMetaReply. fromAttachMeta and toAttachMeta move the same seven
 * values in each direction through the public getters and setters. Those accessors rename the
 * stored columns: quote text lives in text, the quoted login in authorLogin, the quoted user id in
 * authorId, and the image URL in cachedImageUrl. Every public accessor goes through a realmGet$ or
 * realmSet$ method, so a Realm-generated proxy can send reads and writes to the database instead
 * of the plain fields.
 */
package com.dorriren.preggie.data.model.realm.chat;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dorriren.preggie.data.model.chat.ChatMessageAttachMetaReply;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.p2;

public class RealmChatErrorMessageReplyData extends RealmObject implements p2 {
    /**
     * Public, unlike the other columns, yet the accessors below still read and write it only
     * through realmGet$userText and realmSet$userText.
     */
    public String userText;
    private String text;
    private String authorLogin;
    private String authorId;
    private long messageId;
    private String topicId;
    private String cachedImageUrl;

    /**
     * A Realm-generated proxy subclass gets its object context injected here. A plain instance,
     * such as the one fromAttachMeta builds, skips the branch and stays unmanaged until a caller
     * copies it into a Realm.
     */
    public RealmChatErrorMessageReplyData() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Builds a new unmanaged object by calling each source getter and the matching setter here. A
     * null argument throws NullPointerException at the first call.
     */
    public static RealmChatErrorMessageReplyData fromAttachMeta(ChatMessageAttachMetaReply in) {
        RealmChatErrorMessageReplyData out = new RealmChatErrorMessageReplyData();
        out.setUserText(in.getUserText());
        out.setQuoteText(in.getQuoteText());

        out.setQuotedLogin(in.getQuotedLogin());
        out.setQuotedUserId(in.getQuotedUserId());
        out.setQuotedMessageId(in.getQuotedMessageId());
        out.setQuotedTopicId(in.getQuotedTopicId());

        out.setQuotedCachedImageUrl(in.getQuotedCachedImageUrl());

        return out;
    }

    @JsonIgnore
    public String getQuoteText() {
        return realmGet$text();
    }

    @JsonIgnore
    public String getQuotedCachedImageUrl() {
        return realmGet$cachedImageUrl();
    }

    @JsonIgnore
    public String getQuotedLogin() {
        return realmGet$authorLogin();
    }

    @JsonIgnore
    public long getQuotedMessageId() {
        return realmGet$messageId();
    }

    @JsonIgnore
    public String getQuotedTopicId() {
        return realmGet$topicId();
    }

    @JsonIgnore
    public String getQuotedUserId() {
        return realmGet$authorId();
    }

    @JsonIgnore
    public String getUserText() {
        return realmGet$userText();
    }

    @JsonIgnore
    public void setQuoteText(String quoteText) {
        realmSet$text(quoteText);
    }

    @JsonIgnore
    public void setQuotedCachedImageUrl(String quotedCachedImageUrl) {
        realmSet$cachedImageUrl(quotedCachedImageUrl);
    }

    @JsonIgnore
    public void setQuotedLogin(String quotedLogin) {
        realmSet$authorLogin(quotedLogin);
    }

    @JsonIgnore
    public void setQuotedMessageId(long quotedMessageId) {
        realmSet$messageId(quotedMessageId);
    }

    @JsonIgnore
    public void setQuotedTopicId(String quotedTopicId) {
        realmSet$topicId(quotedTopicId);
    }

    @JsonIgnore
    public void setQuotedUserId(String quotedUserId) {
        realmSet$authorId(quotedUserId);
    }

    @JsonIgnore
    public void setUserText(String userText) {
        realmSet$userText(userText);
    }

    /**
     * Reverse of fromAttachMeta. The same seven values flow back through the renaming getters, so
     * a round trip gives back equal values.
     */
    public ChatMessageAttachMetaReply toAttachMeta() {
        ChatMessageAttachMetaReply out = new ChatMessageAttachMetaReply();
        out.setUserText(getUserText());
        out.setQuoteText(getQuoteText());

        out.setQuotedLogin(getQuotedLogin());
        out.setQuotedUserId(getQuotedUserId());
        out.setQuotedMessageId(getQuotedMessageId());
        out.setQuotedTopicId(getQuotedTopicId());

        out.setQuotedCachedImageUrl(getQuotedCachedImageUrl());

        return out;
    }

    /**
     * On an unmanaged instance these accessors just read or write the backing field. Realm proxies
     * override them, which is why the public getters and setters never touch the fields directly.
     */
    @Override
    public String realmGet$authorId() {
        return authorId;
    }

    @Override
    public String realmGet$authorLogin() {
        return authorLogin;
    }

    @Override
    public String realmGet$cachedImageUrl() {
        return cachedImageUrl;
    }

    @Override
    public long realmGet$messageId() {
        return messageId;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public String realmGet$topicId() {
        return topicId;
    }

    @Override
    public String realmGet$userText() {
        return userText;
    }

    public void realmSet$authorId(String value) {
        this.authorId = value;
    }

    public void realmSet$authorLogin(String value) {
        this.authorLogin = value;
    }

    public void realmSet$cachedImageUrl(String value) {
        this.cachedImageUrl = value;
    }

    public void realmSet$messageId(long value) {
        this.messageId = value;
    }

    public void realmSet$text(String value) {
        this.text = value;
    }

    public void realmSet$topicId(String value) {
        this.topicId = value;
    }

    public void realmSet$userText(String value) {
        this.userText = value;
    }
}
