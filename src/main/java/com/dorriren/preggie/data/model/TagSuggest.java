/*
 * Wraps one suggested tag string; no JSON or parcel annotations are applied.
 */
package com.dorriren.preggie.data.model;

import java.io.Serializable;

public class TagSuggest implements Serializable {

    public String tag;

    public TagSuggest(String tag) {
        this.tag = tag;
    }

}
