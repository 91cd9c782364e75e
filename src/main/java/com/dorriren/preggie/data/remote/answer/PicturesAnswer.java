/*
 * Parcelable response with a count and a list of pictures; count is a separate int from the list
 * size and is 0 when absent.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.Picture;

import java.util.ArrayList;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class PicturesAnswer {
    public int count;
    public ArrayList<Picture> pictures;
}
