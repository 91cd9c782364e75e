/*
 * Jackson-mapped holder of three strings keyed pregnant, planning and mom; each stays null when
 * absent, and other keys are ignored.
 */
package com.dorriren.preggie.data.model.tab_after_reg;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FirstTabAfterRegistration {
    public String pregnant;
    public String planning;
    public String mom;
}
