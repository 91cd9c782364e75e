/*
 * Block chosen for type "search_requests": a title plus a list of request strings, each null when
 * missing from the JSON.
 */
package com.dorriren.preggie.data.model.search;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchHomeBlockSuggests extends SearchHomeBlockBase {

    @Nullable
    public String title;
    @Nullable
    public List<String> requests;

}
