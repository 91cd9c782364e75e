/*
 * A list item that carries no data: every instance reports the same fixed id, a zero item hash and
 * a null payload.
 */
package com.dorriren.preggie.domain.models;

import org.parceler.Parcel;

import app.articles.DiffableListItem;

@Parcel
public class InviteFriends implements DiffableListItem {

    @Override
    public String getId() {
        return "invite_friends";
    }

    @Override
    public int getItemHash() {
        return 0;
    }

    @Override
    public Object getPayload(DiffableListItem otherItem) {
        return null;
    }

}
