/*
 * Checked exception without message or fields; only its type tells callers what happened.
 */
package com.dorriren.preggie.data.error;

public class NotEnoughLettersException extends Exception {
}
