/*
 * A single suggestion row with styled text, registered with the parent as Type.SUGGEST_ITEM.
 * isFirst and isLast mark the row's place in a group: the static factories set them for the first,
 * last or only item, and both stay false for an item in the middle.
 */
package com.dorriren.preggie.domain.models.search;

import android.text.Spannable;

public class SearchSuggestItem extends SearchSuggestsItem {

    public Spannable text;

    public boolean isFirst;
    public boolean isLast;


    public SearchSuggestItem() {
        super(Type.SUGGEST_ITEM);
    }

    /**
     * Chains to the no-argument constructor so the item type is always set.
     */
    public SearchSuggestItem(Spannable text) {
        this();
        this.text = text;
    }


    public static SearchSuggestItem createFirstItem(Spannable text) {
        SearchSuggestItem item = new SearchSuggestItem(text);
        item.isFirst = true;
        return item;
    }

    public static SearchSuggestItem createLastItem(Spannable text) {
        SearchSuggestItem item = new SearchSuggestItem(text);
        item.isLast = true;
        return item;
    }

    public static SearchSuggestItem createSingleItem(Spannable text) {
        SearchSuggestItem item = new SearchSuggestItem(text);
        item.isFirst = true;
        item.isLast = true;
        return item;
    }

    @Override
    public String toString() {
        return "SearchSuggestItem{" +
                "text=" + text +
                '}';
    }
}
