/*
 * Realm record holding only the id of a user marked as spam, with that id as its key.
 */
package com.dorriren.preggie.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmSpamUser extends RealmObject {
    @PrimaryKey
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
