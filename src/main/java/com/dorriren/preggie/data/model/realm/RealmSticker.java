/*
 * Sticker record that is both a Realm row keyed by id and a Jackson-mapped JSON object.
 */
package com.dorriren.preggie.data.model.realm;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class RealmSticker extends RealmObject {
    @Required
    @PrimaryKey
    public String id;
    /**
     * Read from and written to the JSON key "stickerpack".
     */
    @JsonProperty("stickerpack")
    public String stickerpackId;
    public int width;
    public int height;
    @Required
    public String title;
    public String fullUrl;
    public String thumbUrl;
    /**
     * Jackson neither reads nor writes this flag, so it exists only in the local record.
     */
    @JsonIgnore
    public boolean isRecent;
}
