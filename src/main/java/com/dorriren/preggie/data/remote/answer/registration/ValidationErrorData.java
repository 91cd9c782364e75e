/*
 * Extra validation data holding a list of login strings.
 */
package com.dorriren.preggie.data.remote.answer.registration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ValidationErrorData {
    public ArrayList<String> logins;
}
