/*
 * Realm-persisted record that pairs a string id with a raw byte array, and exposes both through
 * plain getters and setters.
 */
package com.dorriren.preggie.data.model.realm;

import io.realm.RealmObject;

public class SavedStateBundle extends RealmObject {

    public String id;
    public byte[] data;

    public SavedStateBundle() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

}
