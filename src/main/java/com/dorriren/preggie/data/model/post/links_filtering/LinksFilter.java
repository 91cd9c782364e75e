/*
 * Pairs a list of link strings with filter rules read from JSON; either may be null, as the
 * annotations mark.
 */
package com.dorriren.preggie.data.model.post.links_filtering;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LinksFilter implements Serializable {
    @Nullable
    public List<String> links;
    @Nullable
    public LinkFilterRules rules;
}
