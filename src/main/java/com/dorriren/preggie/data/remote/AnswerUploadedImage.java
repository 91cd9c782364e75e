/*
 * Holds the JSON answer to an image upload, read by Jackson and parcelable with Parceler.
 */
package com.dorriren.preggie.data.remote;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class AnswerUploadedImage implements Serializable {

    /**
     * JSON "status" maps here. If the answer lacks it, the field stays true.
     */
    @JsonProperty("status")
    public boolean isSuccess = true;
    public String url;
    @JsonProperty("filename")
    public String fileName;
    public String error;
}
