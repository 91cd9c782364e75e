/*
 * Lists five kinds of radar section; RadarButtons uses the constant's name as its item id.
 */
package com.dorriren.preggie.domain.models.radar;

public enum RadarTitleType {
    MOMS_TOP, MOMS_AROUND, CHANNELS, SERVICES, BRANDS;
}
