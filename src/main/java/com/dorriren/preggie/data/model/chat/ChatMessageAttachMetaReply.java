/*
 * Reply attachment holding the replier's text with its link markup, plus a citation of the quoted
 * message. Every quote accessor is marked JsonIgnore, so only the three annotated fields reach
 * JSON. Getters read through a quote that may be absent, and setters create it lazily. Reading
 * never creates the quote, so a fresh instance reports null or zero for each quoted value until
 * some setter runs.
 */
package com.dorriren.preggie.data.model.chat;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Image;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMessageAttachMetaReply extends ChatMessageAttachMetaBase {
    public ChatMessageAttachMetaReply() {
        type = TYPE_REPLY;
    }

    @JsonProperty("user_text")
    public String userText;

    @JsonProperty("user_text_meta")
    public ChatMessageAttachMetaReplyTextMeta userTextMeta;

    @JsonProperty("citation")
    public ChatMessageAttachMetaReplyQuote quote;

    /**
     * JsonIgnore stops Jackson from treating each accessor pair as an extra property, such as
     * quoteText, next to citation.
     */
    @JsonIgnore
    public String getQuoteText() {
        return quote == null ? null : quote.text;
    }

    @JsonIgnore
    public void setQuoteText(String quoteText) {
        // Every quote setter repeats this lazy creation, so the setters can be called in any
        // order.
        if ( quote == null )
            quote = new ChatMessageAttachMetaReplyQuote();

        quote.text = quoteText;
    }

    @JsonIgnore
    public Image getQuotedImage() {
        return quote == null ? null : quote.image;
    }

    @JsonIgnore
    public void setQuotedImage(Image image) {
        if ( quote == null )
            quote = new ChatMessageAttachMetaReplyQuote();

        quote.image = image;
    }

    @JsonIgnore
    public String getQuotedCachedImageUrl() {
        // cachedImageUrl is JsonIgnore on the quote, so a value set here stays local and is not
        // kept through a JSON round trip.
        return quote == null ? null : quote.cachedImageUrl;
    }

    @JsonIgnore
    public void setQuotedCachedImageUrl( String cachedImageUrl ) {
        if ( quote == null )
            quote = new ChatMessageAttachMetaReplyQuote();

        quote.cachedImageUrl = cachedImageUrl;
    }

    @JsonIgnore
    public String getQuotedLogin() {
        return quote == null ? null : quote.authorLogin;
    }

    @JsonIgnore
    public void setQuotedLogin(String login) {
        if ( quote == null )
            quote = new ChatMessageAttachMetaReplyQuote();

        quote.authorLogin = login;
    }

    @JsonIgnore
    public long getQuotedMessageId() {
        // With no quote this returns 0, so a caller cannot tell a missing quote from a quoted id
        // of 0.
        return quote == null ? 0 : quote.messageId;
    }

    @JsonIgnore
    public void setQuotedMessageId(long messageId) {
        if ( quote == null )
            quote = new ChatMessageAttachMetaReplyQuote();

        quote.messageId = messageId;
    }

    @JsonIgnore
    public String getQuotedUserId() {
        return quote == null ? null : quote.authorId;
    }

    /**
     * The parameter named login is stored as the author id.
     */
    @JsonIgnore
    public void setQuotedUserId(String login) {
        if ( quote == null )
            quote = new ChatMessageAttachMetaReplyQuote();

        quote.authorId = login;
    }

    @JsonIgnore
    public String getQuotedTopicId() {
        return quote == null ? null : quote.topicId;
    }

    @JsonIgnore
    public void setQuotedTopicId(String topicId) {
        if ( quote == null )
            quote = new ChatMessageAttachMetaReplyQuote();

        quote.topicId = topicId;
    }

    @JsonIgnore
    public String getUserText() {
        return userText;
    }

    @JsonIgnore
    public void setUserText(String userText) {
        this.userText = userText;
    }
}
