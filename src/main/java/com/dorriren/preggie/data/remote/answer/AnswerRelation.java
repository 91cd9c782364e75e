/*
 * Response holding one Relation object and the inherited status; unknown keys are skipped.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.Relation;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerRelation extends BaseAnswer {
    public Relation relation;
}
