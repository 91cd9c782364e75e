/*
 * Holds a city, region and country as three strings, read from JSON with unknown keys ignored and
 * passed between components through Parceler or its own Parcelable code.
 */
package com.dorriren.preggie.data.model.profile;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class Localities implements Serializable, Parcelable {
    public String city;
    public String region;
    public String country;

    public Localities() {
    }

    /**
     * Reads city, region and country in the order writeToParcel writes them; because the Parcel is
     * positional, swapping two lines here would silently swap the values.
     */
    protected Localities(android.os.Parcel in) {
        city = in.readString();
        region = in.readString();
        country = in.readString();
    }

    public static final Creator<Localities> CREATOR = new Creator<Localities>() {
        @Override
        public Localities createFromParcel(android.os.Parcel in) {
            return new Localities(in);
        }

        @Override
        public Localities[] newArray(int size) {
            return new Localities[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull android.os.Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(region);
        dest.writeString(country);
    }
}
