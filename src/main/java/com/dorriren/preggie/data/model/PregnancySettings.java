/*
 * Pregnancy details, read from JSON and carried through Android parcels, including a nested Image
 * and a link. The parcel constructor reads three ints, then the image, then the link, in the same
 * order writeToParcel writes them. The image travels through its own Parcelable implementation.
 * Equality and hashCode cover all five fields.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class PregnancySettings implements Serializable, Parcelable {

    public int pregnancy;
    public int days;
    public int fetuses;
    @JsonProperty("pregnancy_image")
    public Image pregnancyImage;
    @JsonProperty("pregnancy_link")
    public String pregnancyLink;

    public PregnancySettings() {
    }

    public PregnancySettings(int pregnancy, int days, int fetuses, Image pregnancyImage, String pregnancyLink) {
        this.pregnancy = pregnancy;
        this.days = days;
        this.fetuses = fetuses;
        this.pregnancyImage = pregnancyImage;
        this.pregnancyLink = pregnancyLink;
    }

    protected PregnancySettings(android.os.Parcel in) {
        pregnancy = in.readInt();
        days = in.readInt();
        fetuses = in.readInt();
        // Uses Image's class loader so the nested Parcelable can be resolved on reading; a null
        // image written by writeParcelable reads back as null.
        pregnancyImage = in.readParcelable(Image.class.getClassLoader());
        pregnancyLink = in.readString();
    }

    @Override
    public void writeToParcel(@NonNull android.os.Parcel dest, int flags) {
        dest.writeInt(pregnancy);
        dest.writeInt(days);
        dest.writeInt(fetuses);
        // Passes flags on, so the nested image is written under the same flags.
        dest.writeParcelable(pregnancyImage, flags);
        dest.writeString(pregnancyLink);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PregnancySettings that = (PregnancySettings) o;
        return pregnancy == that.pregnancy &&
                days == that.days &&
                fetuses == that.fetuses &&
                Objects.equals(pregnancyImage, that.pregnancyImage) &&
                Objects.equals(pregnancyLink, that.pregnancyLink);
    }

    @Override
    public int hashCode() {

        return Objects.hash(pregnancy, days, fetuses, pregnancyImage, pregnancyLink);
    }

    /**
     * Android uses this to rebuild instances from a parcel and to create typed arrays of a given
     * size.
     */
    public static final Creator<PregnancySettings> CREATOR = new Creator<PregnancySettings>() {
        @Override
        public PregnancySettings createFromParcel(android.os.Parcel in) {
            return new PregnancySettings(in);
        }

        @Override
        public PregnancySettings[] newArray(int size) {
            return new PregnancySettings[size];
        }
    };
}
