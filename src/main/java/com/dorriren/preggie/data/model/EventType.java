/*
 * Enum of event kinds with no fields or methods; each constant's ordinal follows its declaration
 * order.
 */
package com.dorriren.preggie.data.model;

public enum EventType {
    VIEW,
    CLICK,
    VIEW_VIDEO_3S,
    VIEW_VIDEO_25P,
    VIEW_VIDEO_50P,
    VIEW_VIDEO_75P,
    VIEW_VIDEO_95P,
    CLICK_URL
}
