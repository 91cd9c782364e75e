/*
 * Holds an image's full and thumbnail URLs, its size and a type tag, read from JSON and written to
 * Android parcels. Jackson picks the concrete class from the type property: sticker yields
 * Sticker, while any other value or a missing type falls back to Image. Because the property is
 * visible, the type field also keeps the raw value. The parcel constructor reads fields in exactly
 * the order writeToParcel writes them.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.dorriren.preggie.data.model.chat.Sticker;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        visible = true,
        defaultImpl = Image.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = Sticker.class, name = Image.TYPE_STICKER)
})
public class Image implements Serializable, Parcelable {

    public static final String TYPE_STICKER = "sticker";
    public static final String TYPE_IMAGE = "image";

    @JsonProperty("full_url")
    public String fullUrl;
    @JsonProperty("thumb_url")
    public String thumbUrl;
    public int width;
    public int height;
    // Starts as image and is overwritten from JSON when a type key is present.
    public String type = TYPE_IMAGE;

    public Image() {
    }

    public Image(String fullUrl, String thumbUrl, int width, int height) {
        this.fullUrl = fullUrl;
        this.thumbUrl = thumbUrl;
        this.width = width;
        this.height = height;
    }

    // Must mirror writeToParcel field for field; reordering either side shifts every later value.
    protected Image(android.os.Parcel in) {
        fullUrl = in.readString();
        thumbUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        type = in.readString();
    }

    @Override
    public void writeToParcel(@NonNull android.os.Parcel dest, int flags) {
        dest.writeString(fullUrl);
        dest.writeString(thumbUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(android.os.Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a Sticker never equals a plain Image, even when every
        // field matches.
        if (o == null || getClass() != o.getClass()) return false;
        Image image = (Image) o;
        return width == image.width &&
                height == image.height &&
                Objects.equals(fullUrl, image.fullUrl) &&
                Objects.equals(thumbUrl, image.thumbUrl) &&
                Objects.equals(type, image.type);
    }

    @Override
    public int hashCode() {

        // Uses the same five fields as equals, so equal images always get equal hashes.
        return Objects.hash(fullUrl, thumbUrl, width, height, type);
    }
}
