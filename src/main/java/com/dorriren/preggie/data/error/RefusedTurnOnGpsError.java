/*
 * Bare Throwable subclass with no fields, so catch blocks for Exception do not catch it.
 */
package com.dorriren.preggie.data.error;

public class RefusedTurnOnGpsError extends Throwable {
}
