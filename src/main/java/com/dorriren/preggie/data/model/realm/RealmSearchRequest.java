/*
 * Saves a search query string for a channel as a Realm row with an order number, and turns it back
 * into a SearchPostUserRequest carrying only the body and the channel id.
 */
package com.dorriren.preggie.data.model.realm;

import com.dorriren.preggie.data.model.SearchPostUserRequest;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmSearchRequest extends RealmObject {
    @PrimaryKey
    private String id;
    /**
     * Stored on the row only; toRequest does not pass it on.
     */
    private int order;
    private String body;
    private String channelId;

    public static RealmSearchRequest fromData(String body, String channelId, int order) {
        RealmSearchRequest realmSearchRequest = new RealmSearchRequest();
        // The key joins body and channel id, so repeating a query in the same channel yields the
        // same id. For example, "cats" with "feed_id" gives "catsfeed_id", and a null channel id
        // gives "catsnull".
        realmSearchRequest.setId(body + channelId);
        realmSearchRequest.setBody(body);
        realmSearchRequest.setChannelId(channelId);
        realmSearchRequest.setOrder(order);
        return realmSearchRequest;
    }

    public static SearchPostUserRequest toRequest(RealmSearchRequest realmSearchRequest) {
        return new SearchPostUserRequest(realmSearchRequest.getBody(), realmSearchRequest.getChannelId());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
