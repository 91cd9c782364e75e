/*
 * Validation failure details: a map from field name to an integer code, plus extra data.
 */
package com.dorriren.preggie.data.remote.answer.registration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ValidationError {
    public HashMap<String, Integer> fields;
    public ValidationErrorData data;
}
