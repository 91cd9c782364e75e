/*
 * A latitude and longitude pair used as the geo field of registration; both stay 0.0 if never set.
 */
package com.dorriren.preggie.data.model.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class RegistrationLocation implements Serializable {
  public double lat;
  public double lon;
}
