/*
 * Bare Throwable subclass with no data; handlers must catch Throwable or this type itself.
 */
package com.dorriren.preggie.data.error;

public class LocationUnavailableError extends Throwable {
}
