/*
 * Maps chat messages between their network and UI forms and a Realm row. One from method builds a
 * row from an incoming MQTT active-topic message, another from a ChatMessage plus its topic id,
 * and toChatMessage turns a row back into a ChatMessage. The message meta is kept twice: its
 * attachment width and height as int columns, and the whole object as a Java-serialized byte array
 * in meta. On the way back the array is deserialized first and the two int columns are written
 * over it, so the columns decide the size.
 */
package com.dorriren.preggie.data.model.realm.chat;

import com.dorriren.preggie.data.model.chat.ChatMessage;
import com.dorriren.preggie.data.model.chat.ChatMessageBody;
import com.dorriren.preggie.data.model.chat.ChatMessageMeta;
import com.dorriren.preggie.data.model.mqtt.MqttInActiveTopicMessage;
import com.dorriren.preggie.data.model.mqtt.body.MqttInActiveTopicMessageBody;
import com.dorriren.preggie.data.model.realm.RealmUserShort;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.v2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class RealmChatMessage extends RealmObject implements v2 {
    public String topicId;

    public long id;
    public String state;

    public String senderId;
    public long timestamp;
    public boolean showUserAvatar;
    public boolean showUserName;
    public RealmUserShort sender;

    public String attachment;
    public String messageText;
    public int attachmentWidth;
    public int attachmentHeight;
    /**
     * Java-serialized message meta. It stays null when the source had no meta or serialization
     * threw.
     */
    public byte[] meta;

    /**
     * Realm-generated proxies get their object context injected here; plain instances skip the
     * branch.
     */
    public RealmChatMessage() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Here the topic id comes from the message body and the timestamp from the outer message's
     * dateline. The show-avatar and show-name flags stay false and sender stays null, as only the
     * sender id is copied.
     */
    public static RealmChatMessage from(MqttInActiveTopicMessage in) {
        if (in == null) {
            return null;
        }

        RealmChatMessage out = new RealmChatMessage();

        MqttInActiveTopicMessageBody inMessageBody = in.body;

        out.realmSet$topicId(inMessageBody.topicId);
        out.realmSet$id(inMessageBody.id);

        out.realmSet$senderId(inMessageBody.senderId);
        out.realmSet$timestamp(in.dateline);

        out.realmSet$attachment(inMessageBody.attachUrl);
        out.realmSet$messageText(inMessageBody.messageText);

        // Without meta, width and height stay 0 and meta stays null.
        if (inMessageBody.innerBodyMeta != null) {
            out.realmSet$attachmentHeight(inMessageBody.innerBodyMeta.attachmentHeight);
            out.realmSet$attachmentWidth(inMessageBody.innerBodyMeta.attachmentWidth);

            // ObjectOutputStream needs the meta object to be Serializable. On any exception the
            // stack trace is printed and meta stays null, while width and height are already set
            // above.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutput oos = null;
            try {
                oos = new ObjectOutputStream(bos);
                oos.writeObject(inMessageBody.innerBodyMeta);
                oos.flush();
                out.realmSet$meta(bos.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    bos.close();
                } catch (IOException ex) {
                    // ignore close exception
                }
            }
        }

        return out;
    }

    /**
     * Reads every column through its getter, so a managed proxy supplies database values, then
     * rebuilds the body and its meta.
     */
    public static ChatMessage toChatMessage(RealmChatMessage in) {
        if (in == null)
            return null;

        ChatMessage out = new ChatMessage();

        out.id = in.getId();
        out.setDateline(in.getTimestamp());

        out.showUserAvatar = in.isShowUserAvatar();
        out.showUserName = in.isShowUserName();

        out.senderId = in.getSenderId();
        out.sender = RealmUserShort.toUserShort(in.getSender());

        out.body = new ChatMessageBody();

        out.body.attachment = in.getAttachment();
        out.body.messageText = in.getMessageText();

        if (in.getMeta() != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(in.getMeta());
            ObjectInput ois = null;
            try {
                // The object read is cast to ChatMessageMeta. A stream error or a failed cast is
                // caught by the same handler and leaves innerBodyMeta null.
                ois = new ObjectInputStream(bis);
                out.body.innerBodyMeta = (ChatMessageMeta) ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException ex) {
                    // ignore close exception
                }
            }
        }

        // Gives callers a non-null innerBodyMeta even when meta was null or could not be read.
        if (out.body.innerBodyMeta == null) {
            out.body.innerBodyMeta = new ChatMessageMeta();
        }

        // Example: an array holding width 640 and height 480 next to columns 320 and 240 gives 320
        // by 240, because the columns are applied last.
        out.body.innerBodyMeta.attachmentHeight = in.getAttachmentHeight();
        out.body.innerBodyMeta.attachmentWidth = in.getAttachmentWidth();

        return out;
    }

    public String getAttachment() {
        return realmGet$attachment();
    }

    public int getAttachmentHeight() {
        return realmGet$attachmentHeight();
    }

    public int getAttachmentWidth() {
        return realmGet$attachmentWidth();
    }

    public long getId() {
        return realmGet$id();
    }

    public String getMessageText() {
        return realmGet$messageText();
    }

    public byte[] getMeta() {
        return realmGet$meta();
    }

    public RealmUserShort getSender() {
        return realmGet$sender();
    }

    public String getSenderId() {
        return realmGet$senderId();
    }

    public String getState() {
        return realmGet$state();
    }

    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public String getTopicId() {
        return realmGet$topicId();
    }

    public boolean isShowUserAvatar() {
        return realmGet$showUserAvatar();
    }

    public boolean isShowUserName() {
        return realmGet$showUserName();
    }

    public void setAttachment(String attachment) {
        realmSet$attachment(attachment);
    }

    public void setAttachmentHeight(int attachmentHeight) {
        realmSet$attachmentHeight(attachmentHeight);
    }

    public void setAttachmentWidth(int attachmentWidth) {
        realmSet$attachmentWidth(attachmentWidth);
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public void setMessageText(String messageText) {
        realmSet$messageText(messageText);
    }

    public void setMeta(byte[] meta) {
        realmSet$meta(meta);
    }

    public void setSender(RealmUserShort sender) {
        realmSet$sender(sender);
    }

    public void setSenderId(String senderId) {
        realmSet$senderId(senderId);
    }

    public void setShowUserAvatar(boolean showUserAvatar) {
        realmSet$showUserAvatar(showUserAvatar);
    }

    public void setShowUserName(boolean showUserName) {
        realmSet$showUserName(showUserName);
    }

    public void setState(String state) {
        realmSet$state(state);
    }

    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    public void setTopicId(String topicId) {
        realmSet$topicId(topicId);
    }

    /**
     * A null message gives null. A null body leaves attachment, text and meta null and width and
     * height at 0. The sender is converted with RealmUserShort.from.
     */
    public static RealmChatMessage from(ChatMessage in, String topicId) {
        if (in == null) {
            return null;
        }

        RealmChatMessage out = new RealmChatMessage();

        out.realmSet$topicId(topicId);
        out.realmSet$id(in.id);

        out.realmSet$showUserAvatar(in.showUserAvatar);
        out.realmSet$showUserName(in.showUserName);

        out.realmSet$senderId(in.senderId);
        out.realmSet$sender(RealmUserShort.from(in.sender));
        out.realmSet$timestamp(in.getDateline());

        if (in.body != null) {
            out.realmSet$attachment(in.body.attachment);
            out.realmSet$messageText(in.body.messageText);
        }

        // Meta is reached only through the body, so the null check on the body is made again here.
        ChatMessageMeta inMessageMeta = in.body != null ? in.body.innerBodyMeta : null;
        if (inMessageMeta != null) {
            out.realmSet$attachmentHeight(inMessageMeta.attachmentHeight);
            out.realmSet$attachmentWidth(inMessageMeta.attachmentWidth);

            // Same serialization as the MQTT path: a failure prints the trace and leaves meta
            // null.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutput oos = null;
            try {
                oos = new ObjectOutputStream(bos);
                oos.writeObject(inMessageMeta);
                oos.flush();
                out.realmSet$meta(bos.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    bos.close();
                } catch (IOException ex) {
                    // ignore close exception
                }
            }
        }

        return out;
    }

    /**
     * Plain field accessors for unmanaged instances; Realm proxies override them to reach the
     * database.
     */
    @Override
    public String realmGet$attachment() {
        return this.attachment;
    }

    @Override
    public int realmGet$attachmentHeight() {
        return this.attachmentHeight;
    }

    @Override
    public int realmGet$attachmentWidth() {
        return this.attachmentWidth;
    }

    @Override
    public long realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$messageText() {
        return this.messageText;
    }

    @Override
    public byte[] realmGet$meta() {
        return this.meta;
    }

    @Override
    public RealmUserShort realmGet$sender() {
        return this.sender;
    }

    @Override
    public String realmGet$senderId() {
        return this.senderId;
    }

    @Override
    public boolean realmGet$showUserAvatar() {
        return this.showUserAvatar;
    }

    @Override
    public boolean realmGet$showUserName() {
        return this.showUserName;
    }

    @Override
    public String realmGet$state() {
        return this.state;
    }

    @Override
    public long realmGet$timestamp() {
        return this.timestamp;
    }

    @Override
    public String realmGet$topicId() {
        return this.topicId;
    }

    public void realmSet$attachment(String value) {
        this.attachment = value;
    }

    public void realmSet$attachmentHeight(int value) {
        this.attachmentHeight = value;
    }

    public void realmSet$attachmentWidth(int value) {
        this.attachmentWidth = value;
    }

    public void realmSet$id(long value) {
        this.id = value;
    }

    public void realmSet$messageText(String value) {
        this.messageText = value;
    }

    public void realmSet$meta(byte[] value) {
        this.meta = value;
    }

    public void realmSet$sender(RealmUserShort value) {
        this.sender = value;
    }

    public void realmSet$senderId(String value) {
        this.senderId = value;
    }

    public void realmSet$showUserAvatar(boolean value) {
        this.showUserAvatar = value;
    }

    public void realmSet$showUserName(boolean value) {
        this.showUserName = value;
    }

    public void realmSet$state(String value) {
        this.state = value;
    }

    public void realmSet$timestamp(long value) {
        this.timestamp = value;
    }

    public void realmSet$topicId(String value) {
        this.topicId = value;
    }
}
