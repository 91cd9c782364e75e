/*
 * Holds a brand's avatar and deeplink strings, each read from a JSON key of the same name; other
 * keys are skipped during parsing.
 */
package com.dorriren.preggie.data.model.radar;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Brand implements Serializable {

    @JsonProperty("avatar")
    public String avatar;

    @JsonProperty("deeplink")
    public String deeplink;

}
