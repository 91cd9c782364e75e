package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.parceler.Parcel;

/**
 * Unknown keys are ignored; both URLs stay null if the server omits them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ApplicationCredentials implements Serializable {
    public String baseUrl;
    public String authUrl;
}
