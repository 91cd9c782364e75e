/*
 * Data holder filled by Jackson; the JSON key see_all maps to seeAll, and unknown keys are
 * ignored.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoveryCounter implements Serializable {

    public String resource;

    @JsonProperty("see_all")
    public String seeAll;

    /**
     * count defaults to 0 when its key is missing.
     */
    public int count;

    public String type;

    public String title;
}
