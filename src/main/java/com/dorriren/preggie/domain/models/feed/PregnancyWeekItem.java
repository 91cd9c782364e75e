/*
 * Represents one week cell of a calendar: a week number (1 to 42 as PregnancyWidgetInfo builds
 * them) plus selected and currentPregnancy flags.
 */
package com.dorriren.preggie.domain.models.feed;

import java.io.Serializable;
import java.util.Objects;

public class PregnancyWeekItem implements Serializable {

    public int week;
    public boolean selected;
    public boolean currentPregnancy;

    public PregnancyWeekItem() {
    }

    public PregnancyWeekItem(int week, boolean selected, boolean currentPregnancy) {
        this.week = week;
        this.selected = selected;
        this.currentPregnancy = currentPregnancy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class and equal values in all three fields, which
        // PregnancyWidgetInfo relies on when it compares its weeks lists.
        if (o == null || getClass() != o.getClass()) return false;
        PregnancyWeekItem that = (PregnancyWeekItem) o;
        return week == that.week &&
                selected == that.selected &&
                currentPregnancy == that.currentPregnancy;
    }

    @Override
    public int hashCode() {
        return Objects.hash(week, selected, currentPregnancy);
    }
}
