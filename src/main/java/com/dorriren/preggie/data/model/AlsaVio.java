/*
 * Data holder filled by Jackson from JSON and flattened for Android by AlsaVio$$Parcelable.
 * Unknown JSON keys are skipped; annotated fields bind to the given snake_case keys, and the rest
 * use their own field names.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlsaVio implements Serializable {

    @JsonProperty("use_popular_modifier")
    public boolean interestingFirst;

    public int distance;

    @JsonProperty("no_geo_for_top_posts")
    public boolean topByCountry;

    public boolean pregnancy;

    /**
     * The Integer fields stay null when their key is absent, while the primitive fields fall back
     * to false or 0.
     */
    @JsonProperty("pregnancy_max")
    public Integer pregnancyMax;

    @JsonProperty("use_sentiment_filter")
    public boolean lessNegative;

    public boolean mom;
    public double lon;

    @JsonProperty("child_month_max")
    public Integer childMonthMax;

    public boolean planning;

    @JsonProperty("only_my_country")
    public boolean onlyMyCountry;

    @JsonProperty("pregnancy_min")
    public Integer pregnancyMin;
    public double lat;

    @JsonProperty("child_month_min")
    public Integer childMonthMin;
}
