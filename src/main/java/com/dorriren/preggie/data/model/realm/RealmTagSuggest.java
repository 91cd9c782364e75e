/*
 * Realm row for a suggested tag, keyed by the tag text, with a long timestamp.
 */
package com.dorriren.preggie.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmTagSuggest extends RealmObject {
    /**
     * As the primary key, each distinct tag string maps to one row.
     */
    @PrimaryKey
    public String tag;
    public long timestamp;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
