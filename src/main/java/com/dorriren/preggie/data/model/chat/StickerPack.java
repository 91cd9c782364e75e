/*
 * Sticker pack holding an id, a cover image, a name and its stickers. RECENT_ID is a fixed pack id
 * string exposed for callers.
 */
package com.dorriren.preggie.data.model.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.Image;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class StickerPack implements Serializable {
    public static final String RECENT_ID="RECENT_ID";

    public String id;
    public Image image;
    public String name;
    public List<Sticker> stickers;
}
