/*
 * Stores the non-message rows of a chat timeline, gaps and time dividers, per topic in Realm, with
 * an int type code that records which kind each row was. from writes the kind and its timestamps,
 * and toChatItemBase rebuilds the matching object from that code.
 */
package com.dorriren.preggie.data.model.realm.chat;

import com.dorriren.preggie.data.model.chat.ChatItemBase;
import com.dorriren.preggie.data.model.chat.ChatItemGap;
import com.dorriren.preggie.data.model.chat.ChatTimeDivider;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.r2;

public class RealmChatItemBase extends RealmObject implements r2 {

    /**
     * Codes stored in the type column. A row whose source was neither kind keeps the int default
     * 0.
     */
    public static final int TYPE_CHAT_ITEM_GAP = 1;
    public static final int TYPE_CHAT_TIME_DIVIDER = 2;

    public String topicId;

    public long timestamp;
    public long bottomItemTimeStamp;
    public int type;

    /**
     * Realm-generated proxies get their object context injected here; plain instances skip the
     * branch.
     */
    public RealmChatItemBase() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Example: a ChatTimeDivider with dateline 1000 becomes timestamp 1000, type 2 and
     * bottomItemTimeStamp 1000, because both columns are filled from the same dateline. A gap gets
     * type 1 and keeps bottomItemTimeStamp 0. Any other subclass keeps type 0.
     */
    public static RealmChatItemBase from(ChatItemBase in, String topicId) {
        RealmChatItemBase out = new RealmChatItemBase();

        out.realmSet$timestamp(in.getDateline());
        out.realmSet$topicId(topicId);

        if (in instanceof ChatItemGap) {
            out.realmSet$type(TYPE_CHAT_ITEM_GAP);
        } else if (in instanceof ChatTimeDivider) {
            out.realmSet$type(TYPE_CHAT_TIME_DIVIDER);

            out.realmSet$bottomItemTimeStamp(in.getDateline());
        }

        return out;
    }

    public static ChatItemBase toChatItemBase(RealmChatItemBase in) {
        ChatItemBase out = null;

        // A type other than 1 or 2, including the default 0, matches no case, so the method
        // returns null and callers must handle that.
        switch (in.getType()) {
            case TYPE_CHAT_ITEM_GAP:
                out = new ChatItemGap(in.getTimestamp());
                break;
            case TYPE_CHAT_TIME_DIVIDER:
                ChatTimeDivider outDivider = new ChatTimeDivider(in.getTimestamp());
                // Only dividers carry the bottom timestamp; a gap is rebuilt from the timestamp
                // alone.
                outDivider.bottomItemDateline = in.getBottomItemTimeStamp();

                out = outDivider;
                break;
        }

        return out;
    }

    public long getBottomItemTimeStamp() {
        return realmGet$bottomItemTimeStamp();
    }

    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public String getTopicId() {
        return realmGet$topicId();
    }

    public int getType() {
        return realmGet$type();
    }

    public void setBottomItemTimeStamp(long bottomItemTimeStamp) {
        realmSet$bottomItemTimeStamp(bottomItemTimeStamp);
    }

    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    public void setTopicId(String topicId) {
        realmSet$topicId(topicId);
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    @Override
    public long realmGet$bottomItemTimeStamp() {
        return this.bottomItemTimeStamp;
    }

    @Override
    public long realmGet$timestamp() {
        return this.timestamp;
    }

    @Override
    public String realmGet$topicId() {
        return this.topicId;
    }

    @Override
    public int realmGet$type() {
        return this.type;
    }

    public void realmSet$bottomItemTimeStamp(long value) {
        this.bottomItemTimeStamp = value;
    }

    public void realmSet$timestamp(long value) {
        this.timestamp = value;
    }

    public void realmSet$topicId(String value) {
        this.topicId = value;
    }

    public void realmSet$type(int value) {
        this.type = value;
    }
}
