/*
 * Nearest-city answer with city, region and country ids, names and codes, and a post count, all
 * mapped from snake_case JSON keys.
 */
package com.dorriren.preggie.data.remote.answer.registration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;

public class AnswerNearestCity extends BaseAnswer {
    /**
     * The int fields for city id, post count and region id default to 0 when their keys are
     * missing.
     */
    @JsonProperty("city_id")
    public int cityId;
    @JsonProperty("city_name")
    public String cityName;
    @JsonProperty("post_count")
    public int postCount;

    @JsonProperty("region_id")
    public int regionId;
    @JsonProperty("region_name")
    public String regionName;
    @JsonProperty("region_code")
    public String regionCode;

    @JsonProperty("country_code")
    public String countryCode;
    @JsonProperty("country_name")
    public String countryName;
}
