/*
 * Holds a location (lat, lon, distance), three audience flags, optional pregnancy and child-month
 * bounds and two country options, all read from JSON with unknown keys ignored.
 */
package com.dorriren.preggie.data.model.feed;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class AlsaVio implements Serializable {

    public double lat;
    public double lon;
    public int distance;
    public boolean planning;
    public boolean pregnancy;
    public boolean mom;

    /**
     * The bounds are boxed Integers, so an absent key stays null instead of becoming 0. Primitive
     * fields fall back to 0 or false.
     */
    @JsonProperty("pregnancy_min")
    public Integer pregnancyMin;

    @JsonProperty("pregnancy_max")
    public Integer pregnancyMax;

    @JsonProperty("child_month_min")
    public Integer childMonthMin;

    @JsonProperty("child_month_max")
    public Integer childMonthMax;

    @JsonProperty("only_my_country")
    public boolean onlyMyCountry;
    
    /**
     * The JSON key no_geo_for_top_posts fills topByCountry.
     */
    @JsonProperty("no_geo_for_top_posts")
    public boolean topByCountry;

}
