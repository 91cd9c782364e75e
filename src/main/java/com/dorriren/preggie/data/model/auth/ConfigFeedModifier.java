/*
 * Two optional numbers, modifier and lifetime, exchanged as JSON. Boxed Long lets an unset value
 * stay null, and NON_NULL then drops it from the output instead of writing 0.
 */
package com.dorriren.preggie.data.model.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Parcel
public class ConfigFeedModifier implements Serializable {
    @JsonProperty("modifier")
    public Long modifier;
    @JsonProperty("lifetime")
    public Long lifetime;
}
