/*
 * Decodes the list of sticker packs from the sticker_packs key; it is parcelable via Parceler and
 * ignores unknown keys.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.chat.StickerPack;

import java.util.ArrayList;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class AnswerStickerList {

    @JsonProperty(value = "sticker_packs")
    public ArrayList<StickerPack> stickerPacks;
}
