/*
 * Jackson response model for discovery: a list of category entries plus a search option mapped
 * from the JSON key "search", with unknown keys skipped during parsing.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.DiscoveryCategoryBase;
import com.dorriren.preggie.data.model.DiscoverySearchOption;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerDiscovery extends BaseAnswer {
	public List<DiscoveryCategoryBase> discovery;
	@JsonProperty(value = "search")
	public DiscoverySearchOption discoverySearchOption;
}
