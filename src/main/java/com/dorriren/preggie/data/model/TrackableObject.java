package com.dorriren.preggie.data.model;

public interface TrackableObject {

    /**
     * Ordering of importance for tracked objects.
     */
    enum Priority {NORMAL, HIGH}

    /**
     * @return the priority of this object.
     */
    Priority getPriority();

    /**
     * @return the unique tracking ID
     */
    String getTrackingId();

    /**
     * For example: value for the TextMarkupUrl.
     * @return the object id
     */
    String getObjectId();

    /**
     * @return true if an impression has been registered
     */
    boolean isTracked();

    /**
     * @param track true, if impression registered
     */
    void setTracked(boolean track);
}
