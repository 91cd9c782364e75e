/*
 * Names the six radar block kinds; BRANDS has no matching config block.
 */
package com.dorriren.preggie.data.model.radar;

public enum RadarBlockType {

    MOMS_TOP, MOMS_AROUND, PREGNANCY_CALENDAR, CHANNELS, EXTENSIONS, BRANDS

}
