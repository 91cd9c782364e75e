/*
 * Header row in the suggestion list, typed HEADER for its parent, holding a caption string that
 * toString prints.
 */
package com.dorriren.preggie.domain.models.search;

import org.parceler.Parcel;

@Parcel
public class SearchSuggestsHeader extends SearchSuggestsItem {

    public String text;

    public SearchSuggestsHeader() {
        super(Type.HEADER);
    }

    /**
     * Chains to the no-argument constructor so the HEADER type is set before the text.
     */
    public SearchSuggestsHeader(String text) {
        this();
        this.text = text;
    }

    @Override
    public String toString() {
        return "SearchSuggestsHeader{" +
                "text='" + text + '\'' +
                '}';
    }
}
