/*
 * Tags a suggestion row with its kind, whose fixed number serves as the view type.
 */
package com.dorriren.preggie.domain.models.search;

/**
 * Row of the search suggestions list; the type is also the adapter view type.
 */
public class SearchSuggestsItem {

    public Type type;

    public SearchSuggestsItem(Type type) {
        this.type = type;
    }

    public enum Type {
        /**
         * The numbers are given explicitly, so reordering the constants does not change a view
         * type.
         */
        HEADER(0),
        SUGGEST_ITEM(1),
        SUGGESTS_HORIZONTAL(2);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
