/*
 * Chat message model, read from JSON with its body under "message" or built from a live topic
 * payload by from. Text, attachments and meta all live inside the nested body, and the accessors
 * walk that chain with null checks, returning null where any link is missing. getText prefers
 * plain text and falls back to the user text of the first attachment. State defaults to SUCCESS;
 * the comparator in ChatItemBase lifts LOADING and FAILED messages above the others.
 */
package com.dorriren.preggie.data.model.chat;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.mqtt.body.ChatMessageMetaTempStore;
import com.dorriren.preggie.data.model.mqtt.body.MqttActiveTopicMessageBody;

import java.util.ArrayList;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ChatMessage extends ChatMessageBase {

    public boolean isRead = false;

    @JsonProperty("message")
    public ChatMessageBody body;

    public State state = State.SUCCESS;

    public String uploadedImageName;

    public String pendingId;

    public boolean isHighlited;

    public ChatMessage() { }

    public static ChatMessage from(MqttActiveTopicMessageBody body) {
        ChatMessage msg = new ChatMessage();
        msg.id = body.id;
        msg.senderId = body.senderId;
        msg.body = new ChatMessageBody();
        msg.body.innerBodyMeta = body.meta;
        msg.body.messageText = body.messageText;
        msg.body.attachment = body.messageImageUrl;
        // createDate goes through setDateline, so it is stored unchanged rather than through the
        // seconds-to-milliseconds JSON setter.
        msg.setDateline(body.createDate);

        // pendingId and sender are copied only when both meta and its temp store are present;
        // otherwise they stay null.
        if ( body.meta != null ) {
            ChatMessageMetaTempStore tempStore = body.meta.tempStore;
            if ( tempStore != null ) {
                msg.pendingId = tempStore.pendingId;
                msg.sender = tempStore.sender;
            }
        }

        return msg;
    }

    /**
     * Only the first entry of the meta data list counts as the attachment. The result is null when
     * the body, the meta or the list is missing, or when the list is empty.
     */
    public ChatMessageAttachMetaBase getAttacment() {
        if ( body != null && body.innerBodyMeta != null && body.innerBodyMeta.data != null && !body.innerBodyMeta.data.isEmpty()) {
            return body.innerBodyMeta.data.get(0);
        } else {
            return null;
        }
    }

    public ChatMessageMeta getMeta() {
        if ( body != null && body.innerBodyMeta != null ) {
            return body.innerBodyMeta;
        } else {
            return null;
        }
    }

    public String getText() {
        if ( body == null )
            return null;

        // Non-empty text wins. The attachment's user text is used only for the reply, bookmarks
        // collection and share types, so other types such as sticker give null.
        if ( !TextUtils.isEmpty(body.messageText) ) {
            return body.messageText;
        } else if ( getAttacment() != null ){
            ChatMessageAttachMetaBase b = getAttacment();

            if ( b instanceof ChatMessageAttachMetaReply ) {
                return ((ChatMessageAttachMetaReply)b).getUserText();
            } else if ( b instanceof ChatMessageAttachMetaBookmarksCollection ) {
                return ((ChatMessageAttachMetaBookmarksCollection)b).userText;
            } else if ( b instanceof ChatMessageAttachMetaShare ) {
                return ((ChatMessageAttachMetaShare) b ).userText;
            }

            return null;

        } else {
            return null;
        }
    }

    /**
     * Builds any missing body, meta and list on demand, then appends. getAttacment reads index 0,
     * so an item added by a second call is not the one that getter returns.
     */
    public void setAttacment(ChatMessageAttachMetaBase chatMessageAttachMetaBase) {
        if ( body == null )
            body = new ChatMessageBody();

        if ( body.innerBodyMeta == null )
            body.innerBodyMeta = new ChatMessageMeta();

        if ( body.innerBodyMeta.data == null )
            body.innerBodyMeta.data = new ArrayList<>();

        body.innerBodyMeta.data.add(chatMessageAttachMetaBase);
    }

    public enum State {
        LOADING,
        FAILED,
        SUCCESS
    }

    @Override
    public String toString() {
        // A body with empty text is reported as "image", whatever it actually carries.
        if (body == null) {
            return "no body message";
        } else if (TextUtils.isEmpty(body.messageText)) {
            return "image";
        } else {
            return body.messageText + " " + getDateline();
        }
    }
}
