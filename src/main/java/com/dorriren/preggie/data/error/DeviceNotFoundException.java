/*
 * Checked exception with no message or fields; its type alone signals the condition.
 */
package com.dorriren.preggie.data.error;

public class DeviceNotFoundException extends Exception {
}
