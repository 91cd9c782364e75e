/*
 * Install attribution record read from JSON. Jackson maps the snake_case keys onto five string
 * fields and ignores any other keys.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InstallInfo implements Serializable {

    @JsonProperty("af_status")
    public String afStatus;

    @JsonProperty("campaign")
    public String campaign;

    @JsonProperty("click_time")
    public String clickTime;

    @JsonProperty("install_time")
    public String installTime;

    @JsonProperty("media_source")
    public String mediaSource;
}
