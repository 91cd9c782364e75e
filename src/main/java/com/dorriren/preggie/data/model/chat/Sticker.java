/*
 * Sticker image with its id, title and pack id (JSON "stickerpack"). The constructor tags the
 * inherited type as sticker, and isRecent is kept out of JSON.
 */
package com.dorriren.preggie.data.model.chat;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Image;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class Sticker extends Image {

    public Sticker() {
        this.type =  "sticker";
    }

    public String id;
    public String title;
    @JsonProperty("stickerpack")
    public String stickerpackId;

    @JsonIgnore
    public boolean isRecent;
}
