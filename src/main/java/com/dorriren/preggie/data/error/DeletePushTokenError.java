/*
 * Bare Throwable subclass with no message or fields, so catch blocks for Exception do not catch
 * it.
 */
package com.dorriren.preggie.data.error;

public class DeletePushTokenError extends Throwable {
}
