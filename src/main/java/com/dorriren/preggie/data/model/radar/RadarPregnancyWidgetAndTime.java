/*
 * Pairs pregnancy widget info with a time value so that both travel together and are compared as
 * one.
 */
package com.dorriren.preggie.data.model.radar;

import com.dorriren.preggie.domain.models.feed.PregnancyWidgetInfo;

import java.util.Objects;

public class RadarPregnancyWidgetAndTime {

    public RadarPregnancyWidgetAndTime(PregnancyWidgetInfo pregnancyWidgetInfo, Long time) {
        this.pregnancyWidgetInfo = pregnancyWidgetInfo;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals lets a null widget or null time match another null, so two instances
        // built with the same nulls are equal.
        if (o == null || getClass() != o.getClass()) return false;
        RadarPregnancyWidgetAndTime that = (RadarPregnancyWidgetAndTime) o;
        return Objects.equals(pregnancyWidgetInfo, that.pregnancyWidgetInfo) &&
                Objects.equals(time, that.time);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pregnancyWidgetInfo, time);
    }

    @Override
    public String toString() {
        return "RadarPregnancyWidgetAndTime{" +
                "pregnancyWidgetInfo=" + pregnancyWidgetInfo +
                ", time=" + time +
                '}';
    }

    public PregnancyWidgetInfo pregnancyWidgetInfo;

    /**
     * This is a boxed Long and may be null; equals and hashCode both accept that.
     */
    public Long time;

}
