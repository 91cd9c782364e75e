/*
 * Group of suggestion entries with a kind of TRENDS or MY. The no-argument form is typed
 * SUGGESTS_HORIZONTAL, while the full constructor takes the display type from the caller.
 */
package com.dorriren.preggie.domain.models.search;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class SearchSuggests extends SearchSuggestsItem {

    public List<SearchSuggestNewItem> suggests;

    public SuggestsType suggestsType;

    public SearchSuggests() {
        super(Type.SUGGESTS_HORIZONTAL);
    }

    public SearchSuggests(Type type, SuggestsType suggestsType, List<SearchSuggestNewItem> suggests) {
        super(type);

        this.suggestsType = suggestsType;
        this.suggests = suggests;
    }

    public enum SuggestsType {
        TRENDS,
        MY,
    }
}
