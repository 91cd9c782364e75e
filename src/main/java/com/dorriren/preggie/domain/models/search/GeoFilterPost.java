/*
 * Geographic filter given by a distance around a point in longitude and latitude, written to and
 * restored from a Parcel so it can be passed wherever a GeoFilter is expected.
 */
package com.dorriren.preggie.domain.models.search;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoFilterPost implements GeoFilter {

    public int distance;

    public double lon;
    public double lat;

    public GeoFilterPost() {
    }

    /**
     * Takes longitude before latitude, so passing them as lat, lon silently swaps the coordinates.
     */
    public GeoFilterPost(int distance, double lon, double lat) {
        this.distance = distance;
        this.lon = lon;
        this.lat = lat;
    }

    /**
     * Reads distance, lon, lat in the same order writeToParcel writes them.
     */
    protected GeoFilterPost(Parcel in) {
        distance = in.readInt();
        lon = in.readDouble();
        lat = in.readDouble();
    }

    public static final Parcelable.Creator<GeoFilterPost> CREATOR = new Parcelable.Creator<GeoFilterPost>() {
        @Override
        public GeoFilterPost createFromParcel(Parcel in) {
            return new GeoFilterPost(in);
        }

        @Override
        public GeoFilterPost[] newArray(int size) {
            return new GeoFilterPost[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(distance);
        dest.writeDouble(lon);
        dest.writeDouble(lat);
    }
}
