/*
 * Holds the minimum and maximum week and day values and the maximum fetus count.
 */
package com.dorriren.preggie.domain.models.pregnancy

class PregnancyConst {

    companion object {
        const val MIN_WEEK = 1
        const val MAX_WEEK = 41

        const val MIN_DAY = 1
        const val MAX_DAY = 7

        const val MAX_FETUSES = 6
    }
}
