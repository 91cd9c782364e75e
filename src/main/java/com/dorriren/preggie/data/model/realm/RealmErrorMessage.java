/*
 * Stores a chat message as a Realm record and converts in both directions between it and
 * ChatMessage. fromChatMessage copies the pending id, text, attachment, sender and dateline, plus
 * reply data when the message carries a reply attachment. toChatMessage rebuilds a ChatMessage
 * from those fields and marks it FAILED. The topic id is set from the caller's argument and kept
 * only on the stored record; it is not copied back into the ChatMessage.
 */
package com.dorriren.preggie.data.model.realm;

import com.dorriren.preggie.data.model.chat.ChatMessage;
import com.dorriren.preggie.data.model.chat.ChatMessageAttachMetaBase;
import com.dorriren.preggie.data.model.chat.ChatMessageAttachMetaReply;
import com.dorriren.preggie.data.model.chat.ChatMessageBody;
import com.dorriren.preggie.data.model.realm.chat.RealmChatErrorMessageReplyData;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.n1;

public class RealmErrorMessage extends RealmObject implements n1 {

    /**
     * Holds the ChatMessage's pendingId, which toChatMessage puts back as pendingId.
     */
    private String id;
    private String topicId;
    private String senderId;
    private String message;
    private String attachment;
    private long timeStamp;
    /**
     * Null unless the source message had a reply attachment.
     */
    private RealmChatErrorMessageReplyData replyData;

    public RealmErrorMessage() {
        // a managed Realm proxy sets up its own state on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getMessage() {
        return realmGet$message();
    }

    public void setMessage(String message) {
        realmSet$message(message);
    }

    public long getTimeStamp() {
        return realmGet$timeStamp();
    }

    public void setTimeStamp(long timeStamp) {
        realmSet$timeStamp(timeStamp);
    }

    public String getSenderId() {
        return realmGet$senderId();
    }

    public void setSenderId(String senderId) {
        realmSet$senderId(senderId);
    }

    public RealmChatErrorMessageReplyData getReplyData() {
        return realmGet$replyData();
    }

    public void setReplyData(RealmChatErrorMessageReplyData replyData) {
        realmSet$replyData(replyData);
    }

    public String getAttachment() {
        return realmGet$attachment();
    }

    public void setAttachment(String attachment) {
        realmSet$attachment(attachment);
    }

    public String getTopicId() {
        return realmGet$topicId();
    }

    public void setTopicId(String topicId) {
        realmSet$topicId(topicId);
    }

    /**
     * chatMessage and its body must be non-null, since the body's text and attachment are read
     * directly; the result is a new unmanaged object until it is copied into a Realm.
     */
    public static RealmErrorMessage fromChatMessage(ChatMessage chatMessage, String topicId) {
        RealmErrorMessage errorMessage = new RealmErrorMessage();
        errorMessage.setId(chatMessage.pendingId);
        errorMessage.setTopicId(topicId);
        errorMessage.setMessage(chatMessage.body.messageText);
        errorMessage.setAttachment(chatMessage.body.attachment);
        errorMessage.setSenderId(chatMessage.senderId);
        errorMessage.setTimeStamp(chatMessage.getDateline());
        ChatMessageAttachMetaBase attachMeta = chatMessage.getAttacment();
        // Attachments of any other kind are dropped, so only reply metadata survives storage.
        if (attachMeta != null && attachMeta instanceof ChatMessageAttachMetaReply) {
            ChatMessageAttachMetaReply attachMetaReply = (ChatMessageAttachMetaReply) attachMeta;
            errorMessage.setReplyData(RealmChatErrorMessageReplyData.fromAttachMeta(attachMetaReply));
        }

        return errorMessage;
    }

    public static ChatMessage toChatMessage(RealmErrorMessage realmErrorMessage) {
        // Every restored message is marked FAILED, because the stored record has no state field to
        // restore.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.pendingId = realmErrorMessage.getId();
        // A new body is always created, so the result never has a null body, even when text and
        // attachment are null.
        chatMessage.body = new ChatMessageBody();
        chatMessage.body.messageText = realmErrorMessage.getMessage();
        chatMessage.body.attachment = realmErrorMessage.getAttachment();
        chatMessage.senderId = realmErrorMessage.getSenderId();
        chatMessage.setDateline(realmErrorMessage.getTimeStamp());
        chatMessage.state = ChatMessage.State.FAILED;
        RealmChatErrorMessageReplyData realmReplyData = realmErrorMessage.getReplyData();
        // Without reply data the attachment is left at the new ChatMessage's default.
        if (realmReplyData != null) {
            chatMessage.setAttacment(realmReplyData.toAttachMeta());
        }
        return chatMessage;
    }

    @Override
    public String realmGet$attachment() {
        return attachment;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public RealmChatErrorMessageReplyData realmGet$replyData() {
        return replyData;
    }

    @Override
    public String realmGet$senderId() {
        return senderId;
    }

    @Override
    public long realmGet$timeStamp() {
        return timeStamp;
    }

    @Override
    public String realmGet$topicId() {
        return topicId;
    }

    public void realmSet$attachment(String attachment) {
        this.attachment = attachment;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$message(String message) {
        this.message = message;
    }

    public void realmSet$replyData(RealmChatErrorMessageReplyData replyData) {
        this.replyData = replyData;
    }

    public void realmSet$senderId(String senderId) {
        this.senderId = senderId;
    }

    public void realmSet$timeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void realmSet$topicId(String topicId) {
        this.topicId = topicId;
    }
}
