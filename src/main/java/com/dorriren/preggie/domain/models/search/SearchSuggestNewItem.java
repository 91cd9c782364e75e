/*
 * Suggestion entry with plain text and a flag saying whether a clear icon is shown, parceled as
 * the text followed by the flag as one byte.
 */
package com.dorriren.preggie.domain.models.search;

import android.os.Parcelable;

import org.parceler.Parcel;

@Parcel
public class SearchSuggestNewItem implements Parcelable {

    /**
     * These defaults give a null text with no clear icon when the no-argument constructor is used.
     */
    public String text = null;
    public boolean haveClearIcon = false;

    public SearchSuggestNewItem() {
    }

    public SearchSuggestNewItem(String text, boolean haveClearIcon) {
        this.text = text;
        this.haveClearIcon = haveClearIcon;
    }

    /**
     * Same as the two-argument form with haveClearIcon set to false.
     */
    public SearchSuggestNewItem(String text) {
        this.text = text;
        this.haveClearIcon = false;
    }

    /**
     * Reads the text and then a byte, where any non-zero byte means true, mirroring writeToParcel.
     */
    protected SearchSuggestNewItem(android.os.Parcel in) {
        text = in.readString();
        haveClearIcon = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SearchSuggestNewItem> CREATOR = new Parcelable.Creator<SearchSuggestNewItem>() {
        @Override
        public SearchSuggestNewItem createFromParcel(android.os.Parcel in) {
            return new SearchSuggestNewItem(in);
        }

        @Override
        public SearchSuggestNewItem[] newArray(int size) {
            return new SearchSuggestNewItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prints only the text; haveClearIcon is left out.
     */
    @Override
    public String toString() {
        return "SearchSuggestNewItem{" +
                "text='" + text + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeByte((byte) (haveClearIcon ? 1 : 0));
    }
}
