/*
 * Like and thank counts read from JSON, ignoring any other keys.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReactionCounters {
    public int like;
    public int thank;
}
