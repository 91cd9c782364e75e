/*
 * Declares an abstract base type that has no members.
 */
package com.dorriren.preggie.data.remote;

public abstract class RemoteBase {
}
