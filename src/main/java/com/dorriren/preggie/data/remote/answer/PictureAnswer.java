/*
 * Parcelable response wrapping one Picture object; keys other than picture are skipped during
 * decoding.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.Picture;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class PictureAnswer {
    public Picture picture;
}
