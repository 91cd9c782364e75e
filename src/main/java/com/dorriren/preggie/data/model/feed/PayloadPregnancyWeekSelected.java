/*
 * Declares no fields or methods, so an instance holds no state.
 */
package com.dorriren.preggie.data.model.feed;

public class PayloadPregnancyWeekSelected {
}
