/*
 * Decodes a count and an optional users list with the inherited status. count is a primitive int
 * that reads 0 when absent, while users is marked nullable.
 */
package com.dorriren.preggie.data.remote.answer;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.ArrayList;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class AnswerRelationUsers extends BaseAnswer {

    public int count;
    @Nullable public ArrayList<UserShort> users;
}
