/*
 * Checked exception whose message embeds both counts, e.g. weeks 3 and days 9 give "validation
 * error pregnancy weeks = 3; days = 9".
 */
package com.dorriren.preggie.data.error;

public class PregnancyValidationError extends Exception {

    public PregnancyValidationError(int weeks, int days) {
        super("validation error pregnancy weeks = " + weeks + "; days = " + days);
    }
}
