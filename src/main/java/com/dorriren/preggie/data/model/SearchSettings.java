/*
 * Holds the filters of a search: location by country, region and city, a locality, a free-text
 * query, three life-stage flags, and nullable Integer bounds for pregnancy and child age in
 * months. Fields are public and set directly, and the copy constructor duplicates them from
 * another instance.
 */
package com.dorriren.preggie.data.model;

import java.io.Serializable;

public class SearchSettings implements Serializable {
    public String   countryCode;
    public String   countryName;
    public int      regionId;
    public String   regionName;
    public int      cityId;
    public String   cityName;
    public String   locality;
    public String   query;
    public boolean  planning;
    public boolean  pregnancy;
    public boolean  mom;
    public Integer  pregnancyMin;
    public Integer  pregnancyMax;
    public Integer  childMonthMin;
    public Integer  childMonthMax;

    public SearchSettings() {
    }

    public SearchSettings(SearchSettings settings) {
        // A null source leaves every field at its default: null references, 0 ids and false flags.
        // References are copied, not cloned; String and Integer are immutable.
        if (settings == null) return;
        this.countryCode = settings.countryCode;
        this.countryName = settings.countryName;
        this.regionId = settings.regionId;
        this.regionName = settings.regionName;
        this.cityId = settings.cityId;
        this.cityName = settings.cityName;
        this.locality = settings.locality;
        this.query = settings.query;
        this.planning = settings.planning;
        this.pregnancy = settings.pregnancy;
        this.mom = settings.mom;
        this.pregnancyMin = settings.pregnancyMin;
        this.pregnancyMax = settings.pregnancyMax;
        this.childMonthMin = settings.childMonthMin;
        this.childMonthMax = settings.childMonthMax;
    }
}
