/*
 * Response body with a list of cities plus the int status inherited from BaseAnswer; unknown keys
 * are skipped.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.City;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerCountryCities extends BaseAnswer {

    public ArrayList<City> cities;
}
