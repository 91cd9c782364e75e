/*
 * Response body with a list of regions plus the int status inherited from BaseAnswer; unknown keys
 * are skipped.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.Region;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerCountryRegions extends BaseAnswer {

    public ArrayList<Region> regions;
}
