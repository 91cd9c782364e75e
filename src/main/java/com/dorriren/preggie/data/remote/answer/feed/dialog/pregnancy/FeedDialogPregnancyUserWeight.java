/*
 * A weight reading as a numeric value plus a units string, with value equality over both.
 */
package com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class FeedDialogPregnancyUserWeight implements Serializable {
    /**
     * Boxed Double, so a missing value stays null. Objects.equals uses Double.equals, so NaN
     * equals NaN but 0.0 and -0.0 differ.
     */
    public Double value;
    public String units;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FeedDialogPregnancyUserWeight that = (FeedDialogPregnancyUserWeight) o;
        return Objects.equals(value, that.value) &&
                Objects.equals(units, that.units);
    }

    @Override
    public int hashCode() {
        // Hashing goes through Double.hashCode, so it stays consistent with the Double.equals
        // semantics above.
        return Objects.hash(value, units);
    }
}
