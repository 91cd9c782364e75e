/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.dorriren.preggie.data.model.feed;

public class PayloadPregnancyReset {
}
