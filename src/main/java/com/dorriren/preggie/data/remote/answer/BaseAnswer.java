package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

// Этот класс нужен для status

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseAnswer {
    /**
     * A primitive int, so a missing key reads as 0.
     */
    public int status;
}
