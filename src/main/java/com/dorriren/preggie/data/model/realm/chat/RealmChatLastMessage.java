/*
 * Persists a topic's last chat message in Realm and converts it to and from ChatLastMessage. Both
 * conversions return null for a null argument and pass the nested user to RealmUserShort's own
 * converters.
 */
package com.dorriren.preggie.data.model.realm.chat;

import com.dorriren.preggie.data.model.ChatLastMessage;
import com.dorriren.preggie.data.model.realm.RealmUserShort;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.t2;

public class RealmChatLastMessage extends RealmObject implements t2 {
    public String payload;
    public long dateline;
    public String userId;
    public RealmUserShort user;

    /**
     * Realm-generated proxies get their object context injected here; plain instances skip the
     * branch.
     */
    public RealmChatLastMessage() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The result is a new unmanaged object until a caller copies it into a Realm. The nested user
     * is converted through RealmUserShort.from rather than copied by reference.
     */
    public static RealmChatLastMessage from(ChatLastMessage in) {
        if (in == null) {
            return null;
        }

        RealmChatLastMessage out = new RealmChatLastMessage();

        out.realmSet$userId(in.userId);
        out.realmSet$payload(in.payload);
        out.realmSet$dateline(in.dateline);
        out.realmSet$user(RealmUserShort.from(in.user));

        return out;
    }

    /**
     * Reads through the getters rather than the fields, so on a managed proxy the values come from
     * the database.
     */
    public static ChatLastMessage toChatLastMessage(RealmChatLastMessage in) {
        if (in == null)
            return null;

        ChatLastMessage out = new ChatLastMessage();

        out.dateline = in.getDateline();
        out.userId = in.getUserId();
        out.payload = in.getPayload();
        out.user = RealmUserShort.toUserShort(in.getUser());

        return out;
    }

    public long getDateline() {
        return realmGet$dateline();
    }

    public String getPayload() {
        return realmGet$payload();
    }

    public RealmUserShort getUser() {
        return realmGet$user();
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setDateline(long dateline) {
        realmSet$dateline(dateline);
    }

    public void setPayload(String payload) {
        realmSet$payload(payload);
    }

    public void setUser(RealmUserShort user) {
        realmSet$user(user);
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    /**
     * Direct field access for unmanaged instances; Realm proxies override these accessors.
     */
    @Override
    public long realmGet$dateline() {
        return this.dateline;
    }

    @Override
    public String realmGet$payload() {
        return this.payload;
    }

    @Override
    public RealmUserShort realmGet$user() {
        return this.user;
    }

    @Override
    public String realmGet$userId() {
        return this.userId;
    }

    public void realmSet$dateline(long value) {
        this.dateline = value;
    }

    public void realmSet$payload(String value) {
        this.payload = value;
    }

    public void realmSet$user(RealmUserShort value) {
        this.user = value;
    }

    public void realmSet$userId(String value) {
        this.userId = value;
    }

}
