/*
 * One publish target with a type, id, title and avatar; isChecked is local state that Jackson
 * never reads or writes.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class PublishItem implements Serializable {

    public String type;
    public String id;
    public String title;
    public Image avatar;
    @JsonIgnore
    public boolean isChecked;
}
