/*
 * Jackson response model holding the counters listed under the JSON key discovery_counters; other
 * keys are skipped, and a missing key leaves counters null.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.DiscoveryCounter;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerSearchUsersTop {

    public AnswerSearchUsersTop() {
    }

    @JsonProperty("discovery_counters")
    public ArrayList<DiscoveryCounter> counters;
}
