/*
 * A named list of publish targets with a class label; the JSON key class maps to groupClass
 * because class cannot be a Java field name.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class PublishGroup implements Serializable {

    @JsonProperty("class")
    public String groupClass;
    public String name;
    public List<PublishItem> items;
}
