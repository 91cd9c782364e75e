/*
 * Parcelable response wrapping one Child object; keys other than child are ignored.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.profile.Child;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ChildAnswer {
    public Child child;
}
