/*
 * Serializable, parcel-annotated holder for a title and subtitle; the no-argument constructor
 * leaves both null.
 */
package com.dorriren.preggie.domain.models;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class ListEmptyItem implements Serializable {
    public String title;
    public String subtitle;

    public ListEmptyItem() {

    }

    public ListEmptyItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
