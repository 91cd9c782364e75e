/*
 * Location filter for search that names a city, region and country by id or code and display name,
 * plus an everywhere flag marking the filter as unrestricted. The flag is derived once in the
 * field constructor and is then carried through parceling as stored, not recomputed. All fields
 * are private and read through getters, and writeToParcel uses those getters in the same order the
 * Parcel constructor reads them.
 */
package com.dorriren.preggie.domain.models.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SearchGeoFilter implements GeoFilter {

    private int cityId;
    private String cityName;
    private int regionId;
    private String regionName;
    private String countryCode;
    private String countryName;
    /**
     * Starts true, so the no-argument constructor yields an unrestricted filter with zero ids and
     * null names.
     */
    private boolean everywhere = true;


    public SearchGeoFilter() {

    }

    public SearchGeoFilter(int cityId, String cityName, int regionId, String regionName, String countryCode, String countryName) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.regionId = regionId;
        this.regionName = regionName;
        this.countryCode = countryCode;
        this.countryName = countryName;

        // Any concrete location clears the flag. With cityId 0, regionId 0 and countryCode null,
        // everywhere stays true, while cityId 5 alone makes it false. Names play no part in the
        // decision.
        if (cityId > 0 || !TextUtils.isEmpty(countryCode) || regionId > 0) {
            everywhere = false;
        }
    }

    protected SearchGeoFilter(Parcel in) {
        cityId = in.readInt();
        cityName = in.readString();
        regionId = in.readInt();
        regionName = in.readString();
        countryCode = in.readString();
        countryName = in.readString();
        everywhere = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SearchGeoFilter> CREATOR = new Parcelable.Creator<SearchGeoFilter>() {
        @Override
        public SearchGeoFilter createFromParcel(Parcel in) {
            return new SearchGeoFilter(in);
        }

        @Override
        public SearchGeoFilter[] newArray(int size) {
            return new SearchGeoFilter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public boolean isEverywhere() {
        return everywhere;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getCityId());
        dest.writeString(getCityName());
        dest.writeInt(getRegionId());
        dest.writeString(getRegionName());
        dest.writeString(getCountryCode());
        dest.writeString(getCountryName());
        dest.writeByte((byte) (isEverywhere() ? 1 : 0));
    }
}
