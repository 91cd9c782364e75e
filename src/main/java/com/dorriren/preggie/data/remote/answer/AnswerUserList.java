/*
 * Holds a results list of short user records and has no Jackson annotations.
 */
package com.dorriren.preggie.data.remote.answer;

import com.dorriren.preggie.data.model.user.UserShort;

import java.util.ArrayList;

public class AnswerUserList {
    public ArrayList<UserShort> results;
}
