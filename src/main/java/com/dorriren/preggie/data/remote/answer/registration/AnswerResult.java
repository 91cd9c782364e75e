/*
 * Answer carrying a single boolean result, which defaults to false if absent.
 */
package com.dorriren.preggie.data.remote.answer.registration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class AnswerResult extends BaseAnswer {
    public boolean result;
}
