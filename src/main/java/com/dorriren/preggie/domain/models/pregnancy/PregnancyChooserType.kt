/*
 * Lists the four kinds of pregnancy timing input the chooser offers.
 */
package com.dorriren.preggie.domain.models.pregnancy

enum class PregnancyChooserType {
    WEEKS_AND_DAYS,
    LAST_MENSTRUATION_DATE,
    CONCEPTION_DATE,
    ESTIMATED_DATE_OF_BIRTH
}
