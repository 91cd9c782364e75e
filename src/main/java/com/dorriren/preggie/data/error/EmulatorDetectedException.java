/*
 * Checked exception with no message or fields; only its type carries meaning.
 */
package com.dorriren.preggie.data.error;

public class EmulatorDetectedException extends Exception {
}
