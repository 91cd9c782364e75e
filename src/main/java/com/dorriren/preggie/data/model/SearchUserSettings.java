/*
 * Extends the search filters with a nearby switch and a preset search type, and defines equality
 * over every field of both classes. The copy constructor lets the parent copy the shared fields
 * first and then adds its own two.
 */
package com.dorriren.preggie.data.model;

public class SearchUserSettings extends SearchSettings {

    /**
     * New instances start with isNearby true, even after a copy from null, because the copy
     * constructor returns before it touches the field.
     */
    public boolean isNearby = true;
    public SearchUserType searchType;

    public enum SearchUserType {
        TYPE_TOP,
        TYPE_PREGNANT,
        TYPE_MOM,
        TYPE_PLANNING,
        TYPE_CUSTOM,
    }

    public SearchUserSettings() {}

    public SearchUserSettings(SearchUserSettings settings) {
        super(settings);
        // super has already handled a null source; this check keeps the field reads below from
        // failing on it.
        if (settings == null) return;
        this.isNearby = settings.isNearby;
        this.searchType = settings.searchType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass instead of instanceof means an instance never equals an instance of a
        // subclass, even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;

        SearchUserSettings that = (SearchUserSettings) o;

        if (regionId != that.regionId) return false;
        if (cityId != that.cityId) return false;
        if (planning != that.planning) return false;
        if (pregnancy != that.pregnancy) return false;
        if (mom != that.mom) return false;
        // Integer bounds are compared null-safely. A null bound equals only another null bound,
        // e.g. null and 12 differ.
        if (pregnancyMin != null ? !pregnancyMin.equals(that.pregnancyMin) : that.pregnancyMin != null)
            return false;
        if (pregnancyMax != null ? !pregnancyMax.equals(that.pregnancyMax) : that.pregnancyMax != null)
            return false;
        if (childMonthMin != null ? !childMonthMin.equals(that.childMonthMin) : that.childMonthMin != null)
            return false;
        if (childMonthMax != null ? !childMonthMax.equals(that.childMonthMax) : that.childMonthMax != null)
            return false;
        if (isNearby != that.isNearby) return false;
        if (countryCode != null ? !countryCode.equals(that.countryCode) : that.countryCode != null) return false;
        if (countryName != null ? !countryName.equals(that.countryName) : that.countryName != null)
            return false;
        if (regionName != null ? !regionName.equals(that.regionName) : that.regionName != null)
            return false;
        if (cityName != null ? !cityName.equals(that.cityName) : that.cityName != null) return false;
        if (locality != null ? !locality.equals(that.locality) : that.locality != null) return false;
        if (query != null ? !query.equals(that.query) : that.query != null) return false;
        // Enum constants are singletons, so == compares searchType correctly, and two null types
        // count as equal.
        return searchType == that.searchType;

    }

}
